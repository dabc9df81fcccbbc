// Stand-in for Minecraft 1.21.1 (not served here): MinecraftServer, the integrated server.
package net.minecraft.server;

import net.minecraft.class_1863;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final class_3324 playerManager = new class_3324();
    private class_2170 commandManager;
    private class_1863 recipeManager;
    private class_3218 world;

    /** Loads the world; the mod's ServerStartMixin hooks its head. */
    public void loadLevel() {
        world = new class_3218(this);
        recipeManager = new class_1863();
    }

    /** Starts serving: the command manager is made, and with it the commands are registered. */
    public void startServer() {
        commandManager = new class_2170();
    }

    public class_3218 getOverworld() { return world; }

    public class_3324 method_3760() { return playerManager; }

    public class_2170 method_3734() { return commandManager; }

    public class_2168 method_3739() { return new class_2168(this, null, 4); }

    public class_1863 method_3772() { return recipeManager; }
}
