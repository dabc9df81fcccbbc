// Stand-in for Fabric (not served here): PacketSender.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
