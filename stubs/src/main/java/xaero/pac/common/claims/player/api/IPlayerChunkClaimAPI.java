// Stand-in for Open Parties and Claims' chunk claim API: the state of a claim group.
package xaero.pac.common.claims.player.api;

public interface IPlayerChunkClaimAPI {
    boolean isForceloadable();
}
