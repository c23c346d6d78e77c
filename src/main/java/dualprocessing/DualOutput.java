/*
 * Pairs the output configurations for a primary output and a secondary output in final fields.
 */
package dualprocessing;

public class DualOutput {
    public final OutConfig primaryConfig;
    public final OutConfig secondaryConfig;

    public DualOutput(OutConfig primaryConfig, OutConfig secondaryConfig) {
        this.primaryConfig = primaryConfig;
        this.secondaryConfig = secondaryConfig;
    }
}
