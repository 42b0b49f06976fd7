package com.telvebex.paddc.presenter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a map from entries, keeping their order (the request form fields are posted in it).
 */
public abstract class MapBuilder {

    public static Map build(Map.Entry[] entries) {
        Map map = new LinkedHashMap();
        for (Map.Entry entry : entries) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }
}
