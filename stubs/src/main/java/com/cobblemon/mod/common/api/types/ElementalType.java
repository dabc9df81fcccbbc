// Stand-in for Cobblemon (not served here): ElementalType.
package com.cobblemon.mod.common.api.types;

public record ElementalType(String name) {
    public String getName() { return name; }
}
