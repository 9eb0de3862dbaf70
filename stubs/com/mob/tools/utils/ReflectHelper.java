// Stand-in for the Mob SDK's reflection helper.
package com.mob.tools.utils;

import java.lang.reflect.Method;

public final class ReflectHelper {
    /**
     * Invokes the receiver's public method of that name whose parameters accept the args; a null
     * arg fits any object parameter, and primitive parameters are not matched.
     */
    public static Object invokeInstanceMethod(Object receiver, String name, Object... args) throws Throwable {
        for (Method method : receiver.getClass().getMethods()) {
            if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                return method.invoke(receiver, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null ? types[i].isPrimitive() : !types[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
