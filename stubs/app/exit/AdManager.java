// Stand-in for the ad network's data: what an ad server would send, empty until a caller sets it.
package app.exit;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    private static final List<AdItem> adItems = new ArrayList<AdItem>();
    private static final AdManager instance = new AdManager();

    public String imagePath;
    public String link;
    public String target;
    public String promoTitle;

    public static List<AdItem> getAdItems() {
        return adItems;
    }

    public static AdManager getInstance() {
        return instance;
    }
}
