// Stand-in for Minecraft 1.21.1 (not served here): SoundEvents the mod plays.
package net.minecraft;

import java.util.Set;

public final class class_3417 {
    public static final class_3414 field_17611 = class_3414.of("item.crop.plant");
    public static final class_6880<class_3414> field_14725 = new class_6880<>(class_3414.of("block.note_block.chime"), Set.of());
    public static final class_3414 field_15215 = class_3414.of("block.wood.break");
    public static final class_3414 field_15195 = class_3414.of("ui.toast.challenge_complete");
    public static final class_3414 field_15197 = class_3414.of("entity.item.pickup");
    public static final class_3414 field_14627 = class_3414.of("entity.experience_orb.pickup");
    public static final class_3414 field_14545 = class_3414.of("block.enchantment_table.use");
    public static final class_3414 field_14709 = class_3414.of("entity.player.levelup");
    public static final class_3414 field_17606 = class_3414.of("block.composter.fill_success");

    private class_3417() {}
}
