// Stand-in for Fabric (not served here): the loader, asked which mods are loaded.
package net.fabricmc.loader.api;

import java.util.HashSet;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Set<String> loadedMods = new HashSet<>();

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    public boolean isModLoaded(String id) { return loadedMods.contains(id); }

    /** The stand-in loader names each mod it loads. */
    public void addLoadedMod(String id) { loadedMods.add(id); }
}
