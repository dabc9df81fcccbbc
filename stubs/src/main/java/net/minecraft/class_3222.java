// Stand-in for Minecraft 1.21.1 (not served here): ServerPlayerEntity: messages to it are printed as chat or action-bar lines.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_3222 extends class_1657 {
    private final int permissionLevel;

    public class_3222(class_3218 world, GameProfile profile, int permissionLevel) {
        super(world, profile);
        this.permissionLevel = permissionLevel;
    }

    public class_3218 method_51469() { return (class_3218) world; }

    public int getPermissionLevel() { return permissionLevel; }

    @Override public void method_43496(class_2561 message) { method_7353(message, false); }

    @Override public void method_7353(class_2561 message, boolean overlay) {
        standin.Out.line("[" + (overlay ? "actionbar " : "chat ") + method_7334().getName() + "] " + message.getString());
    }
}
