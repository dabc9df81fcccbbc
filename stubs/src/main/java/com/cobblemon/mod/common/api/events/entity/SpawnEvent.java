// Stand-in for Cobblemon (not served here): SpawnEvent, an entity about to spawn.
package com.cobblemon.mod.common.api.events.entity;

import net.minecraft.class_1297;

public class SpawnEvent<T extends class_1297> {
    private final T entity;

    public SpawnEvent(T entity) {
        this.entity = entity;
    }

    public T getEntity() { return entity; }
}
