// Stand-in for Fabric (not served here): the physical side.
package net.fabricmc.api;

public enum EnvType { CLIENT, SERVER }
