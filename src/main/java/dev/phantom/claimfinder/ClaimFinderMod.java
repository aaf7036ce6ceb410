/*
 * Client-only mod entry point; its constructor refuses to run outside a client distribution, then
 * logs that it loaded.
 */
package dev.phantom.claimfinder;

import com.mojang.logging.LogUtils;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

@Mod(value = ClaimFinderMod.MODID, dist = Dist.CLIENT)
public class ClaimFinderMod {
    public static final String MODID = "claimfinder";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ClaimFinderMod() {
        // Stops loading on a dedicated server with an exception.
        if (!FMLEnvironment.dist.isClient()) {
            throw new IllegalStateException("Claim Finder is a client-side only mod");
        }
        LOGGER.info("Claim Finder loaded");
    }
}
