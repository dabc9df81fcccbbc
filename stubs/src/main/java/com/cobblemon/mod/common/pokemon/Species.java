// Stand-in for Cobblemon (not served here): Species, a name and its labels.
package com.cobblemon.mod.common.pokemon;

import java.util.Set;

import net.minecraft.class_2960;

public class Species {
    private final class_2960 id;
    private final Set<String> labels;

    public Species(class_2960 id, Set<String> labels) {
        this.id = id;
        this.labels = labels;
    }

    public String getName() {
        String path = id.method_12832();
        return Character.toUpperCase(path.charAt(0)) + path.substring(1);
    }

    public class_2960 getResourceIdentifier() { return id; }

    public Set<String> getLabels() { return labels; }
}
