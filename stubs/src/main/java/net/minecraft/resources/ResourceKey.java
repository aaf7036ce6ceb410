// Stand-in for Minecraft's ResourceKey: an entry's location in a registry, equal when registry and location are.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    /** The key of location in the registry that registryKey names. */
    public static <T> ResourceKey<T> create(ResourceKey<?> registryKey, ResourceLocation location) {
        return new ResourceKey<>(registryKey.location(), location);
    }
}
