/*
 * Builds a one-entry Map from a key and a value through MapBuilder, as used for requestXml's form
 * parameter.
 */
package com.telvebex.paddc.presenter;

import java.util.AbstractMap;
import java.util.Map;

public abstract class MapHelper {

    public static Map singleEntryMap(Object key, Object value) {
        return MapBuilder.build(new Map.Entry[]{
                new AbstractMap.SimpleEntry(key, value)}
        );
    }
}
