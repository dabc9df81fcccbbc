// Stand-in for Minecraft 1.21.1 (not served here): PlayerManager, the online players.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    public List<class_3222> method_14571() { return players; }

    public class_3222 byName(String name) {
        for (class_3222 p : players) if (p.method_7334().getName().equals(name)) return p;
        return null;
    }
}
