/*
 * Reads the screen size in pixels and the package name from the application Context that
 * ThreadUtils.init stored, so init must run first, since that Context is null before it.
 */
package lib.core.util.common;

public class AppUtil {

    /** Screen width in px. */
    public static int getScreenWidth() {
        return ThreadUtils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in px. */
    public static int getScreenHeight() {
        return ThreadUtils.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static String getAppPackageName() {
        return ThreadUtils.getContext().getPackageName();
    }
}
