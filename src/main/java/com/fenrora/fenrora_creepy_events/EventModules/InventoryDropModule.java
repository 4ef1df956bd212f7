/*
 * Makes a player drop a random share of the occupied stacks in main-inventory slots 0 to 35,
 * unless the player's dimension key is listed in Config.disallowedDropDimensions. The share is
 * drawn between the configured minimum and maximum percentage. The slots are picked by shuffling
 * the occupied ones, and each chosen stack is cleared from its slot and passed to m_7197_. A sound
 * plays at the player only if at least one stack went out. The method returns false when nothing
 * was attempted and true once slots were chosen.
 */
package com.fenrora.fenrora_creepy_events.EventModules;

import com.fenrora.fenrora_creepy_events.Config;
import com.fenrora.fenrora_creepy_events.FenroRaCreepyEvents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class InventoryDropModule extends EventModule {
    private final Random random = new Random();

    private static final SoundEvent DROP_SOUND = SoundEvents.f_11850_;
    private static final float SOUND_VOLUME = 1.0F;
    private static final float SOUND_PITCH = 1.8F;

    /**
     * Executes the inventory drop event for a specific player, if they are not in a disallowed dimension.
     * Randomly selects N slots (based on configured percentage) from the player's main inventory
     * for occupied slots only and drops the items.
     *
     * @param server The MinecraftServer instance.
     */
    @Override
    public boolean run(MinecraftServer server, ServerPlayer targetPlayer) {
        if (server == null) {
            return false;
        }

        if (targetPlayer == null) {
            targetPlayer = getRandomPlayer(server);

            if (targetPlayer == null)
                return false;
        }

        Level playerLevel = targetPlayer.f_19853_;
        ResourceKey<Level> playerDimensionKey = playerLevel.m_46472_();

        if (Config.disallowedDropDimensions.contains(playerDimensionKey)) {
            FenroRaCreepyEvents.logInfo("InventoryDropModule: Player {} is in disallowed dimension {}. Skipping.", targetPlayer.m_7755_().getString(), playerDimensionKey.m_135782_());
            return false;
        }

        // --- Inventory Drop Logic ---

        Inventory inventory = targetPlayer.m_150109_();
        List<Integer> potentialSlotsToDrop = new ArrayList<>();

        // Identify main inventory slots (0-35) that are currently occupied
        for (int i = 0; i < 36; i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (!stack.m_41619_()) {
                potentialSlotsToDrop.add(i);
            }
        }

        if (potentialSlotsToDrop.isEmpty()) {
            FenroRaCreepyEvents.logInfo("InventoryDropModule: Player {} has an empty main inventory.", targetPlayer.m_7755_().getString());
            return false;
        }

        // This is a linear draw between the two config bounds. With min 10, max 30 and nextDouble
        // 0.5, the share is 20 percent.
        double actualPercentage = Config.minDropPercentage + (random.nextDouble() * (Config.maxDropPercentage - Config.minDropPercentage));

        // Rounding up means any positive share takes at least one slot. For example, 20 percent of
        // 7 occupied slots is 1.4, which gives 2.
        int numberOfItemsToDrop = (int) Math.ceil(potentialSlotsToDrop.size() * (actualPercentage / 100.0));

        // Caps the count at the number of occupied slots, for a share above 100 percent.
        numberOfItemsToDrop = Math.min(numberOfItemsToDrop, potentialSlotsToDrop.size());

        // Reached when the share works out to zero or below, for example when both bounds are 0.
        if (numberOfItemsToDrop <= 0) {
            FenroRaCreepyEvents.logInfo("InventoryDropModule: Calculated 0 items to drop for {}.", targetPlayer.m_7755_().getString());
            return false;
        }

        FenroRaCreepyEvents.logInfo("InventoryDropModule: Making {} drop {} items ({}% of {} occupied slots).", targetPlayer.m_7755_().getString(), numberOfItemsToDrop, String.format("%.1f", actualPercentage), potentialSlotsToDrop.size());

        // Shuffling with this module's Random and taking the first N entries yields N distinct
        // slots with no slot picked twice.
        Collections.shuffle(potentialSlotsToDrop, random);

        List<Integer> slotsToDrop = potentialSlotsToDrop.subList(0, numberOfItemsToDrop);

        int itemsDropped = 0;

        for (int slotIndex : slotsToDrop) {
            ItemStack stackToDrop = inventory.m_8020_(slotIndex);

            if (!stackToDrop.m_41619_()) {
                // The slot is overwritten with ItemStack.f_41583_ before the removed stack is
                // handed to m_7197_, so the same stack is not both left in the inventory and
                // dropped.
                inventory.m_6836_(slotIndex, ItemStack.f_41583_);
                targetPlayer.m_7197_(stackToDrop, true, true);
                itemsDropped++;
            }
        }

        if (itemsDropped > 0) {
            FenroRaCreepyEvents.logInfo("InventoryDropModule: Successfully dropped {} items for {}.", itemsDropped, targetPlayer.m_7755_().getString());

            // The pitch is 0.7 plus up to 0.4, so it falls between 0.7 and 1.1.
            targetPlayer.f_19853_.m_6263_(null, targetPlayer.m_20185_(), targetPlayer.m_20186_(), targetPlayer.m_20189_(), DROP_SOUND, SoundSource.PLAYERS, SOUND_VOLUME, 0.7F + random.nextFloat() * 0.4f);

            FenroRaCreepyEvents.logInfo("InventoryDropModule: Played sound {} for {}.", DROP_SOUND.m_11660_(), targetPlayer.m_7755_().getString());
        } else {
            FenroRaCreepyEvents.logInfo("InventoryDropModule: No items were actually dropped for {}.", targetPlayer.m_7755_().getString());
        }

        // Returns true even when itemsDropped is 0, because slots had already been selected.
        return true;
    }
}
