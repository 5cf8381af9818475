package com.wellatro.baobao.ui.newslist.cardWidgets.ad;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Adds nothing to AdCardTemplate3x and only forwards the three view constructors.
 */
public class AdCardTemplate4x
        extends AdCardTemplate3x {
    public AdCardTemplate4x(Context paramContext) {
        super(paramContext);
    }

    public AdCardTemplate4x(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public AdCardTemplate4x(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }
}
