// Stand-in for the ad network's recommended item, as an ad server would send it.
package app.exit;

public class AdItem {
    public String id;
    public String imageUrl;
    public String title;
    public String description;
}
