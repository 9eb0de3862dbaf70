// Stand-in for the Mob SDK's string table. It holds no strings of its own: get(n) answers what a
// caller set for n, and null otherwise.
package com.mob.commons;

import java.util.HashMap;
import java.util.Map;

public final class StringPool {
    private static final Map<Integer, String> strings = new HashMap<>();

    public static void set(int n, String value) {
        strings.put(n, value);
    }

    public static String get(int n) {
        return strings.get(n);
    }
}
