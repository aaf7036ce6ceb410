// Stand-in for Open Parties and Claims' client claims manager API: the claims the server has synced, by player.
package xaero.pac.client.claims.api;

import java.util.stream.Stream;

import xaero.pac.client.claims.player.api.IClientPlayerClaimInfoAPI;

public interface IClientClaimsManagerAPI {
    boolean isLoading();

    Stream<IClientPlayerClaimInfoAPI> getPlayerInfoStream();
}
