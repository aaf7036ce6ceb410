// Stand-in for what NeoForge's loader does for a mod, which can't be had here: it applies the mixins that the mods'
// neoforge.mods.toml name with the real Mixin library, through a java.lang.instrument agent, then constructs each
// mod's @Mod class on the client. Its main then starts the game's client, as the loader would.
package net.neoforged.fml.loading;

import java.lang.instrument.ClassFileTransformer;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Names no game class: a class that is already loaded can't take a mixin's new members, so the mixins must be in
 * place before the first game class loads, and the game is reached by reflection.
 */
public final class FMLLoader {
    /** Packages whose classes no mixin targets: the JDK's and the loader's own libraries. */
    private static final List<String> NOT_TRANSFORMED = List.of("java/", "javax/", "jdk/", "sun/", "com/sun/",
            "org/spongepowered/", "org/objectweb/asm/", "com/google/", "net/bytebuddy/");

    private FMLLoader() {
    }

    public static void main(String[] args) throws Exception {
        load();
        Class.forName("net.minecraft.client.main.Main").getMethod("main", String[].class).invoke(null, (Object) args);
    }

    /** Applies the mods' mixins and constructs their @Mod classes, on the client. */
    public static void load() throws Exception {
        ClassLoader loader = FMLLoader.class.getClassLoader();
        Map<URL, String> modFiles = new HashMap<>();
        for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            try (var in = url.openStream()) {
                modFiles.put(url, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }

        MixinBootstrap.init();
        modFiles.values().forEach(toml -> tomlValues(toml, "mixins", "config").forEach(Mixins::addConfiguration));
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        MixinEnvironment environment = MixinEnvironment.getCurrentEnvironment();
        // Without a side the mixin configs' "client" lists are skipped.
        environment.setSide(MixinEnvironment.Side.CLIENT);
        IMixinTransformer transformer = LoaderMixinService.transformerFactory.createTransformer();
        ByteBuddyAgent.install().addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader classLoader, String name, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                if (classLoader == null || name == null || NOT_TRANSFORMED.stream().anyMatch(name::startsWith)) {
                    return null;
                }
                try {
                    return transformer.transformClass(environment, name.replace('/', '.'), bytes);
                } catch (Throwable t) {
                    // The JVM drops what a transformer throws and loads the class unchanged, so a broken mixin
                    // would go unseen: the start fails instead.
                    t.printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });

        FMLEnvironment.dist = Dist.CLIENT;
        for (Map.Entry<URL, String> mod : modFiles.entrySet()) {
            constructMods(mod.getKey(), tomlValues(mod.getValue(), "mods", "modId"), loader);
        }
    }

    /** Constructs the classes beside a mods.toml whose @Mod names one of modIds and this dist. */
    private static void constructMods(URL toml, List<String> modIds, ClassLoader loader) throws Exception {
        Path root = Path.of(toml.toURI()).getParent().getParent();
        List<String> modClasses = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations == null) continue;
                for (AnnotationNode annotation : node.visibleAnnotations) {
                    if (annotation.desc.equals(Type.getDescriptor(Mod.class)) && loadsHere(annotation, modIds)) {
                        modClasses.add(node.name.replace('/', '.'));
                    }
                }
            }
        }
        for (String modClass : modClasses) {
            Class.forName(modClass, true, loader).getConstructor().newInstance();
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean loadsHere(AnnotationNode mod, List<String> modIds) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < mod.values.size(); i += 2) {
            values.put((String) mod.values.get(i), mod.values.get(i + 1));
        }
        // An enum array comes as its constants' {descriptor, name} pairs; no dist means every dist.
        List<String[]> dists = (List<String[]>) values.get("dist");
        return modIds.contains(values.get("value"))
                && (dists == null || dists.stream().anyMatch(d -> d[1].equals(FMLEnvironment.dist.name())));
    }

    /** The values of key in the [[table]] entries of a mods.toml. */
    private static List<String> tomlValues(String toml, String table, String key) {
        List<String> values = new ArrayList<>();
        String section = "";
        for (String line : toml.split("\n")) {
            line = line.strip();
            if (line.startsWith("[")) {
                section = line;
            } else if (section.equals("[[" + table + "]]") && line.matches(key + "\\s*=\\s*\".*\"")) {
                values.add(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')));
            }
        }
        return values;
    }
}
