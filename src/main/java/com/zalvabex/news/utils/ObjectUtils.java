/*
 * Holds a single static helper that tests an object for null or emptiness by its runtime type.
 */
package com.zalvabex.news.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class ObjectUtils {

    /**
     * True for null and for an empty collection, map, text or array.
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        // Array.getLength also covers arrays of primitives, which an Object[] cast would not.
        if (object.getClass().isArray()) {
            return Array.getLength(object) == 0;
        }
        // Any other object, such as a number or a bean, counts as non-empty.
        return false;
    }
}
