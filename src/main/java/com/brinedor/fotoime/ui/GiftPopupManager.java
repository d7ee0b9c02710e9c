/*
 * Shows a full-screen popup window holding a native ad, either at a view's screen position or 10
 * dp above it. One shared instance keeps the current popup and a static ad view, which is created
 * once, refreshed on later shows and moved into each new popup's content area. Each show dismisses
 * the previous popup, arms a two-second guard that blocks tap-to-dismiss, and raises
 * AppConfig.giftPopupShowing until that popup's dismiss listener clears it. The close icon and an
 * ad click dismiss at once; dismiss() and background taps work only after the guard has lapsed.
 */
package com.brinedor.fotoime.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.adloadhelper.ads.AnimateNativeAdViewLayout;
import com.brinedor.adloadhelper.ads.NativeAdListener;
import com.brinedor.adloadhelper.ads.nativeutil.AdEvent;
import com.brinedor.fotoime.ads.BigAdViewPopLayout;
import com.brinedor.fotoime.utils.AppConfig;
import com.brinedor.fotoime.utils.DeviceAppUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 使用 PopupWindow 显示 Gift 页广告
 */

public class GiftPopupManager {

    private static final GiftPopupManager instance = new GiftPopupManager();

    private GiftPopupManager() {}

    public static GiftPopupManager getInstance() {
        return instance;
    }

    /**
     * The popup most recently shown; volatile because the timer thread compares it with the popup
     * it was scheduled for.
     */
    volatile PopupWindow popup = null;
    /**
     * Created on the first show and reused by every later popup; being static, it outlives any one
     * popup.
     */
    private static  AnimateNativeAdViewLayout adLayout = null;
    /**
     * While true, taps on the popup background are ignored. It becomes false 2000 ms after each
     * show, set from the timer's thread for the popup still showing.
     */
    private volatile boolean tapGuard = true;

    /**
     * Does nothing while the guard holds or when no popup is showing; any error from dismissing is
     * swallowed.
     */
    public void dismiss(){
        try {
            if (!tapGuard){
                if (popup !=null && popup.isShowing()){
                    popup.dismiss();
                }
            }
        } catch (Throwable e) {

        }
    }

    public void showPopup(View paramsView ,Context context){

        if (context == null){
            return;
        }
        // The long-lived static ad view and the inflated layout are built from the application
        // context only.
        context = context.getApplicationContext();

        if (popup != null && popup.isShowing()){
            popup.dismiss();
        }

        // An existing ad view is refreshed rather than rebuilt.
        if (adLayout != null){
            adLayout.refreshAd();
        } else {
            adLayout = new AnimateNativeAdViewLayout(context.getApplicationContext(),new BigAdViewPopLayout(context.getApplicationContext()),"YOUR_AD_PLACEMENT_ID",adListener);
        }
        View popupView = LayoutInflater.from(context).inflate(R.layout.foto_gift_pop_view,null);
        RelativeLayout adContentView = (RelativeLayout) popupView.findViewById(R.id.gift_content_adview);
        // A view can have only one parent, so the ad view is first detached from the previous
        // popup's container, or addView below would throw. removeAllViews empties that whole
        // container, not just the ad.
        ViewParent adParent = adLayout.getParent();
        if (adParent != null){
            ViewGroup adViewGroup = (ViewGroup) adParent;
            adViewGroup.removeAllViews();
        }
        RelativeLayout innerRelativeLayout = (RelativeLayout)  popupView.findViewById(R.id.foto_show_relative_layout);
        // The empty listener makes the inner content clickable, so taps on it are consumed there
        // and never reach the background listener that dismisses the popup.
        innerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        adContentView.addView(adLayout,lp);
        ImageView adCloseIndex = (ImageView)  popupView.findViewById(R.id.ad_close_index);
        adCloseIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null &&  popup.isShowing()){
                    popup.dismiss();
                }
            }
        });
        // Re-armed before the new popup exists, so a tap cannot dismiss it in its first two
        // seconds even if an older timer already cleared the guard.
        tapGuard = true;
        popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        // Captured so the timer can tell whether this popup is still the current one when it
        // fires.
        final PopupWindow shownPopup = popup;
        final  Timer timer = new Timer();
        // Fires once, 2000 ms later, on the timer's own thread, and then opens this popup to
        // tap-dismiss; a newer popup keeps its own 2 seconds.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (popup == shownPopup){
                    tapGuard = false;
                }
                // cancel() ends the timer's thread once its single run is done.
                timer.cancel();
            }
        },2000);
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during the guard are ignored; afterwards a background tap cancels the timer
                // and dismisses the popup.
                if (tapGuard){

                } else {
                    timer.cancel();
                    if (popup != null && popup.isShowing()){
                        try {
                            popup.dismiss();
                        }catch (Exception error){
                        }
                    }
                }
            }
        });
        // Raised after any earlier popup was dismissed above, because that popup's dismiss
        // listener clears this flag.
        AppConfig.giftPopupShowing = true;
        int[] pos = new int[2];
        paramsView.getLocationOnScreen(pos);
        // Gravity.TOP, with the anchor's on-screen x and y passed as offsets.
        popup.showAtLocation(paramsView,Gravity.TOP,pos[0],pos[1]);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppConfig.giftPopupShowing = false;
            }
        });

    }

    /**
     * Same flow as showPopup, but placed with no gravity at the anchor's x and 10 dp above its y,
     * and a background tap does not cancel the timer.
     */
    public void showPopupAbove(View paramsView ,Context context){

        if (context == null){
            return;
        }
        context = context.getApplicationContext();

        if (popup != null && popup.isShowing()){
            popup.dismiss();
        }
        if (adLayout != null){
            adLayout.refreshAd();
        } else {
            adLayout = new AnimateNativeAdViewLayout(context.getApplicationContext(),new BigAdViewPopLayout(context.getApplicationContext()),"YOUR_AD_PLACEMENT_ID",adListener);
        }


        View popupView = LayoutInflater.from(context).inflate(R.layout.foto_gift_pop_view,null);
        RelativeLayout adContentView = (RelativeLayout) popupView.findViewById(R.id.gift_content_adview);
        ImageView adCloseIndex = (ImageView)  popupView.findViewById(R.id.ad_close_index);
        adCloseIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null &&  popup.isShowing()){
                    popup.dismiss();
                }
            }
        });

        ViewParent adParent = adLayout.getParent();
        if (adParent != null){
            ViewGroup adViewGroup = (ViewGroup) adParent;
            adViewGroup.removeAllViews();
        }

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        adContentView.addView(adLayout,lp);

        RelativeLayout innerRelativeLayout = (RelativeLayout)  popupView.findViewById(R.id.foto_show_relative_layout);
        innerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tapGuard = true;
        popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        final PopupWindow shownPopup = popup;
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (popup == shownPopup){
                    tapGuard = false;
                }
                timer.cancel();
            }
        },2000);
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tapGuard){

                } else {
                    if (popup != null && popup.isShowing()){
                        try {
                            popup.dismiss();
                        }catch (Exception error){
                        }
                    }
                }
            }
        });
        int[] pos = new int[2];
        paramsView.getLocationOnScreen(pos);
        // Example: if dpToPixels(10) returns 30 and the anchor sits at y 800, the popup is placed
        // at y 770.
        popup.showAtLocation(paramsView,Gravity.NO_GRAVITY,pos[0],pos[1] - DeviceAppUtils.dpToPixels(10));
        AppConfig.giftPopupShowing = true;
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppConfig.giftPopupShowing = false;
            }
        });
    }


    /**
     * An ad click closes the current popup; load and failure events change nothing here. The
     * listener is passed only when the shared ad view is first created.
     */
    NativeAdListener adListener = new NativeAdListener() {
        @Override
        public void onAdLoaded(AdEvent adEvent) {

        }

        @Override
        public void onAdClicked(AdEvent adEvent) {
            if (popup  != null && popup.isShowing()){
                popup.dismiss();
            }
        }

        @Override
        public void onAdFailed(AdEvent adEvent) {

        }
    };
}
