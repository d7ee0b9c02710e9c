/*
 * Shows one page view at a time inside a RelativeLayout container. Each page class is built by
 * reflection through its single-Context constructor, and built pages are reused from a static
 * cache keyed by simple class name. setContainer must be called before switchTo, because
 * getContext and the swap both read the container. switchTo replaces everything in the container
 * with the chosen page and records it as current. clearCurrent empties the cache, so the next
 * switch builds fresh views.
 */
package com.brinedor.fotoime.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.crashlytics.android.core.CrashlyticsCore;
import com.brinedor.fotoime.ui.SettingIndex.SettingIndexView;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Constructor;

public class ContentSwitcher {

    /**
     * Static, so cached pages outlive a container swap. Each page keeps the context of the
     * container that was current when it was built.
     */
    private static SoftValueCache<String, View> viewCache = new SoftValueCache<>();
    private RelativeLayout container;
    private View currentView;

    private ContentSwitcher(){}

    private static class InstanceHolder {
        public static final ContentSwitcher INSTANCE = new ContentSwitcher();
    }

    public static ContentSwitcher getInstance(){
        return InstanceHolder.INSTANCE;
    }

    public View getCurrentView(){
        return this.currentView;
    }

    public void setContainer(RelativeLayout container) {
        this.container = container;
        // A new container (the input view was inflated again) holds no page yet.
        this.currentView = null;
    }

    public Context getContext() {
        return container.getContext();
    }

    public void switchTo(Class<? extends View> viewClz){
        // Switching to the page already shown does nothing, except for SettingIndexView, which
        // goes through the swap again each time.
        if (currentView == null || currentView.getClass() != viewClz || currentView instanceof SettingIndexView) {
            String viewName = viewClz.getSimpleName();
            View newView = null;
            // On a cache miss the view is built here. Any reflection failure leaves newView null
            // and falls to the branch that clears currentView.
            if (viewCache.containsKey(viewName)) {
                newView = viewCache.get(viewName);
            } else {
                try {
                    Context context = getContext();
                    if (context == null){
                        if (Fabric.isInitialized()){
                        CrashlyticsCore.getInstance().log("current Context is null");
                        }
                    }
                    Constructor<? extends View> constructor = viewClz.getConstructor(Context.class);
                    newView = constructor.newInstance(getContext());
                    viewCache.put(viewName, newView);
                } catch (Exception e) {
                    e.printStackTrace();

                    if (Fabric.isInitialized()){
                        CrashlyticsCore.getInstance().log("newInstance view is null " + e.toString());
                    }
                }
            }

            if (newView != null) {
                container.removeAllViews();
                // Params are set only when the view has none, so a cached view keeps the params
                // from its first display.
                if (newView.getLayoutParams() == null){
                    ViewGroup.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    newView.setLayoutParams(rlp);
                }

                // A cached view may still be attached to an earlier container. It must be detached
                // first, or addView throws IllegalStateException.
                if (newView.getParent() != null){
                    ((ViewGroup)newView.getParent()).removeView(newView);
                }

                container.addView(newView);
                this.currentView = newView;
            }else {
                this.currentView = null;
            }
        }
    }

    public void clearCurrent() {
        viewCache.clearAll();
        currentView = null;
    }

}
