// Stand-in for owo-lib (not served here): ClientAccess, the client a clientbound packet reached.
package io.wispforest.owo.network;

import net.minecraft.class_310;

public record ClientAccess(class_310 runtime) {
}
