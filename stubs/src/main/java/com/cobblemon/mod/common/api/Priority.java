// Stand-in for Cobblemon (not served here): Priority of an event subscription.
package com.cobblemon.mod.common.api;

public enum Priority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
