/*
 * Shows a draggable panel on the map screen that lists claim clusters, filters them by player name
 * and dimension, sorts them, and moves the map to the cluster the user picks. refresh pulls a
 * snapshot from ClaimDataCollector and rebuilds the list of dimensions to cycle through. refilter
 * then filters and sorts that snapshot into the visible list, resizes the panel and clamps the
 * scroll position. Click handlers work out which part of the panel was hit from the cursor's
 * offset to the panel origin, and those zones must match the rectangles the render methods draw. A
 * pick in another dimension goes through a confirm dialog before the jump, and the panel position
 * is kept in ClaimFinderState so a new widget opens where the last one was.
 */
package dev.phantom.claimfinder.gui;

import dev.phantom.claimfinder.ClaimFinderMapAccess;
import dev.phantom.claimfinder.ClaimFinderState;
import dev.phantom.claimfinder.data.ClaimCluster;
import dev.phantom.claimfinder.data.ClaimDataCollector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import xaero.map.MapProcessor;
import xaero.map.gui.GuiMap;

/**
 * Raw-rendered search overlay for the claim list, mounted inside a xaero GuiMap.
 * The widget draws itself, owns an EditBox child, handles clicks/drag/scroll,
 * and manages the dimension-switch confirm dialog internally.
 */
public class ClaimSearchWidget extends AbstractWidget {

    // list sort orders, cycled by the sort button
    public enum SortMode {
        /**
         * Declaration order is the cycle order of the sort button, which advances by ordinal and
         * wraps from DISTANCE back to SIZE_DOWN.
         */
        SIZE_DOWN("big first"), SIZE_UP("small first"), NAME("Name"),
        DIMENSION("Dimension"), DISTANCE("nearest");
        final String label;
        SortMode(String label) { this.label = label; }
    }

    // geometry
    private static final int PANEL_W = 313;
    private static final int HEADER_H = 13;
    private static final int FILTER_H = 15;
    private static final int SEARCH_H = 18;
    /**
     * The list starts 13 + 15 + 18 + 2 = 48 pixels below the panel top, and every list row offset
     * and hit test is measured from here.
     */
    private static final int LIST_TOP = HEADER_H + FILTER_H + SEARCH_H + 2;
    private static final int LIST_BOTTOM_PAD = 6;
    private static final int ROW_H = 11;
    /**
     * These bound the height that refilter sets, so the panel shows between 3 and 12 row slots
     * whatever the number of matches.
     */
    private static final int MIN_ROWS = 3;
    private static final int MAX_ROWS = 12;

    // confirm dialog
    private static final int CONFIRM_W = 210;
    private static final int CONFIRM_H = 58;

    // colors (ARGB)
    private static final int COL_BG = 0xE60E0E14;
    private static final int COL_HEADER = 0xFF23232D;
    private static final int COL_TEXT = 0xFFE0E0E0;
    private static final int COL_DIM_TEXT = 0xFF9A9AA8;
    private static final int COL_DISABLED = 0xFF5A5A66;
    private static final int COL_HOVER = 0x30FFFFFF;
    private static final int COL_JUMPED = 0xFF55FF55;
    private static final int COL_ACCENT = 0xFF55FF55;

    /**
     * All hiding, clamping and jumping goes through this one map screen, which also holds the
     * widget and its search box as children.
     */
    private final GuiMap screen;
    private final EditBox searchBox;
    private final Font font;

    /**
     * Holds the full snapshot from the collector, which only refresh replaces, while
     * visibleClusters holds the filtered and sorted view that row indexes and scrollOffset refer
     * to.
     */
    private List<ClaimCluster> allClusters = new ArrayList<>();
    private List<ClaimCluster> visibleClusters = new ArrayList<>();

    private SortMode sortMode = SortMode.SIZE_DOWN;
    // index 0 = all dims, rest are sorted dim locations
    private int dimFilterIndex;
    /**
     * Stays empty until the first refresh; refilter and dimLabel read index 0 or an empty list as
     * no dimension filter.
     */
    private List<String> dimensionFilters = new ArrayList<>();
    /**
     * When set, this overrides the dimension chosen by cycling, and the first click on the
     * dimension button clears it instead of advancing the cycle.
     */
    private boolean currentDimOnly;
    /**
     * Remembered between frames so renderWidget can notice when the map switches dimension.
     */
    private ResourceKey<Level> lastViewedDim;

    // confirm dialog when jumping across dims
    private ClaimCluster confirmTarget;

    /**
     * Index of the first visible cluster; refilter and mouseScrolled keep it between 0 and size
     * minus visible rows.
     */
    private int scrollOffset;
    private boolean dragging;
    /**
     * Cursor offset from the panel corner at the moment of the press, so dragging keeps the panel
     * under the same point instead of snapping its corner to the cursor.
     */
    private double dragGrabX;
    private double dragGrabY;

    private ClaimCluster lastJumped;
    private long lastJumpedTime;
    /**
     * show only reloads from the collector when this is more than 4000 ms old or nothing has been
     * loaded yet.
     */
    private long lastRefreshTime;

    /**
     * The widget starts hidden with the minimum height of 87 pixels. The search box sits 8 pixels
     * in and just below the header, and every edit to it runs refilter.
     */
    public ClaimSearchWidget(GuiMap screen) {
        super(resolveX(screen), resolveY(screen), PANEL_W, panelHeight(MIN_ROWS),
                Component.literal("Claim Finder"));
        this.visible = false;
        this.screen = screen;
        this.font = Minecraft.getInstance().font;
        this.searchBox = new EditBox(font, getX() + 8, getY() + HEADER_H + 4,
                PANEL_W - 16, SEARCH_H - 6, Component.literal("Player"));
        this.searchBox.setMaxLength(32);
        this.searchBox.setHint(Component.literal("Player name..."));
        this.searchBox.setResponder(s -> refilter());
    }

    /**
     * For example, 3 rows give 48 + 33 + 6 = 87 pixels and 12 rows give 48 + 132 + 6 = 186 pixels.
     */
    private static int panelHeight(int rows) {
        return LIST_TOP + rows * ROW_H + LIST_BOTTOM_PAD;
    }

    /**
     * A negative saved value means no position has been stored yet, so the panel is centred, at
     * least 4 pixels from the left edge; on a screen 640 wide that gives (640 - 313) / 2 = 163.
     */
    private static int resolveX(Screen screen) {
        int x = ClaimFinderState.lastPanelX;
        if (x < 0) x = Math.max(4, (screen.width - PANEL_W) / 2);
        return clampX(x, screen);
    }

    private static int resolveY(Screen screen) {
        int y = ClaimFinderState.lastPanelY;
        if (y < 0) y = 36;
        return clampY(y, screen);
    }

    /**
     * The panel may hang off either side, but at least 30 pixels stay on screen: x goes from -283
     * up to width - 30.
     */
    private static int clampX(int x, Screen screen) {
        return Math.max(-PANEL_W + 30, Math.min(x, screen.width - 30));
    }

    /**
     * The top edge never goes above the screen, and it stays at least 24 pixels above the bottom
     * so the header can still be grabbed.
     */
    private static int clampY(int y, Screen screen) {
        return Math.max(0, Math.min(y, screen.height - 24));
    }

    public GuiMap screen() { return screen; }

    /** Add us and the search box to the screen's widget tree if they are missing. */
    public void bind(GuiMap gui) {
        syncSearchBox();
        if (!gui.children().contains(this)) {
            gui.addRenderableWidget(this);
        }
        if (!gui.children().contains(searchBox)) {
            gui.addRenderableWidget(searchBox);
        }
    }

    /** Show, refresh if stale, and bind. */
    public void show(GuiMap gui) {
        visible = true;
        searchBox.visible = true;
        searchBox.setEditable(true);

        long now = System.currentTimeMillis();
        // An empty snapshot forces a reload on every show, so claims that arrive late appear the
        // next time the panel opens.
        if (allClusters.isEmpty() || now - lastRefreshTime > 4000) {
            refresh();
        }
        bind(gui);
    }

    /** Hide and release focus from the searchbox. */
    public void hide(GuiMap gui) {
        visible = false;
        searchBox.visible = false;
        searchBox.setEditable(false);
        dragging = false;
        confirmTarget = null;
        if (gui.getFocused() == searchBox || gui.getFocused() == this) {
            gui.setFocused(null);
        }
    }

    /**
     * Dimension filters must be rebuilt before refilter, because refilter reads dimensionFilters
     * and dimFilterIndex.
     */
    public void refresh() {
        allClusters = ClaimDataCollector.collect();
        lastRefreshTime = System.currentTimeMillis();
        rebuildDimensionFilters();
        refilter();
    }

    private void rebuildDimensionFilters() {
        // The selected entry is read from the old list before it is replaced; an out-of-range
        // index gives null, which indexOf cannot find, so the selection falls back to 0.
        String selected = dimFilterIndex < dimensionFilters.size() ? dimensionFilters.get(dimFilterIndex) : null;
        Set<String> dims = new HashSet<>();
        for (ClaimCluster c : allClusters) {
            dims.add(c.dimension().location().toString());
        }
        List<String> list = new ArrayList<>(dims);
        list.sort(String::compareTo);
        List<String> withAll = new ArrayList<>();
        // This placeholder never equals a dimension location string, since those have the
        // namespace:path form, so it only marks index 0.
        withAll.add("*alle*");
        withAll.addAll(list);
        // Index 0 is the "all" entry. Other entries are sorted so their order does not depend on
        // HashSet iteration. The index follows the chosen dimension to its new place, and falls back
        // to "all" when that dimension is gone.
        dimFilterIndex = Math.max(0, withAll.indexOf(selected));
        this.dimensionFilters = withAll;
    }

    /**
     * Gives null when the screen does not offer map access or the map world is not available, and
     * falls back to the future dimension while the current one is unset. Callers read null as
     * unknown: refilter then skips the dimension filter and jumpTo jumps without asking.
     */
    private ResourceKey<Level> currentViewedDimension() {
        if (screen instanceof ClaimFinderMapAccess access) {
            MapProcessor processor = access.claimfinder$getMapProcessor();
            if (processor == null || processor.getMapWorld() == null) return null;
            ResourceKey<Level> current = processor.getMapWorld().getCurrentDimensionId();
            return current != null ? current : processor.getMapWorld().getFutureDimensionId();
        }
        return null;
    }

    private void refilter() {
        // The query is lower-cased with the root locale and trimmed, so an empty or all-space box
        // matches every cluster.
        String query = searchBox.getValue().toLowerCase(Locale.ROOT).trim();
        String dim = (!dimensionFilters.isEmpty() && dimFilterIndex != 0)
                ? dimensionFilters.get(dimFilterIndex) : null;

        // restrict to the dimension currently shown on the map
        if (currentDimOnly) {
            ResourceKey<Level> viewed = currentViewedDimension();
            // With "This dim" on but the viewed dimension unknown, no dimension filter is applied
            // at all.
            dim = viewed == null ? null : viewed.location().toString();
        }

        List<ClaimCluster> result = new ArrayList<>();
        for (ClaimCluster c : allClusters) {
            // Matching is a case-insensitive substring test, so "ste" matches a player named
            // "Steve".
            if (!query.isEmpty() && !c.playerName().toLowerCase(Locale.ROOT).contains(query)) continue;
            if (dim != null && !c.dimension().location().toString().equals(dim)) continue;
            result.add(c);
        }
        result.sort(currentComparator());
        this.visibleClusters = result;

        // keep panel tight
        int rows = Math.max(MIN_ROWS, Math.min(MAX_ROWS, visibleClusters.size()));
        setHeight(panelHeight(rows));
        // This runs after the height change so visibleRows reflects the new size: with 20 matches
        // and 12 rows the offset is at most 8, and narrowing to 5 matches pulls it back to 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset, Math.max(0, visibleClusters.size() - visibleRows())));
    }

    /**
     * SIZE_DOWN negates the chunk count to sort descending, and DIMENSION breaks ties by size,
     * largest first. List.sort is stable, so clusters that compare equal keep their collector
     * order.
     */
    private Comparator<ClaimCluster> currentComparator() {
        return switch (sortMode) {
            case SIZE_DOWN -> Comparator.comparingInt((ClaimCluster c) -> -c.chunkCount());
            case SIZE_UP -> Comparator.comparingInt(ClaimCluster::chunkCount);
            case NAME -> Comparator.comparing(c -> c.playerName().toLowerCase(Locale.ROOT));
            case DIMENSION -> Comparator.comparing((ClaimCluster c) -> c.dimension().location().toString())
                    .thenComparing(Comparator.comparingInt(c -> -c.chunkCount()));
            case DISTANCE -> Comparator.comparingDouble(this::distanceToPlayer);
        };
    }

    /**
     * Returns the squared horizontal distance, with 1,000,000,000 added for clusters in another
     * dimension. Those therefore sort after same-dimension clusters nearer than about 31,623
     * blocks. With no player every cluster scores 0, so the order stays unchanged.
     */
    private double distanceToPlayer(ClaimCluster c) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return 0;
        boolean sameDim = player.level().dimension().location().equals(c.dimension().location());
        double dx = player.getX() - c.centerX();
        double dz = player.getZ() - c.centerZ();
        return (sameDim ? 0 : 1_000_000_000) + dx * dx + dz * dz;
    }

    /**
     * Derived from the current height, for example (87 - 48 - 6) / 11 = 3 and (186 - 54) / 11 =
     * 12, and never below 1.
     */
    private int visibleRows() {
        return Math.max(1, (height - LIST_TOP - LIST_BOTTOM_PAD) / ROW_H);
    }

    /**
     * The box is a separate child widget with its own position, so it must be moved each time the
     * panel moves or is redrawn.
     */
    private void syncSearchBox() {
        searchBox.setX(getX() + 8);
        searchBox.setY(getY() + HEADER_H + 4);
    }

    /**
     * The clamped result, not the raw cursor position, is saved, so resolveX and resolveY restore
     * a reachable spot.
     */
    private void moveTo(int x, int y, Screen s) {
        setX(clampX(x, s));
        setY(clampY(y, s));
        ClaimFinderState.lastPanelX = getX();
        ClaimFinderState.lastPanelY = getY();
        syncSearchBox();
    }

    // --- input ---------------------------------------------------------

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only left clicks inside the panel are handled; anything else is left to other widgets.
        if (!visible || button != 0 || !isMouseOver(mouseX, mouseY)) return false;

        if (confirmTarget != null) {
            // While the dialog is open it takes every click inside the panel, so list and filter
            // zones cannot react underneath it.
            handleClickConfirmDialog(mouseX, mouseY);
            return true;
        }

        // All hit zones below are offsets from the panel origin and must stay in line with the
        // rectangles drawn in renderWidget and renderFilterRow.
        int px = (int) mouseX - getX();
        int py = (int) mouseY - getY();

        // close
        if (px >= PANEL_W - 13 && py <= HEADER_H) {
            // The close zone is the rightmost 13 pixels of the header, px 300 to 312.
            hide(screen);
            return true;
        }

        // header area everything else is drag
        if (py <= HEADER_H) {
            // dragging stays set until mouseReleased, and mouseDragged moves the panel only while
            // it is set.
            dragging = true;
            dragGrabX = mouseX - getX();
            dragGrabY = mouseY - getY();
            return true;
        }

        // filter row clicks
        if (py >= HEADER_H + SEARCH_H + 2 && py <= HEADER_H + SEARCH_H + 2 + ROW_H) {
            // The filter row covers py 33 to 44. The columns split at px 100, 196 and 292, so the
            // small gaps between drawn buttons count toward the button on their right.
            if (px < 100) {
                currentDimOnly = !currentDimOnly;
                refilter();
            } else if (px < 196) {
                if (currentDimOnly) currentDimOnly = false;
                else dimFilterIndex = (dimFilterIndex + 1) % Math.max(1, dimensionFilters.size());
                refilter();
            } else if (px < 292) {
                SortMode[] modes = SortMode.values();
                sortMode = modes[(sortMode.ordinal() + 1) % modes.length];
                refilter();
            } else {
                refresh();
            }
            return true;
        }

        // list row clicks
        if (py >= LIST_TOP) {
            // The row is the slot under the cursor plus the scroll offset; for example py 70 with
            // offset 4 gives (70 - 48) / 11 + 4 = 6.
            int row = (py - LIST_TOP) / ROW_H + scrollOffset;
            // Clicks in the bottom padding or below the last cluster select nothing but are still
            // consumed.
            if (row - scrollOffset < visibleRows() && row < visibleClusters.size()) {
                jumpTo(visibleClusters.get(row));
            }
            return true;
        }
        // Clicks between the header and the filter row fall through here, so the screen can offer
        // them to its other children, such as the search box.
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging) {
            moveTo((int) (mouseX - dragGrabX), (int) (mouseY - dragGrabY), screen);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Any button release ends a drag, even one outside the panel.
        dragging = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (visible && isMouseOver(mouseX, mouseY)) {
            int max = Math.max(0, visibleClusters.size() - visibleRows());
            // Each scroll event moves exactly one row whatever its size; scrolling up (positive
            // scrollY) lowers the offset.
            scrollOffset = Math.max(0, Math.min(max, scrollOffset - (int) Math.signum(scrollY)));
            return true;
        }
        return false;
    }

    /**
     * The dialog only appears when the viewed dimension is known and differs from the cluster's;
     * otherwise the jump happens at once.
     */
    private void jumpTo(ClaimCluster cluster) {
        ResourceKey<Level> viewed = currentViewedDimension();
        if (viewed != null && !viewed.location().equals(cluster.dimension().location())) {
            confirmTarget = cluster;
        } else {
            doJump(cluster);
        }
    }

    /**
     * The jump is recorded first so the row's coordinates turn green even when the screen cannot
     * perform the jump.
     */
    private void doJump(ClaimCluster cluster) {
        lastJumped = cluster;
        lastJumpedTime = System.currentTimeMillis();
        if (screen instanceof ClaimFinderMapAccess access) {
            access.claimfinder$jumpTo(cluster.dimension(), cluster.centerX(), cluster.centerZ());
        }
    }

    // dialog stuff

    private void handleClickConfirmDialog(double mouseX, double mouseY) {
        int dx = confirmDialogX(), dy = confirmDialogY();
        // These rectangles must match the No and Yes buttons drawn in renderConfirmDialog.
        boolean yes = inRect(mouseX, mouseY, dx + CONFIRM_W - 78, dy + 34, 60, 14);
        boolean no = inRect(mouseX, mouseY, dx + 18, dy + 34, 60, 14);
        boolean insideDialog = inRect(mouseX, mouseY, dx, dy, CONFIRM_W, CONFIRM_H);
        if (yes) {
            ClaimCluster target = confirmTarget;
            // The target is cleared before jumping, so the dialog is closed whatever the jump
            // does.
            confirmTarget = null;
            doJump(target);
        } else if (no || !insideDialog) {
            confirmTarget = null;
        }
    }

    /**
     * Centres the dialog on the panel: (313 - 210) / 2 = 51 pixels from the left edge.
     */
    private int confirmDialogX() { return getX() + (PANEL_W - CONFIRM_W) / 2; }
    /**
     * At least 16 pixels down so the panel header stays visible; with a height of 87, (87 - 58) /
     * 2 = 14 becomes 16.
     */
    private int confirmDialogY() { return getY() + Math.max(16, (height - CONFIRM_H) / 2); }

    // --- rendering -----------------------------------------------------

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;

        // refilter when the viewed dimension changes
        ResourceKey<Level> viewed = currentViewedDimension();
        // Either side may be null, so locations are compared only when both exist. The list is
        // refiltered only in "This dim" mode, because that is the only filter that depends on the
        // viewed dimension.
        if (viewed == null ? lastViewedDim != null
                : lastViewedDim == null || !viewed.location().equals(lastViewedDim.location())) {
            lastViewedDim = viewed;
            if (currentDimOnly) refilter();
        }
        // Repositioning every frame keeps the box attached even if the panel moved without going
        // through moveTo.
        syncSearchBox();

        int x = getX(), y = getY();
        int bottom = y + height;
        g.fill(x, y, x + PANEL_W, bottom, COL_BG);

        // header
        g.fill(x, y, x + PANEL_W, y + HEADER_H, COL_HEADER);
        // Uses the same offsets as the close click zone so the red hover matches what a click
        // would do.
        boolean hoverClose = mouseX - x >= PANEL_W - 13 && mouseY - y <= HEADER_H;
        g.drawString(font, "x", x + PANEL_W - 9, y + 3, hoverClose ? 0xFFFF5555 : COL_DIM_TEXT, false);
        // While the collector is still loading, the title shows that in place of the match count.
        String title = "Claim Finder" + (ClaimDataCollector.isLoading()
                ? " (loading...)"
                : "  " + visibleClusters.size() + " areas");
        g.drawString(font, title, x + 5, y + 3, COL_TEXT, false);

        renderFilterRow(g, mouseX, mouseY, x, y);
        renderList(g, mouseX, mouseY, x, y, bottom);

        // The dialog is drawn last so it covers the list and filter row.
        if (confirmTarget != null) renderConfirmDialog(g, mouseX, mouseY);
    }

    private void renderFilterRow(GuiGraphics g, int mouseX, int mouseY, int x, int y) {
        // Same 33-pixel offset as the filter row click range in mouseClicked.
        int row = y + HEADER_H + SEARCH_H + 2;

        // current dim checkbox
        boolean hoverBox = inRect(mouseX, mouseY, x + 4, row, 96, 11);
        g.fill(x + 4, row, x + 100, row + 11, hoverBox ? COL_HOVER : COL_HEADER);
        int boxBorder = currentDimOnly ? COL_ACCENT : COL_DIM_TEXT;
        g.fill(x + 7, row + 1, x + 16, row + 10, boxBorder);
        g.fill(x + 8, row + 2, x + 15, row + 9, hoverBox || currentDimOnly ? COL_BG : COL_HEADER);
        if (currentDimOnly) g.drawString(font, "✓", x + 8, row + 1, COL_ACCENT, false);
        g.drawString(font, "This dim", x + 20, row + 3, currentDimOnly ? COL_TEXT : COL_DIM_TEXT, false);

        // dim + sort + refresh buttons
        String dimText = "Dim: " + dimLabel();
        String sortText = "Sort: " + sortMode.label;
        boolean hoverDim = inRect(mouseX, mouseY, x + 104, row, 92, 11);
        boolean hoverSort = inRect(mouseX, mouseY, x + 200, row, 92, 11);
        boolean hoverRefresh = inRect(mouseX, mouseY, x + 296, row, 13, 11);
        g.fill(x + 104, row, x + 196, row + 11, hoverDim ? COL_HOVER : COL_HEADER);
        g.fill(x + 200, row, x + 292, row + 11, hoverSort ? COL_HOVER : COL_HEADER);
        g.fill(x + 296, row, x + 309, row + 11, hoverRefresh ? COL_HOVER : COL_HEADER);
        // The dimension button is greyed while "This dim" overrides it.
        int dimColor = currentDimOnly ? COL_DISABLED : COL_DIM_TEXT;
        // Truncated to 86 pixels so the label fits inside its 92-pixel button.
        g.drawString(font, font.plainSubstrByWidth(dimText, 86), x + 106, row + 3, dimColor, false);
        g.drawString(font, font.plainSubstrByWidth(sortText, 86), x + 202, row + 3, COL_DIM_TEXT, false);
        g.drawString(font, "R", x + 301, row + 3, hoverRefresh ? COL_TEXT : COL_DIM_TEXT, false);
    }

    private void renderConfirmDialog(GuiGraphics g, int mouseX, int mouseY) {
        int dx = confirmDialogX(), dy = confirmDialogY();
        // The one-pixel black frame is drawn first, and the dialog body then covers all of it
        // except the edge.
        g.fill(dx - 1, dy - 1, dx + CONFIRM_W + 1, dy + CONFIRM_H + 1, 0xFF000000);
        g.fill(dx, dy, dx + CONFIRM_W, dy + CONFIRM_H, 0xF616161C);
        g.fill(dx, dy, dx + CONFIRM_W, dy + HEADER_H, COL_HEADER);
        g.drawCenteredString(font, "Switch dimension?", dx + CONFIRM_W / 2, dy + 3, COL_TEXT);
        String dimLine = font.plainSubstrByWidth(
                "This claim is in " + ClaimCluster.shortDimensionName(confirmTarget.dimension()) + ".",
                CONFIRM_W - 12);
        g.drawCenteredString(font, dimLine, dx + CONFIRM_W / 2, dy + 21, 0xFFFFFFA0);

        // Same rectangles as handleClickConfirmDialog, so the hover highlight matches the click
        // result.
        boolean hoverNo = inRect(mouseX, mouseY, dx + 18, dy + 34, 60, 14);
        boolean hoverYes = inRect(mouseX, mouseY, dx + CONFIRM_W - 78, dy + 34, 60, 14);
        g.fill(dx + 18, dy + 34, dx + 78, dy + 48, hoverNo ? COL_HOVER : COL_HEADER);
        g.fill(dx + CONFIRM_W - 78, dy + 34, dx + CONFIRM_W - 18, dy + 48, hoverYes ? COL_HOVER : COL_HEADER);
        g.drawCenteredString(font, "No", dx + 48, dy + 37, COL_DIM_TEXT);
        g.drawCenteredString(font, "Yes", dx + CONFIRM_W - 48, dy + 37, COL_ACCENT);
    }

    /**
     * Parses the stored location string back into a dimension key to get the short name; index 0
     * or an empty list shows "all".
     */
    private String dimLabel() {
        if (!dimensionFilters.isEmpty() && dimFilterIndex != 0) {
            String loc = dimensionFilters.get(dimFilterIndex);
            return ClaimCluster.shortDimensionName(
                    ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(loc)));
        }
        return "all";
    }

    private void renderList(GuiGraphics g, int mouseX, int mouseY, int x, int y, int bottom) {
        if (visibleClusters.isEmpty()) {
            String msg = ClaimDataCollector.isLoading() ? "Claims are still syncing..." : "No matches";
            g.drawCenteredString(font, msg, x + PANEL_W / 2, y + LIST_TOP + 8, COL_DIM_TEXT);
            return;
        }
        int rows = visibleRows();
        for (int i = 0; i < rows; i++) {
            int idx = scrollOffset + i;
            if (idx >= visibleClusters.size()) break;
            ClaimCluster c = visibleClusters.get(idx);
            int rowY = y + LIST_TOP + i * ROW_H;
            // Stops before a row would run into the bottom padding; at height 87 the third row
            // ends at offset 81, within the limit of 82.
            if (rowY + ROW_H > bottom - LIST_BOTTOM_PAD + 1) break;

            boolean hover = inRect(mouseX, mouseY, x, rowY, PANEL_W, ROW_H);
            if (hover) g.fill(x + 2, rowY, x + PANEL_W - 2, rowY + ROW_H, COL_HOVER);

            // The last jumped row keeps its green coordinates for 1500 ms after the jump.
            boolean jumped = c.equals(lastJumped) && System.currentTimeMillis() - lastJumpedTime < 1500;
            // A claim color is used only if it lies in 0..0xFFFFFF, and it is forced opaque;
            // negative or larger values fall back to the default text color.
            int nameColor = c.claimColor() >= 0 && c.claimColor() <= 0xFFFFFF
                    ? 0xFF000000 | c.claimColor() : COL_TEXT;
            String name = font.plainSubstrByWidth(c.playerName(), 96);
            g.drawString(font, name, x + 6, rowY + 2, nameColor, false);

            // Shows the chunk count with a "c" suffix, plus "F" for forceloaded clusters, which
            // are also drawn in orange.
            String chunks = c.chunkCount() + "c" + (c.forceload() ? "F" : "");
            g.drawString(font, chunks, x + 108, rowY + 2, c.forceload() ? 0xFFFF9550 : COL_DIM_TEXT, false);

            String coords = "(" + c.coordsLabel() + ")";
            g.drawString(font, font.plainSubstrByWidth(coords, 116), x + 150,
                    rowY + 2, jumped ? COL_JUMPED : 0xFFFFFFA0, false);

            String dim = font.plainSubstrByWidth(c.dimensionShort(), 60);
            // Right-aligned by measuring the truncated text, so it ends 8 pixels from the panel
            // edge.
            g.drawString(font, dim, x + PANEL_W - 8 - font.width(dim), rowY + 2, COL_DIM_TEXT, false);
        }
        if (visibleClusters.size() > rows) {
            // For example offset 4, 12 rows and 20 matches give "5-16/20".
            String scrollInfo = (scrollOffset + 1) + "-" + Math.min(scrollOffset + rows, visibleClusters.size())
                    + "/" + visibleClusters.size();
            g.drawString(font, scrollInfo, x + PANEL_W - 8 - font.width(scrollInfo),
                    y + height - 14, COL_DIM_TEXT, false);
        }
    }

    /**
     * Left and top edges are inclusive and right and bottom edges exclusive, so neighbouring
     * rectangles never both match the same pixel.
     */
    private static boolean inRect(double mouseX, double mouseY, int rx, int ry, int rw, int rh) {
        return mouseX >= rx && mouseX < rx + rw && mouseY >= ry && mouseY < ry + rh;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
