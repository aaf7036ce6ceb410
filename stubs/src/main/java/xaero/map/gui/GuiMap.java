// Stand-in for Xaero's World Map's screen, GuiMap: the fields, init, render and mouseScrolled that the mod's mixin
// uses, doing the map's part in its plainest form. Each frame completes a pending dimension switch (then puts the
// camera back on the player on the next), turns a camera destination into animations, moves the camera along
// them or with the player, and draws one line: the viewed dimension, the camera's block x and z, and the zoom.
package xaero.map.gui;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

import xaero.map.MapProcessor;
import xaero.map.animation.SlowingAnimation;
import xaero.map.world.MapWorld;

public class GuiMap extends Screen {
    private MapProcessor mapProcessor;
    private int[] cameraDestination;
    private SlowingAnimation cameraDestinationAnimX;
    private SlowingAnimation cameraDestinationAnimZ;
    private static boolean attachedCamera;
    private boolean shouldResetCameraPos;
    private double cameraX;
    private double cameraZ;
    private double zoom = 1;

    /** The map opens on the player, following it. */
    public GuiMap(MapProcessor mapProcessor) {
        this.mapProcessor = mapProcessor;
        attachedCamera = true;
    }

    @Override
    protected void init() {
        // The map's own buttons are left out.
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        MapWorld mapWorld = mapProcessor.getMapWorld();
        LocalPlayer player = Minecraft.getInstance().player;
        if (mapWorld.switchToFutureDimension()) {
            shouldResetCameraPos = true;
        } else if (shouldResetCameraPos) {
            cameraX = player.getX();
            cameraZ = player.getZ();
            cameraDestinationAnimX = null;
            cameraDestinationAnimZ = null;
            shouldResetCameraPos = false;
        }
        if (cameraDestination != null) {
            cameraDestinationAnimX = new SlowingAnimation(cameraX, cameraDestination[0]);
            cameraDestinationAnimZ = new SlowingAnimation(cameraZ, cameraDestination[1]);
            cameraDestination = null;
        }
        if (attachedCamera) {
            cameraX = player.getX();
            cameraZ = player.getZ();
        } else if (cameraDestinationAnimX != null) {
            cameraX = cameraDestinationAnimX.getNext();
            cameraZ = cameraDestinationAnimZ.getNext();
        }

        g.fill(0, 0, width, height, 0xFF1E2A1E);
        g.drawString(Minecraft.getInstance().font, String.format(Locale.ROOT, "%s  x %d  z %d  zoom %.2f",
                mapWorld.getCurrentDimensionId().location(), (int) Math.floor(cameraX), (int) Math.floor(cameraZ),
                zoom), 5, 5, 0xFFFFFFFF, true);
        super.render(g, mouseX, mouseY, partialTick);
    }

    /** The wheel zooms the map: twice as near a notch up, half a notch down. */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        zoom *= Math.pow(2, Math.signum(scrollY));
        return true;
    }
}
