/*
 * Only get, getId and toString are offered here, whereas Forge's class also has isPresent and
 * other lookups.
 */
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for the game's RegistryObject: a named handle filled when its DeferredRegister's RegisterEvent fires.
 */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    void bind(T value) {
        this.value = value;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public T get() {
        if (value == null) {
            throw new NullPointerException("Registry Object not present: " + id);
        }
        return value;
    }

    @Override
    public String toString() {
        return "RegistryObject[" + id + "]";
    }
}
