/*
 * Client-side job board screen that renders whatever the last server sync delivered. updateData
 * stores the synced multipliers, display names, active job, per-job progression and switch
 * cooldown in static fields; build then reads those fields to fill a layout loaded from the
 * "jobs_menu" UI model asset. build styles the parchment panel, writes a title with the cooldown
 * and the active job's level, XP bar and skill points, then adds one alphabetically sorted row per
 * job. Row buttons send skill-tree or join packets on the networking channel, or open a
 * confirmation screen. All buttons draw from one three-state texture strip.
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
import io.wispforest.owo.ui.core.VerticalAlignment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;

/**
 * Rendering and button callbacks run client-only; every value shown comes from the static snapshot
 * below, never from a live server query.
 */
@Environment(EnvType.CLIENT)
public class JobsScreen extends BaseUIModelScreen<FlowLayout> {

    /**
     * Static, so the snapshot is shared by every JobsScreen instance and outlives any one screen;
     * updateData replaces the map rather than mutating it.
     */
    private static Map<String, Double> latestMultipliers = new HashMap<>();
    private static Map<String, String> latestDisplayNames = new HashMap<>();
    private static String currentJob = "";
    /**
     * Each array is read as {level, xp, xpNeeded, skillPoints} in build.
     */
    private static Map<String, int[]> latestProgression = new HashMap<>();
    /**
     * Cooldown as sent by the server, paired with the local receipt time below so getCooldownText
     * can count down without another sync.
     */
    private static long cooldownRemainingMs = 0;
    private static long cooldownReceivedAt = 0;
    /**
     * Set when the player asks for the board (the Open Jobs key, Back, Cancel). Only such a sync
     * opens the board; any other sync refreshes a board that is already open.
     */
    public static boolean openRequested = false;
    /**
     * Sprite sheet holding three button states stacked vertically, each one button-height tall.
     */
    private static final class_2960 EMPIRE_BUTTON = class_2960.method_60655("cobblejobs", "textures/gui/empire_button.png");

    public JobsScreen() {
        super(FlowLayout.class, DataSource.asset(
                class_2960.method_60655("cobblejobs", "jobs_menu")));
    }

    /**
     * multipliers and displayNames are copied directly, so they must be non-null; a null activeJob
     * becomes "" and a null progression becomes an empty map, which build treats as "no job" and
     * "default progression".
     */
    public static void updateData(Map<String, Double> multipliers, Map<String, String> displayNames,
                                   String activeJob, Map<String, int[]> progression, long cooldownMs) {
        latestMultipliers = new HashMap<>(multipliers);
        latestDisplayNames = new HashMap<>(displayNames);
        currentJob = activeJob != null ? activeJob : "";
        latestProgression = progression != null ? new HashMap<>(progression) : new HashMap<>();
        cooldownRemainingMs = cooldownMs;
        // Stamped at receipt so elapsed time is measured from when this client got the value, not
        // from when the server computed it.
        cooldownReceivedAt = System.currentTimeMillis();
    }

    @Override
    protected void build(FlowLayout rootComponent) {
        
        // Parchment background panel
        FlowLayout bookContainer = rootComponent.childById(FlowLayout.class, "book-container");
        // Each childById result is null-checked, so an asset lacking one of these ids skips that
        // part instead of failing.
        if (bookContainer != null) {
            bookContainer.sizing(Sizing.fixed(390), Sizing.fixed(400));
            bookContainer.padding(Insets.of(24)); // Inner padding inside the parchment
            // The surface lambda runs on every render using the component's current bounds. Fills
            // are painted in order, so later rectangles overwrite earlier ones: the dark frame
            // spans 8 px outside the panel, the highlight and shadow lines sit on its inner edge,
            // and the gold ring then the darker gold ring leave a 1-px bright band at 3 px out.
            bookContainer.surface((context, component) -> {
                class_2960 PARCHMENT_BG = class_2960.method_60655("cobblejobs", "textures/gui/inner_parchment.png");
                int x = component.x();
                int y = component.y();
                int w = component.width();
                int h = component.height();

                // Dark brown outer frame
                context.method_25294(x - 8, y - 8, x + w + 8, y + h + 8, 0xFF2E1C0B);         // main dark wood-ink frame
                
                // 1-pixel inner highlight and shadow edges
                context.method_25294(x - 7, y - 7, x + w + 7, y - 6, 0xFF4A3018);             // top highlight edge
                context.method_25294(x - 7, y - 7, x - 6, y + h + 7, 0xFF4A3018);             // left highlight edge
                context.method_25294(x + w + 6, y - 7, x + w + 7, y + h + 7, 0xFF1A0F05);     // right shadow edge
                context.method_25294(x - 7, y + h + 6, x + w + 7, y + h + 7, 0xFF1A0F05);     // bottom shadow edge
                
                // Warm amber/gold rings around the panel
                context.method_25294(x - 3, y - 3, x + w + 3, y + h + 3, 0xFFFFD700);         // highlighted outer border ring
                context.method_25294(x - 2, y - 2, x + w + 2, y + h + 2, 0xFFB8860B);         // gold contrast edge
                
                // Draw the custom background image directly inside the frame
                context.method_25290(PARCHMENT_BG, x, y, 0, 0, w, h, w, h);
            });
        }

        // Ensure scrollable wrapper height matches the expanded frame layout
        ScrollContainer<?> scrollView = rootComponent.childById(ScrollContainer.class, "scroll-view");
        if (scrollView != null) {
            scrollView.sizing(Sizing.fill(100), Sizing.fixed(290));
        }

        LabelComponent titleLabel = rootComponent.childById(LabelComponent.class, "title");
        if (titleLabel != null) {
            titleLabel.shadow(false); // No text shadow on the parchment
            
            // Computed once per build, so the countdown shown changes only when build runs again.
            String cooldownText = getCooldownText();
            if (!currentJob.isEmpty()) {
                String jobDisplayName = latestDisplayNames.getOrDefault(currentJob, capitalize(currentJob));
                // A job missing from the progression map shows as level 1 with 0/100 XP and 0 SP.
                int[] prog = latestProgression.getOrDefault(currentJob, new int[]{1, 0, 100, 0});
                int level = prog[0];
                int xp = prog[1];
                int xpNeeded = prog[2];
                int sp = prog[3];
                
                // Twenty characters wide; see buildXpBar for the MAX case.
                String xpBar = buildXpBar(xp, xpNeeded, 20);

                // Dark ink text for contrast on the parchment
                titleLabel.text(class_2561.method_43470("Server Job Board")
                        .method_27696(class_2583.field_24360
                                .method_36139(0xFF3E2723) // Deep ink parchment brown
                                .method_10982(true))
                        .method_10852(class_2561.method_43470("  "))
                        .method_10852(class_2561.method_43470(cooldownText))
                        .method_10852(class_2561.method_43470("\n"))
                        .method_10852(class_2561.method_43470("Current: ").method_27696(class_2583.field_24360.method_36139(0xFF5D4037))) // Bronze brown
                        .method_10852(class_2561.method_43470(jobDisplayName).method_27696(class_2583.field_24360.method_36139(0xFF1B5E20).method_10982(true))) // Deep forest ink green
                        .method_10852(class_2561.method_43470(String.format(" §0Lv.%d", level))) 
                        .method_10852(class_2561.method_43470("\n"))
                        .method_10852(class_2561.method_43470(xpBar))
                        .method_10852(class_2561.method_43470(String.format(" §5%d SP", sp)))
                );
            } else {
                titleLabel.text(class_2561.method_43470("Server Job Board")
                        .method_27696(class_2583.field_24360
                                .method_36139(0xFF3E2723) // Deep ink parchment brown
                                .method_10982(true))
                        .method_10852(class_2561.method_43470("  "))
                        .method_10852(class_2561.method_43470(cooldownText))
                        .method_10852(class_2561.method_43470("\n"))
                        .method_10852(class_2561.method_43470("No job selected")
                                .method_27696(class_2583.field_24360.method_36139(0xFFB71C1C).method_10978(true))) // Deep red italic hint
                );
            }
        }

        FlowLayout jobList = rootComponent.childById(FlowLayout.class, "job-list");
        // Without a job-list container nothing below can be built, so the method ends here.
        if (jobList == null) return;
        
        jobList.sizing(Sizing.fill(100), Sizing.content());
        // Clearing first keeps a second build from appending duplicate rows.
        jobList.clearChildren();

        // Only keys of the multiplier map become rows, so a job that has a display name but no
        // multiplier is never listed.
        if (latestMultipliers.isEmpty()) {
            LabelComponent emptyLabel = Components.label(class_2561.method_43470("No jobs available."));
            emptyLabel.shadow(false).color(Color.ofArgb(0xFF3E2723)); // Dark ink text
            jobList.child(emptyLabel);
            return;
        }

        // Top margin boundary line
        jobList.child(Components.box(Sizing.fill(100), Sizing.fixed(2))
                .color(Color.ofArgb(0xFF3E2723)) // Deep ink parchment line
                .margins(Insets.of(6, 6, 0, 0)));

        // Sorted by job id, not by display name, so row order can differ from alphabetical display
        // order.
        List<String> sortedJobIds = new ArrayList<>(latestMultipliers.keySet());
        Collections.sort(sortedJobIds);

        for (String jobId : sortedJobIds) {
            double multiplier = latestMultipliers.get(jobId);
            boolean isActive = jobId.equals(currentJob);
            int[] prog = latestProgression.getOrDefault(jobId, new int[]{1, 0, 100, 0});
            int level = prog[0];

            FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.content()).gap(4);
            row.verticalAlignment(VerticalAlignment.CENTER);
            row.padding(Insets.vertical(2));

            String displayName = latestDisplayNames.getOrDefault(jobId, capitalize(jobId));

            LabelComponent nameLabel;
            // The active job's name is bold green; every other job uses plain brown.
            if (isActive) {
                nameLabel = Components.label(class_2561.method_43470(displayName)
                        .method_27696(class_2583.field_24360.method_36139(0xFF1B5E20).method_10982(true))); // Forest green
            } else {
                nameLabel = Components.label(class_2561.method_43470(displayName)
                        .method_27696(class_2583.field_24360.method_36139(0xFF4E342E))); // Warm ink brown
            }
            nameLabel.shadow(false).sizing(Sizing.fixed(90), Sizing.content());

            LabelComponent levelLabel = Components.label(class_2561.method_43470(String.format("Lv.%d", level))
                    .method_27696(class_2583.field_24360.method_36139(isActive ? 0xFFE65100 : 0xFF5D4037))); // Amber for the active job
            levelLabel.shadow(false).sizing(Sizing.fixed(30), Sizing.content());

            // Two decimals, e.g. a multiplier of 1.5 shows as "x1.50".
            String multText = String.format("x%.2f", multiplier);
            LabelComponent multLabel = Components.label(class_2561.method_43470(multText)
                    .method_27696(class_2583.field_24360.method_36139(0xFF4E342E)));
            multLabel.shadow(false).sizing(Sizing.fixed(38), Sizing.content());

            // The active row gets Skill Tree plus an "Active" button with a no-op handler; other
            // rows get View Tree plus Select.
            if (isActive) {
                ButtonComponent activeButton = Components.button(
                        class_2561.method_43470("Active").method_27696(class_2583.field_24360.method_36139(0xFFDDDDDD)),
                        btn -> {});
                activeButton.sizing(Sizing.fixed(48), Sizing.content());
                activeButton.renderer(EMPIRE_BUTTON_RENDERER);
                // Turning field_22763 off makes EMPIRE_BUTTON_RENDERER pick the third (disabled)
                // strip for this button.
                activeButton.field_22763 = false;

                ButtonComponent skillsButton = Components.button(
                        class_2561.method_43470("Skill Tree").method_27696(class_2583.field_24360.method_36139(0xFFFFFFFF)),
                        btn -> {
                            if (field_22787 != null && field_22787.field_1724 != null) {
                                // Only asks the server for the tree; this screen stays open and
                                // nothing else happens locally here.
                                CobbleJobsNetworking.CHANNEL.clientHandle().send(new CobbleJobsNetworking.RequestSkillTreePacket(jobId));
                            }
                        });
                skillsButton.sizing(Sizing.fixed(65), Sizing.content());
                skillsButton.renderer(EMPIRE_BUTTON_RENDERER);

                row.child(nameLabel);
                row.child(levelLabel);
                row.child(multLabel);
                row.child(skillsButton);
                row.child(activeButton);

            } else {
                ButtonComponent viewTreeButton = Components.button(
                        class_2561.method_43470("View Tree").method_27696(class_2583.field_24360.method_36139(0xFFFFFFFF)),
                        btn -> {
                            if (field_22787 != null && field_22787.field_1724 != null) {
                                CobbleJobsNetworking.CHANNEL.clientHandle().send(new CobbleJobsNetworking.RequestSkillTreePacket(jobId));
                            }
                        });
                viewTreeButton.sizing(Sizing.fixed(58), Sizing.content());
                viewTreeButton.renderer(EMPIRE_BUTTON_RENDERER);

                ButtonComponent joinButton = Components.button(
                        class_2561.method_43470("Select").method_27696(class_2583.field_24360.method_36139(0xFFFFFFFF)),
                        btn -> {
                            if (field_22787 != null && field_22787.field_1724 != null) {
                                // Switching away from an existing job goes through
                                // ConfirmJobSwitchScreen with both ids and display names; with no
                                // current job the join packet is sent at once and this screen
                                // closes.
                                if (!currentJob.isEmpty()) {
                                    String currentDisplayName = latestDisplayNames.getOrDefault(currentJob, capitalize(currentJob));
                                    String newDisplayName = latestDisplayNames.getOrDefault(jobId, capitalize(jobId));
                                    field_22787.method_1507(new ConfirmJobSwitchScreen(
                                            currentJob, currentDisplayName,
                                            jobId, newDisplayName));
                                } else {
                                    CobbleJobsNetworking.CHANNEL.clientHandle().send(new CobbleJobsNetworking.JoinJobPacket(jobId));
                                    method_25419();
                                }
                            }
                        });
                joinButton.sizing(Sizing.fixed(48), Sizing.content());
                joinButton.renderer(EMPIRE_BUTTON_RENDERER);

                row.child(nameLabel);
                row.child(levelLabel);
                row.child(multLabel);
                row.child(viewTreeButton);
                row.child(joinButton);
            }

            jobList.child(row);
            
            // A translucent divider follows every row, including the last one.
            jobList.child(Components.box(Sizing.fill(100), Sizing.fixed(1))
                    .color(Color.ofArgb(0x553E2723)) // Translucent ink dividing lines
                    .margins(Insets.vertical(2)));
        }
    }

    /**
     * Picks the sheet row by state: 0 for normal, one button-height down when hovered, two when
     * disabled. The disabled check runs last, so it wins over hover. For a 20-px button, hovered
     * reads v=20, disabled reads v=40, from a 60-px-tall texture.
     */
    private static final ButtonComponent.Renderer EMPIRE_BUTTON_RENDERER = (context, button, delta) -> {
        int vOffset = button.method_49606() ? button.height() : 0;
        if (!button.field_22763) vOffset = button.height() * 2;
        context.method_25290(EMPIRE_BUTTON, button.x(), button.y(), 0, vOffset, button.width(), button.height(), button.width(), button.height() * 3);
    };

    /**
     * Vanilla-widget variant using the same strip selection as EMPIRE_BUTTON_RENDERER, plus its
     * own centred label.
     */
    @Environment(EnvType.CLIENT)
    private static class EmpireButton extends class_4185 {
        /**
         * Records the y given at construction.
         */
        public final int originalY;

        public EmpireButton(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress) {
            super(x, y, width, height, message, onPress, field_40754);
            this.originalY = y;
        }

        @Override
        public void method_48579(class_332 context, int mouseX, int mouseY, float partialTick) {
            int vOffset = this.method_49606() ? this.field_22759 : 0;
            if (!this.field_22763) vOffset = this.field_22759 * 2;
            context.method_25290(JobsScreen.EMPIRE_BUTTON, this.method_46426(), this.method_46427(), 0, vOffset, this.field_22758, this.field_22759, this.field_22758, this.field_22759 * 3);
            // Label colour follows the same states: white when hovered, light grey when active,
            // dark grey when disabled.
            int color = this.field_22763 ? (this.method_49606() ? 0xFFFFFF : 0xDDDDDD) : 0x777777;
            // (height - 8) / 2 centres text assuming the 8-px-tall default font.
            context.method_27534(class_310.method_1551().field_1772, this.method_25369(), this.method_46426() + this.field_22758 / 2, this.method_46427() + (this.field_22759 - 8) / 2, color);
        }
    }

    /**
     * Remaining time is the synced value minus time since receipt. Example: 3,725,000 ms with
     * nothing elapsed gives 3725 s, i.e. 1 h, 2 min, 5 s, shown as "01:02:05"; zero or below shows
     * Ready.
     */
    private static String getCooldownText() {
        long elapsed = System.currentTimeMillis() - cooldownReceivedAt;
        long remaining = cooldownRemainingMs - elapsed;
        if (remaining <= 0) {
            return "§2Job Switch: Ready";
        }
        long totalSeconds = remaining / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return String.format("§cCooldown: %02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * A non-positive xpNeeded is treated as max level and draws a full gold bar. Otherwise the
     * ratio is capped at 1 so surplus XP cannot overfill. Example: xp 45 of 100 with length 20
     * gives round(9.0) = 9 filled and 11 empty, followed by "45/100".
     */
    private static String buildXpBar(int xp, int xpNeeded, int barLength) {
        if (xpNeeded <= 0) {
            String full = "§6" + "█".repeat(barLength);
            return full + " §8MAX";
        }
        double ratio = Math.min((double) xp / xpNeeded, 1.0);
        int filled = (int) Math.round(ratio * barLength);
        int empty = barLength - filled;
        return "§2" + "█".repeat(filled) + "§7" + "░".repeat(empty) + String.format(" §8%d/%d", xp, xpNeeded);
    }

    /**
     * Only the first character is upper-cased and the rest is kept as-is, e.g. "angler" becomes
     * "Angler"; null or empty gives "Unknown".
     */
    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) return "Unknown";
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }
}
