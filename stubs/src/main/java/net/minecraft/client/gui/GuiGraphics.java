// Stand-in for Minecraft's GuiGraphics: paints one frame onto a BufferedImage, so that it can be saved as a PNG,
// and keeps every string drawn with its position, so that a caller can read the screen as text.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    /** A string as drawn, its top left corner at x, y. */
    public record DrawnString(String text, int x, int y, int color) {}

    private final BufferedImage image;
    private final Graphics2D graphics;
    private final List<DrawnString> strings = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
        // 8 points of a monospaced face advance about the 5 pixels that Font counts.
        graphics.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        strings.add(new DrawnString(text, x, y, color));
        graphics.setColor(new Color(color, true));
        graphics.drawString(text, x, y + 8);
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, String text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    public BufferedImage image() {
        return image;
    }

    public List<DrawnString> strings() {
        return strings;
    }
}
