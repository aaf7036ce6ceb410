// Stand-in for Minecraft's PlainTextButton: a button drawn as its message alone.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class PlainTextButton extends Button {
    private final Font font;

    public PlainTextButton(int x, int y, int width, int height, Component message, OnPress onPress, Font font) {
        super(x, y, width, height, message, onPress);
        this.font = font;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Minecraft underlines a hovered or focused message; this stub never does.
        g.drawString(font, getMessage().getString(), getX(), getY() + (height - 8) / 2, 0xFFFFFFFF, false);
    }
}
