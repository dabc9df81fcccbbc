package com.ralreren.cobblejobs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Market settings, read from config/cobblejobs/config.json beside the mod's other files. A missing
 * file is written with the defaults; a key missing from the file keeps its default.
 */
public class ConfigManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_FILE = Path.of("config", "cobblejobs", "config.json");

    public static Config config = new Config();

    public static class Config {
        public double defaultMultiplier = 1.0;
        /** Taken off the worked job's multiplier for each XP point the action gives. */
        public double decayAmount = 0.001;
        public double minMultiplier = 0.5;
        public double maxMultiplier = 2.0;
    }

    public static void load() {
        if (!Files.exists(CONFIG_FILE)) {
            config = new Config();
            save();
            return;
        }
        try (Reader reader = Files.newBufferedReader(CONFIG_FILE)) {
            Config loaded = GSON.fromJson(reader, Config.class);
            config = loaded != null ? loaded : new Config();
            CobbleJobs.LOGGER.info("Loaded config.json.");
        } catch (Exception e) {
            // A file that does not parse leaves the settings already in use.
            CobbleJobs.LOGGER.error("Failed to load config.json", e);
        }
    }

    private static void save() {
        try {
            Files.createDirectories(CONFIG_FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_FILE)) {
                GSON.toJson(config, writer);
            }
        } catch (Exception e) {
            CobbleJobs.LOGGER.error("Failed to save config.json", e);
        }
    }
}
