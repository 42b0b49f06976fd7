/*
 * Describes a generic type such as List<T> or Rslt<T> from a raw class and runtime type arguments,
 * so Gson can deserialize into it.
 */
package com.telvebex.commonlib.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GsonParameterizedTypeImpl implements ParameterizedType {

    public final Class rawType;
    public final Type[] typeArguments;

    public GsonParameterizedTypeImpl(Class rawType, Type[] typeArguments) {
        this.rawType = rawType;
        // A null argument array becomes an empty one, so getActualTypeArguments never returns
        // null.
        this.typeArguments = typeArguments == null ? new Type[0] : typeArguments;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return typeArguments;
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        // A null owner marks the raw type as top-level rather than nested.
        return null;
    }
}
