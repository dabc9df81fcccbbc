// Stand-in for Minecraft 1.21.1 (not served here): PlayerEntity, with its profile, inventory and fishing hook.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1309 {
    public class_1536 field_7513;
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();
    private boolean creative;

    public class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.PLAYER, world, profile.getId());
        this.profile = profile;
    }

    public GameProfile method_7334() { return profile; }

    public class_1661 method_31548() { return inventory; }

    /**
     * Always slot 0, where Minecraft uses the selected hotbar slot.
     */
    @Override public class_1799 method_6047() { return inventory.method_5438(0); }

    @Override public void setMainHand(class_1799 stack) { inventory.setStack(0, stack); }

    /**
     * Never set here, so always false, where Minecraft reads the game mode.
     */
    public boolean method_7337() { return creative; }


    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
        standin.Out.line("[sound] " + sound.id());
    }

    public void method_7353(class_2561 message, boolean overlay) {}

    @Override public class_2561 method_5477() { return class_2561.method_43470(profile.getName()); }

    @Override public String describe() { return profile.getName(); }
}
