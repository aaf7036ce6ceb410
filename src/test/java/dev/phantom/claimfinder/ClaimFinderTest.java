package dev.phantom.claimfinder;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.phantom.claimfinder.data.ClaimCluster;
import dev.phantom.claimfinder.data.ClaimDataCollector;
import dev.phantom.claimfinder.gui.ClaimSearchWidget;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import xaero.map.MapProcessor;
import xaero.map.gui.GuiMap;
import xaero.map.world.MapWorld;
import xaero.pac.client.api.OpenPACClientAPI;
import xaero.pac.client.claims.ClientClaimsManager;
import xaero.pac.common.claims.player.api.IPlayerChunkClaimAPI;

/** Drives Xaero's map, with GuiMapMixin applied, as a user would; positions are for the popup's default place. */
class ClaimFinderTest {
    private static final ResourceKey<Level> OVERWORLD = dimension("minecraft:overworld");
    private static final ResourceKey<Level> NETHER = dimension("minecraft:the_nether");
    private static final int KEY_BACKSPACE = 259;

    private final Minecraft minecraft = Minecraft.getInstance();
    private final ClientClaimsManager claims = OpenPACClientAPI.get().getClaimsManager();
    private MapProcessor mapProcessor;
    private GuiMap map;
    private GuiGraphics frame;

    @BeforeEach
    void openMap() {
        claims.clear();
        claims.setLoading(false);
        // Drops any place a previous test dragged the panel to, so the popup opens where the click
        // positions expect it.
        ClaimFinderState.lastPanelX = -1;
        ClaimFinderState.lastPanelY = -1;
        ClaimFinderState.setPendingJump(null);
        minecraft.level = new ClientLevel(OVERWORLD);
        // An untouched map's camera follows this player, which is why map lines read x 100 z -50.
        minecraft.player = new LocalPlayer(minecraft.level, 100, -50);
        openNewMap();
    }

    @Test
    void modConstructsOnTheClientOnly() {
        assertDoesNotThrow(ClaimFinderMod::new);
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        // FMLEnvironment.dist is static, so the finally restores the client side that every other
        // test needs.
        try {
            assertThrows(IllegalStateException.class, ClaimFinderMod::new);
        } finally {
            FMLEnvironment.dist = Dist.CLIENT;
        }
    }

    @Test
    void cfButtonOpensAndClosesThePopup() {
        // The CF button is the first widget GuiMap holds; click(10, 352) lands inside it, 5 pixels
        // in from its corner at 5, 347.
        AbstractWidget button = map.children().get(0);
        assertEquals(List.of("CF", 5, 347), List.of(button.getMessage().getString(), button.getX(), button.getY()));
        click(10, 352);
        assertTrue(popup().visible);
        click(10, 352);
        assertFalse(popup().visible);

        click(10, 352);
        // This focuses the search box. The click at 550, 40 below is outside the popup, and it
        // must both close the popup and take the focus away.
        click(300, 58);
        EditBox search = (EditBox) map.getFocused();
        click(550, 40);
        assertFalse(popup().visible);
        assertFalse(search.isFocused());

        click(10, 352);
        // Re-initialising, as on a resize, clears the screen's widgets, so the open popup has to
        // be added back and still render.
        map.init(minecraft, 800, 480);
        assertTrue(map.children().contains(popup()));
        assertTrue(screen().contains("Claim Finder  0 areas"));
    }

    @Test
    void popupListsEachArea() {
        claims.setLoading(true);
        click(10, 352);
        assertTrue(screen().contains("Claim Finder (loading...)"));
        assertTrue(screen().contains("Claims are still syncing..."));

        threePlayers();
        claims.setLoading(false);
        // 545, 74 is the refresh button. The list is rebuilt from the claims only on refresh.
        click(545, 74);
        assertTrue(screen().contains("Claim Finder  3 areas"));
        // A row holds the name, the chunk count with c, F when forceloadable, the block centre and
        // the dimension. Alice's chunks 0..1 on both axes cover blocks 0..31, so her centre is 16,
        // 16. Bob's chunks 4..5 at z -4 cover x 64..95 and z -64..-49, so his centre is 80, -56.
        assertEquals(List.of("Alice 4cF (16, 16) Overworld", "Bob 2c (80, -56) Nether",
                "Carol 1c (104, -56) Overworld"), rows());
    }

    @Test
    void searchMatchesPartOfThePlayerName() {
        threePlayers();
        click(10, 352);
        click(300, 58);
        // Matching ignores case: AL finds Alice.
        type("AL");
        assertEquals(List.of("Alice"), names());
        type("x");
        assertTrue(screen().contains("No matches"));
        // Three Backspaces empty ALx. A query of two spaces then shows everyone, as a blank query
        // would.
        for (int i = 0; i < 3; i++) map.keyPressed(KEY_BACKSPACE, 0, 0);
        type("  ");
        assertEquals(List.of("Alice", "Bob", "Carol"), names());
    }

    @Test
    void dimensionFilters() {
        threePlayers();
        click(10, 352);
        // 290, 74 limits the list to the dimension the map views, and the next step shows the
        // limit following the map into the Nether.
        click(290, 74);
        assertEquals(List.of("Alice", "Carol"), names());
        mapProcessor.getMapWorld().setCustomDimensionId(NETHER);
        mapProcessor.checkForWorldUpdate();
        assertEquals(List.of("Bob"), names());
        click(390, 74);
        assertEquals(List.of("Alice", "Bob", "Carol"), names());
        assertTrue(screen().contains("Dim: all"));
        // After all, the cycle runs through the dimensions in id order, minecraft:overworld before
        // minecraft:the_nether, and then back to all.
        String[][] cycle = {{"Overworld", "Alice", "Carol"}, {"Nether", "Bob"}, {"all", "Alice", "Bob", "Carol"}};
        for (String[] filter : cycle) {
            click(390, 74);
            assertTrue(screen().contains("Dim: " + filter[0]));
            assertEquals(List.of(filter).subList(1, filter.length), names());
        }
        // A refresh that brings a dimension sorting before the chosen one keeps the chosen one.
        click(390, 74);
        // Two clicks choose Nether. minecraft:the_end then arrives between Overworld and Nether in
        // id order, yet Nether stays chosen.
        click(390, 74);
        claim("Eve", dimension("minecraft:the_end"), null, 9, 9);
        click(545, 74);
        assertEquals(List.of("Bob"), names());
    }

    @Test
    void sortCyclesItsOrdersAndRefreshPicksUpNewClaims() {
        threePlayers();
        click(10, 352);
        assertEquals(List.of("Alice", "Bob", "Carol"), names());
        // The default is biggest first, with 4, 2 and 1 chunks. Under nearest, Carol at 104, -56
        // comes first and Alice, about 107 blocks off, comes second. Bob is last although only
        // about 21 blocks away, because he is in the Nether. Five clicks bring the order back to
        // the start.
        String[][] orders = {{"small first", "Carol", "Bob", "Alice"}, {"Name", "Alice", "Bob", "Carol"},
                {"Dimension", "Alice", "Carol", "Bob"}, {"nearest", "Carol", "Alice", "Bob"},
                {"big first", "Alice", "Bob", "Carol"}};
        for (String[] order : orders) {
            click(480, 74);
            assertTrue(screen().contains("Sort: " + order[0]));
            assertEquals(List.of(order).subList(1, 4), names());
        }

        // A claim added after the popup opened stays out of the list until refresh.
        claim("Dave", OVERWORLD, null, 50, 50);
        assertFalse(names().contains("Dave"));
        click(545, 74);
        assertTrue(names().contains("Dave"));
    }

    @Test
    void wheelOverThePopupScrollsTheListElsewhereZoomsTheMap() {
        // Fourteen players, three chunks apart, give one row each. Twelve rows fit, hence 1-12/14.
        for (int i = 0; i < 14; i++) claim("P" + i, OVERWORLD, null, i * 3, 0);
        click(10, 352);
        assertTrue(screen().contains("1-12/14"));
        // The padding strip under the last row holds no row to click.
        click(260, 219);
        frames(20);
        assertEquals("minecraft:overworld  x 100  z -50  zoom 1.00", mapLine());
        map.mouseScrolled(300, 150, 0, -3);
        assertTrue(screen().contains("2-13/14"));
        // With 14 rows and 12 shown, the last first row is 3, so 3-14 is the bottom of the list.
        map.mouseScrolled(300, 150, 0, -1);
        map.mouseScrolled(300, 150, 0, -1);
        assertTrue(screen().contains("3-14/14"));
        // Wheel turns over the popup leave the map's zoom alone.
        assertTrue(mapLine().endsWith("zoom 1.00"));
        // A refilter keeps the list scrolled to the bottom.
        click(480, 74);
        assertTrue(screen().contains("3-14/14"));

        // Away from the popup the wheel reaches the map, and one notch up takes the zoom from 1.00
        // to 2.00.
        map.mouseScrolled(700, 400, 0, 1);
        assertTrue(mapLine().endsWith("zoom 2.00"));
    }

    @Test
    void headerDragsThePanelOnScreenAndANewMapKeepsItsPlace() {
        click(10, 352);
        // Dragging the header by 100, 60 moves the panel from its default 243, 36 to 343, 96.
        drag(300, 40, 400, 100);
        assertEquals(List.of(343, 96), List.of(popup().getX(), popup().getY()));
        // Dragged far off screen, the panel is clamped and stops at x 770, y 0.
        drag(400, 100, 2000, -500);
        assertEquals(List.of(770, 0), List.of(popup().getX(), popup().getY()));

        ClaimSearchWidget first = popup();
        // The new map builds a new popup, yet the popup opens at the place kept from the drag.
        openNewMap();
        click(10, 352);
        assertNotSame(first, popup());
        assertEquals(List.of(770, 0), List.of(popup().getX(), popup().getY()));
    }

    @Test
    void clickOnAnAreaInTheViewedDimensionMovesTheMap() {
        threePlayers();
        click(10, 352);
        // y 89 is in the first row (86 to 96), Alice, whose area is in the viewed Overworld, so
        // the camera moves straight to her centre.
        click(260, 89);
        frames(20);
        assertEquals("minecraft:overworld  x 16  z 16  zoom 1.00", mapLine());
    }

    @Test
    void areaInAnotherDimensionSwitchesTheMapAfterYes() {
        threePlayers();
        click(10, 352);
        // y 100 is in the second row, Bob. He is in the Nether, so a prompt asks first.
        click(260, 100);
        assertTrue(screen().contains("This claim is in Nether."));
        // 340, 92 declines: the prompt closes and the camera stays on the player.
        click(340, 92);
        frames(20);
        assertFalse(screen().contains("Switch dimension?"));
        assertEquals("minecraft:overworld  x 100  z -50  zoom 1.00", mapLine());

        click(260, 100);
        // 450, 92 accepts: the map switches to the Nether, centres on Bob and clears the pending
        // jump.
        click(450, 92);
        frames(20);
        assertEquals("minecraft:the_nether  x 80  z -56  zoom 1.00", mapLine());
        assertNull(ClaimFinderState.getPendingJump());

        // A pending jump set 8001 ms in the past is dropped by the next frames without moving the
        // camera.
        ClaimFinderState.setPendingJump(
                new ClaimFinderState.PendingJump(NETHER, 500, 500, System.currentTimeMillis() - 8001));
        frames(20);
        assertNull(ClaimFinderState.getPendingJump());
        assertEquals("minecraft:the_nether  x 80  z -56  zoom 1.00", mapLine());

        // Back in the player's dimension the map follows the player again: no custom dimension is left.
        click(260, 89);
        click(450, 92);
        frames(20);
        assertEquals("minecraft:overworld  x 16  z 16  zoom 1.00", mapLine());
        assertNull(mapProcessor.getMapWorld().getCustomDimensionId());
    }

    @Test
    void collectorClustersEachClaimGroupByTouchingChunks() {
        // (0, 0) and (1, 1) meet only at a corner, yet they form one 2-chunk area at 16, 16. (2,
        // 2) meets (1, 1) the same way but is in another group, with no state, so it stays apart.
        // -1, -3 and 9, -3 share a group but lie apart, so they give two 1-chunk areas.
        claim("Alice", OVERWORLD, () -> true, 0, 0, 1, 1);
        claim("Alice", OVERWORLD, null, 2, 2);
        claim("Alice", OVERWORLD, () -> false, -1, -3, 9, -3);
        List<String> clusters = new ArrayList<>();
        for (ClaimCluster c : ClaimDataCollector.collect()) {
            clusters.add(c.chunkCount() + "c " + c.coordsLabel() + (c.forceload() ? " F" : ""));
        }
        // The assertion does not depend on the order collect returns, so the labels are sorted
        // first.
        clusters.sort(null);
        assertEquals(List.of("1c -8, -40", "1c 152, -40", "1c 40, 40", "2c 16, 16 F"), clusters);

        // Only the minecraft namespace is dropped: a mod's id stays whole, and minecraft:custom
        // becomes custom.
        assertEquals("mymod:deep_caves", ClaimCluster.shortDimensionName(dimension("mymod:deep_caves")));
        assertEquals("custom", ClaimCluster.shortDimensionName(dimension("minecraft:custom")));
    }

    /** Alice: 4 forceloaded chunks; Bob: 2 in the Nether, nearer than Alice; Carol: 1 with no claim state, nearest. */
    private void threePlayers() {
        claim("Alice", OVERWORLD, () -> true, 0, 0, 1, 0, 0, 1, 1, 1);
        claim("Bob", NETHER, () -> false, 5, -4, 4, -4);
        claim("Carol", OVERWORLD, null, 6, -4);
    }

    private void claim(String name, ResourceKey<Level> dimension, IPlayerChunkClaimAPI state, int... xz) {
        List<ChunkPos> chunks = new ArrayList<>();
        // xz holds x, z pairs of chunk coordinates; an odd count throws on the last index.
        for (int i = 0; i < xz.length; i += 2) chunks.add(new ChunkPos(xz[i], xz[i + 1]));
        // The UUID is derived from the name, so repeated calls for one name give the same player
        // UUID.
        claims.addClaims(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name, 0x3366CC,
                dimension.location(), state, chunks);
    }

    private static ResourceKey<Level> dimension(String location) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(location));
    }

    private void openNewMap() {
        mapProcessor = new MapProcessor(new MapWorld(OVERWORLD));
        map = new GuiMap(mapProcessor);
        map.init(minecraft, 800, 480);
    }

    private ClaimSearchWidget popup() {
        return ClaimFinderState.getPopup();
    }

    private void click(int x, int y) {
        map.mouseClicked(x, y, 0);
        map.mouseReleased(x, y, 0);
    }

    private void drag(int fromX, int fromY, int toX, int toY) {
        map.mouseClicked(fromX, fromY, 0);
        map.mouseDragged(toX, toY, 0, toX - fromX, toY - fromY);
        map.mouseReleased(toX, toY, 0);
    }

    private void type(String text) {
        for (char c : text.toCharArray()) map.charTyped(c, 0);
    }

    private void frames(int count) {
        // Each frame gets a fresh GuiGraphics, so strings() holds only the last frame's text.
        for (int i = 0; i < count; i++) {
            frame = new GuiGraphics(800, 480);
            map.render(frame, 0, 0, 0);
        }
    }

    /** Every string of a new frame, a line each. */
    private String screen() {
        frames(1);
        StringBuilder text = new StringBuilder();
        frame.strings().forEach(s -> text.append(s.text()).append('\n'));
        return text.toString();
    }

    /** The map's own line: dimension, camera x and z, zoom. */
    private String mapLine() {
        frames(1);
        // This relies on the map drawing its own line before any widget draws.
        return frame.strings().get(0).text();
    }

    /** The list's rows in a new frame, each row's strings joined by spaces. */
    private List<String> rows() {
        frames(1);
        // Rows start 50 pixels below the popup's top, which is 86 at the default 36, and repeat
        // every 11 pixels. Strings not right of the popup's left edge are left out. The TreeMap
        // orders rows by y and joins the strings on one y in draw order.
        int top = popup().getY() + 48 + 2;
        Map<Integer, String> rows = new TreeMap<>();
        frame.strings().stream()
                .filter(s -> s.x() > popup().getX() && s.y() >= top && (s.y() - top) % 11 == 0)
                .forEach(s -> rows.merge(s.y(), s.text(), (a, b) -> a + " " + b));
        return new ArrayList<>(rows.values());
    }

    private List<String> names() {
        // The first word of each row is the player's name.
        return rows().stream().map(row -> row.split(" ")[0]).toList();
    }
}
