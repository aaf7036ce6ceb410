// Stand-in for Minecraft's narration output: the stand-in game has no narrator, so nothing is written to it.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
