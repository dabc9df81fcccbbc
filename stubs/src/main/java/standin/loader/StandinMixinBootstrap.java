// Stand-in for Fabric Loader (not served here): the bootstrap that names the stand-in's mixin service.
package standin.loader;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class StandinMixinBootstrap implements IMixinServiceBootstrap {
    @Override public String getName() { return "Stand-in"; }

    @Override public String getServiceClassName() { return StandinMixinService.class.getName(); }

    @Override public void bootstrap() {}
}
