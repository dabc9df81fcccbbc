// Stand-in for owo-lib (not served here): HorizontalAlignment.
package io.wispforest.owo.ui.core;

public enum HorizontalAlignment { LEFT, CENTER, RIGHT }
