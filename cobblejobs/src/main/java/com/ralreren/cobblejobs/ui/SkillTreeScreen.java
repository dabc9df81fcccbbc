/*
 * Displays one job's skill tree on the client and sends unlock and Back requests to the server.
 * The job, skills, unlocked set, level, points and lore live in static fields that updateData
 * replaces, so any screen instance draws the latest values. Node positions are worked out only
 * when the screen initialises: layoutTree ranks each skill by its prerequisite depth through
 * computeTier, places it in a left or right column, and sizes the panel and its scroll range. Each
 * frame draws the panel in scrolled space and records the node under the mouse. The tooltip pass
 * and the click handler both act on that recorded node.
 */
package com.ralreren.cobblejobs.ui;

import com.ralreren.cobblejobs.networking.CobbleJobsNetworking;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_7923;

/**
 * Skill tree screen. Data arrives via updateData(); unlocking a skill and the
 * Back button send packets to the server.
 */
@Environment(EnvType.CLIENT)
public class SkillTreeScreen extends class_437 {

    /**
     * Both textures are drawn stretched to the requested size. The button texture holds three
     * states stacked vertically, which EmpireButton picks between.
     */
    private static final class_2960 PARCHMENT_BG = class_2960.method_60655("cobblejobs", "textures/gui/inner_parchment.png");
    private static final class_2960 EMPIRE_BUTTON = class_2960.method_60655("cobblejobs", "textures/gui/empire_button.png");

    // ── State ─────────────────────────────────────────────────────────────

    private static String jobId = "";
    /**
     * The shared fields are static, so they outlive any one screen. updateData swaps in new
     * collections rather than editing them, and layoutTree reads them only during init.
     */
    private static List<SkillInfo> skills = new ArrayList<>();
    /**
     * Node colours, connector colours, tooltip status and the click test all read this set on
     * every frame, so a new set shows without a new layout.
     */
    private static Set<String> unlockedSkills = new HashSet<>();
    private static int playerLevel = 1;
    private static int skillPoints = 0;
    private static List<String> jobLore = new ArrayList<>();
    /**
     * scrollOffset is in pixels and stays within 0..maxScroll. layoutTree recomputes maxScroll and
     * resets the offset to 0.
     */
    private double scrollOffset = 0;
    private int maxScroll = 0;

    // ── Layout ────────────────────────────────────────────────────────────
    private static final int NODE_SIZE         = 26;
    /**
     * Equals 13, so a node card spans cx-13..cx+13 and cy-13..cy+13, and connectors start and end
     * at those edges.
     */
    private static final int NODE_HALF         = NODE_SIZE / 2;
    private static final int TIER_SPACING_Y    = 60;
    private static final int NODE_SPACING_X    = 60;  // between nodes that share a column and tier
    /**
     * Inside the header, the title sits at panelY+6, the stats line at +20 and any lore from +33.
     */
    private static final int BASE_HEADER_HEIGHT = 38;  // title + level + SP + spacing
    private static final int LORE_LINE_HEIGHT  = 10;
    // headerHeight is computed dynamically in layoutTree
    private static final int BORDER            = 2;

    // ── Data classes ──────────────────────────────────────────────────────

    @Environment(EnvType.CLIENT)
    public static class SkillInfo {
        /**
         * Filled from fixed positions 0..8 of each raw row in updateData. requires holds
         * prerequisite skill ids.
         */
        public String id, displayName, description, icon, effectType;
        public int cost, requiredLevel;
        public List<String> requires;
        public double effectValue;
    }

    /** Replaces the displayed job, skills and player progress. */
    public static void updateData(String job, List<String[]> rawSkills, List<String> unlocked,
                                   int level, int sp, List<String> lore) {
        // Positions are not recomputed here. Colours and counts change on the next frame, but a
        // changed skill list appears only after the next init.
        jobId = job;
        playerLevel = level;
        skillPoints = sp;
        unlockedSkills = new HashSet<>(unlocked);
        // A null lore list becomes an empty one, so the header then has no lore band.
        jobLore = lore != null ? new ArrayList<>(lore) : new ArrayList<>();

        skills = new ArrayList<>();
        // Each row needs at least nine entries, with integers at 4 and 5 and a number at 8. A
        // short row or bad number throws partway through. By then the job, level, points, unlocked
        // set and lore are already replaced, and skills holds only the rows read so far.
        for (String[] raw : rawSkills) {
            SkillInfo info = new SkillInfo();
            info.id = raw[0];
            info.displayName = raw[1];
            info.description = raw[2];
            info.icon = raw[3];
            info.cost = Integer.parseInt(raw[4]);
            info.requiredLevel = Integer.parseInt(raw[5]);
            // Splitting on "," does no trimming, so "a, b" yields " b", which matches no skill id.
            // An empty string gives no prerequisites. Arrays.asList returns a fixed-size list.
            info.requires = raw[6].isEmpty() ? new ArrayList<>() : Arrays.asList(raw[6].split(","));
            info.effectType = raw[7];
            info.effectValue = Double.parseDouble(raw[8]);
            skills.add(info);
        }
    }

    /**
     * Keeps its last value when layoutTree returns early for an empty skill list.
     */
    private int headerHeight = BASE_HEADER_HEIGHT; // recalculated in layoutTree

    /** Resolved screen position for each skill node. */
    @Environment(EnvType.CLIENT)
    private static class PositionedNode {
        SkillInfo skill;
        /**
         * Centre of the card in unscrolled panel coordinates. The render pass applies the scroll
         * offset through a translation.
         */
        int cx, cy;
        int tier;
        PositionedNode(SkillInfo skill, int tier) { this.skill = skill; this.tier = tier; }
    }

    /**
     * nodes follows the order of skills. nodeMap is keyed by skill id, so with duplicate ids the
     * later node wins in the map while both are still drawn.
     */
    private final List<PositionedNode> nodes = new ArrayList<>();
    private final Map<String, PositionedNode> nodeMap = new HashMap<>();
    /**
     * Set during the background pass and read afterwards by the tooltip pass and by clicks. A
     * click therefore acts on whatever the most recent frame saw under the mouse.
     */
    private PositionedNode hoveredNode = null;

    // Panel bounds (computed in init)
    private int panelX, panelY, panelW, panelH;

    public SkillTreeScreen() {
        super(class_2561.method_43470("Skill Tree"));
    }

    /**
     * layoutTree runs before the button is added, and needs the screen's width and height fields
     * already set for this size.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        layoutTree();

        // Back button → request economy data
        method_37063(new EmpireButton(
            field_22789 / 2 - 35, field_22790 - 30, 70, 20,
            class_2561.method_43470("Back"),
            (button) -> {
                // The flag is set before the packet is sent, so it is already true when any reply
                // is handled.
                JobsScreen.openRequested = true;
                CobbleJobsNetworking.CHANNEL.clientHandle().send(new CobbleJobsNetworking.RequestEconomyPacket());
            }
        ));
    }

    // ── Layout engine ─────────────────────────────────────────────────────

    private void layoutTree() {
        nodes.clear();
        nodeMap.clear();
        // With no skills, the panel bounds, headerHeight and maxScroll are left as they were
        // before this call.
        if (skills.isEmpty()) return;

        // ── Recalculate header height based on actual lore lines ──────
        int loreLines = jobLore.size();
        // The 6 pixels add a gap below the lore. Example: 3 lore lines give 38 + 30 + 6 = 74, and
        // 0 lines leave 38.
        headerHeight = BASE_HEADER_HEIGHT + (loreLines > 0 ? loreLines * LORE_LINE_HEIGHT + 6 : 0);

        Map<String, SkillInfo> lookup = new HashMap<>();
        for (SkillInfo s : skills) lookup.put(s.id, s);

        Map<String, Integer> tierMap = new HashMap<>();
        // tierMap is shared across calls so each skill is ranked once. Each root call gets a fresh
        // visiting set.
        for (SkillInfo s : skills) computeTier(s.id, lookup, tierMap, new HashSet<>());

        int maxTier = tierMap.values().stream().mapToInt(i -> i).max().orElse(0);
        panelW = 260;
        // Leaves room for one 60-pixel row per tier plus 45 below. Example: headerHeight 38 and
        // maxTier 2 give 38 + 180 + 45 = 263.
        panelH = headerHeight + (maxTier + 1) * TIER_SPACING_Y + 45;
        panelX = (field_22789 - panelW) / 2;
        panelY = 20;

        // The scroll range is whatever the panel bottom plus a 45-pixel margin extends past the
        // screen. Example: 20 + 263 + 45 = 328 on a 240-high screen gives 88. A panel that fits
        // gives 0.
        maxScroll = Math.max(0, (panelY + panelH + 45) - field_22790);
        scrollOffset = 0;

        int centerX = panelX + panelW / 2;
        // The tier-0 row is centred 24 pixels below the divider, so its 13-pixel half card clears
        // it.
        int contentTop = panelY + headerHeight + 24;
        int columnOffset = 55;

        // Every column is centred at centerX ± 55. The check order matters: a type containing "xp"
        // goes left even if it also contains "bonus".
        for (SkillInfo s : skills) {
            int tier = tierMap.getOrDefault(s.id, 0);
            PositionedNode pn = new PositionedNode(s, tier);

            // XP skills go in the left column, everything else in the right
            int col = 0;
            if (s.effectType != null) {
                if (s.effectType.contains("xp")) col = -1;
                else if (s.effectType.contains("money") || s.effectType.contains("bonus") 
                         || s.effectType.contains("auto_smelt") || s.effectType.contains("catch_bonus")) col = 1;
            }
            // A skill whose own type picked no side follows its first prerequisite. The check uses
            // that prerequisite's effectType, not the column it was placed in: "xp" goes left, any
            // other non-null type goes right.
            if (col == 0 && !s.requires.isEmpty()) {
                SkillInfo parent = lookup.get(s.requires.get(0));
                if (parent != null && parent.effectType != null) {
                    if (parent.effectType.contains("xp")) col = -1;
                    else col = 1;
                }
            }
            // Skills with no matching type and no usable parent default to the right column.
            if (col == 0) col = 1;

            // Example: a panel centred at x=200 puts left-column nodes at 145 and right-column
            // nodes at 255 before any spreading.
            pn.cx = centerX + (col * columnOffset);
            pn.cy = contentTop + (tier * TIER_SPACING_Y);

            nodes.add(pn);
            nodeMap.put(pn.skill.id, pn);
        }

        // Nodes that share a column and a tier are spread side by side, NODE_SPACING_X apart,
        // around the column's centre, so that none hides another.
        Map<String, List<PositionedNode>> slots = new HashMap<>();
        // Nodes are grouped by their exact centre. Each group keeps the order of nodes, which
        // follows the order of skills.
        for (PositionedNode pn : nodes) slots.computeIfAbsent(pn.cx + "," + pn.cy, k -> new ArrayList<>()).add(pn);
        for (List<PositionedNode> slot : slots.values()) {
            // The offset centres the group on its slot. Example: three nodes move by -60, 0 and
            // +60. Two nodes move by -30 and +30. A single node stays put.
            for (int i = 0; i < slot.size(); i++) slot.get(i).cx += (2 * i - (slot.size() - 1)) * NODE_SPACING_X / 2;
        }
    }

    /**
     * A skill's tier is one more than the highest tier among its prerequisites, and results are
     * memoised in tiers. Example: A has no prerequisites, so it is 0. B requires A, so it is 1. C
     * requires A and B, so max(0,1)+1 = 2.
     */
    private int computeTier(String id, Map<String, SkillInfo> lookup,
                            Map<String, Integer> tiers, Set<String> visiting) {
        if (tiers.containsKey(id)) return tiers.get(id);
        // An id met again on the current path counts as 0 and is not stored, so a prerequisite
        // cycle ends the recursion instead of looping forever.
        if (visiting.contains(id)) return 0;
        visiting.add(id);
        SkillInfo s = lookup.get(id);
        // An unknown prerequisite id or a root skill is fixed at tier 0.
        if (s == null || s.requires.isEmpty()) {
            tiers.put(id, 0); return 0;
        }
        int max = 0;
        for (String r : s.requires) max = Math.max(max, computeTier(r, lookup, tiers, visiting));
        int t = max + 1;
        tiers.put(id, t);
        return t;
    }

    // ── Scroll ────────────────────────────────────────────────────────────

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Each wheel step moves 20 pixels. A positive vertical amount lowers the offset, moving
        // back toward the top. The clamp keeps the offset within 0..maxScroll.
        scrollOffset -= verticalAmount * 20;
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
        return true;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // A left-button drag moves the content with the pointer one-to-one, using the same clamp
        // as the wheel. Other buttons are left to the parent class.
        if (button == 0) {
            scrollOffset -= deltaY;
            scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    // ── Rendering ─────────────────────────────────────────────────────────

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float delta) {
        // The parent's background is drawn first so the panel sits on top of it.
        super.method_25420(g, mouseX, mouseY, delta);

        // Everything from here to the matching pop at the end is shifted up by scrollOffset. The
        // mouse Y is moved into the same unscrolled space by adding the offset back. X needs no
        // change because there is no horizontal scroll.
        g.method_51448().method_22903();
        g.method_51448().method_22904(0, -scrollOffset, 0);
        int adjustedMouseY = (int) (mouseY + scrollOffset);

        // ── Outer drop shadow ──
        int x = panelX, y = panelY, w = panelW, h = panelH;
        // The bands are drawn from the outside in, each fill partly covering the last, so only the
        // visible edges of each remain. The parchment finally covers the whole interior.
        g.method_25294(x - 8, y - 8, x + w + 8, y + h + 8, 0xFF2E1C0B);
        // ── Wood border ──
        g.method_25294(x - 7, y - 7, x + w + 7, y - 6, 0xFF4A3018);
        g.method_25294(x - 7, y - 7, x - 6, y + h + 7, 0xFF4A3018);
        g.method_25294(x + w + 6, y - 7, x + w + 7, y + h + 7, 0xFF1A0F05);
        g.method_25294(x - 7, y + h + 6, x + w + 7, y + h + 7, 0xFF1A0F05);
        // ── Gold trim ──
        g.method_25294(x - 3, y - 3, x + w + 3, y + h + 3, 0xFFFFD700);
        // ── Dark inset border ──
        g.method_25294(x - 2, y - 2, x + w + 2, y + h + 2, 0xFFB8860B);
        // ── Textured parchment ──
        g.method_25290(PARCHMENT_BG, x, y, 0, 0, w, h, w, h);

        int cx = panelX + panelW / 2;

        // ── Header ──
        class_5250 title = class_2561.method_43470("Skill Tree: ")
            .method_27696(class_2583.field_24360.method_36139(0xFF3E2723))
            .method_10852(class_2561.method_43470(capitalize(jobId))
            .method_27696(class_2583.field_24360.method_36139(0xFF1B5E20).method_10982(true)));
        int titleWidth = field_22793.method_27525(title);
        // Each header line is centred by measuring its styled width and starting half that width
        // left of the panel centre.
        g.method_51439(field_22793, title, cx - titleWidth / 2, panelY + 6, 0xFFFFFF, false);

        class_5250 stats = class_2561.method_43470(String.format("Level: %d  |  SP: ", playerLevel))
            .method_27696(class_2583.field_24360.method_36139(0xFF5D4037))
            .method_10852(class_2561.method_43470(String.valueOf(skillPoints))
            .method_27696(class_2583.field_24360.method_36139(skillPoints > 0 ? 0xFF6A1B9A : 0xFFB71C1C).method_10982(true)));
        int statsWidth = field_22793.method_27525(stats);
        g.method_51439(field_22793, stats, cx - statsWidth / 2, panelY + 20, 0xFFFFFF, false);

        // Lore lines (one per line, italic)
        if (!jobLore.isEmpty()) {
            // Lore lines start at +33 and step by 10, matching the band that headerHeight
            // reserved. Example: two lines sit at +33 and +43, headerHeight is 64, and the divider
            // lands at +62.
            int loreY = panelY + 33;
            for (String loreLine : jobLore) {
                class_5250 loreComp = class_2561.method_43470(loreLine)
                    .method_27696(class_2583.field_24360.method_36139(0xFF795548).method_10978(true));
                int loreWidth = field_22793.method_27525(loreComp);
                g.method_51439(field_22793, loreComp, cx - loreWidth / 2, loreY, 0xFFFFFF, false);
                loreY += LORE_LINE_HEIGHT;
            }
        }

        // Divider (below header)
        g.method_25294(panelX + 16, panelY + headerHeight - 2, panelX + panelW - 16, panelY + headerHeight - 1, 0xFF8D6E63);

        // ── Connector lines ──
        for (PositionedNode pn : nodes) {
            for (String reqId : pn.skill.requires) {
                PositionedNode parent = nodeMap.get(reqId);
                if (parent == null) continue;
                // Connectors are drawn before the cards so the cards cover the line ends. A
                // connector is green when both ends are unlocked, orange when only the
                // prerequisite is, and pale otherwise. Prerequisites with no node are skipped.
                boolean bothDone = unlockedSkills.contains(pn.skill.id) && unlockedSkills.contains(reqId);
                boolean parentDone = unlockedSkills.contains(reqId);
                int color = bothDone ? 0xFF2E7D32 : (parentDone ? 0xFFD84315 : 0xFFBCAAA4);
                drawElbow(g, parent.cx, parent.cy, pn.cx, pn.cy, color);
            }
        }

        // ── Node cards ──
        hoveredNode = null;
        for (PositionedNode pn : nodes) {
            boolean unlocked = unlockedSkills.contains(pn.skill.id);
            boolean prereqs  = unlockedSkills.containsAll(pn.skill.requires);
            boolean lvl      = playerLevel >= pn.skill.requiredLevel;
            // Available means not yet unlocked, every prerequisite unlocked, level reached and
            // enough points. The tooltip and the click handler repeat the same four tests.
            boolean available = !unlocked && prereqs && lvl && skillPoints >= pn.skill.cost;

            int fill, border;
            if (unlocked)        { fill = 0xFFC8E6C9; border = 0xFF2E7D32; }
            else if (available)  { fill = 0xFFFFE082; border = 0xFFF57F17; }
            else                 { fill = 0xFFD7CCC8; border = 0xFFA1887F; }

            int x1 = pn.cx - NODE_HALF, y1 = pn.cy - NODE_HALF;
            int x2 = pn.cx + NODE_HALF, y2 = pn.cy + NODE_HALF;

            g.method_25294(x1 - 2, y1 - 2, x2 + 2, y2 + 2, border);
            g.method_25294(x1, y1, x2, y2, fill);

            // The icon string is parsed as a resource id and looked up in the registry. A
            // malformed id throws, is swallowed here, and leaves the card without an icon. The
            // 16-pixel item is centred with an offset of 8.
            class_1799 iconStack = class_1799.field_8037;
            try {
                if (pn.skill.icon != null && !pn.skill.icon.isEmpty()) {
                    Optional<class_1792> optItem = class_7923.field_41178.method_17966(class_2960.method_60654(pn.skill.icon));
                    if (optItem.isPresent()) iconStack = new class_1799(optItem.get());
                }
            } catch (Exception ignored) {}
            if (!iconStack.method_7960()) g.method_51445(iconStack, pn.cx - 8, pn.cy - 8);

            String name = pn.skill.displayName;
            int nw = field_22793.method_1727(name);
            int nameCol = unlocked ? 0xFF1B5E20 : (available ? 0xFFE65100 : 0xFF5D4037);
            // The name is drawn 4 pixels below the card and the level 15 below it, each centred on
            // the node.
            g.method_51433(field_22793, name, pn.cx - nw / 2, y2 + 4, nameCol, false);

            String lvlStr = "Lv." + pn.skill.requiredLevel;
            int lvlW = field_22793.method_1727(lvlStr);
            g.method_51433(field_22793, lvlStr, pn.cx - lvlW / 2, y2 + 15,
                lvl ? 0xFF795548 : 0xFFB71C1C, false);
            
            // Hover state check (ignore the bottom button area)
            if (mouseY < field_22790 - 40 && mouseX >= x1 - 3 && mouseX <= x2 + 3 && adjustedMouseY >= y1 - 3 && adjustedMouseY <= y2 + 3) {
                hoveredNode = pn;
                // Highlight node
                g.method_25294(x1 - 3, y1 - 3, x2 + 3, y1 - 2, 0xFFFFFFFF);
                g.method_25294(x1 - 3, y2 + 2, x2 + 3, y2 + 3, 0xFFFFFFFF);
                g.method_25294(x1 - 3, y1 - 2, x1 - 2, y2 + 2, 0xFFFFFFFF);
                g.method_25294(x2 + 2, y1 - 2, x2 + 3, y2 + 2, 0xFFFFFFFF);
            }
        }

        // Must match the earlier push, or the scroll translation would carry over into what is
        // drawn afterwards.
        g.method_51448().method_22909();
    }

    // ── Tooltip ───────────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // The tooltip is drawn after the parent's pass so it appears above what that pass draws.
        // It uses the hover recorded during this frame's background pass.
        super.method_25394(g, mouseX, mouseY, delta);
        if (hoveredNode != null) {
            // Drawn outside the scrolled matrix, so it uses raw mouse coordinates
            renderTooltip(g, mouseX, mouseY, hoveredNode);
        }
    }

    // ── Elbow connector ───────────────────────────────────────────────────

    private void drawElbow(class_332 g, int x1, int y1, int x2, int y2, int color) {
        // The connector runs from the parent's bottom edge down to midY, across, and then down to
        // the child's top edge. Each segment is about 3 pixels wide. Example: parent cy 100 and
        // child cy 160 give a start at 113, midY (113+147)/2 = 130, and an end at 147.
        int t = 2;
        int midY = (y1 + NODE_HALF + y2 - NODE_HALF) / 2;
        g.method_25294(x1 - t / 2, y1 + NODE_HALF, x1 + t / 2 + 1, midY + 1, color);
        int left = Math.min(x1, x2), right = Math.max(x1, x2);
        // A child directly below its parent has no horizontal segment.
        if (left != right)
            g.method_25294(left, midY - t / 2, right + 1, midY + t / 2 + 1, color);
        g.method_25294(x2 - t / 2, midY, x2 + t / 2 + 1, y2 - NODE_HALF, color);
    }

    // ── Tooltip renderer ──────────────────────────────────────────────────

    private void renderTooltip(class_332 g, int mx, int my, PositionedNode node) {
        // The status line at the end uses the same availability rule as the card colour and the
        // click.
        SkillInfo sk = node.skill;
        boolean unlocked = unlockedSkills.contains(sk.id);
        boolean prereqs  = unlockedSkills.containsAll(sk.requires);
        boolean lvlOk    = playerLevel >= sk.requiredLevel;
        boolean canGet   = !unlocked && prereqs && lvlOk && skillPoints >= sk.cost;

        List<class_2561> lines = new ArrayList<>();
        lines.add(class_2561.method_43470(sk.displayName)
            .method_27696(class_2583.field_24360.method_36139(unlocked ? 0x55FF55 : 0xFFFFFF).method_10982(true)));
        lines.add(class_2561.method_43470(sk.description)
            .method_27696(class_2583.field_24360.method_36139(0xAAAAAA).method_10978(true)));

        String eff = formatEffect(sk.effectType, sk.effectValue);
        // Types that are null or "none" give empty text, so no Effect line appears.
        if (!eff.isEmpty())
            lines.add(class_2561.method_43470("Effect: " + eff)
                .method_27696(class_2583.field_24360.method_36139(0x55AAFF)));

        // Empty components act as blank spacer lines between sections.
        lines.add(class_2561.method_43470(""));
        lines.add(class_2561.method_43470("Required Level: " + sk.requiredLevel + (lvlOk ? " ✔" : " ✖"))
            .method_27696(class_2583.field_24360.method_36139(lvlOk ? 0x88CC88 : 0xFF5555)));
        boolean spOk = skillPoints >= sk.cost;
        lines.add(class_2561.method_43470("Cost: " + sk.cost + " SP" + (spOk ? " ✔" : " ✖"))
            .method_27696(class_2583.field_24360.method_36139(spOk ? 0x88CC88 : 0xFF5555)));

        if (!sk.requires.isEmpty()) {
            class_5250 prereqLine = class_2561.method_43470("Requires: ")
                .method_27696(class_2583.field_24360.method_36139(0xAAAAAA));
            for (int i = 0; i < sk.requires.size(); i++) {
                if (i > 0) prereqLine.method_10852(class_2561.method_43470(", ")
                    .method_27696(class_2583.field_24360.method_36139(0xAAAAAA)));
                String rid = sk.requires.get(i);
                boolean met = unlockedSkills.contains(rid);
                // Each prerequisite is shown by display name with its own met mark. An id with no
                // matching skill is shown as the raw id.
                prereqLine.method_10852(class_2561.method_43470(findSkillName(rid) + (met ? " ✔" : " ✖"))
                    .method_27696(class_2583.field_24360.method_36139(met ? 0x88CC88 : 0xFF5555)));
            }
            lines.add(prereqLine);
        }

        lines.add(class_2561.method_43470(""));
        if (unlocked) {
            lines.add(class_2561.method_43470("✔ Unlocked")
                .method_27696(class_2583.field_24360.method_36139(0x55FF55).method_10982(true)));
        } else if (canGet) {
            lines.add(class_2561.method_43470("▶ Click to unlock!")
                .method_27696(class_2583.field_24360.method_36139(0xFFFF55).method_10982(true)));
        } else {
            lines.add(class_2561.method_43470("✖ Locked")
                .method_27696(class_2583.field_24360.method_36139(0xFF5555)));
        }

        // Placed at the raw mouse position because this runs outside the scrolled translation.
        g.method_51434(field_22793, lines, mx, my);
    }

    // ── Input ─────────────────────────────────────────────────────────────

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Nothing local changes here. The node keeps its state until updateData brings new data,
        // so a repeat click before then sends the packet again.
        if (button == 0 && hoveredNode != null) {
            SkillInfo sk = hoveredNode.skill;
            boolean unlocked = unlockedSkills.contains(sk.id);
            boolean prereqs  = unlockedSkills.containsAll(sk.requires);
            boolean lvlOk    = playerLevel >= sk.requiredLevel;
            if (!unlocked && prereqs && lvlOk && skillPoints >= sk.cost) {
                CobbleJobsNetworking.CHANNEL.clientHandle()
                    .send(new CobbleJobsNetworking.UnlockSkillPacket(jobId, sk.id));
                return true;
            }
        }
        // Clicks that unlock nothing fall through to the parent, which is how the Back button is
        // reached.
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25421() { return false; }

    // ── Helpers ───────────────────────────────────────────────────────────

    private String formatEffect(String type, double value) {
        // Multipliers show their excess over 1 and chance types show a fraction as a percent.
        // Example: money_multiplier 1.25 gives "+25% Money", and bonus_drop 0.05 gives "5% chance
        // for bonus ore drops". %.0f rounds half up, so 0.125 shows as 13%.
        if (type == null || "none".equals(type)) return "";
        return switch (type) {
            case "money_multiplier" -> String.format("+%.0f%% Money", (value - 1.0) * 100);
            case "xp_multiplier"    -> String.format("+%.0f%% XP", (value - 1.0) * 100);
            case "bonus_drop"       -> String.format("%.0f%% chance for bonus ore drops", value * 100);
            case "auto_smelt"       -> "Ores are automatically smelted";
            case "bonus_crop"       -> String.format("%.0f%% chance for bonus crop drops", value * 100);
            case "compost_master"   -> String.format("%.0f%% chance to drop Bone Meal", value * 100);
            case "giants_yield"     -> String.format("%.0f%% chance for a golden crop variant", value * 100);
            case "natures_blessing" -> String.format("%.0f%% chance for a 5x5 Growth Surge", value * 100);
            case "professional_planter" -> "Sneak-plant to sow a row of 8 seeds";
            case "splintering"      -> String.format("%.0f%% chance to drop bonus planks", value * 100);
            // Only the golden apple share uses the value, with one decimal: 0.005 gives "0.5%".
            // The other percentage is fixed text.
            case "apple_shaker"     -> String.format("%.1f%% Golden Apple, 0.2%% God Apple per log", value * 100);
            case "apricorn_forager" -> String.format("%.0f%% chance to drop a random Apricorn", value * 100);
            case "sylvan_bond"      -> String.format("Sent-out Grass/Bug Pokémon gain %.0f%% of chop XP", value * 100);
            case "timber"           -> "Sneak-chop to fell entire trees (up to 80 logs)";
            case "battle_companion" -> String.format("Sent-out Pokémon shares %.0f%% of kill XP", value * 100);
            case "trophy_drops"     -> "Tiered loot bag drops on hostile kills";
            case "vitamin_drop"     -> String.format("%.0f%% chance to drop a matching Cobblemon vitamin", value * 100);
            case "bite_speed"       -> String.format("%.0f%% faster bite times while fishing", value * 100);
            case "rarity_bonus"     -> String.format("%.0f%% chance to bump spawn rarity by 1 tier", value * 100);
            case "iv_boost"         -> String.format("%.0f%% chance for 1–5 random 31 IVs (weighted)", value * 100);
            case "shiny_bonus"      -> "+300% shiny odds on fished Pokémon (~4× base rate)";
            case "catch_bonus"      -> String.format("+%.0f%% Catch Rate", value * 100);
            case "ball_saver"       -> "10% chance to recover your Pokéball";
            case "quick_draw"       -> "1.5x catch rate in the first 3 turns";
            case "safari_master"    -> "1/2000 chance to turn a wild spawn Shiny";
            case "hidden_potential" -> "10% chance to unlock Hidden Ability";
            case "perfect_iv"       -> "10% chance to max a random IV to 31";
            case "shiny_breeder"    -> "50% boost to shiny odds on hatch";
            // Unlisted types are made readable: underscores become spaces and the first letter is
            // capitalised. A value of exactly 1.0 shows just the name, while other values append a
            // percent. Example: fast_mining with 0.15 gives "Fast mining (15%)".
            default -> { String clean = type.replace('_', ' '); clean = clean.substring(0, 1).toUpperCase() + clean.substring(1); yield value == 1.0 ? clean : String.format("%s (%.0f%%)", clean, value * 100); }
        };
    }

    /**
     * Linear search that returns the first skill with a matching id, or the id itself when none
     * matches.
     */
    private String findSkillName(String skillId) {
        for (SkillInfo s : skills) if (s.id.equals(skillId)) return s.displayName;
        return skillId;
    }

    /**
     * Only the first character is upper-cased and the rest is kept. Example: "miner" becomes
     * "Miner".
     */
    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) return "Unknown";
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    /**
     * Draws the custom three-state texture and a centred label in place of the parent's normal
     * button look.
     */
    @Environment(EnvType.CLIENT)
    private static class EmpireButton extends class_4185 {
        public EmpireButton(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress) {
            super(x, y, width, height, message, onPress, field_40754);
        }

        @Override
        public void method_48579(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
            // Texture holds three stacked states: normal, hovered, disabled
            int vOffset = method_49606() ? this.field_22759 : 0;
            if (!this.field_22763) vOffset = this.field_22759 * 2;
            guiGraphics.method_25290(EMPIRE_BUTTON, this.method_46426(), this.method_46427(), 0, vOffset, this.field_22758, this.field_22759, this.field_22758, this.field_22759 * 3);
            // The label is white when hovered, light grey when active and dark grey when inactive.
            // It is centred horizontally, and (height-8)/2 centres the 8-pixel text vertically: 6
            // for a 20-high button.
            int color = this.field_22763 ? (method_49606() ? 0xFFFFFF : 0xDDDDDD) : 0x777777;
            guiGraphics.method_27534(class_310.method_1551().field_1772, this.method_25369(), this.method_46426() + this.field_22758 / 2, this.method_46427() + (this.field_22759 - 8) / 2, color);
        }
    }
}
