package dev.phantom.claimfinder.data;

import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * One contiguous cluster of claimed chunks for a (player, dimension) pair after
 * neighbouring claims have been collapsed together via 8-connected connected-components.
 *
 * <p>{@code chunkCount} is the number of claimed chunks in the cluster; block-space
 * bounds (minBlockX/Z inclusive to maxBlockX/Z inclusive) are the bounding rectangle of
 * those chunks. {@code claimColor} is the player's claims colour as reported by Open
 * Parties and Claims.
 */
public record ClaimCluster(
        String playerName,
        UUID playerId,
        ResourceKey<Level> dimension,
        String dimensionShort,
        int chunkCount,
        int minBlockX,
        int minBlockZ,
        int maxBlockX,
        int maxBlockZ,
        int claimColor,
        boolean forceload
) {
    /**
     * Bounds are inclusive, so +1 makes the midpoint exact. Chunk 0 spans 0..15 and gives 8; chunk
     * -1 spans -16..-1 and gives -8.
     */
    public int centerX() {
        return (minBlockX + maxBlockX + 1) / 2;
    }

    public int centerZ() {
        return (minBlockZ + maxBlockZ + 1) / 2;
    }

    /**
     * Bounds are chunk-aligned, so this counts chunk columns: 0..31 gives 31/16+1 = 2. The
     * rectangle can hold more chunks than chunkCount.
     */
    public int chunksX() {
        return (maxBlockX - minBlockX) / 16 + 1;
    }

    public int chunksZ() {
        return (maxBlockZ - minBlockZ) / 16 + 1;
    }

    /** {@code centerX, centerZ} of the bounding rectangle, without a "Claim N" prefix. */
    public String coordsLabel() {
        return centerX() + ", " + centerZ();
    }

    /** Map a {@link ResourceKey} dimension to a short human-readable label. */
    public static String shortDimensionName(ResourceKey<Level> dim) {
        if (dim == null) return "?";
        String ns = dim.location().getNamespace();
        String path = dim.location().getPath();
        // Vanilla dims get short names; others keep their path, namespaced unless minecraft
        return switch (path) {
            case "overworld" -> "Overworld";
            case "the_nether" -> "Nether";
            case "the_end" -> "End";
            // Modded dimensions keep their namespace, for example "mod:path".
            default -> ns.equals("minecraft") ? path : ns + ":" + path;
        };
    }
}
