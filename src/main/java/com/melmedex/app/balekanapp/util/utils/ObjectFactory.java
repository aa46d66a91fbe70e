/*
 * Creates empty collections and typed arrays through generic static factories.
 */
package com.melmedex.app.balekanapp.util.utils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;

public class ObjectFactory {

    public static <K, V extends Object> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }

    public static <E extends Object> ArrayList<E> newArrayList() {
        return new ArrayList<>();
    }

    public static <E> MyParcelable<E> newParcelable() {
        return new MyParcelable<>();
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] toArray(Class<?> clazz, ArrayList<T> data) {
        // A null or empty list gives a zero-length array of clazz; a list of 3 gives a 3-slot
        // clazz array filled in order.
        return (data != null && data.size() != 0) ? data.toArray((T[]) Array.newInstance(clazz, data.size()))
                : (T[]) Array.newInstance(clazz, 0);
    }
}
