package common;

import java.lang.reflect.Method;

/**
 * Calls a method that the SDK hides, looked up on the class that declares it.
 */
public final class ReflectUtils {

    // Integer arguments are passed to an int parameter.
    public static Object invokeMethod(Object target, String name, Class<?> owner, Object... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i] instanceof Integer ? int.class : args[i].getClass();
        }
        Method method = owner.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(target, args);
    }
}
