/*
 * Base for ad cards in the news list. setItem stores the card, keeps an AdCard view of it, then
 * runs initViews and bindData in that order, so views exist before they are filled. displayImage
 * shows a placeholder in a YdNetworkImageView while its download runs.
 */
package com.wellatro.baobao.ui.newslist.cardWidgets.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.wellatro.baobao.image.YdNetworkImageView;

import unnamed.AdCard;
import unnamed.Card;

public abstract class AdBaseCardView extends LinearLayout {
    public Card card;
    public AdCard adCard;
    protected boolean initialized = false;

    public AdBaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdBaseCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setItem(Card item) {
        card = item;
        // adCard is null for any card that is not an AdCard, and subclasses and AdClickListener
        // read adCard.
        adCard = item instanceof AdCard ? (AdCard) item : null;
        initViews();
        bindData();
    }

    protected void initViews() {
        // A subclass that overrides initViews has to call super for initialized to turn true.
        initialized = true;
    }

    protected abstract void bindData();

    /**
     * Shows defaultImage (0: none) until the picture at url comes.
     */
    protected void displayImage(YdNetworkImageView view, String url, int defaultImage) {
        // The placeholder is set before the load starts, so a reused view does not keep showing
        // its old picture meanwhile.
        view.setImageResource(defaultImage);
        view.setImageUrl(url);
    }
}
