// Stand-in for Cobblemon (not served here): CobblemonConfig, here only the shiny rate (1 in N).
package com.cobblemon.mod.common.config;

public class CobblemonConfig {
    private float shinyRate = 8192f;

    public float getShinyRate() { return shinyRate; }

    public void setShinyRate(float shinyRate) { this.shinyRate = shinyRate; }
}
