// Stand-in for Minecraft's font: every character advances a fixed 5 pixels, about the average of the real font.
package net.minecraft.client.gui;

public class Font {
    private static final int ADVANCE = 5;

    public int width(String text) {
        return text.length() * ADVANCE;
    }

    /** The longest start of text that fits in maxWidth pixels. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), maxWidth / ADVANCE));
    }
}
