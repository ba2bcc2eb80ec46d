package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

/** Stand-in for Forge's InputEvent: key presses and the attack/use key mappings firing. */
public abstract class InputEvent extends net.minecraftforge.eventbus.api.Event {
    /** A keyboard key was pressed. */
    public static class Key extends InputEvent {
        public Key() {
        }
    }

    /** The attack or use mapping fired; cancelling stops the game's action. */
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final KeyMapping keyMapping;

        public InteractionKeyMappingTriggered(KeyMapping keyMapping) {
            this.keyMapping = keyMapping;
        }

        public boolean isAttack() {
            return keyMapping == Minecraft.m_91087_().keyAttack;
        }
    }
}
