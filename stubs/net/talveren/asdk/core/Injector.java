// Stand-in for the platform SDK core's injector: one instance per class, made on first request.
package net.talveren.asdk.core;

import java.util.HashMap;
import java.util.Map;

public final class Injector {
	private static final Map<Class<?>, Object> sInstances = new HashMap<Class<?>, Object>();

	public static synchronized <T> T getInstance(Class<T> type) {
		Object instance = sInstances.get(type);
		if (instance == null) {
			try {
				instance = type.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("cannot make " + type.getName(), e);
			}
			sInstances.put(type, instance);
		}
		return type.cast(instance);
	}
}
