package net.minecraftforge.client.extensions.common;

import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Forge's IClientItemExtensions: client hooks an item supplies through Item.initializeClient. */
public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    /** The extensions the item hands to its initializeClient consumer (DEFAULT if none). */
    static IClientItemExtensions of(ItemStack stack) {
        return of(stack.getItem());
    }

    static IClientItemExtensions of(Item item) {
        IClientItemExtensions[] found = {DEFAULT};
        Consumer<IClientItemExtensions> consumer = extensions -> found[0] = extensions;
        item.initializeClient(consumer);
        return found[0];
    }

    /** Moves the first-person hand; true means the item did it and the game's own transform is skipped. */
    default boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm, ItemStack itemInHand,
                                            float partialTick, float equipProcess, float swingProcess) {
        return false;
    }
}
