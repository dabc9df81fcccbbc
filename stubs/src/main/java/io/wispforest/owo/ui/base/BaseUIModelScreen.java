// Stand-in for owo-lib (not served here): BaseUIModelScreen, a screen built from an owo-ui XML model.
package io.wispforest.owo.ui.base;

import io.wispforest.owo.ui.core.ParentComponent;
import io.wispforest.owo.ui.parsing.UIModel;

import net.minecraft.class_2960;

public abstract class BaseUIModelScreen<R extends ParentComponent> extends BaseOwoScreen<R> {
    private final Class<R> rootComponentClass;
    private final DataSource source;

    protected BaseUIModelScreen(Class<R> rootComponentClass, DataSource source) {
        this.rootComponentClass = rootComponentClass;
        this.source = source;
    }

    @Override protected R createRoot() {
        return rootComponentClass.cast(UIModel.load(source.id()).createRoot());
    }

    public record DataSource(class_2960 id) {
        public static DataSource asset(class_2960 id) { return new DataSource(id); }
    }
}
