/*
 * Builds the client-side job board from a layout model asset, filling its title and job list from
 * static maps that updateData stores from server data. updateData has to run before build for the
 * screen to show current values, because build only reads what was last stored and a later update
 * leaves rows already built unchanged. build styles the panel and writes a header for the active
 * job, using buildXpBar for the text XP bar. It then adds one row per job, sorted by ID. Row
 * buttons send JoinJobPacket or RequestSkillTreePacket over CobbleJobsNetworking, and every button
 * draws through one shared sprite-sheet renderer.
 */
package com.ralreren.cobblejobs.ui;

import com.ralreren.cobblejobs.networking.CobbleJobsNetworking;

import io.wispforest.owo.ui.base.BaseUIModelScreen;
import io.wispforest.owo.ui.component.ButtonComponent;
import io.wispforest.owo.ui.component.Components;
import io.wispforest.owo.ui.component.LabelComponent;
import io.wispforest.owo.ui.container.Containers;
import io.wispforest.owo.ui.container.FlowLayout;
import io.wispforest.owo.ui.container.ScrollContainer;
import io.wispforest.owo.ui.core.Color;
import io.wispforest.owo.ui.core.Insets;
import io.wispforest.owo.ui.core.Sizing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;

/**
 * Owo-UI job board screen: a parchment panel listing every job with its
 * level, multiplier and join / skill tree buttons.
 */
@Environment(EnvType.CLIENT)
public class JobsScreen extends BaseUIModelScreen<FlowLayout> {

    // ── Data received from server ────────────────────────────────────────
    private static Map<String, Double> latestMultipliers = new HashMap<>();
    /**
     * These fields are static, so every instance of the screen shows the same data, and job IDs
     * are the keys of all the maps; an empty currentJob makes the header show that no job is
     * selected.
     */
    private static Map<String, String> latestDisplayNames = new HashMap<>();
    private static String currentJob = "";
    /**
     * Each array is read as level, xp, xpNeeded, skill points in that order; a job missing here
     * falls back to level 1, 0 of 100 XP and 0 SP.
     */
    private static Map<String, int[]> latestProgression = new HashMap<>();

    // Button sprite sheet with three stacked states: normal, hovered, disabled
    private static final ButtonComponent.Renderer EMPIRE_BUTTON_RENDERER = (context, button, delta) -> {
        class_2960 EMPIRE_BUTTON = class_2960.method_60655("cobblejobs", "textures/gui/empire_button.png");
        // The texture is three button-heights tall and the v offset picks a row. For example, a
        // 20-pixel button reads v 0 normally and v 20 when method_49606 is true. It reads v 40
        // when field_22763 is false, which overrides the hover row.
        int vOffset = button.method_49606() ? button.height() : 0;
        if (!button.field_22763) {
            vOffset = button.height() * 2;
        }
        // The texture size is given as the button width by three button heights, so one
        // button-height slice is drawn unscaled at the button's own size.
        context.method_25290(EMPIRE_BUTTON, button.x(), button.y(), 0.0F, (float) vOffset, button.width(), button.height(), button.width(), button.height() * 3);
    };

    public JobsScreen() {
        // build looks up the ids book-container, scroll-view, title and job-list in this model and
        // skips any that are absent.
        super(FlowLayout.class, DataSource.asset(class_2960.method_60655("cobblejobs", "jobs_menu")));
    }

    // ── Static Updater ───────────────────────────────────────────────────
    public static void updateData(Map<String, Double> multipliers, Map<String, String> displayNames,
            String activeJob, Map<String, int[]> progression) {
        // The maps are copied, so later changes to the caller's collections do not alter what the
        // screen shows; multipliers and displayNames are copied without a null check, so callers
        // must pass non-null maps.
        latestMultipliers = new HashMap<>(multipliers);
        latestDisplayNames = new HashMap<>(displayNames);
        // A null activeJob is stored as an empty string, which build treats as no job selected.
        currentJob = activeJob != null ? activeJob : "";
        // A null progression becomes an empty map, so every job then uses the default level 1,
        // 0/100 XP values.
        latestProgression = progression != null ? new HashMap<>(progression) : new HashMap<>();
    }

    // ── Build UI ─────────────────────────────────────────────────────────
    @Override
    protected void build(FlowLayout rootComponent) {
        // Configure the book container – fixed size
        FlowLayout bookContainer = rootComponent.childById(FlowLayout.class, "book-container");
        if (bookContainer != null) {
            // The fixed 390 by 340 size with 24 pixels of padding on every side keeps the
            // parchment area the same whatever the window size.
            bookContainer.sizing(Sizing.fixed(390), Sizing.fixed(340));
            bookContainer.padding(Insets.of(24));
            // Parchment background
            bookContainer.surface((context, component) -> {
                class_2960 PARCHMENT_BG = class_2960.method_60655("cobblejobs", "textures/gui/inner_parchment.png");
                // Bounds are read on every draw, so the frame follows the component wherever the
                // layout places it.
                int x = component.x(), y = component.y(), w = component.width(), h = component.height();
                
                // Draw a dark rim with bevel edges and a gold trim
                context.method_25294(x - 8, y - 8, x + w + 8, y + h + 8, 0xFF2E1C0B); // Dark rim
                // Fills are painted in order, each over the last. The dark rim reaches 8 pixels
                // past the panel, and these 1-pixel highlight and shadow lines sit 6 to 7 pixels
                // out.
                context.method_25294(x - 7, y - 7, x + w + 7, y - 6, 0xFF4A3018); // Top highlight
                context.method_25294(x - 7, y - 7, x - 6, y + h + 7, 0xFF4A3018); // Left highlight
                context.method_25294(x + w + 6, y - 7, x + w + 7, y + h + 7, 0xFF1A0F05); // Right shadow
                context.method_25294(x - 7, y + h + 6, x + w + 7, y + h + 7, 0xFF1A0F05); // Bottom shadow
                // The bright gold reaches 3 pixels out and the dark gold 2, so once the parchment
                // covers the panel only a 1-pixel bright ring and a 2-pixel dark ring stay
                // visible.
                context.method_25294(x - 3, y - 3, x + w + 3, y + h + 3, 0xFFFFD700); // Gold bright (ornate rim)
                context.method_25294(x - 2, y - 2, x + w + 2, y + h + 2, 0xFFB8860B); // Gold dark
                
                // Parchment drawn over the rim
                context.method_25290(PARCHMENT_BG, x, y, 0.0F, 0.0F, w, h, w, h);
            });
        }

        // Stretch the scroll view to fill its container
        var scrollView = rootComponent.childById(ScrollContainer.class, "scroll-view");
        if (scrollView != null) {
            scrollView.sizing(Sizing.fill(100), Sizing.fill(100));
        }

        // ── Header with current job (top center) ─────────────────────
        LabelComponent titleLabel = rootComponent.childById(LabelComponent.class, "title");
        if (titleLabel != null) {
            titleLabel.shadow(false);

            // With an active job the header has three lines: the title, the job name with its
            // level, and the XP bar with skill points; the name falls back to the capitalized ID.
            if (!currentJob.isEmpty()) {
                String jobDisplayName = latestDisplayNames.getOrDefault(currentJob, capitalize(currentJob));
                int[] prog = latestProgression.getOrDefault(currentJob, new int[] { 1, 0, 100, 0 });
                int level = prog[0], xp = prog[1], xpNeeded = prog[2], sp = prog[3];

                // The bar has 20 cells; for example, 45 of 100 XP fills round(0.45 * 20) = 9 cells
                // and leaves 11 empty.
                String xpBar = buildXpBar(xp, xpNeeded, 20);

                // Each piece appended with method_10852 keeps its own style, while the literal §
                // codes inside the level, XP bar and SP strings set colours within those strings.
                class_2561 titleComp = class_2561.method_43470("Server Job Board")
                        .method_27696(class_2583.field_24360.method_36139(0xFF3E2723).method_10982(true))
                        .method_10852(class_2561.method_43470("\n"))
                        .method_10852(class_2561.method_43470("Current: ").method_27696(class_2583.field_24360.method_36139(0xFF5D4037)))
                        .method_10852(class_2561.method_43470(jobDisplayName).method_27696(class_2583.field_24360.method_36139(0xFF1B5E20).method_10982(true)))
                        .method_10852(class_2561.method_43470(String.format(" §0Lv.%d", level)))
                        .method_10852(class_2561.method_43470("\n"))
                        .method_10852(class_2561.method_43470(xpBar))
                        .method_10852(class_2561.method_43470(String.format(" §5%d SP", sp)));

                titleLabel.text(titleComp);
            } else {
                class_2561 titleComp = class_2561.method_43470("Server Job Board")
                        .method_27696(class_2583.field_24360.method_36139(0xFF3E2723).method_10982(true))
                        .method_10852(class_2561.method_43470("\n"))
                        .method_10852(class_2561.method_43470("No job selected").method_27696(class_2583.field_24360
                                .method_36139(0xFFB71C1C).method_10978(true)));

                titleLabel.text(titleComp);
            }
        }

        // ── Job List ─────────────────────────────────────────────────
        FlowLayout jobList = rootComponent.childById(FlowLayout.class, "job-list");
        // Without a job-list element nothing more is built, though the header set above still
        // shows.
        if (jobList == null)
            return;

        jobList.sizing(Sizing.fill(100), Sizing.content());
        // Removes any children the model already placed in the list, so only the generated rows
        // remain.
        jobList.clearChildren();

        // Only latestMultipliers decides which jobs get rows: a job present only in display names
        // or progression is not listed. An empty map shows one message and no top divider.
        if (latestMultipliers.isEmpty()) {
            LabelComponent emptyLabel = Components.label(class_2561.method_43470("No jobs available."));
            emptyLabel.shadow(false).color(Color.ofArgb(0xFF3E2723));
            jobList.child(emptyLabel);
            return;
        }

        // Subtle parchment divider at top
        jobList.child(Components.box(Sizing.fill(100), Sizing.fixed(2))
                .color(Color.ofArgb(0xFF3E2723))
                .margins(Insets.of(6, 6, 0, 0)));

        // Sort job IDs for consistent display
        List<String> sortedJobIds = new ArrayList<>(latestMultipliers.keySet());
        // HashMap iteration order is unspecified, so sorting keeps rows in a stable alphabetical
        // order by job ID, not by display name.
        java.util.Collections.sort(sortedJobIds);

        for (String jobId : sortedJobIds) {
            double multiplier = latestMultipliers.get(jobId);
            // Only the job whose ID exactly matches currentJob gets the Active and Skill Tree
            // pair; every other job gets Join.
            boolean isActive = jobId.equals(currentJob);

            int[] prog = latestProgression.getOrDefault(jobId, new int[] { 1, 0, 100, 0 });
            int level = prog[0];

            FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.content()).gap(6);
            row.verticalAlignment(io.wispforest.owo.ui.core.VerticalAlignment.CENTER);
            row.padding(Insets.vertical(2));

            String displayName = latestDisplayNames.getOrDefault(jobId, capitalize(jobId));

            LabelComponent nameLabel;
            if (isActive) {
                nameLabel = Components.label(class_2561.method_43470(displayName)
                        .method_27696(class_2583.field_24360.method_36139(0xFF1B5E20).method_10982(true)));
            } else {
                nameLabel = Components.label(class_2561.method_43470(displayName)
                        .method_27696(class_2583.field_24360.method_36139(0xFF4E342E)));
            }
            // The fixed widths of 120, 35 and 45 for name, level and multiplier keep the columns
            // aligned across rows.
            nameLabel.shadow(false).sizing(Sizing.fixed(120), Sizing.content());

            LabelComponent levelLabel = Components.label(class_2561.method_43470(String.format("Lv.%d", level))
                    .method_27696(class_2583.field_24360.method_36139(isActive ? 0xFFE65100 : 0xFF5D4037)));
            levelLabel.shadow(false).sizing(Sizing.fixed(35), Sizing.content());

            // Two decimals are always shown, so a multiplier of 1.5 reads x1.50.
            String multText = String.format("x%.2f", multiplier);
            LabelComponent multLabel = Components.label(class_2561.method_43470(multText)
                    .method_27696(class_2583.field_24360.method_36139(0xFF4E342E)));
            multLabel.shadow(false).sizing(Sizing.fixed(45), Sizing.content());

            if (isActive) {
                ButtonComponent activeButton = Components.button(
                        class_2561.method_43470("Active")
                                .method_27696(class_2583.field_24360.method_36139(0xFFDDDDDD)),
                        btn -> {
                        });
                activeButton.sizing(Sizing.fixed(48), Sizing.content());
                activeButton.renderer(EMPIRE_BUTTON_RENDERER);
                // Setting field_22763 to false makes the shared renderer draw the disabled row,
                // and the empty handler means a press sends nothing.
                activeButton.field_22763 = false;

                ButtonComponent skillsButton = Components.button(
                        class_2561.method_43470("Skill Tree")
                                .method_27696(class_2583.field_24360.method_36139(0xFFFFFFFF)),
                        btn -> {
                            // Sends only when field_22787 and its field_1724 are both non-null,
                            // and the screen stays open after the request.
                            if (field_22787 != null &&  field_22787.field_1724 != null) {
                                CobbleJobsNetworking.CHANNEL.clientHandle().send(
                                        new CobbleJobsNetworking.RequestSkillTreePacket(jobId));
                            }
                        });
                skillsButton.sizing(Sizing.fixed(65), Sizing.content());
                skillsButton.renderer(EMPIRE_BUTTON_RENDERER);

                row.child(nameLabel);
                row.child(levelLabel);
                row.child(multLabel);
                row.child(activeButton);
                row.child(skillsButton);
            } else {
                ButtonComponent joinButton = Components.button(
                        class_2561.method_43470("Join")
                                .method_27696(class_2583.field_24360.method_36139(0xFFFFFFFF)),
                        btn -> {
                            if (field_22787 != null &&  field_22787.field_1724 != null) {
                                CobbleJobsNetworking.CHANNEL.clientHandle().send(
                                        new CobbleJobsNetworking.JoinJobPacket(jobId));
                                // The screen closes right after sending, without waiting for any
                                // reply from the server.
                                this.method_25419();
                            }
                        });
                joinButton.sizing(Sizing.fixed(40), Sizing.content());
                joinButton.renderer(EMPIRE_BUTTON_RENDERER);

                row.child(nameLabel);
                row.child(levelLabel);
                row.child(multLabel);
                row.child(joinButton);
            }

            jobList.child(row);

            // Thin divider line
            jobList.child(Components.box(Sizing.fill(100), Sizing.fixed(1))
                    .color(Color.ofArgb(0x553E2723))
                    .margins(Insets.vertical(2)));
        }
    }

    // ── XP Bar Builder ───────────────────────────────────────────────────
    private static String buildXpBar(int xp, int xpNeeded, int barLength) {
        // A non-positive xpNeeded is shown as maximum: a full gold bar with MAX and no counts,
        // which also avoids dividing by zero.
        if (xpNeeded <= 0) {
            String full = "§6" + "█".repeat(barLength);
            return full + " §8MAX";
        }
        // The ratio is capped at 1 so surplus XP never overfills the bar; 150 of 100 gives 20
        // filled cells and 0 empty, while the text still reads 150/100.
        double ratio = Math.min((double) xp / xpNeeded, 1.0);
        int filled = (int) Math.round(ratio * barLength);
        int empty = barLength - filled;

        return "§2" + "█".repeat(filled)
                + "§7" + "░".repeat(empty)
                + String.format(" §8%d/%d", xp, xpNeeded);
    }

    // ── Helper ───────────────────────────────────────────────────────────
    private static String capitalize(String s) {
        // Null or empty input gives Unknown; otherwise only the first character is uppercased, so
        // miner_job becomes Miner_job.
        if (s == null || s.isEmpty())
            return "Unknown";
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }
}
