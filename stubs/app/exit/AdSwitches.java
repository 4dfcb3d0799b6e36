// Stand-in for the ad network's switches: off until a caller sets them.
package app.exit;

public class AdSwitches {
    public static boolean moreEnabled;

    public static boolean isMoreEnabled() {
        return moreEnabled;
    }
}
