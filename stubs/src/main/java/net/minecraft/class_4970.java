// Stand-in for Minecraft 1.21.1 (not served here): AbstractBlock, with its nested AbstractBlockState.
package net.minecraft;

import java.util.List;
import java.util.Map;

public abstract class class_4970 {
    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
            super(block, values);
        }

        public class_2248 method_26204() { return owner; }

        public boolean method_27852(class_2248 block) { return owner == block; }

        public boolean method_26215() { return owner == class_2246.field_10124; }

        /** The stacks the block drops for the loot context the builder holds. */
        public List<class_1799> method_26189(class_8567.class_8568 builder) {
            return owner.getDrops((class_2680) this, builder);
        }
    }
}
