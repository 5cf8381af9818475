/*
 * An ad card that adds nothing to AdCardTemplate4. Each of its three constructors passes straight
 * up, so it lays out and binds exactly as that template does.
 */
package com.wellatro.baobao.ui.newslist.cardWidgets.ad;

import android.content.Context;
import android.util.AttributeSet;

public class AdCardTemplate3x extends AdCardTemplate4 {
    public AdCardTemplate3x(Context context) {
        super(context);
    }

    public AdCardTemplate3x(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCardTemplate3x(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
