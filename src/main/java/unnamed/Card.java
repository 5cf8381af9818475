/*
 * Empty base for news-list items; AdBaseCardView tells ads apart with instanceof AdCard.
 */
package unnamed;

public class Card {
}
