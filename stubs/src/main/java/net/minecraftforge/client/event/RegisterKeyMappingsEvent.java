package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;

/** Stand-in for Forge's RegisterKeyMappingsEvent: mods add their key mappings to the game's list. */
public class RegisterKeyMappingsEvent extends net.minecraftforge.eventbus.api.Event {
    public void register(KeyMapping mapping) {
        KeyMapping.REGISTERED.add(mapping);
    }
}
