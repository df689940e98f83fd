package reflect;

import android.os.Build;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

/**
 * A utility class for creating dynamic proxies that delegate to objects
 * loaded by another class loader.
 */
public class ProxyUtils {

    /**
     * Creates a new proxy instance of the given interface.
     * @param interfaceClass The interface to proxy.
     * @param handler The invocation handler for the proxy.
     * @param <T> The type of the interface.
     * @return An instance of the proxied interface, or null if the handler is null.
     */
    public static <T> T newProxy(Class<T> interfaceClass, InvocationHandler handler) {
        // A null handler gives a null proxy instead of an exception.
        if (handler == null) return null;
        // The proxy is defined in this class's loader, so interfaceClass must be visible from it.
        Object instance = Proxy.newProxyInstance(
                ProxyUtils.class.getClassLoader(),
                new Class<?>[]{interfaceClass},
                handler
        );
        return interfaceClass.cast(instance);
    }

    /**
     * Checks if a specific feature flag is enabled.
     * Enables flags based on a list and optionally dev/debug builds.
     *
     * @param flags The list of enabled flags.
     * @param flagName The name of the feature to check.
     * @return True if the flag is enabled.
     */
    public static boolean isFlagEnabled(Collection<String> flags, String flagName) {
        // The ":dev" variant enables a flag only on eng or userdebug builds. For "x", the list
        // ["x:dev"] enables it only there.
        return flags.contains(flagName) || (isDebugBuild() && flags.contains(flagName + ":dev"));
    }

    // Internal delegating invocation handler
    public static class DelegatingHandler implements InvocationHandler {
        public final Object object;

        public DelegatingHandler(Object object) {
            this.object = object;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Resolve the method in the target object's class loader.
            Class<?> targetClass = object.getClass();
            ClassLoader targetClassLoader = targetClass.getClassLoader();

            try {
                // The method is looked up again on every call; nothing is cached.
                Method actualMethod = resolveMethod(method, targetClassLoader);
                return actualMethod.invoke(object, args);
            } catch (InvocationTargetException e) {
                // Exceptions thrown by the target are unwrapped so proxy callers see the original
                // exception type.
                throw e.getTargetException();
            } catch (ReflectiveOperationException e) {
                // A lookup or access failure is wrapped as unchecked, since the proxy interface
                // declares no reflective exceptions.
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        }
    }

    /**
     * Resolves a method by class name and parameter types in the given class loader.
     */
    public static Method resolveMethod(Method method, ClassLoader targetClassLoader)
            throws ClassNotFoundException, NoSuchMethodException {
        // Find the corresponding class in the target class loader
        Class<?> targetClass = Class.forName(method.getDeclaringClass().getName(), true, targetClassLoader);

        // Find the corresponding target method
        Class<?>[] parameterTypes = method.getParameterTypes();
        // getDeclaredMethod finds only members declared directly on that class, not inherited
        // ones. The parameter types stay from the caller's loader, so they must resolve to the
        // same classes.
        return targetClass.getDeclaredMethod(method.getName(), parameterTypes);
    }

    /**
     * Creates an invocation handler that delegates to the given object.
     * The handler resolves methods by class name and parameter types.
     *
     * @param object The object to delegate invocations to.
     * @return An invocation handler for creating proxies, or null if the object is null.
     */
    public static InvocationHandler createDelegatingHandler(Object object) {
        // Pairs with newProxy: a null object yields a null handler, which in turn yields a null
        // proxy.
        return object == null ? null : new DelegatingHandler(object);
    }

    /**
     * Determines if the device runs an eng or userdebug build.
     *
     * @return True for eng or userdebug builds, false otherwise.
     */
    public static boolean isDebugBuild() {
        // Any other type, such as "user", counts as non-debug.
        String buildType = Build.TYPE;

        // Check if the build type indicates a debug or development environment
        if ("eng".equals(buildType) || "userdebug".equals(buildType)) {
            return true;
        }
        return false;
    }
}
