package net.minecraft.resources;

/** Stand-in for the game's ResourceKey: a registry name plus an id inside it. */
public class ResourceKey<T> {
    private static final ResourceLocation ROOT = new ResourceLocation("minecraft", "root");

    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    /** create(registryKey, location). */
    public static <T> ResourceKey<T> m_135785_(ResourceKey<?> registryKey, ResourceLocation location) {
        // Builds a new key on each call, and equals compares by value; the game interns keys, so
        // equal keys are one instance.
        return new ResourceKey<>(registryKey.location, location);
    }

    /** createRegistryKey(name). */
    public static <T> ResourceKey<T> m_135788_(ResourceLocation registryName) {
        return new ResourceKey<>(ROOT, registryName);
    }

    /** location(). */
    public ResourceLocation m_135782_() {
        return location;
    }

    /** Plain: the registry this key belongs to. */
    public ResourceLocation registry() {
        return registryName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ResourceKey)) {
            return false;
        }
        ResourceKey<?> k = (ResourceKey<?>) o;
        return registryName.equals(k.registryName) && location.equals(k.location);
    }

    @Override
    public int hashCode() {
        return 31 * registryName.hashCode() + location.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + location + "]";
    }
}
