/*
 * Holds a mutable, globally shared environment selector that defaults to FORMAL.
 */
package app.config;

public final  class EnvConfig {

    public static Environment2 environment = Environment2.FORMAL;

    public enum Environment2 {
        DEV,
        TEST,
        FORMAL,
        PREFORMAL
    }

}
