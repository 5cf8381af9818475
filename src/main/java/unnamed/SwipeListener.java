/*
 * Callbacks from SwipableVerticalLinearLayout: the start and end of a drag, and a swipe back on a
 * long enough release.
 */
package unnamed;

public interface SwipeListener {
    void onSwipeBack();

    void onSwipingStarted();

    void onSwipingEnded();
}
