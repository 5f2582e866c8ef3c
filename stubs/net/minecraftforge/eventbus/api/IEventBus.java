// Stand-in for Forge's event bus (host not available here): registers @SubscribeEvent methods, static ones of a
// class or instance ones of an object, and posts events to those whose parameter takes them.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface IEventBus {
    void register(Object target);

    boolean post(Event event);

    static IEventBus create() {
        record Listener(Object target, Method method) {
            boolean accepts(Event event) {
                Type parameter = method.getGenericParameterTypes()[0];
                return method.getParameterTypes()[0].isInstance(event) && (!(parameter instanceof ParameterizedType generic)
                    || !(event instanceof GenericEvent<?> genericEvent) || generic.getActualTypeArguments()[0] == genericEvent.getGenericType());
            }
        }
        List<Listener> listeners = new CopyOnWriteArrayList<>();
        return new IEventBus() {
            public void register(Object target) {
                boolean isClass = target instanceof Class;
                for (Method method : (isClass ? (Class<?>) target : target.getClass()).getMethods()) {
                    if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers()) == isClass) {
                        method.setAccessible(true);
                        listeners.add(new Listener(isClass ? null : target, method));
                    }
                }
            }

            public boolean post(Event event) {
                // Listeners run in order of registration and still get an event an earlier one
                // cancelled, unlike Forge, which orders them by priority and skips cancelled
                // events for listeners that don't ask for them.
                for (Listener listener : listeners) {
                    if (listener.accepts(event)) {
                        try {
                            listener.method().invoke(listener.target(), event);
                        } catch (InvocationTargetException e) {
                            throw e.getCause() instanceof RuntimeException runtime ? runtime : new RuntimeException(e.getCause());
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
                return event.isCanceled();
            }
        };
    }
}
