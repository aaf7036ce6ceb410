// Stand-in for Open Parties and Claims' client API: the one instance and its claims manager.
package xaero.pac.client.api;

import xaero.pac.client.claims.ClientClaimsManager;

public final class OpenPACClientAPI {
    private static final OpenPACClientAPI INSTANCE = new OpenPACClientAPI();

    private final ClientClaimsManager claimsManager = new ClientClaimsManager();

    public static OpenPACClientAPI get() {
        return INSTANCE;
    }

    public ClientClaimsManager getClaimsManager() {
        return claimsManager;
    }
}
