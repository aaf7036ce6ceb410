// Stand-in for Open Parties and Claims' claim position list API: the chunks of one claim group and their state.
package xaero.pac.common.claims.player.api;

import java.util.stream.Stream;

import net.minecraft.world.level.ChunkPos;

public interface IPlayerClaimPosListAPI {
    IPlayerChunkClaimAPI getClaimState();

    Stream<ChunkPos> getStream();
}
