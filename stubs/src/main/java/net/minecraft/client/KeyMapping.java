package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

/** Stand-in for the game's KeyMapping: a named key binding that counts clicks until they are consumed. */
public class KeyMapping {
    /** Mappings registered through RegisterKeyMappingsEvent. */
    public static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** One press of the bound key. */
    public void click() {
        clickCount++;
    }
}
