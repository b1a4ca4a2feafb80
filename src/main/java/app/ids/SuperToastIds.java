/*
 * Integer resource ids for the supertoast layout and its button and progress views, kept as
 * compile-time constants.
 */
package app.ids;

public final class SuperToastIds {
    public static final int supertoast = 2131362244;
    public static final int supertoast_button = 2131362245;
    public static final int supertoast_progress_bar = 2131362246;
    public static final int supertoast_progress_circle = 2131362247;
}
