// Stand-in for Minecraft 1.20.1's Component (SRG names): a chat text with a formatting.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class Component {
    private final String text;
    private ChatFormatting style;

    private Component(String text) {
        this.text = text;
    }

    /** literal */
    public static Component m_237113_(String text) {
        return new Component(text);
    }

    /** withStyle */
    public Component m_130940_(ChatFormatting style) {
        this.style = style;
        return this;
    }

    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return style == null ? text : text + " (" + style + ")";
    }
}
