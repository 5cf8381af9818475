/*
 * Declares an ad card that adds nothing to AdCardTemplate3x: each of its three constructors passes
 * its arguments to the matching parent constructor, so all views and binding come from that class.
 */
package com.wellatro.baobao.ui.newslist.cardWidgets.ad;

import android.content.Context;
import android.util.AttributeSet;

public class AdCardTemplate4x
        extends AdCardTemplate3x {
    public AdCardTemplate4x(Context context) {
        super(context);
    }

    public AdCardTemplate4x(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCardTemplate4x(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
