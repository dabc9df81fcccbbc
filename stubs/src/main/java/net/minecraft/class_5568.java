// Stand-in for Minecraft 1.21.1 (not served here): EntityLike.
package net.minecraft;

import java.util.UUID;

public interface class_5568 {
    class_2338 method_24515();

    UUID method_5667();

    class_238 method_5829();
}
