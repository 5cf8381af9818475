/*
 * One method, track, serves both intercepting and handling touches. It records the down position,
 * turns swiping on once a move passes the slop to the right, and on up or cancel reports the end
 * and, for a long enough up, a swipe back. Because onInterceptTouchEvent returns swiping, the
 * layout takes the gesture from its children only once it has become a swipe.
 */
package com.wellatro.baobao.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import unnamed.SwipeListener;

/**
 * A vertical LinearLayout that takes a rightward drag for itself: past the touch slop it starts a
 * swipe, and a release further than a third of its width swipes back.
 */
public class SwipableVerticalLinearLayout extends LinearLayout {
    private final int touchSlop;
    private SwipeListener listener;
    private float startX;
    private boolean swiping = false;

    public SwipableVerticalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slop is in pixels, scaled for screen density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The listener must be set before any touch arrives, because track calls it directly.
     */
    public void setOnSwipingListener(SwipeListener listener) {
        this.listener = listener;
    }

    private boolean track(MotionEvent event) {
        // distance is computed before the switch; on ACTION_DOWN it uses the old startX, but that
        // case never reads it.
        float distance = event.getX() - startX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a move to the right counts. With a slop of 16 px, a move to startX+20
                // starts a swipe and a move to startX-20 never does.
                if (!swiping && distance > touchSlop) {
                    swiping = true;
                    listener.onSwipingStarted();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    listener.onSwipingEnded();
                    // Cancel never swipes back. With a width of 1080, the release must land more
                    // than 360 px right of the start.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && distance > getWidth() / 3f) {
                        listener.onSwipeBack();
                    }
                }
                break;
        }
        return swiping;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        // Returning true keeps the layout receiving the rest of the gesture even when no child
        // took the down event, so track still sees the moves and the up.
        return true;
    }
}
