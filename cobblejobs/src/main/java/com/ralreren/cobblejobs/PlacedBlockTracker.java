package com.ralreren.cobblejobs;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2338;
import net.minecraft.class_3218;

/**
 * Tracks which blocks were placed by players.
 *
 * Uses an in-memory set. Data is NOT persisted across server restarts.
 */
public class PlacedBlockTracker {

    // Set of "dimension;x;y;z" strings representing player-placed blocks
    private static final Set<String> PLACED_BLOCKS = ConcurrentHashMap.newKeySet();

    public static void addPlacedBlock(class_3218 world, class_2338 pos) {
        PLACED_BLOCKS.add(getKey(world, pos));
    }

    public static boolean isPlacedBlock(class_3218 world, class_2338 pos) {
        return PLACED_BLOCKS.contains(getKey(world, pos));
    }

    public static void removePlacedBlock(class_3218 world, class_2338 pos) {
        PLACED_BLOCKS.remove(getKey(world, pos));
    }

    private static String getKey(class_3218 world, class_2338 pos) {
        // The ';' separators keep keys apart: without them x=1,y=23 and x=12,y=3 would both join
        // to "123". The dimension part keeps equal coordinates in different worlds distinct.
        return String.valueOf(world.method_27983().method_29177()) + ";" + pos.method_10263() + ";" + pos.method_10264() + ";" + pos.method_10260();
    }
}
