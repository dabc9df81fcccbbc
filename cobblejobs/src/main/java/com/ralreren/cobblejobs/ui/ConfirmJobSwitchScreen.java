/*
 * A client-side dialog that asks a player to confirm leaving one job for another. The constructor
 * stores the two jobs' IDs and display names, and the layout method places a Confirm and a Cancel
 * button under the panel. The background method draws a framed parchment panel, and the render
 * method writes the message text over it. Confirm sends a join packet for the new job ID, while
 * Cancel sets the JobsScreen request flag and asks the server for economy data.
 */
package com.ralreren.cobblejobs.ui;

import com.ralreren.cobblejobs.networking.CobbleJobsNetworking;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;

/**
 * Confirmation screen shown when a player chooses to switch jobs.
 * Informs them of the current job being left and the new job being joined,
 * and a warning that a cooldown timer will begin.
 */
@Environment(EnvType.CLIENT)
public class ConfirmJobSwitchScreen extends class_437 {

    /**
     * Both textures live in the cobblejobs namespace; the button sheet is read as three stacked
     * rows of button height.
     */
    private static final class_2960 PARCHMENT_BG  = class_2960.method_60655("cobblejobs", "textures/gui/inner_parchment.png");
    private static final class_2960 EMPIRE_BUTTON = class_2960.method_60655("cobblejobs", "textures/gui/empire_button.png");

    private final String currentJobId;
    private final String currentJobDisplayName;
    private final String newJobId;
    private final String newJobDisplayName;

    /**
     * Every vertical offset below is measured from the panel top, so a taller layout must stay
     * within this 180-pixel height.
     */
    private static final int PANEL_W = 380;
    private static final int PANEL_H = 180;

    public ConfirmJobSwitchScreen(String currentJobId, String currentJobDisplayName,
                                  String newJobId, String newJobDisplayName) {
        super(class_2561.method_43470("Confirm Job Switch"));
        this.currentJobId          = currentJobId;
        this.currentJobDisplayName = currentJobDisplayName;
        this.newJobId              = newJobId;
        this.newJobDisplayName     = newJobDisplayName;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // The panel is centered. With a 240-pixel-tall window, panelY is (240 - 180) / 2 = 30.
        int panelY = (this.field_22790 - PANEL_H) / 2;
        int cx     = this.field_22789 / 2;

        int btnW   = 90;
        int btnH   = 20;
        // In that case the buttons sit at 30 + 142 = 172, leaving 18 pixels of panel below their
        // 20-pixel height.
        int btnY   = panelY + PANEL_H - 38;
        int gap    = 16;

        // Confirm spans cx - 98 to cx - 8 and Cancel spans cx + 8 to cx + 98, so the 16-pixel gap
        // is split evenly around the center.
        EmpireButton confirmBtn = new EmpireButton(
                cx - btnW - gap / 2, btnY, btnW, btnH,
                class_2561.method_43470("Confirm").method_27696(class_2583.field_24360.method_36139(0xFFFFFFFF).method_10982(true)),
                btn -> {
                    class_310 mc = class_310.method_1551();
                    if (mc.field_1724 != null) {
                        // The packet goes out only when mc.field_1724 is non-null, but the screen
                        // is dismissed in either case.
                        CobbleJobsNetworking.CHANNEL.clientHandle().send(
                                new CobbleJobsNetworking.JoinJobPacket(newJobId));
                    }
                    this.method_25419();
                });

        EmpireButton cancelBtn = new EmpireButton(
                cx + gap / 2, btnY, btnW, btnH,
                class_2561.method_43470("Cancel").method_27696(class_2583.field_24360.method_36139(0xFFFFFFFF)),
                btn -> {
                    class_310 mc = class_310.method_1551();
                    if (mc.field_1724 != null) {
                        // The static flag is set before the economy request is sent. Unlike
                        // Confirm, this handler does not call method_25419.
                        JobsScreen.openRequested = true;
                        CobbleJobsNetworking.CHANNEL.clientHandle().send(
                                new CobbleJobsNetworking.RequestEconomyPacket());
                    }
                });

        this.method_37063(confirmBtn);
        this.method_37063(cancelBtn);
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25420(ctx, mouseX, mouseY, delta);

        int pw    = PANEL_W;
        int ph    = PANEL_H;
        int x     = (this.field_22789 - pw) / 2;
        int y     = (this.field_22790 - ph) / 2;

        // Later fills paint over earlier ones: an 8-pixel outer border, lighter top and left
        // edges, darker bottom and right edges, then two inner 3- and 2-pixel bands.
        ctx.method_25294(x - 8, y - 8, x + pw + 8, y + ph + 8, 0xFF2E1C0B);
        ctx.method_25294(x - 7, y - 7, x + pw + 7, y - 6,      0xFF4A3018);
        ctx.method_25294(x - 7, y - 7, x - 6,      y + ph + 7, 0xFF4A3018);
        ctx.method_25294(x + pw + 6, y - 7, x + pw + 7, y + ph + 7, 0xFF1A0F05);
        ctx.method_25294(x - 7, y + ph + 6, x + pw + 7, y + ph + 7, 0xFF1A0F05);
        ctx.method_25294(x - 3, y - 3, x + pw + 3, y + ph + 3, 0xFFFFD700);
        ctx.method_25294(x - 2, y - 2, x + pw + 2, y + ph + 2, 0xFFB8860B);
        // The parchment is drawn last at exactly panel size, so it covers the inside of every
        // frame layer.
        ctx.method_25290(PARCHMENT_BG, x, y, 0f, 0f, pw, ph, pw, ph);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        int panelY = (this.field_22790 - PANEL_H) / 2;
        int cx     = this.field_22789 / 2;

        // Title
        String title = "§4§l⚠ Confirm Job Switch ⚠";
        // The § codes inside each string set its colors and bold or italic style, and §r resets
        // them after an emphasized job name.
        drawCenteredNoShadow(ctx, title, cx, panelY + 14);

        // Main message
        String line1 = "§0Are you sure you want to leave §6§l" + currentJobDisplayName
                + "§r§0 to join §2§l" + newJobDisplayName + "§r§0?";
        drawCenteredNoShadow(ctx, line1, cx, panelY + 42);

        String line2 = "§8Your progress in §6§l" + currentJobDisplayName
                + "§r§8 will be saved,";
        drawCenteredNoShadow(ctx, line2, cx, panelY + 62);

        String line3 = "§8but switching starts a cooldown timer.";
        drawCenteredNoShadow(ctx, line3, cx, panelY + 74);

        // Thin divider
        int divX = (this.field_22789 - PANEL_W) / 2 + 20;
        int divW = PANEL_W - 40;
        ctx.method_25294(divX, panelY + 92, divX + divW, panelY + 93, 0xFF3E2723);

        // Warning text
        String warn = "§c§oThis action cannot be undone until the cooldown expires.";
        drawCenteredNoShadow(ctx, warn, cx, panelY + 100);
    }

    private void drawCenteredNoShadow(class_332 ctx, String text, int cx, int y) {
        // The text is centered by subtracting half its measured width using integer division. A
        // width of 101 places the text at cx - 50.
        int tw = field_22793.method_1727(text);
        ctx.method_51433(field_22793, text, cx - tw / 2, y, 0xFFFFFFFF, false);
    }

    @Override
    public boolean method_25422() { return true; }

    @Environment(EnvType.CLIENT)
    private static class EmpireButton extends class_4185 {
        public EmpireButton(int x, int y, int w, int h, class_2561 label, class_4185.class_4241 onPress) {
            super(x, y, w, h, label, onPress, class_4185.field_40754);
        }

        @Override
        protected void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
            // Hovering selects the second row of the sheet. With a height of 20, the row offsets
            // are 0, 20 and 40.
            int texY = this.method_49606() ? this.field_22759 : 0;
            // This check runs after the hover check, so when field_22763 is false the third row
            // wins even under the cursor.
            if (!this.field_22763) texY = this.field_22759 * 2;

            // The texture height is passed as three times the button height, so only one row of
            // the sheet is sampled.
            ctx.method_25290(EMPIRE_BUTTON, this.method_46426(), this.method_46427(),
                    0f, texY, this.field_22758, this.field_22759, this.field_22758, this.field_22759 * 3);

            class_5481 label = this.method_25369().method_30937();
            int tw = class_310.method_1551().field_1772.method_30880(label);
            int tx = this.method_46426() + (this.field_22758  - tw) / 2;
            // The label is centered vertically assuming 8 pixels of text. A 20-pixel button puts
            // it 6 pixels below the top.
            int ty = this.method_46427() + (this.field_22759 - 8)  / 2;
            ctx.method_51430(class_310.method_1551().field_1772,
                    label, tx, ty, 0xFFFFFFFF, false);
        }
    }
}
