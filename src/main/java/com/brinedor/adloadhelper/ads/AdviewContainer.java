/*
 * Shows a single ad view in this RelativeLayout, filling it, with an optional ad-flag image at the
 * left, an ad-choice holder at the right for ad type 1, and an optional close button at the top
 * right. Each addAdView call clears the previous children and detaches the ad view from any
 * earlier parent before adding new views. Views are added in this order: ad, flag, ad-choice
 * holder, close layout. Later views draw over earlier ones. A close click reaches the caller's
 * listener only after the close layout's first layout pass.
 */
package com.brinedor.adloadhelper.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.adloadhelper.ads.nativeutil.AdEvent;

public class AdviewContainer extends RelativeLayout {
    /**
     * Null unless the last accepted addAdView call had ad type 1. In that case it holds the holder
     * that was handed to adEvent.addAdChoiceView.
     */
    public RelativeLayout adChoiceContainer = null;
    /**
     * Reset to null at the start of each accepted addAdView call.
     */
    public ViewGroup parentGroup;
    public boolean showCloseButton = false;

    public AdviewContainer(Context context) {
        super(context);
    }

    public AdviewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdviewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * When adView or adEvent is null, this only logs an error and returns. The existing children
     * and the three fields stay as they were.
     */
    public void addAdView(final View adView, AdEvent adEvent, boolean showClose, final OnAdCloseListener closeListener, boolean isHideAdChoice) {
        if (adView == null) {
            Log.e("AdviewContainer", "addAdView, adView==null");
        } else if (adEvent == null) {
            Log.e("AdviewContainer", "addAdView, nativeAdBase==null");
        } else {
            int adType = adEvent.getAdType();
            showCloseButton = showClose;
            parentGroup = null;
            adChoiceContainer = null;
            // Detaches the ad view from the container it was shown in before, so it can be added here.
            removeParent(adView);
            // Drops the previous ad, flag, ad-choice holder and close layout, so repeated calls
            // replace the views instead of stacking them.
            removeAllViews();
            LayoutParams layoutParams=null;
            // Only ad type 1 gets a right-aligned ad-choice holder. For any other type,
            // layoutParams stays null, and that null later skips the holder.
            if(adType == 1){
                layoutParams =
                        new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT
                        );
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                adChoiceContainer =
                        new RelativeLayout(getContext());
            }

            LayoutParams adParams =
                    new LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
            int width=getResources().getDimensionPixelSize(R.dimen.ad_flag_width);
            int height=getResources().getDimensionPixelSize(R.dimen.ad_flag_height);
            ImageView adFlag=new ImageView(getContext());
            adFlag.setBackgroundResource(R.drawable.ad_choice);

            LayoutParams adFlagP=new LayoutParams(width,height);
            adFlagP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            //配置关闭按钮的位置 总是在右上角
            if (showClose) {
                adFlagP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                if (layoutParams != null) {
                    // Places the ad-choice holder below the sibling with id ad_close_layout, if
                    // this container holds one, so the two do not overlap at the top right.
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.ad_close_layout);
                }
            }
            adParams.setMargins(0,0,0,0);
            adFlagP.setMargins(0,0,0,0);

            // The ad view is added first, so the flag, holder and close layout added after it draw
            // on top of it.
            addView(adView,adParams);

            //是否隐藏adChoice标志
            if(!isHideAdChoice){
                addView(adFlag,adFlagP);
            }

            if(layoutParams != null){
                layoutParams.setMargins(0,0,0,0);
                addView(adChoiceContainer,layoutParams);

                // The holder is already attached to this container when it is handed to adEvent,
                // which can then place its ad-choice view inside it.
                adEvent.addAdChoiceView(adChoiceContainer);
            }
            if(showClose) {
                final RelativeLayout closeLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.adcontainer_wrapper,null);
                int closeSize=getResources().getDimensionPixelSize(R.dimen.ad_close_size);
                LayoutParams closeParams=new LayoutParams(closeSize,closeSize);
                closeParams.addRule(RelativeLayout.ALIGN_BASELINE,adView.getId());
                // The 50 is a top margin in pixels, not dp, so the close button's offset changes
                // with screen density.
                closeParams.setMargins(0,50,0,0);
                closeParams.addRule(ALIGN_PARENT_RIGHT);
                closeLayout.setMinimumWidth(closeSize);
                closeLayout.setMinimumHeight(closeSize);
                addView(closeLayout,closeParams);
                // The listener removes itself after the first layout pass, which sets the click
                // listener and logs the size; a click calls onAdClose only when closeListener is
                // non-null.
                closeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        // Removing the listener first makes the click-listener setup and the size
                        // log run only once, on the first layout pass, even though global layout
                        // fires repeatedly.
                        closeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        closeLayout.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Log.d("AdviewContainer", "ad_close_layout, onClick");

                                if ( closeListener != null) {
                                    closeListener.onAdClose();
                                }
                            }

                        });
                        Log.d("AdviewContainer", "ad_close_layout.height-->>" + closeLayout.getHeight() + ", width-->>" + closeLayout.getWidth());
                    }
                });
            }
        }

    }

    /**
     * Android's addView throws IllegalStateException for a view that still has a parent. Detaching
     * it first lets an ad view move here from another container.
     */
    private void removeParent(View targetView) {
        if(targetView==null){
            Log.e("AdviewContainer", "removeParent view==null");
        }
        else {
            ViewGroup parent = (ViewGroup) targetView.getParent();
            if (parent != null)
                parent.removeView(targetView);
        }
    }
}
