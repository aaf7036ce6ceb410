package dev.phantom.claimfinder;

import dev.phantom.claimfinder.gui.ClaimSearchWidget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.PlainTextButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.map.gui.GuiMap;

/**
 * Single entry point for Claim Finder integration with the Xaero's Worldmap screen:
 * holds the popup, the pending jump and the last popup panel position.
 */
public final class ClaimFinderState {

    private ClaimFinderState() {}

    private static ClaimSearchWidget popup;
    private static PendingJump pendingJump;

    /** Last popup panel X, or -1 if not set yet. */
    public static int lastPanelX = -1;

    /** Last popup panel Y, or -1 if not set yet. */
    public static int lastPanelY = -1;

    /**
     * Adds the trigger button to this GuiMap and, if the popup is currently visible,
     * rebinds it to the screen.
     */
    public static void onGuiMapInit(GuiMap screen) {
        // Fixed spot near the bottom left: on a 480-high screen the button sits at x 5, y 347.
        PlainTextButton cfButton = new PlainTextButton(
                5, screen.height - 140 + 7,
                20, 12,
                Component.literal("CF"),
                b -> togglePopup(screen),
                Minecraft.getInstance().font);
        cfButton.setTooltip(Tooltip.create(Component.literal("Claim Finder")));
        screen.addRenderableWidget(cfButton);

        // A hidden popup stays hidden until the button is clicked.
        ClaimSearchWidget p = popupFor(screen);
        if (p.visible) {
            // Re-initialising the screen drops its widgets, so a popup that was showing has to be
            // re-added.
            p.bind(screen);
        }
    }

    public static void togglePopup(GuiMap screen) {
        ClaimSearchWidget p = popupFor(screen);
        if (p.visible) {
            p.hide(screen);
        } else {
            p.show(screen);
        }
    }

    private static ClaimSearchWidget popupFor(GuiMap screen) {
        // A popup belongs to one GuiMap instance, so a new screen gets a fresh widget. The panel
        // position survives through lastPanelX/Y.
        if (popup == null || popup.screen() != screen) {
            popup = new ClaimSearchWidget(screen);
        }
        return popup;
    }

    /**
     * Null until a GuiMap has been initialised or the popup toggled.
     */
    public static ClaimSearchWidget getPopup() {
        return popup;
    }

    public static PendingJump getPendingJump() {
        return pendingJump;
    }

    public static void setPendingJump(PendingJump jump) {
        pendingJump = jump;
    }

    /** A requested map jump, stamped with its creation time. */
    public record PendingJump(ResourceKey<Level> dimension, int x, int z, long createdAt) {
        /**
         * Stamps the jump with wall-clock milliseconds at creation.
         */
        public PendingJump(ResourceKey<Level> dimension, int x, int z) {
            this(dimension, x, z, System.currentTimeMillis());
        }
    }
}
