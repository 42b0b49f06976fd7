/*
 * Wraps a Gson instance for converting objects to and from JSON. Two shared instances exist: a
 * plain default one and one that handles only fields marked with @Expose. List and Rslt parsing
 * build their parameterized type at runtime with GsonParameterizedTypeImpl, so the element class
 * can be passed as a plain Class. Parse failures return null instead of throwing.
 */
package com.telvebex.commonlib.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvebex.commonlib.model.Rslt;

import java.lang.reflect.Type;
import java.util.List;
import com.google.gson.reflect.TypeToken;

public class GsonUtils {
    public static final GsonUtils defaultInstance = new GsonUtils(new Gson());

    public static GsonUtils getDefaultInstance() {
        return defaultInstance;
    }
    public static final GsonUtils exposedInstance;

    static {
        GsonBuilder builder = new GsonBuilder();
        // With this setting, fields lacking @Expose are skipped both when writing and when reading
        // JSON.
        builder.excludeFieldsWithoutExposeAnnotation();
        exposedInstance = new GsonUtils(builder);
    }

    public Gson gson;

    public GsonUtils(Gson instance) {
        gson = instance;
    }

    public GsonUtils(GsonBuilder builder) {
        gson = builder.create();
    }

    public String toJson(Object object) {
        // A null object gives StringUtils.emptyString() instead of Gson's "null" text.
        if (object == null) {
            return StringUtils.emptyString();
        }

        String json = gson.toJson(object);
        return json;
    }

    // returns null when the json cannot be parsed
    public <T> T fromJson(String json, Class<T> type) {
        try {
            T result = gson.fromJson(json, type);
            return result;
        } catch (Exception failure) {
            return null;
        }
    }

    public List fromJsonList(String json, Class elementType) {
        try {
            // Passing the element class makes Gson build elements of that class instead of generic
            // maps.
            Type parameterizedType = new GsonParameterizedTypeImpl(List.class, new Class[]{elementType});
            List list = gson.fromJson(json, parameterizedType);
            return list;
        } catch (Exception ex) {
            return null;
        }
    }

    public Rslt fromJsonResult(String json, Class elementType) {
        try {
            // Rslt is parameterized by elementType in the same way, so its generic content is
            // deserialized as that class.
            Type parameterizedType = new GsonParameterizedTypeImpl(Rslt.class, new Class[]{elementType});
            Rslt list = gson.fromJson(json, parameterizedType);
            return list;
        } catch (Exception ex) {
            return null;
        }
    }

    static class ObjectTypeToken extends TypeToken<Object> {}

    static class AnyTypeToken extends TypeToken<Object> {}
}
