// Stand-in for the Minecraft client with Xaero's World Map and Open Parties and Claims installed, started by
// FMLLoader once the mods are loaded. It reads a world file into the game as the server's sync would, opens the
// world map at 800 x 480 and plays an actions file of a user's input, rendering a frame after each action.
//
// World file, an item a line: "player DIMENSION X Z"; "claim NAME COLOUR DIMENSION STATE X,Z X,Z ..." with the
// colour as hex RGB and STATE F (forceloadable), - (not) or ? (no claim state); "loading".
// Actions file: "click X Y", "drag X1 Y1 X2 Y2", "scroll X Y AMOUNT", "type TEXT", "backspace N", "frames N",
// "wait MS", "world FILE", "resize W H", "reopen", "shot FILE" (the PNG, and each string drawn printed).
// In both, "#" starts a comment.
package net.minecraft.client.main;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;

import xaero.map.MapProcessor;
import xaero.map.gui.GuiMap;
import xaero.map.world.MapWorld;
import xaero.pac.client.api.OpenPACClientAPI;
import xaero.pac.client.claims.ClientClaimsManager;
import xaero.pac.common.claims.player.api.IPlayerChunkClaimAPI;

public final class Main {
    /** GLFW's key code for Backspace. */
    private static final int KEY_BACKSPACE = 259;
    private static final Minecraft MINECRAFT = Minecraft.getInstance();

    private static MapProcessor mapProcessor;
    private static GuiMap map;
    private static GuiGraphics frame;
    private static int width = 800;
    private static int height = 480;
    private static int mouseX;
    private static int mouseY;

    private Main() {
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        readWorld(Path.of(args[0]));
        mapProcessor = new MapProcessor(new MapWorld(MINECRAFT.level.dimension()));
        openMap();
        renderFrame();
        for (String[] action : items(Path.of(args[1]))) {
            play(action);
            renderFrame();
        }
    }

    private static void play(String[] action) throws IOException, InterruptedException {
        switch (action[0]) {
            case "click" -> {
                moveMouse(action[1], action[2]);
                map.mouseClicked(mouseX, mouseY, 0);
                map.mouseReleased(mouseX, mouseY, 0);
            }
            case "drag" -> {
                moveMouse(action[1], action[2]);
                map.mouseClicked(mouseX, mouseY, 0);
                int fromX = mouseX, fromY = mouseY;
                moveMouse(action[3], action[4]);
                map.mouseDragged(mouseX, mouseY, 0, mouseX - fromX, mouseY - fromY);
                map.mouseReleased(mouseX, mouseY, 0);
            }
            case "scroll" -> {
                moveMouse(action[1], action[2]);
                map.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(action[3]));
            }
            case "type" -> {
                for (char c : String.join(" ", List.of(action).subList(1, action.length)).toCharArray()) {
                    map.charTyped(c, 0);
                }
            }
            case "backspace" -> {
                for (int i = 0; i < Integer.parseInt(action[1]); i++) map.keyPressed(KEY_BACKSPACE, 0, 0);
            }
            case "frames" -> {
                for (int i = 0; i < Integer.parseInt(action[1]); i++) renderFrame();
            }
            case "wait" -> Thread.sleep(Long.parseLong(action[1]));
            case "world" -> readWorld(Path.of(action[1]));
            case "resize" -> {
                width = Integer.parseInt(action[1]);
                height = Integer.parseInt(action[2]);
                map.init(MINECRAFT, width, height);
            }
            case "reopen" -> openMap();
            case "shot" -> {
                ImageIO.write(frame.image(), "png", Path.of(action[1]).toFile());
                System.out.println("shot " + action[1]);
                frame.strings().forEach(s -> System.out.println(s.x() + "," + s.y() + " " + s.text()));
            }
            default -> throw new IllegalArgumentException("unknown action: " + action[0]);
        }
    }

    private static void openMap() {
        map = new GuiMap(mapProcessor);
        map.init(MINECRAFT, width, height);
    }

    private static void renderFrame() {
        frame = new GuiGraphics(width, height);
        map.render(frame, mouseX, mouseY, 0);
    }

    private static void moveMouse(String x, String y) {
        mouseX = Integer.parseInt(x);
        mouseY = Integer.parseInt(y);
    }

    /** Replaces the player and the claims with a world file's, as a sync from the server would. */
    private static void readWorld(Path file) throws IOException {
        ClientClaimsManager claims = OpenPACClientAPI.get().getClaimsManager();
        claims.clear();
        claims.setLoading(false);
        for (String[] item : items(file)) {
            switch (item[0]) {
                case "player" -> {
                    MINECRAFT.level = new ClientLevel(ResourceKey.create(Registries.DIMENSION,
                            ResourceLocation.parse(item[1])));
                    MINECRAFT.player = new LocalPlayer(MINECRAFT.level,
                            Double.parseDouble(item[2]), Double.parseDouble(item[3]));
                }
                case "claim" -> {
                    List<ChunkPos> chunks = new ArrayList<>();
                    for (int i = 5; i < item.length; i++) {
                        String[] xz = item[i].split(",");
                        chunks.add(new ChunkPos(Integer.parseInt(xz[0]), Integer.parseInt(xz[1])));
                    }
                    IPlayerChunkClaimAPI state = switch (item[4]) {
                        case "F" -> () -> true;
                        case "-" -> () -> false;
                        case "?" -> null;
                        default -> throw new IllegalArgumentException("unknown claim state: " + item[4]);
                    };
                    claims.addClaims(UUID.nameUUIDFromBytes(item[1].getBytes(StandardCharsets.UTF_8)), item[1],
                            Integer.parseInt(item[2], 16), ResourceLocation.parse(item[3]), state, chunks);
                }
                case "loading" -> claims.setLoading(true);
                default -> throw new IllegalArgumentException("unknown world item: " + item[0]);
            }
        }
    }

    /** The items of a world or actions file: each line's words, without comments and blank lines. */
    private static List<String[]> items(Path file) throws IOException {
        List<String[]> items = new ArrayList<>();
        for (String line : Files.readAllLines(file)) {
            String text = line.replaceFirst("#.*", "").strip();
            if (!text.isEmpty()) items.add(text.split("\\s+"));
        }
        return items;
    }
}
