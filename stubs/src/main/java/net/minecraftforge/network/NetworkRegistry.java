/*
 * Only duplicate names are tracked here, whereas Forge also keeps each channel's versions for the
 * connection handshake.
 */
package net.minecraftforge.network;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Stand-in for the game's NetworkRegistry: creates named loopback channels (one per name).
 */
public final class NetworkRegistry {
    private static final Set<ResourceLocation> NAMES = new HashSet<>();

    private NetworkRegistry() {
    }

    public static synchronized SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> protocolVersion,
                                                              Predicate<String> clientAcceptedVersions,
                                                              Predicate<String> serverAcceptedVersions) {
        if (!NAMES.add(name)) {
            throw new IllegalArgumentException("Network channel " + name + " already registered");
        }
        return new SimpleChannel(name, protocolVersion, clientAcceptedVersions, serverAcceptedVersions);
    }
}
