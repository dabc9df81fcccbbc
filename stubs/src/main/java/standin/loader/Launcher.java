// Stand-in for Fabric Loader (not served here): the launcher. It reads fabric.mod.json, weaves the
// mixins its "mixins" entry names with sponge-mixin through the game class loader, then starts the
// stand-in game (standin.Game) inside that class loader.
package standin.loader;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
    private Launcher() {}

    public static void main(String[] args) throws Throwable {
        GameClassLoader loader = new GameClassLoader(Launcher.class.getClassLoader());
        StandinMixinService.loader = loader;
        Thread.currentThread().setContextClassLoader(loader);

        String modJson = readModJson(loader);
        MixinBootstrap.init();
        // The side is always CLIENT in this stub, whereas Fabric Loader sets it from the
        // environment it is actually running in.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        JsonElement mixins = JsonParser.parseString(modJson).getAsJsonObject().get("mixins");
        if (mixins != null) {
            for (JsonElement config : mixins.getAsJsonArray()) {
                // Every config named here is added whatever its object form's "environment" field
                // says, unlike Fabric Loader, which skips configs meant for the other side.
                Mixins.addConfiguration(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        loader.setTransformer(StandinMixinService.transformerFactory.createTransformer());

        try {
            Class.forName("standin.Game", true, loader).getMethod("start", String.class, String[].class).invoke(null, modJson, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static String readModJson(ClassLoader loader) throws IOException {
        try (InputStream in = loader.getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("No fabric.mod.json on the class path");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
