/*
 * The ad fields a card binds: texts, an image URL, and the action URI that AdClickListener opens.
 */
package unnamed;

public class AdCard extends Card {
    public String title;
    public String label;
    public String action;
    public String actionText;
    public String actionIcon;
    public String imageUrl;
}
