// Stand-in for Cobblemon (not served here): the mod object, its config and its storage.
package com.cobblemon.mod.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.cobblemon.mod.common.api.storage.PokemonStoreManager;
import com.cobblemon.mod.common.config.CobblemonConfig;
import com.google.gson.Gson;

public final class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();
    public static CobblemonConfig config = new CobblemonConfig();
    private final PokemonStoreManager storage = new PokemonStoreManager();

    private Cobblemon() {}

    public PokemonStoreManager getStorage() { return storage; }

    /** Reads config/cobblemon/main.json in the game directory when it is there. */
    public static void loadConfig() throws IOException {
        Path file = Path.of("config", "cobblemon", "main.json");
        if (Files.exists(file)) config = new Gson().fromJson(Files.readString(file), CobblemonConfig.class);
    }
}
