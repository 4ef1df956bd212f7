/*
 * Moves the stacks of two to four randomly chosen filled slots of the list f_35974_ around in a
 * single cycle, so that none of the chosen stacks stays in its slot. A snapshot of every stack is
 * taken first. The new layout is built in an array from that snapshot, written back slot by slot,
 * and followed by f_36095_.m_38946_(). If anything throws, the snapshot is written back and false
 * is returned. The sound plays only after a successful scramble.
 */
package com.fenrora.fenrora_creepy_events.EventModules;

import com.fenrora.fenrora_creepy_events.FenroRaCreepyEvents;

import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class InventoryScrambleModule extends EventModule {
    private static final SoundEvent DROP_SOUND = SoundEvents.f_11803_;
    private static final float SOUND_VOLUME = 1.0F;
    private static final float SOUND_PITCH = 0.6F;

    private static final int MIN_SLOTS = 2;
    private static final int MAX_SLOTS = 4;

    private final Random random = new Random();

    /**
     * Executes the inventory mixup event for a specific player.
     * Randomly selects 2-4 items from the player's inventory
     * and scrambles them using derangement algorithm.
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

            if (targetPlayer == null) {
                return false;
            }
        }

        Inventory inventory = targetPlayer.m_150109_();
        // The snapshot is taken before any change. It serves both as the source of the moved
        // stacks and as the restore data for the catch block.
        List<ItemStack> inventoryBackup = inventory.f_35974_.stream()
                .map(ItemStack::m_41777_)
                .toList();

        try {
            List<Integer> filledSlots = IntStream.range(0, inventory.f_35974_.size())
                    .filter(slot -> !inventory.f_35974_.get(slot).m_41619_())
                    .boxed()
                    .collect(Collectors.toList());

            // Fewer than two filled slots cannot be rearranged so that every chosen stack moves.
            if (filledSlots.size() < MIN_SLOTS) {
                FenroRaCreepyEvents.LOGGER.warn("Inventory scramble aborted: not enough items to shuffle for player {}", targetPlayer.m_5446_().getString());
                return false;
            }

            // Randomly select items to scramble
            Collections.shuffle(filledSlots);
            // Takes four slots when that many are filled; otherwise it takes all of them, which
            // the check above keeps at two or three.
            int slotsToShuffle = Math.min(MAX_SLOTS, filledSlots.size());
            List<Integer> slotsToScramble = filledSlots.subList(0, slotsToShuffle);

            // This shuffle fixes the order of the cycle built below.
            Collections.shuffle(slotsToScramble);

            ItemStack[] newContents = inventory.f_35974_.toArray(new ItemStack[0]);

            // Each slot receives the stack from the slot before it in the list, and the last slot
            // wraps round to the first. For [7, 3, 12], slot 3 gets 7's stack, slot 12 gets 3's
            // and slot 7 gets 12's. With two slots this is a swap. Reading from the snapshot
            // rather than newContents stops an earlier write from being picked up as a source.
            for (int idx = 0; idx < slotsToScramble.size(); idx++) {
                int fromSlot = slotsToScramble.get(idx);
                int toSlot = slotsToScramble.get((idx + 1) % slotsToScramble.size());
                newContents[toSlot] = inventoryBackup.get(fromSlot).m_41777_();
            }

            // Every index is written, not just the changed ones. Untouched slots get back the same
            // references that toArray copied out.
            for (int i = 0; i < newContents.length; i++) {
                inventory.f_35974_.set(i, newContents[i]);
            }

            targetPlayer.f_36095_.m_38946_();

            FenroRaCreepyEvents.LOGGER.info("Successfully shuffled player \"{}\"'s inventory", targetPlayer.m_5446_().getString());
        } catch (Exception e) {
            // Restore original inventory on failure
            for (int i = 0; i < inventoryBackup.size(); i++) {
                inventory.f_35974_.set(i, inventoryBackup.get(i));
            }
            targetPlayer.f_36095_.m_38946_();

            FenroRaCreepyEvents.LOGGER.error("Inventory scramble failed for player {}", targetPlayer.m_5446_().getString(), e);
            return false;
        }

        // The pitch is 0.6 plus up to 0.4, so it falls between 0.6 and 1.0.
        targetPlayer.f_19853_.m_6263_(null,
                targetPlayer.m_20185_(),
                targetPlayer.m_20186_(),
                targetPlayer.m_20189_(),
                DROP_SOUND,
                SoundSource.PLAYERS,
                SOUND_VOLUME,
                SOUND_PITCH + random.nextFloat() * 0.4F);

        return true;
    }
}
