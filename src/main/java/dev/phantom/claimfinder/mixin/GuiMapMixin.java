/*
 * Mixin into the map screen that lets the claim finder move the map camera to a block position in
 * a chosen dimension. A jump request sets the camera destination at once if that dimension is
 * already shown. Otherwise it switches the map's dimension and stores a pending jump in shared
 * state. Each render then reapplies the pending jump until the camera animations head for the
 * target or eight seconds pass. Scrolls over the visible search popup go to the popup instead of
 * the map.
 */
package dev.phantom.claimfinder.mixin;

import dev.phantom.claimfinder.ClaimFinderMapAccess;
import dev.phantom.claimfinder.ClaimFinderState;
import dev.phantom.claimfinder.gui.ClaimSearchWidget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import xaero.map.MapProcessor;
import xaero.map.animation.SlowingAnimation;
import xaero.map.gui.GuiMap;
import xaero.map.world.MapWorld;

@Mixin(value = GuiMap.class, remap = false)
public abstract class GuiMapMixin implements ClaimFinderMapAccess {
    /**
     * Milliseconds a pending jump may wait for the dimension switch before render discards it.
     */
    @Unique
    private static final long PENDING_TIMEOUT = 8000L;

    @Shadow
    private MapProcessor mapProcessor;
    @Shadow
    private int[] cameraDestination;
    @Shadow
    private SlowingAnimation cameraDestinationAnimX;
    @Shadow
    private SlowingAnimation cameraDestinationAnimZ;
    /**
     * Static in the target class, so this flag is shared by every map screen instance.
     */
    @Shadow
    private static boolean attachedCamera;
    @Shadow
    private boolean shouldResetCameraPos;

    @Inject(method = "init", at = @At("TAIL"))
    private void claimfinder$afterInit(CallbackInfo ci) {
        ClaimFinderState.onGuiMapInit((GuiMap) (Object) this);
    }

    @Inject(method = "mouseScrolled", at = @At("HEAD"), cancellable = true)
    private void claimfinder$onMouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY, CallbackInfoReturnable<Boolean> cir) {
        ClaimSearchWidget popup = ClaimFinderState.getPopup();
        // Setting the return value cancels the map's own scroll handling; when the popup is hidden
        // or not under the cursor, the map scrolls as usual.
        if (popup != null && popup.visible && popup.isMouseOver(mouseX, mouseY)) {
            cir.setReturnValue(popup.mouseScrolled(mouseX, mouseY, scrollX, scrollY));
        }
    }

    @Inject(method = "render", at = @At("HEAD"))
    private void claimfinder$beforeRender(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        ClaimFinderState.PendingJump pending = ClaimFinderState.getPendingJump();
        if (pending == null || mapProcessor == null) {
            return;
        }

        if (System.currentTimeMillis() - pending.createdAt() > PENDING_TIMEOUT) {
            ClaimFinderState.setPendingJump(null);
            return;
        }

        MapWorld mapWorld = mapProcessor.getMapWorld();
        if (mapWorld == null) {
            return;
        }
        ResourceKey<Level> current = mapWorld.getCurrentDimensionId();
        // Dimensions are compared by their location identifier, not key identity; while the map
        // still shows another dimension the jump waits.
        if (current == null || !pending.dimension().location().equals(current.location())) {
            return;
        }

        // While a camera reset is flagged, this frame is skipped and the pending jump is kept for
        // a later frame.
        if (shouldResetCameraPos) {
            return;
        }

        // Both animations aiming at the requested x and z means the destination was taken up, so
        // the pending jump can be cleared; until then it is rewritten every frame.
        boolean animRunning = cameraDestinationAnimX != null
                && cameraDestinationAnimZ != null
                && cameraDestinationAnimX.getDestination() == pending.x()
                && cameraDestinationAnimZ.getDestination() == pending.z();

        if (animRunning) {
            ClaimFinderState.setPendingJump(null);
            return;
        }

        cameraDestination = new int[]{pending.x(), pending.z()};
        attachedCamera = false;
    }

    @Unique
    @Override
    public void claimfinder$jumpTo(ResourceKey<Level> dimension, int blockX, int blockZ) {
        MapWorld mapWorld = mapProcessor == null ? null : mapProcessor.getMapWorld();
        if (mapWorld == null) {
            return;
        }

        ResourceKey<Level> current = mapWorld.getCurrentDimensionId();
        ResourceKey<Level> future = mapWorld.getFutureDimensionId();

        // Only the currently shown dimension allows an immediate jump; a matching future dimension
        // means a switch is already under way.
        boolean viewingTarget = current != null && current.location().equals(dimension.location());
        boolean switchingTarget = future != null && future.location().equals(dimension.location());

        if (viewingTarget) {
            cameraDestination = new int[]{blockX, blockZ};
            attachedCamera = false;
            ClaimFinderState.setPendingJump(null);
            return;
        }

        // The player's own dimension is set as null rather than as its key, then the processor is
        // asked to pick up the change.
        if (!switchingTarget) {
            ClientLevel level = Minecraft.getInstance().level;
            boolean playerDim = level != null && level.dimension().location().equals(dimension.location());
            mapWorld.setCustomDimensionId(playerDim ? null : dimension);
            mapProcessor.checkForWorldUpdate();
        }

        // Recorded even when a switch was already under way, so render finishes the jump once the
        // target dimension is shown.
        ClaimFinderState.setPendingJump(new ClaimFinderState.PendingJump(dimension, blockX, blockZ));
    }

    @Unique
    @Override
    public MapProcessor claimfinder$getMapProcessor() {
        return mapProcessor;
    }
}
