package dev.phantom.claimfinder;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.map.MapProcessor;

/**
 * Access to a Xaero {@code GuiMap} instance for the data and actions Claim Finder needs.
 */
public interface ClaimFinderMapAccess {

    /**
     * Jump the open Xaero worldmap to the given block coords in the given dimension.
     */
    void claimfinder$jumpTo(ResourceKey<Level> targetDim, int x, int z);

    /** The MapProcessor this GuiMap is bound to. */
    MapProcessor claimfinder$getMapProcessor();
}
