/*
 * Integer resource id constants for button, progress bar, border and message views.
 */
package app.ids;

public final class WidgetIds {
   public static final int button = 2131230877;
   public static final int progress_bar = 2131231545;
   public static final int border = 2131230829;
   public static final int message = 2131231465;
}
