// Stand-in for Minecraft's Style (see README: stubs/ replaces Minecraft).
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

/**
 * Keeps only a color and formats, without Minecraft's click, hover, insertion and font.
 */
public record Style(TextColor color, Set<ChatFormatting> formats) {
    public static final Style EMPTY = new Style(null, Set.of());

    public Style m_131148_(TextColor color) {
        return new Style(color, formats);
    }

    Style withFormat(ChatFormatting format) {
        Set<ChatFormatting> all = EnumSet.of(format);
        all.addAll(formats);
        return new Style(color, Set.copyOf(all));
    }
}
