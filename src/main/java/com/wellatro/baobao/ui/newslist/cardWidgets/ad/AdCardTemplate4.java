/*
 * Binds an ad card into a title, an optional label, an action button with a left icon, and an
 * image, all found by id. initViews looks the views up once and puts an AdClickListener on the
 * action view. bindData then fills them from adCard and finishes by loading the image. initViews
 * has to run before bindData, because bindData uses labelView and actionView without null checks.
 */
package com.wellatro.baobao.ui.newslist.cardWidgets.ad;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.wellatro.baobao.R;
import com.wellatro.baobao.image.YdNetworkImageView;

import unnamed.AdClickListener;
import unnamed.Logger;

public class AdCardTemplate4
  extends AdBaseCardView
{
  /**
   * Log tag for failed drawable lookups.
   */
  private static final String TAG = AdCardTemplate4.class.getSimpleName();
  protected View.OnClickListener clickListener;
  protected TextView labelView;
  protected YdNetworkImageView imageView;
  protected TextView actionView;
  protected TextView titleView;
  
  public AdCardTemplate4(Context context)
  {
    this(context, null);
  }
  
  public AdCardTemplate4(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public AdCardTemplate4(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  // Looks up a drawable id by its file name; -1 when there is none
  private int getDrawableId(String fileName)
  {
    // The name is cut down only when it ends in ".png": "Icon.png" becomes "icon", while "Icon" is
    // kept as it is and not lowercased. A null fileName throws inside the try and ends in the same
    // -1 path.
    String name = fileName;
    try
    {
      if (fileName.endsWith(".png")) {
        name = fileName.toLowerCase().replace(".png", "");
      }
      // Reflection reads the static int field of R.drawable that has this name. An unknown name
      // throws NoSuchFieldException, which is caught below.
      return R.drawable.class.getField(name).getInt(null);
    }
    catch (Exception e)
    {
      Logger.log(TAG, "Cannot get drawable title:" + name);
    }
    return -1;
  }
  
  @Override
  protected void bindData()
  {
    // Both the generic card and its ad view are needed; without either one the views keep whatever
    // they showed before.
    if ((this.card == null) || (this.adCard == null)) {
      return;
    }
    if (this.titleView != null)
    {
      this.titleView.setText(this.adCard.title);
      if (TextUtils.isEmpty(this.adCard.title)) {
        this.titleView.setVisibility(View.GONE);
      } else {
        this.titleView.setVisibility(View.VISIBLE);
      }
    }
    // The label is shown only when it is non-empty and differs from the fixed label text compared
    // here; in every other case it is hidden.
    if ((!TextUtils.isEmpty(this.adCard.label)) && (!TextUtils.equals(this.adCard.label, "推广")))
    {
      this.labelView.setText(this.adCard.label);
      this.labelView.setVisibility(View.VISIBLE);
    }
    else
    {
      this.labelView.setVisibility(View.GONE);
    }
    // Visibility depends on action, but the shown text comes from actionText, so an ad with an
    // action and no actionText gets a visible, empty button.
    if (TextUtils.isEmpty(this.adCard.action))
    {
      this.actionView.setVisibility(View.GONE);
    }
    else
    {
      this.actionView.setVisibility(View.VISIBLE);
      this.actionView.setText(this.adCard.actionText);
      // Math.max turns the -1 "not found" result into 0, which tells
      // setCompoundDrawablesWithIntrinsicBounds to draw no left icon.
      this.actionView.setCompoundDrawablesWithIntrinsicBounds(Math.max(getDrawableId(this.adCard.actionIcon), 0), 0, 0, 0);
    }
    loadImage();
  }
  
  @Override
  protected void initViews()
  {
    // Guards against a second lookup of the views and a second listener when initViews is called
    // again.
    if (this.initialized) {
      return;
    }
    super.initViews();
    this.titleView = ((TextView)findViewById(R.id.ad_title));
    this.labelView = ((TextView)findViewById(R.id.ad_label));
    this.imageView = ((YdNetworkImageView)findViewById(R.id.ad_image));
    this.actionView = ((TextView)findViewById(R.id.ad_action));
    // One listener built on this card; only the action view gets it here.
    this.clickListener = new AdClickListener(this);
    this.actionView.setOnClickListener(this.clickListener);
  }
  
  public void loadImage()
  {
    // Reads adCard without a null check, so it relies on the checks that bindData has already
    // passed.
    displayImage(this.imageView, this.adCard.imageUrl, 0);
  }
}
