package dev.phantom.claimfinder;

import net.neoforged.fml.loading.FMLLoader;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Loads the mod as the example client does, before any test class loads GuiMap. */
public class LoadModsFirst implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            FMLLoader.load();
        } catch (Exception e) {
            throw new IllegalStateException("the mod failed to load", e);
        }
    }
}
