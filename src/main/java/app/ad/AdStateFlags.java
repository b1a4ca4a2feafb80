/*
 * Mutable flags for an ad; enabled and visible start true, every other flag false.
 */
package app.ad;

public class AdStateFlags {
    public boolean enabled = true;
    public boolean expired;
    boolean loaded;
    boolean visible = true;

    public boolean clickable;
    public boolean downloadable;
}
