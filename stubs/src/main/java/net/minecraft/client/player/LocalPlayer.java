// Stand-in for Minecraft's LocalPlayer: the client's own player, its level and block position.
package net.minecraft.client.player;

import net.minecraft.world.level.Level;

public class LocalPlayer {
    private final Level level;
    private final double x;
    private final double z;

    public LocalPlayer(Level level, double x, double z) {
        this.level = level;
        this.x = x;
        this.z = z;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getZ() {
        return z;
    }
}
