/*
 * Builds dynamic proxies whose calls are forwarded by reflection to a target object. Each method
 * is resolved again in the target's class loader, so the interface and the target can come from
 * different loaders. Exceptions are rethrown unwrapped, including checked ones, through a generic
 * cast.
 */
package app.reflect;

import android.os.Build;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

public class ProxyUtils {
	
	public static <T> T newProxy(Class<T> intf, InvocationHandler handler) {
		// A null handler gives a null proxy, matching forwardingHandler, which returns null for a
		// null target.
		if (handler == null) return null;
		return intf.cast(Proxy.newProxyInstance(ProxyUtils.class.getClassLoader(), new Class<?>[]{intf}, handler));
	}
	
	public static boolean containsWithDev(Collection<String> collection, String token) {
		// && binds tighter than ||, so the ":dev" variant is accepted only on debuggable builds.
		return collection.contains(token) || isDebuggable() && collection.contains(token + ":dev");
	}

	public static InvocationHandler forwardingHandler(Object o) {
		if (o == null) return null;
		return new MethodForwarder(o);
	}

	public static Method resolveMethod(Method method, ClassLoader loader) {
		try {
			// Looks up a class of the same name in the given loader; getDeclaredMethod finds only
			// methods declared on that class, not inherited ones.
			Class<?> resolvedClass = Class.forName(method.getDeclaringClass().getName(), true, loader);
			Class<?>[] parameterTypes = method.getParameterTypes();
			return resolvedClass.getDeclaredMethod(method.getName(), parameterTypes);
		} catch (Throwable error) {
			throw rethrow(error);
		}
	}
	
	private static class MethodForwarder implements InvocationHandler {
		private final Object target;
		public MethodForwarder(Object target) {
			this.target = target;
		}
		
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			try {
				ClassLoader loader = target.getClass().getClassLoader();
				try {
					return resolveMethod(method, loader).invoke(target, args);
				} catch (InvocationTargetException exception) {
					// Unwraps so the caller sees the target's own exception rather than the
					// reflection wrapper.
					throw exception.getTargetException();
				} catch (ReflectiveOperationException exception) {
					throw new RuntimeException("Reflection failed for method " + method, exception);
				}
			} catch (Throwable error) {
				throw rethrow(error);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
		throw (T) error;
	}
	
	private static boolean isDebuggable() {
		// Build.TYPE is "eng" or "userdebug" on debuggable system images.
		String buildType = Build.TYPE;
		return "eng".equals(buildType) || "userdebug".equals(buildType);
	}
	
}
