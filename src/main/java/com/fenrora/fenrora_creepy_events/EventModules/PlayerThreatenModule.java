/*
 * Sends a fake chat line that appears to come from one online player and threatens another. The
 * impersonated player is the given player if they are online, otherwise a random one. That player
 * is removed from a copy of the online list, and the receiver is drawn from what remains. The
 * event stops with false unless both are in the same dimension and within 50 blocks of each other.
 * A random template gets the receiver's name and is wrapped as "<sender> text". The result goes to
 * every online player.
 */
package com.fenrora.fenrora_creepy_events.EventModules;

import com.fenrora.fenrora_creepy_events.FenroRaCreepyEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

public class PlayerThreatenModule extends EventModule {
    /**
     * Each instance has its own generator, used for both player picks and template choice.
     */
    private final Random random = new Random();
    private static final double MAX_DISTANCE = 50.0; // Max distance (blocks) for Impersonated -> Receiver
    /**
     * Squared once so the distance check compares squared values: 50 × 50 = 2500.
     */
    private static final double MAX_DISTANCE_SQ = MAX_DISTANCE * MAX_DISTANCE;

    /**
     * replace swaps every {TARGET} in the chosen template, so a template without one would be sent
     * unchanged.
     */
    private static final List<String> THREAT_TEMPLATES = List.of(
            "I know where you’re hiding, {TARGET}. Don’t think you’re safe.",
            "You really think you’re alone, {TARGET}? Think again.",
            "I’ve been watching you, {TARGET}. Every move, every block.",
            "You won’t hear it coming, {TARGET}, but I’ll be right behind you.",
            "The silence is deafening, {TARGET}. You should be worried about that.",
            "You’ve made a mistake, {TARGET}, and I’ll make sure you regret it.",
            "I can see you through the fog, {TARGET}. Don’t try to run.",
            "It’s not the mobs you should fear, {TARGET}. It’s me.",
            "You’re not alone in those caves, {TARGET}. I’m closer than you think.",
            "What’s that sound, {TARGET}? Hope it’s not me breaking into your base.",
            "I know you’ve been digging, {TARGET}. I know what’s buried beneath.",
            "I’ll find you, {TARGET}. No corner of this world is safe.",
            "Don’t sleep too soundly, {TARGET}. You never know who’s watching.",
            "You thought you were safe, didn’t you, {TARGET}? You were wrong.",
            "You might think you’ve won, {TARGET}, but I’m not done yet.",
            "You’re running out of places to hide, {TARGET}. I’m everywhere.",
            "You can’t escape your own fear, {TARGET}. I’ll make sure of that.",
            "Don’t worry, {TARGET}. I’ll let you know when it’s too late.",
            "You’ll never see me coming, {TARGET}. But I’ll always be there.",
            "I’m inside your head now, {TARGET}. You’ll hear me before you see me.",
            "I know you’re trying to hide, {TARGET}. But I’ve already found you.",
            "You can run, {TARGET}, but you can’t outrun your own terror.",
            "Every time you hear a sound, {TARGET}, it’s me getting closer.",
            "You might think the mobs are bad, but you’ve never met me, {TARGET}.",
            "I’ll make you regret that decision, {TARGET}. Soon.",
            "I’ve got your scent, {TARGET}. There’s no escaping now.",
            "I’m always watching, {TARGET}. Every time you turn around, I’ll be there.",
            "The longer you hide, {TARGET}, the worse it gets.",
            "Don’t think the shadows can protect you, {TARGET}. They only make it worse.",
            "You’ve disturbed something, {TARGET}. And now it’s coming for you.",
            "I know your every move, {TARGET}. Every dig, every step.",
            "You’ve forgotten about the past, {TARGET}. I haven’t.",
            "You can try to run, {TARGET}, but I’ve already set my traps.",
            "I’m not leaving until I find you, {TARGET}. No matter where you go.",
            "You should’ve stayed away from that spot, {TARGET}. Now it’s too late.",
            "I’m the last thing you’ll see, {TARGET}. And you won’t even know when.",
            "You thought the game was over, {TARGET}? It’s only just begun.",
            "I’ve marked you, {TARGET}. You can’t escape the mark.",
            "The longer you stay quiet, the closer I get, {TARGET}.",
            "I’ve been in your walls for hours, {TARGET}. You never knew.",
            "You’ve crossed the wrong line, {TARGET}. And now there’s no going back.",
            "You can’t run from fate, {TARGET}. I’m waiting for you.",
            "The blocks are listening, {TARGET}. And so am I.",
            "Every sound you hear is me drawing nearer, {TARGET}.",
            "You’ll never find the peace you think you will, {TARGET}. Not while I’m around.",
            "I’ll be in your nightmares soon enough, {TARGET}. You won’t get away from me.",
            "No matter how fast you dig, {TARGET}, I’ll always be one step ahead.",
            "You think you’ve made it, {TARGET}, but I’ve already set my sights on you.",
            "I’m getting closer, {TARGET}. Can you feel it?",
            "The longer you ignore me, {TARGET}, the worse it’ll be when you finally notice.",
            "I’m already in your base, {TARGET}. I’m just waiting for you to realize.",
            "You can hear it, can’t you, {TARGET}? The footsteps behind you.",
            "I’ve been listening to your every move, {TARGET}. You’re mine now.",
            "Do you feel it, {TARGET}? The pressure building, the walls closing in.",
            "It’s not the mobs you need to worry about, {TARGET}. It’s the one hunting you.",
            "No matter where you dig, {TARGET}, I’ll be right behind you.",
            "I’ll make sure you regret this, {TARGET}, just wait.",
            "You’re already too far gone, {TARGET}. I’ve already marked you.",
            "I’m inside your head now, {TARGET}. You’ll never escape me.",
            "You can’t escape your own fear, {TARGET}. I’ve already claimed it.",
            "Your time is running out, {TARGET}. Don’t think you have much left.",
            "I’m watching you, {TARGET}. Every move. Every breath.",
            "There’s no escaping me, {TARGET}. I’m coming for you.",
            "Hello, {TARGET} ;)"
    );

    /**
     * The player argument chooses who is impersonated, not who receives the threat. The method
     * returns true only after the message has been sent.
     */
    @Override
    public boolean run(MinecraftServer server, ServerPlayer player) {
        if (server == null) {
            return false;
        }

        PlayerList playerListManager = server.m_6846_();
        // This list is only read and iterated here. Removals happen on the copy below, so the list
        // returned by the server is never modified.
        List<ServerPlayer> onlinePlayers = playerListManager.m_11314_();

        // The impersonated player and the receiver must be different players, so at least two are
        // needed. With exactly two, each takes one role.
        if (onlinePlayers.size() < 2) {
            FenroRaCreepyEvents.logInfo("RandomPlayerThreatenModule: Not enough players online (need >= 2). Skipping.");
            return false;
        }

        // --- Select Players ---
        List<ServerPlayer> selectablePlayers = new ArrayList<>(onlinePlayers); // Copy for manipulation

        // 1. Select Impersonated Player using index from the copy
        int impersonatedIndex = random.nextInt(selectablePlayers.size());
        // A random index is drawn first and replaced only when the given player is online. A given
        // player who is not in the list falls back to the random pick.
        if (player != null && selectablePlayers.contains(player)) {
            // If a player is provided, use that one
            impersonatedIndex = selectablePlayers.indexOf(player);
        }

        // Removing the impersonated player from the copy ensures the receiver is someone else.
        // Example: with [A, B, C] and index 1, B is impersonated and the receiver comes from [A,
        // C].
        ServerPlayer impersonated = selectablePlayers.remove(impersonatedIndex); // Remove from copy

        // 2. Select Receiver Player using index from the now smaller copy
        int receiverIndex = random.nextInt(selectablePlayers.size());
        // Every remaining player has the same chance of becoming the receiver.
        ServerPlayer receiver = selectablePlayers.get(receiverIndex);

        // --- Validation ---
        // Check Dimension
        if (impersonated.f_19853_.m_46472_() != receiver.f_19853_.m_46472_()) {
            // The pair is drawn only once, so a dimension mismatch ends the event with false
            // rather than trying another pair.
            FenroRaCreepyEvents.logInfo("RandomPlayerThreatenModule: "
                    + "Impersonated ({}) and Receiver ({}) are in different dimensions. Skipping.",
                    impersonated.m_7755_().getString(), receiver.m_7755_().getString());

            return false;
        }
        // Check Distance
        if (impersonated.m_20280_(receiver) > MAX_DISTANCE_SQ) {
            // The comparison uses the squared limit, so players 60 blocks apart give 3600, which
            // is above 2500 and fails. Exactly 50 blocks gives 2500, which still passes.
            FenroRaCreepyEvents.logInfo("RandomPlayerThreatenModule: "
                    + "Receiver ({}) is too far from Impersonated ({}). Skipping.",
                    receiver.m_7755_().getString(), impersonated.m_7755_().getString());
            // As with the dimension check, no other receiver is tried.
            return false;
        }

        // --- Prepare and Broadcast Message ---
        // Select template and replace placeholder
        String template = THREAT_TEMPLATES.get(random.nextInt(THREAT_TEMPLATES.size()));
        String processedThreat = template.replace("{TARGET}", receiver.m_7755_().getString());

        // --- Format the final message like vanilla ---
        // Format: <SenderName> Message Content

        // Start with the opening angle bracket
        MutableComponent senderComponent = Component.m_237113_("<");
        // Appending to the "<" component builds "<Name> " followed by the threat, copying the
        // layout of a normal chat line.
        senderComponent.m_7220_(impersonated.m_5446_()); // Append the sender's display name
        senderComponent.m_7220_(Component.m_237113_("> ")); // Append closing bracket and space

        // Append the actual processed threat message text
        senderComponent.m_7220_(Component.m_237113_(processedThreat));

        // Logged before sending, so the log entry appears even if a send below fails.
        FenroRaCreepyEvents.logInfo("RandomPlayerThreatenModule: "
                + "Broadcasting fake message from {} targeting {}: '{}'",
                impersonated.m_7755_().getString(), receiver.m_7755_().getString(), processedThreat);

        // Everyone online gets the same component, including the impersonated player and players
        // outside the 50-block range. Only the name inside the text points at the receiver.
        for (ServerPlayer playerToSendTo : onlinePlayers) {
            // Send as a system message; the component holds the full content
            playerToSendTo.m_213846_(senderComponent);
        }

        return true; // Event was successfully triggered
    }
}
