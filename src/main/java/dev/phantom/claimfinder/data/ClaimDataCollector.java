/*
 * Builds a list of ClaimCluster records from the claim data Open Parties and Claims holds on the
 * client. collect walks each player, then each dimension, then each claim position list.
 * collectGroup hands a list's chunks to clusterChunks, which splits them into 8-connected
 * components with union-find. Each component becomes one bounding rectangle in block coordinates.
 * No state survives between calls, and errors are caught rather than thrown.
 */
package dev.phantom.claimfinder.data;

import dev.phantom.claimfinder.ClaimFinderMod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

import xaero.pac.client.api.OpenPACClientAPI;
import xaero.pac.client.claims.api.IClientClaimsManagerAPI;
import xaero.pac.client.claims.player.api.IClientPlayerClaimInfoAPI;
import xaero.pac.common.claims.player.api.IPlayerChunkClaimAPI;
import xaero.pac.common.claims.player.api.IPlayerClaimPosListAPI;
import xaero.pac.common.claims.player.api.IPlayerDimensionClaimsAPI;

/**
 * One-shot snapshot of the locally-loaded claim data, accessed through Open Parties and
 * Claims's public client API.
 *
 * <p>Within each claim group, claimed chunks are grouped into 8-connected components via
 * union-find, and each connected component is reported as one {@link ClaimCluster}.
 */
public final class ClaimDataCollector {

    private ClaimDataCollector() {
    }

    /** True while OPaC's claims manager reports it is loading; false on any error. */
    public static boolean isLoading() {
        try {
            return OpenPACClientAPI.get().getClaimsManager().isLoading();
        } catch (Throwable t) {
            // Catching Throwable covers Errors as well as exceptions, and callers then see "not
            // loading".
            return false;
        }
    }

    /**
     * Returns every locally-known claim cluster across all players and dimensions; on an
     * error, logs it and returns what was collected so far.
     */
    public static List<ClaimCluster> collect() {
        List<ClaimCluster> out = new ArrayList<>();
        // A failure partway through the stream keeps the clusters already added, so callers can
        // receive a partial list.
        try {
            IClientClaimsManagerAPI claims = OpenPACClientAPI.get().getClaimsManager();
            claims.getPlayerInfoStream()
                    .forEach(player -> collectPlayer(player, out));
        } catch (Throwable t) {
            ClaimFinderMod.LOGGER.error("Claim Finder: failed to collect claims", t);
        }
        return out;
    }

    private static void collectPlayer(IClientPlayerClaimInfoAPI player, List<ClaimCluster> out) {
        String name = player.getPlayerUsername();
        UUID id = player.getPlayerId();
        // Name, id and colour are read once per player and copied into every cluster that player
        // yields.
        int color = player.getClaimsColor();

        player.getStream().forEach(dimEntry -> {
            ResourceLocation dimLoc = dimEntry.getKey();
            IPlayerDimensionClaimsAPI dimClaims = dimEntry.getValue();
            // Rebuilds a dimension key from the location so each cluster carries it and
            // shortDimensionName can label it.
            ResourceKey<Level> dimKey = ResourceKey.create(Registries.DIMENSION, dimLoc);
            String dimShort = ClaimCluster.shortDimensionName(dimKey);

            dimClaims.getStream().forEach(posList -> collectGroup(
                    name, id, dimKey, dimShort, color, posList, out));
        });
    }

    private static void collectGroup(
            String name,
            UUID id,
            ResourceKey<Level> dimKey,
            String dimShort,
            int color,
            IPlayerClaimPosListAPI posList,
            List<ClaimCluster> out
    ) {
        IPlayerChunkClaimAPI state = posList.getClaimState();
        // A null claim state counts as not forceloadable, and the flag applies to every cluster
        // from this list.
        boolean forceload = state != null && state.isForceloadable();

        List<ChunkPos> chunks = posList.getStream().toList();
        for (List<ChunkPos> cluster : clusterChunks(chunks)) {
            // These sentinels are always overwritten, since every component returned holds at
            // least one chunk.
            int minX = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
            for (ChunkPos c : cluster) {
                if (c.x < minX) minX = c.x;
                if (c.z < minZ) minZ = c.z;
                if (c.x > maxX) maxX = c.x;
                if (c.z > maxZ) maxZ = c.z;
            }
            // A chunk coordinate shifted left by 4 gives its first block, and 15 more gives its
            // last; chunks x -2..1 give blocks -32..31.
            out.add(new ClaimCluster(
                    name, id,
                    dimKey, dimShort,
                    cluster.size(),
                    minX << 4, minZ << 4,
                    (maxX << 4) + 15, (maxZ << 4) + 15,
                    color, forceload));
        }
    }

    // --- Connected-components clustering (8-connectivity, union-find) ------------------

    static List<List<ChunkPos>> clusterChunks(List<ChunkPos> chunks) {
        // Maps packed chunk coordinates to list indexes; a duplicate position keeps only its later
        // index here.
        Map<Long, Integer> index = new HashMap<>(chunks.size() * 2);
        // parent[i] links chunk i toward its component root, and each chunk starts as its own
        // root.
        int[] parent = new int[chunks.size()];
        for (int i = 0; i < parent.length; i++) parent[i] = i;

        for (int i = 0; i < chunks.size(); i++) {
            ChunkPos c = chunks.get(i);
            index.put(key(c.x, c.z), i);
        }

        // All eight neighbours are checked, diagonals included, so chunks touching only at a
        // corner share a cluster.
        for (int i = 0; i < chunks.size(); i++) {
            ChunkPos c = chunks.get(i);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dz == 0) continue;
                    Integer j = index.get(key(c.x + dx, c.z + dz));
                    if (j != null) {
                        union(parent, i, j);
                    }
                }
            }
        }

        // Chunks are grouped by root, and cluster order follows HashMap iteration rather than
        // input order; empty input gives an empty list.
        Map<Integer, List<ChunkPos>> groups = new HashMap<>();
        for (int i = 0; i < chunks.size(); i++) {
            groups.computeIfAbsent(find(parent, i), k -> new ArrayList<>()).add(chunks.get(i));
        }
        return new ArrayList<>(groups.values());
    }

    private static long key(int x, int z) {
        // Puts x in the high 32 bits and z in the low 32; the mask keeps a negative z from
        // sign-extending over x, so (1, -1) packs to 0x00000001FFFFFFFF.
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    private static int find(int[] parent, int i) {
        while (parent[i] != i) {
            // Path halving relinks each visited node to its grandparent, shortening later lookups.
            parent[i] = parent[parent[i]];
            i = parent[i];
        }
        return i;
    }

    private static void union(int[] parent, int a, int b) {
        int ra = find(parent, a);
        int rb = find(parent, b);
        // Hangs b's root under a's root; no rank is kept, so tree depth is held down only by path
        // halving in find.
        if (ra != rb) parent[rb] = ra;
    }
}
