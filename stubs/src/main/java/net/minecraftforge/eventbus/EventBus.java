/*
 * Listeners are held in one array that add copies and swaps under a lock, so post walks a snapshot
 * without locking. Unlike Forge, which works out an untyped lambda's event type when addListener
 * is called, this bus finds it by trial: the first post of each event class simply calls the
 * lambda, and a ClassCastException whose top frame is probe marks that class as refused.
 */
package net.minecraftforge.eventbus;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Stand-in for the game's event bus: listeners sorted by priority (then registration order), cancelled events
 * skip listeners that do not receive cancelled ones, post returns whether the event ended cancelled.
 */
public final class EventBus implements IEventBus {
    private final String name;
    private volatile Listener[] listeners = new Listener[0];

    public EventBus(String name) {
        this.name = name;
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Class<?> c = owner; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
                if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + method
                            + " must take exactly one Event argument");
                }
                MethodHandle handle;
                try {
                    method.setAccessible(true);
                    handle = MethodHandles.lookup().unreflect(method);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    throw new IllegalArgumentException("Cannot access listener " + method, e);
                }
                MethodHandle bound = statics ? handle : handle.bindTo(target);
                Consumer<Event> call = event -> {
                    try {
                        bound.invoke(event);
                    } catch (RuntimeException | Error e) {
                        throw e;
                    } catch (Throwable t) {
                        throw new RuntimeException(t);
                    }
                };
                add(new Listener(subscribe.priority(), subscribe.receiveCanceled(), params[0], call,
                        owner.getName() + "." + method.getName()));
                found++;
            }
        }
        if (found == 0) {
            throw new IllegalArgumentException(owner + " has no " + (statics ? "static" : "instance")
                    + " @SubscribeEvent methods to register on " + name);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // A lambda or method reference does not carry its event type: it is found on first use.
        add(new Listener(EventPriority.NORMAL, false, null, (Consumer<Event>) consumer, consumer.toString()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(EventPriority.NORMAL, false, eventType, (Consumer<Event>) consumer, consumer.toString()));
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (event.isCanceled() && !listener.receiveCanceled) {
                continue;
            }
            listener.offer(event);
        }
        return event.isCanceled();
    }

    private synchronized void add(Listener listener) {
        List<Listener> list = new ArrayList<>(List.of(listeners));
        int at = list.size();
        while (at > 0 && list.get(at - 1).priority.ordinal() > listener.priority.ordinal()) {
            at--;
        }
        list.add(at, listener);
        listeners = list.toArray(new Listener[0]);
    }

    @Override
    public String toString() {
        return "EventBus[" + name + ", " + listeners.length + " listeners]";
    }

    private static final class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        final Class<?> type;
        final Consumer<Event> call;
        final String label;
        /** For untyped lambdas: which concrete event classes the lambda's parameter cast accepts. */
        final Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();

        Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call,
                 String label) {
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.type = type;
            this.call = call;
            this.label = label;
        }

        void offer(Event event) {
            if (type != null) {
                if (type.isInstance(event)) {
                    call.accept(event);
                }
                return;
            }
            // The probe call is itself the delivery, so the first accepted event of each class
            // reaches the listener once, through probe, and later ones through the else branch.
            Boolean known = accepts.get(event.getClass());
            if (known == null) {
                known = probe(event);
                accepts.put(event.getClass(), known);
            } else if (known) {
                call.accept(event);
            }
        }

        /**
         * Calls an untyped lambda. The lambda's own cast of its argument runs in a hidden frame, so a
         * ClassCastException whose top frame is this method means "not this listener's event type";
         * a cast failing inside the listener's code has that code on top and is rethrown.
         */
        private boolean probe(Event event) {
            try {
                call.accept(event);
                return true;
            } catch (ClassCastException e) {
                StackTraceElement[] trace = e.getStackTrace();
                if (trace.length > 0 && trace[0].getClassName().equals(Listener.class.getName())
                        && trace[0].getMethodName().equals("probe")) {
                    return false;
                }
                throw e;
            }
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
