/*
 * Robolectric tests for the AdCardTemplate4 card. Each test inflates a layout whose root is an
 * AdCardTemplate4, binds one AdCard through card(), and then checks the bound views or the Intent
 * that a click starts. The image loads in the background, so the first test waits on
 * TestHost.idleUntil before checking it.
 */
package com.wellatro.baobao.ui.newslist.cardWidgets.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.wellatro.baobao.HipuApplication;
import com.wellatro.baobao.R;
import com.wellatro.baobao.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.AdCard;

@RunWith(RobolectricTestRunner.class)
public class AdCardTemplate4Test {
    /**
     * Inflates with a null parent from the application context, so no layout params are applied.
     * The AdCard always gets the action text "Open", the icon name "Offline_Selected.png" and a
     * file URI for the image, so only the title, label and action vary between tests. setItem is
     * the step that binds the ad to the views.
     */
    private static AdCardTemplate4 card(int layout, String title, String label, String action) {
        AdCardTemplate4 card = (AdCardTemplate4) LayoutInflater.from(HipuApplication.getInstance()).inflate(layout, null);
        AdCard ad = new AdCard();
        ad.title = title;
        ad.label = label;
        ad.action = action;
        ad.actionText = "Open";
        ad.actionIcon = "Offline_Selected.png";
        ad.imageUrl = new File("stubs/server/images/red.png").toURI().toString();
        card.setItem(ad);
        return card;
    }

    /**
     * Robolectric's getNextStartedActivity removes the Intent it returns from the queue, so each
     * call gives the next start, or null when nothing was started.
     */
    private static Intent opened() {
        return shadowOf(HipuApplication.getInstance()).getNextStartedActivity();
    }

    @Test
    public void aCardShowsTheAdAndItsImage() throws Exception {
        AdCardTemplate4 card = card(R.layout.ad_card_template4, "Sale", "Sponsored", "https://example.com/sale");
        assertEquals("Sale", card.titleView.getText().toString());
        assertEquals("Sponsored", card.labelView.getText().toString());
        assertEquals("Open", card.actionView.getText().toString());
        // Index 0 of getCompoundDrawables is the left drawable, so the icon name must turn into
        // the offline_selected resource and sit left of the text.
        assertEquals(R.drawable.offline_selected, shadowOf(card.actionView.getCompoundDrawables()[0]).getCreatedFromResId());
        // The bitmap arrives after binding, so the test idles until a BitmapDrawable is in place;
        // the width check then expects 8 pixels.
        TestHost.idleUntil(() -> card.imageView.getDrawable() instanceof BitmapDrawable);
        assertEquals(8, ((BitmapDrawable) card.imageView.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void emptyOrFixedLabelsAndMissingPartsAreHidden() {
        // Three hide rules are covered at once: an empty title, the fixed label given here, and a
        // null action each set their view to GONE.
        AdCardTemplate4 card = card(R.layout.ad_card_template4, "", "推广", null);
        assertEquals(View.GONE, card.titleView.getVisibility());
        assertEquals(View.GONE, card.labelView.getVisibility());
        assertEquals(View.GONE, card.actionView.getVisibility());
        // An empty label is hidden as well, not only the fixed one.
        assertEquals(View.GONE, card(R.layout.ad_card_template4, "Sale", "", "x").labelView.getVisibility());
    }

    @Test
    public void aClickOnTheActionOpensIt() {
        // The click must start an ACTION_VIEW Intent whose data is the ad's action string,
        // unchanged.
        card(R.layout.ad_card_template4, "Sale", "Ad", "https://example.com/sale").actionView.performClick();
        Intent intent = opened();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/sale", intent.getDataString());
    }

    @Test
    public void template4xBindsAndOpensThroughTemplate3x() {
        // The 4x layout must also inflate to an AdCardTemplate4, or the cast in card() fails, and
        // it must bind and open the same way.
        AdCardTemplate4 card = card(R.layout.ad_card_template4x, "Sale", "Ad", "https://example.com/4x");
        assertEquals("Sale", card.titleView.getText().toString());
        card.actionView.performClick();
        assertEquals("https://example.com/4x", opened().getDataString());
    }
}
