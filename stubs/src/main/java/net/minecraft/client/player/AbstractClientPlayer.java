package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;

/** Stand-in for the game's AbstractClientPlayer: a player as the client sees it, with its skin model name. */
public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
    private String modelName = "default";

    protected AbstractClientPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    /** Skin model: "default" (wide arms) or "slim"; picks the PlayerRenderer. */
    public String getModelName() {
        return modelName;
    }
}
