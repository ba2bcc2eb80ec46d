package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/**
 * Stand-in for the game's IEventBus: register listeners, post events (true when cancelled).
 */
public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    void register(Object target);

    /** The event type is taken from the consumer (method reference or lambda). */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(Class<T> eventType, Consumer<T> consumer);

    boolean post(Event event);
}
