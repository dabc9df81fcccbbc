// Stand-in for owo-lib (not served here): VerticalAlignment.
package io.wispforest.owo.ui.core;

public enum VerticalAlignment { TOP, CENTER, BOTTOM }
