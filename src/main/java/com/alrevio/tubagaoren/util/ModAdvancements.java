/*
 * Awards a mod advancement to a server player by looking it up under the mod's id for the given
 * path, then awarding every criterion name its progress reports; an unresolved path awards
 * nothing.
 */
package com.alrevio.tubagaoren.util;

import com.alrevio.tubagaoren.TubaGaorenMod;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;

public final class ModAdvancements {
    public static void award(ServerPlayer player, String path) {
        Advancement advancement = player.m_284548_().m_7654_().m_129889_().m_136041_(TubaGaorenMod.id(path));
        // A path that resolves to no advancement ends the call quietly instead of failing.
        if (advancement == null) {
            return;
        }

        AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
        for (String criterion : progress.m_8219_()) {
            player.m_8960_().m_135988_(advancement, criterion);
        }
    }

    private ModAdvancements() {
    }
}
