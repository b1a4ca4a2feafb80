/*
 * Base type whose constructor takes an AppInfo and stores nothing.
 */
package app.ad2;

public class AdRequestBase {
  public AdRequestBase(AppInfo appInfo) {}
}
