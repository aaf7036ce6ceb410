// Stand-in for Xaero's World Map's MapProcessor: owns the MapWorld and starts its dimension switches.
package xaero.map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.map.world.MapWorld;

public class MapProcessor {
    private final MapWorld mapWorld;

    public MapProcessor(MapWorld mapWorld) {
        this.mapWorld = mapWorld;
    }

    public MapWorld getMapWorld() {
        return mapWorld;
    }

    /** Starts the switch to the world's custom dimension, or to the player's when none is set. */
    public void checkForWorldUpdate() {
        ResourceKey<Level> custom = mapWorld.getCustomDimensionId();
        mapWorld.setFutureDimensionId(custom != null ? custom : Minecraft.getInstance().level.dimension());
    }
}
