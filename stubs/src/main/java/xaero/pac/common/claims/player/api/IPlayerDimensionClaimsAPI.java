// Stand-in for Open Parties and Claims' dimension claims API: one player's claim groups in one dimension.
package xaero.pac.common.claims.player.api;

import java.util.stream.Stream;

public interface IPlayerDimensionClaimsAPI {
    Stream<IPlayerClaimPosListAPI> getStream();
}
