// Stand-in for Xaero's World Map's MapWorld: the dimension the map shows, the one it is switching to, and the one
// the user picked in place of the player's.
package xaero.map.world;

import java.util.Objects;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class MapWorld {
    private ResourceKey<Level> currentDimensionId;
    private ResourceKey<Level> futureDimensionId;
    private ResourceKey<Level> customDimensionId;

    public MapWorld(ResourceKey<Level> dimension) {
        currentDimensionId = dimension;
        futureDimensionId = dimension;
    }

    public ResourceKey<Level> getCurrentDimensionId() {
        return currentDimensionId;
    }

    public ResourceKey<Level> getFutureDimensionId() {
        return futureDimensionId;
    }

    public void setFutureDimensionId(ResourceKey<Level> dimension) {
        futureDimensionId = dimension;
    }

    public ResourceKey<Level> getCustomDimensionId() {
        return customDimensionId;
    }

    public void setCustomDimensionId(ResourceKey<Level> dimension) {
        customDimensionId = dimension;
    }

    /** Completes a pending switch, the future dimension becoming the current one; false when none was pending. */
    public boolean switchToFutureDimension() {
        if (Objects.equals(currentDimensionId, futureDimensionId)) return false;
        currentDimensionId = futureDimensionId;
        return true;
    }
}
