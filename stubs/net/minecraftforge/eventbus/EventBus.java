// Stand-in of a Forge class, written for this project from the mod's calls (see README).
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus {
    private record Listener(Object target, Method method) {
    }

    private final List<Listener> listeners = new ArrayList<>();
    private final Set<Object> registered = new HashSet<>();

    /** A class registers its static @SubscribeEvent methods, an object its instance ones; once each. */
    public void register(Object target) {
        if (!registered.add(target)) {
            return;
        }
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1
                    && Modifier.isStatic(method.getModifiers()) == isClass) {
                listeners.add(new Listener(isClass ? null : target, method));
            }
        }
    }

    /** Calls every listener that takes this event; true if one of them cancelled it. */
    public boolean post(Event event) {
        // Listeners run in registration order and still run after one cancels the event, unlike
        // Forge, which orders by priority and skips cancelled events for listeners not receiving
        // them.
        for (Listener listener : listeners) {
            if (listener.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    listener.method().invoke(listener.target(), event);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException("Listener " + listener.method() + " failed", e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return event.isCanceled();
    }
}
