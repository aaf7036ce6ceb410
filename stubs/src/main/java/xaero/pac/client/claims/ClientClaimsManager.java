// Stand-in for Open Parties and Claims' client claims manager: what the server has synced, kept in memory. The host
// fills it, as the server's sync would, and may mark it as still loading.
package xaero.pac.client.claims;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;

import xaero.pac.client.claims.api.IClientClaimsManagerAPI;
import xaero.pac.client.claims.player.api.IClientPlayerClaimInfoAPI;
import xaero.pac.common.claims.player.api.IPlayerChunkClaimAPI;
import xaero.pac.common.claims.player.api.IPlayerClaimPosListAPI;
import xaero.pac.common.claims.player.api.IPlayerDimensionClaimsAPI;

public class ClientClaimsManager implements IClientClaimsManagerAPI {
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();
    private boolean loading;

    @Override
    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public Stream<IClientPlayerClaimInfoAPI> getPlayerInfoStream() {
        return players.values().stream().map(IClientPlayerClaimInfoAPI.class::cast);
    }

    /** Forgets every claim, as before a new sync. */
    public void clear() {
        players.clear();
    }

    /** Adds one claim group of a player in a dimension; a null state is a group without a claim state. */
    public void addClaims(UUID playerId, String name, int color, ResourceLocation dimension,
                          IPlayerChunkClaimAPI state, List<ChunkPos> chunks) {
        players.computeIfAbsent(playerId, id -> new PlayerInfo(name, id, color, new LinkedHashMap<>()))
                .groups().computeIfAbsent(dimension, d -> new ArrayList<>())
                .add(new PosList(state, chunks));
    }

    // The record components named as the API's getters implement them.
    private record PlayerInfo(String getPlayerUsername, UUID getPlayerId, int getClaimsColor,
                              Map<ResourceLocation, List<IPlayerClaimPosListAPI>> groups)
            implements IClientPlayerClaimInfoAPI {
        @Override
        public Stream<Map.Entry<ResourceLocation, IPlayerDimensionClaimsAPI>> getStream() {
            return groups.entrySet().stream().map(e -> Map.<ResourceLocation, IPlayerDimensionClaimsAPI>entry(
                    e.getKey(), () -> e.getValue().stream()));
        }
    }

    private record PosList(IPlayerChunkClaimAPI getClaimState, List<ChunkPos> chunks)
            implements IPlayerClaimPosListAPI {
        @Override
        public Stream<ChunkPos> getStream() {
            return chunks.stream();
        }
    }
}
