// Stand-in for Open Parties and Claims' player claim info API: one player's name, id, colour and claims by dimension.
package xaero.pac.client.claims.player.api;

import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

import xaero.pac.common.claims.player.api.IPlayerDimensionClaimsAPI;

public interface IClientPlayerClaimInfoAPI {
    String getPlayerUsername();

    UUID getPlayerId();

    int getClaimsColor();

    Stream<Map.Entry<ResourceLocation, IPlayerDimensionClaimsAPI>> getStream();
}
