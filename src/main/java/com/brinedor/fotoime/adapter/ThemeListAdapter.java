/*
 * Turns a list of theme groups into one flat scrolling list of ad slots, group titles, theme cards
 * and "more" buttons, and acts on taps. getItemCount and getItemViewType lay out the rows from
 * each group's row count: a top ad at position 0, then the first group, a middle ad, the remaining
 * groups, and a bottom ad last. getThemeItemAt, findGroupIndexForPosition and findMoreGroupIndex
 * repeat the same position arithmetic to map a row back to its group or item. Tapping a theme
 * changes the static ThemeFragment.selectedLayout, resets keyboard theme state, refreshes the list
 * so the badges follow, logs the switch and opens a keyboard preview.
 */
package com.brinedor.fotoime.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.core.CrashlyticsCore;
import com.emoji.input.gif.theme.keyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.adloadhelper.ads.AnimateNativeAdViewLayout;
import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.ads.AdViewInMainMiddle;
import com.brinedor.fotoime.ads.BigAdViewInMainTopAndBottom;
import com.brinedor.fotoime.ads.BigAdViewInMainTopRemoveAds;
import com.brinedor.fotoime.theme.ThemeGroup;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.theme.apk.APKRescourceUtil;
import com.brinedor.fotoime.theme.apk.ThemeResourceManager;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.ui.ActionCallback;
import com.brinedor.fotoime.ui.AdPayDescriptionActivity;
import com.brinedor.fotoime.ui.ContentSwitcher;
import com.brinedor.fotoime.ui.LocalThemeFragment;
import com.brinedor.fotoime.ui.MainActivity;
import com.brinedor.fotoime.ui.ThemeFragment;
import com.brinedor.fotoime.ui.ThemeMoreActivity;
import com.brinedor.fotoime.utils.AdLayoutHolder;
import com.brinedor.fotoime.utils.DebugLog;
import com.brinedor.fotoime.utils.DeviceAppUtils;
import com.brinedor.fotoime.utils.KeyboardLayoutHelper;
import com.brinedor.fotoime.utils.PackageInstalledChecker;
import com.brinedor.fotoime.utils.PreferenceHelper;
import com.brinedor.fotoime.utils.PreviewLauncher;
import com.brinedor.fotoime.utils.ThemeNavigator;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

public class ThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType. TOP_AD_ITEM_TYPE being 0 also lets
     * getItemViewType use 0 as its "not yet decided" value, which works because position 0 is
     * always resolved first.
     */
    private static final int TOP_AD_ITEM_TYPE = 0;
    private static final int MIDDLE_AD_ITEM_TYPE = 1;
    private static final int BOTTOM_AD_ITEM_TYPE = 2;
    private static final int TITLE_ITEM_TYPE = 3;
    private static final int THEME_ITEM_TYPE = 4;
    private static final int LOAD_MORE_ITEM_TYPE = 5;

    private String logTag = ThemeListAdapter.class.getSimpleName();

    private ThemeFragment themeFragment;
    private Context context;
    private LayoutInflater inflater;
    private SharedPreferences sharedPreferences;

    /**
     * Total row count from the most recent getItemCount call; getItemViewType reads it to find the
     * bottom ad row and only recomputes it while it is still 0.
     */
    private int itemCountCache = 0;

    /**
     * The caller's list is kept as passed, not copied, so changes made to it show up once
     * refreshList is called.
     */
    private ArrayList<ThemeGroup> themeGroups;

    /**
     * Context, shared preferences and the host activity all come from the fragment; preferences
     * are later written when a theme is switched.
     */
    public ThemeListAdapter(ThemeFragment aThemeFragment, ArrayList<ThemeGroup> themeGroupArray) {
        themeFragment = aThemeFragment;
        context = aThemeFragment.getContext();
        themeGroups = themeGroupArray;
        inflater = LayoutInflater.from(context);
        sharedPreferences = aThemeFragment.getPrefs();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DebugLog.log(logTag, "onCreateViewHolder() -- viewType: " + viewType);
        // Only the six type constants produce a holder; any other view type leaves this null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TOP_AD_ITEM_TYPE:
            case BOTTOM_AD_ITEM_TYPE: {
                ViewGroup viewGroup = (ViewGroup) inflater.inflate(
                        R.layout.foto_theme_ad_item,
                        parent,
                        false
                );
                holder = new AdViewHolder(viewGroup);
                break;
            }

            case MIDDLE_AD_ITEM_TYPE: {
                ViewGroup viewGroup = (ViewGroup) inflater.inflate(
                        R.layout.foto_theme_ad_item_middle,
                        parent,
                        false
                );
                holder = new MiddleAdViewHolder(viewGroup);
                break;
            }

            case TITLE_ITEM_TYPE: {
                ViewGroup viewGroup = (ViewGroup) inflater.inflate(
                        R.layout.foto_theme_selection_title,
                        parent,
                        false
                );
                holder = new TitleViewHolder(viewGroup);
                break;
            }

            case THEME_ITEM_TYPE: {
                ViewGroup viewGroup = (ViewGroup) inflater.inflate(
                        R.layout.foto_resource_list_item,
                        parent,
                        false
                );
                holder = new ThemeItemViewHolder(viewGroup);
                break;
            }

            case LOAD_MORE_ITEM_TYPE: {
                ViewGroup viewGroup = (ViewGroup) inflater.inflate(
                        R.layout.foto_theme_selection_more,
                        parent,
                        false
                );
                holder = new MoreViewHolder(viewGroup);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DebugLog.log(logTag, "onBindViewHolder() -- position: " + position);
        // Dispatches on the same getItemViewType result that chose the holder class, so each cast
        // below matches the holder created for that type.
        switch (getItemViewType(position)) {
            case TOP_AD_ITEM_TYPE: {
                loadTopAd((AdViewHolder) holder);
                break;
            }

            case MIDDLE_AD_ITEM_TYPE: {
                loadMiddleAd((MiddleAdViewHolder) holder);
                break;
            }

            case BOTTOM_AD_ITEM_TYPE: {
                loadBottomAd((AdViewHolder) holder);
                break;
            }

            case TITLE_ITEM_TYPE: {
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                bindTitle(titleHolder, position);
                break;
            }

            case THEME_ITEM_TYPE: {
                ThemeItemViewHolder themeItemHolder = (ThemeItemViewHolder) holder;
                bindThemeItem(themeItemHolder, position);
                break;
            }

            case LOAD_MORE_ITEM_TYPE: {
                MoreViewHolder moreViewHolder = (MoreViewHolder) holder;
                bindMoreButton(moreViewHolder, position);
                break;
            }
        }
    }

    /**
     * Builds a fresh native ad layout on every bind and stores it in the shared static
     * AdLayoutHolder field; nothing is shown when the remove-ads mark is set, and the holder
     * itself collapses in that case.
     */
    private void loadTopAd(AdViewHolder adHolder) {
        if (!PreferenceHelper.isKeyboardRemoveAdMark()) {

            // The callback opens the pay-to-remove-ads screen with request code 10002; any
            // Throwable, such as a failed cast of the host activity to MainActivity, is logged to
            // Crashlytics instead of propagating.
            AdLayoutHolder.themeListTopAdLayout = new AnimateNativeAdViewLayout(context, new BigAdViewInMainTopRemoveAds(context, new ActionCallback() {
                @Override
                public void onAction() {
                    try {
                        MainActivity mainActivity = (MainActivity) themeFragment.getActivity();
                        Intent intent = new Intent(mainActivity, AdPayDescriptionActivity.class);
                        mainActivity.startActivityForResult(intent, 10002);
                    } catch (Throwable e) {
                        CrashlyticsCore.getInstance().logException(e);
                    }
                }
            }), "YOUR_FB_PLACEMENT_ID_TOP", null);

            // A view can have only one parent, so the layout is detached from any previous
            // container before the container is emptied and the layout added.
            if (AdLayoutHolder.themeListTopAdLayout.getParent() != null) {
                ((ViewGroup) AdLayoutHolder.themeListTopAdLayout.getParent()).removeAllViews();
            }
            adHolder.adContainer.removeAllViews();

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            adHolder.adContainer.addView(AdLayoutHolder.themeListTopAdLayout,lp);
        }
    }

    private void loadMiddleAd(MiddleAdViewHolder adHolder) {
        if (!PreferenceHelper.isKeyboardRemoveAdMark()) {

            // Same flow as the top ad, but both layouts are built on the application instance
            // rather than the fragment's context.
            AdLayoutHolder.themeListMiddleAdLayout = new AnimateNativeAdViewLayout(FotoApplication.getInstance(),
                    new AdViewInMainMiddle(FotoApplication.getInstance(), new ActionCallback() {
                        @Override
                        public void onAction() {
                            try {
                                MainActivity mainActivity = (MainActivity) themeFragment.getActivity();
                                Intent intent = new Intent(mainActivity, AdPayDescriptionActivity.class);
                                mainActivity.startActivityForResult(intent, 10002);
                            } catch (Throwable e) {
                                CrashlyticsCore.getInstance().logException(e);
                            }
                        }
                    }), "YOUR_FB_PLACEMENT_ID_MIDDLE", null);

            if (AdLayoutHolder.themeListMiddleAdLayout.getParent() != null) {
                ((ViewGroup) AdLayoutHolder.themeListMiddleAdLayout.getParent()).removeAllViews();
            }
            adHolder.middleAdContainer.removeAllViews();

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            adHolder.middleAdContainer.addView(AdLayoutHolder.themeListMiddleAdLayout, lp);
        }
    }

    private void loadBottomAd(AdViewHolder adHolder) {
        if (!PreferenceHelper.isKeyboardRemoveAdMark()) {
            // Unlike the top and middle ads, the bottom ad layout is created only once and reused
            // across binds, which makes the detach-from-parent step below necessary when it moves
            // to another holder.
            if (AdLayoutHolder.themeListBottomAdLayout == null) {
                AdLayoutHolder.themeListBottomAdLayout = new AnimateNativeAdViewLayout(FotoApplication.getInstance(),
                        new BigAdViewInMainTopAndBottom(FotoApplication.getInstance()), "YOUR_FB_PLACEMENT_ID_BOTTOM", null);
            }

            if (AdLayoutHolder.themeListBottomAdLayout.getParent() != null) {
                ((ViewGroup) AdLayoutHolder.themeListBottomAdLayout.getParent()).removeAllViews();
            }
            adHolder.adContainer.removeAllViews();

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            adHolder.adContainer.addView(AdLayoutHolder.themeListBottomAdLayout,lp);
        }
    }

    @Override
    public int getItemCount() {
        // No groups gives an empty list with no ad rows at all.
        if (themeGroups == null || themeGroups.size() == 0) {
            return 0;
        }

        int itemCount = 0;
        for (int i = 0; i < themeGroups.size(); i++) {
            ThemeGroup themeGroup = themeGroups.get(i);
            itemCount+=countItems(themeGroup);
        }
        // The extra 3 rows are the top, middle and bottom ads. Example: groups of 12 and 5 themes
        // count 10 and 6 rows, so 16 + 3 = 19 rows.
        itemCountCache = itemCount + 3;
        DebugLog.log(logTag,"getItemCount(): " + itemCountCache);
        return itemCountCache;
    }

    // A group shows at most 8 themes plus one title row; larger groups show 10 rows.
    private int countItems(ThemeGroup themeGroup) {
        ArrayList<CustomThemeItem> themeItems = themeGroup.getItems();
        // Example: 0 themes gives 0 rows, 5 themes give 6 rows (title plus 5), 12 themes give 10
        // rows (title, 8 themes, more button).
        return themeItems.size() == 0 ?
                0 : themeItems.size() <=8 ?
                themeItems.size()+1 : 10;
    }

    /**
     * With groups of 12 and 5 themes this yields: 0 top ad, 1 title, 2 to 9 themes, 10 more, 11
     * middle ad, 12 title, 13 to 17 themes, 18 bottom ad.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // Position 0 and the last position are checked first so the bottom ad wins even if it
        // coincides with a position matched further down.
        if (itemCountCache == 0) {
            itemCountCache = getItemCount();
        }

        if (position == 0) {
            viewType = TOP_AD_ITEM_TYPE;
        } else if (position == itemCountCache - 1) {
            viewType = BOTTOM_AD_ITEM_TYPE;
        } else {
            // The first group occupies positions 1 to c0, where c0 is its row count, so the middle
            // ad sits at c0 + 1; this check runs before the title check, so an empty first group
            // puts the middle ad at position 1.
            int preItemCount = countItems(themeGroups.get(0));
            if (position == preItemCount + 1) {
                viewType = MIDDLE_AD_ITEM_TYPE;
            } else if (position == 1) {
                viewType = TITLE_ITEM_TYPE;
            } else if (preItemCount == 10 && position == 10 ){
                viewType = LOAD_MORE_ITEM_TYPE;
            }else {
                // itemCount starts at 2 to cover the top and middle ads; after adding group i's
                // rows it equals the first position of group i + 1, which is that group's title
                // unless i is the last group.
                int itemCount = 2;
                for (int i = 0; i < themeGroups.size(); i++) {
                    preItemCount = countItems(themeGroups.get(i));
                    itemCount+= preItemCount;
                    // For a later full group, its more button is the row just before the next
                    // group starts, i.e. itemCount - 1.
                    if (i < themeGroups.size() - 1
                            && position == itemCount) {
                        viewType = TITLE_ITEM_TYPE;
                        break;
                    } else if (i > 0
                            && preItemCount == 10
                            && position == itemCount - 1){
                        viewType = LOAD_MORE_ITEM_TYPE;
                        break;
                    }
                }

                // Anything not matched as an ad, title or more row is a theme card.
                if (viewType == 0) {
                    viewType = THEME_ITEM_TYPE;
                }
            }
        }
        return viewType;
    }

    /**
     * A position that maps to no item leaves the recycled holder showing whatever it was last
     * bound to.
     */
    private void bindThemeItem(ThemeItemViewHolder viewHolder, int position) {
        final CustomThemeItem item = getThemeItemAt(position);
        if (item != null) {
            updateItemState(viewHolder, item);

            if (item.getTitle().startsWith("http://")) {
                viewHolder.thumbnail.setImageURI(Uri.parse(item.getTitle()));
            } else {
                int resId = ThemeUtils.getDrawableResId(
                        themeFragment.getActivity(),
                        item.getTitle()
                );
                viewHolder.thumbnail.setImageURI(Uri.parse("res:///" + resId));
            }
            // The card's text shows the item's package name, not its title, since the title is
            // used for the image.
            viewHolder.nameText.setText(item.getPackageName());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    applyThemeItem(item);
                }
            });
        }
    }

    /**
     * Every branch sets each badge's visibility, because holders are recycled and would otherwise
     * keep badges from a previous item.
     */
    private void updateItemState(ThemeItemViewHolder viewHolder,CustomThemeItem item) {
        int itemType = item.getType();
        viewHolder.newBadge.setVisibility(View.GONE);

        // Type 4 items carry the ad-choice badge and never the "in use" badge, since this branch
        // skips the selected-theme check.
        if (itemType == 4) {
            viewHolder.adBadge.setVisibility(View.VISIBLE);
            viewHolder.adBadge.setImageResource(R.drawable.foto_ad_choice);
            viewHolder.typeIcon.setVisibility(View.GONE);
        } else {
            viewHolder.adBadge.setVisibility(View.GONE);
            // The item whose id equals the static ThemeFragment.selectedLayout gets the "in use"
            // badge; applyThemeItem updates that field before refreshList so the badge moves to
            // the new theme.
            if (item.getThemeId() == ThemeFragment.selectedLayout) {
                viewHolder.typeIcon.setVisibility(View.GONE);
                viewHolder.adBadge.setVisibility(View.VISIBLE);
                viewHolder.adBadge.setImageResource(R.drawable.res_theme_using);
            } else if (itemType == 0) {
                viewHolder.typeIcon.setVisibility(View.GONE);
            } else {
                // Item types other than 0 and 4 store a package name in the download URL field; an
                // installed package hides the download icon.
                if (PackageInstalledChecker.isPackageInstalled(context, item.getDownloadUrl())) {
                    viewHolder.typeIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.typeIcon.setImageResource(R.drawable.foto_theme_item_download);
                    viewHolder.typeIcon.setVisibility(View.VISIBLE);
                    // The new badge appears only on not-installed items whose checksum field holds
                    // the string "1".
                    if ("1".equals(item.getChecksum())) {
                        viewHolder.newBadge.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.newBadge.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Type 0 are built-in themes, type 4 links out to a web page, type 3 are themes shipped in
     * separate installed packages, and types 1 and 2 are ignored.
     */
    private void applyThemeItem(CustomThemeItem item) {
        if (item.getType() == 0) {
            // Nothing is switched unless this helper returns true.
            if (KeyboardLayoutHelper.showPipInfoIfNeeded(context)) {
                int lastTheme = ThemeFragment.selectedLayout;
                ThemeFragment.selectedLayout = item.getThemeId();
                // Re-selecting the current theme only clears loaded package resources; the
                // needRefresh flag, if set, is consumed and suppresses this one preview.
                if (lastTheme == ThemeFragment.selectedLayout) {
                    ThemeResourceManager.getInstance().clearThemeResources();
                    if (LocalThemeFragment.needRefresh) {
                        LocalThemeFragment.needRefresh = false;
                    }else{

                        PreviewLauncher.startPreviewKeyboard(context);
                    }
                } else {

                    // The theme id is stored as a string in the shared preferences before the
                    // keyboard is told the theme changed.
                    com.android.inputmethod.keyboard.KeyboardTheme.setThemeId(""+ThemeFragment.selectedLayout,sharedPreferences);

                    ContentSwitcher.getInstance().clearCurrent();
                    // Refreshing after selectedLayout changes moves the "in use" badge to the new
                    // item.
                    refreshList();
                    com.android.inputmethod.keyboard.KeyboardController.onThemeChanged();
                    sharedPreferences.edit().putString("diy_background_path", "").apply();
                    // clear apk resources
                    ThemeResourceManager.getInstance().clearThemeResources();
                    {
                        HashMap<String,String> map = new HashMap<String,String>();
                        // Both analytics backends receive theme ids offset by 1000, e.g. ids 2 and
                        // 5 are reported as "1002" and "1005".
                        map.put("lastThemeId",""+(lastTheme+1000));
                        map.put("currentThemeId",""+(ThemeFragment.selectedLayout+1000));
                        FlurryAgent.logEvent("SWITCH_THEMES",map);

                        // Answers events are sent only when Fabric has been initialized; the
                        // Flurry event above is logged either way.
                        if(Fabric.isInitialized()) {

                            CustomEvent customEvent = new CustomEvent("SWITCH_THEMES");
                            customEvent.putCustomAttribute("lastThemeId",""+(lastTheme+1000));
                            customEvent.putCustomAttribute("currentThemeId",""+(ThemeFragment.selectedLayout+1000));
                            Answers.getInstance().logCustom(customEvent);
                        }
                    }
                    PreviewLauncher.startPreviewKeyboard(context);
                }
            }

        } else if (item.getType() == 4) {
            // For type 4 the item's zip path field holds the web URL to open.
            DeviceAppUtils.logEvent("FEATURE_OTHER_APP");
            ThemeUtils.openWebUrl(themeFragment.getActivity(), item.getZipPath());
        } else if (item.getType() == 1 || item.getType() == 2) {
            // nothing to do for these types
        } else if (item.getType() == 3) {
            // A package theme that is not installed opens its detail screen instead of being
            // applied.
            if (PackageInstalledChecker.isPackageInstalled(context, item.getDownloadUrl())) {
                if (KeyboardLayoutHelper.showPipInfoIfNeeded(context)) {
                    int lastTheme = ThemeFragment.selectedLayout;
                    ThemeFragment.selectedLayout = item.getThemeId();

                    // On re-selection the preview (or its suppression via needRefresh) happens
                    // here, and resources that are already loaded end the method; if none are
                    // loaded, the code falls through to load them again.
                    if (lastTheme == ThemeFragment.selectedLayout){
                        if (LocalThemeFragment.needRefresh) {
                            LocalThemeFragment.needRefresh = false;
                        }else{
                            PreviewLauncher.startPreviewKeyboard(context);
                        }

                        if (ThemeResourceManager.getInstance().getThemeResources() != null) {
                            return;
                        }
                    }

                    // If the package context cannot be created, nothing is switched and the
                    // selected id goes back to the theme in use.
                    Context themeContext = ThemeUtils.createPackageContext(item.getDownloadUrl());
                    if (themeContext != null) {

                        // Resources of the previous package theme are released before the new ones
                        // replace them.
                        if (ThemeResourceManager.getInstance().getThemeResources() != null) {
                            ThemeResourceManager.getInstance().getThemeResources().release();
                        }
                        sharedPreferences.edit().putString("diy_background_path", "").apply();
                        ThemeResourceManager.getInstance().setThemeResources(new APKRescourceUtil(themeContext));

                        ContentSwitcher.getInstance().clearCurrent();
                        refreshList();
                        com.android.inputmethod.keyboard.KeyboardController.onThemeChanged();

                        // Broadcasts the theme-update action so other components listening for it
                        // can reload.
                        context.sendBroadcast(new Intent("com.emoji.input.gif.theme.keyboard.update.theme.action"));

                        HashMap<String,String> map = new HashMap<String,String>();
                        map.put("lastThemeId",""+(lastTheme+1000));
                        map.put("currentThemeId",""+(ThemeFragment.selectedLayout+1000));
                        FlurryAgent.logEvent("SWITCH_THEMES",map);

                        if(Fabric.isInitialized()) {

                            CustomEvent customEvent = new CustomEvent("SWITCH_THEMES");
                            customEvent.putCustomAttribute("lastThemeId",""+(lastTheme+1000));
                            customEvent.putCustomAttribute("currentThemeId",""+(ThemeFragment.selectedLayout+1000));
                            Answers.getInstance().logCustom(customEvent);
                        }

                        // A re-selection has already previewed (or skipped) above.
                        if (lastTheme != ThemeFragment.selectedLayout) {
                            PreviewLauncher.startPreviewKeyboard(context);
                        }
                    } else {
                        // selectedLayout was already set before the package context was tried, so
                        // it is restored here.
                        ThemeFragment.selectedLayout = lastTheme;
                    }
                }
            } else {
                ThemeNavigator.openThemeDetail(context, item);
            }
        }
    }

    /**
     * Position 1 is the first group's title; other titles are mapped to their group by
     * findGroupIndexForPosition, and an unmatched position leaves the holder as is.
     */
    private void bindTitle(TitleViewHolder viewHolder, int position) {
        int index = findGroupIndexForPosition(position);
        if (index != -1) {
            ThemeGroup themeGroup = themeGroups.get(index);
            String title = themeGroup.getName();
            // A group without a name shows an empty title rather than text left over from a
            // recycled holder.
            if (title == null ) {
                title = "";
            }
            viewHolder.titleText.setText(title);

            // Only the first title row carries the remove-ads button and crown, and only while the
            // remove-ads mark is not set.
            if (position == 1) {
                if (PreferenceHelper.isKeyboardRemoveAdMark()) {
                    viewHolder.removeAdButton.setVisibility(View.GONE);
                    viewHolder.removeAdCrown.setVisibility(View.GONE);
                } else {
                    viewHolder.removeAdButton.setVisibility(View.VISIBLE);
                    viewHolder.removeAdCrown.setVisibility(View.VISIBLE);
                    viewHolder.removeAdButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DeviceAppUtils.logEvent("Remove_ads_from_Button");
                            MainActivity mainActivity = (MainActivity) themeFragment.getActivity();
                            Intent intent = new Intent(mainActivity, AdPayDescriptionActivity.class);
                            mainActivity.startActivityForResult(intent, 10002);
                        }
                    });
                }
            } else {
                viewHolder.removeAdButton.setVisibility(View.GONE);
                viewHolder.removeAdCrown.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The group index is captured when binding; the click handler reads that group from the list
     * at tap time.
     */
    private void bindMoreButton(MoreViewHolder viewHolder, int position) {
        final int index = findMoreGroupIndex(position);
        if (index !=-1) {
            viewHolder.moreContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThemeGroup themeGroup = themeGroups.get(index);
                    Intent intent = new Intent(context, ThemeMoreActivity.class);
                    intent.putExtra("groupName",themeGroup.getName());
                    // The more screen receives the group's full item list, not just the 8 themes
                    // shown here.
                    intent.putParcelableArrayListExtra("themes",themeGroup.getItems());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Reverses the row layout to find the theme behind a theme row; returns null for positions
     * beyond the last group.
     */
    private CustomThemeItem getThemeItemAt(int position){
        ThemeGroup themeGroup = null;
        // index starts at 2 so that, once the first group's rows are added, it points past the
        // middle ad to the next group's title.
        int index = 2;
        for (int i = 0; i < themeGroups.size(); i++) {
            themeGroup = themeGroups.get(i);
            int preIndex = index;

            index += countItems(themeGroup);
            if (i == 0) {
                // The first group starts at position 1, so its themes are items position - 2.
                // Example: position 2 is item 0, and with a full group position 9 is item 7.
                if (position < index - 1) {
                    return themeGroup.getItems().get(position - 2);
                }
            } else {
                // For later groups preIndex is the title's position, so the first theme at
                // preIndex + 1 is item 0. Example: a title at 12 makes position 13 item 0.
                if (position < index) {
                    return themeGroup.getItems().get(position - preIndex - 1);
                }
            }
        }
        return null;
    }

    /**
     * Returns the group whose title is at the given position, or -1 if no title is there.
     */
    private int findGroupIndexForPosition(int position) {
        if (position == 1) {
            return 0;
        }
        int index = 2;
        int result = -1;
        for (int i = 0; i < themeGroups.size(); i++) {
            ThemeGroup themeGroup = themeGroups.get(i);
            index += countItems(themeGroup);
            // index after group i equals the title position of group i + 1. Example: a first group
            // with 10 rows puts the second title at 2 + 10 = 12.
            if (position == index) {
                result = i + 1;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the group whose more button is at the given position, or -1; only groups counted at
     * 10 rows have one.
     */
    private int findMoreGroupIndex(int position) {
        int index = 2;
        int result = -1;
        // The first group's more button sits at position 10, one row before the middle ad.
        if (countItems(themeGroups.get(0)) == 10 && position == 10) {
            return 0;
        }

        for (int i = 0; i < themeGroups.size(); i++) {
            ThemeGroup themeGroup = themeGroups.get(i);
            int preItemCount = countItems(themeGroup);
            index += preItemCount;
            // Later groups are checked against the last row of their block; index - 1 is the
            // position just before the next group's title.
            if (i > 0
                    && preItemCount == 10
                    && position == index - 1) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Rebinds every row, which redraws badges and reloads the ad rows through the load methods.
     */
    public void refreshList(){
        notifyDataSetChanged();
    }

    /**
     * The remove-ads mark is read only when the holder is created; with the mark set the row gets
     * zero height and is hidden, and the load methods then add nothing to it.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer = (LinearLayout)  itemView.findViewById(R.id.ll_theme_ad_cotainer);
            DebugLog.log(logTag,"AdMiddleHolder -- SharedPreferenceHelper.hasRemoveAd(): "
                    + PreferenceHelper.isKeyboardRemoveAdMark());
            if (PreferenceHelper.isKeyboardRemoveAdMark()) {
                itemView.setLayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                0
                        )
                );
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setLayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                );
                itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same height and visibility rule as AdViewHolder, applied to the middle ad's own container.
     */
    class MiddleAdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout middleAdContainer;

        public MiddleAdViewHolder(View itemView) {
            super(itemView);
            middleAdContainer = (LinearLayout) itemView.findViewById(R.id.ll_theme_ad_cotainer_top);
            if (PreferenceHelper.isKeyboardRemoveAdMark()) {
                itemView.setLayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                0
                        )
                );
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setLayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                );
                itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the title text and the remove-ads button and crown, which bindTitle shows only on the
     * first group's title.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView removeAdButton;
        ImageView removeAdCrown;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.foto_theme_selection_title);
            removeAdButton = (TextView) itemView.findViewById(R.id.foto_remove_ad_item);
            removeAdCrown = (ImageView) itemView.findViewById(R.id.foto_remove_ad_crown);
        }
    }

    /**
     * Theme card views; the thumbnail height is fixed when the holder is created, from the screen
     * width at that time.
     */
    class ThemeItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView thumbnail;
        ImageView typeIcon,adBadge,newBadge;
        TextView nameText;

        public ThemeItemViewHolder(View itemView) {
            super(itemView);
            thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.res_theme_center_ic);
            // If the loading drawable cannot be set, whether by an exception or by running out of
            // memory, a flat color drawable is used as the placeholder instead.
            try {
                thumbnail.getHierarchy().setPlaceholderImage(R.drawable.foto_image_loading);
            } catch (Exception e) {
                thumbnail.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#b3767676")));
            } catch (OutOfMemoryError error) {
                thumbnail.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#b3767676")));
            }

            LinearLayout.LayoutParams thumbnailLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    computeThumbnailHeight()
            );

            thumbnail.setLayoutParams(thumbnailLayoutParams);
            typeIcon = (ImageView) itemView.findViewById(R.id.iv_foto_theme_type);
            adBadge = (ImageView) itemView.findViewById(R.id.iv_foto_resource_item_type_ad);
            nameText = (TextView) itemView.findViewById(R.id.res_theme_name);
            newBadge = (ImageView) itemView.findViewById(R.id.foto_recommand_new_theme);
        }

        // Two columns share the screen width minus margins; height keeps a fixed aspect ratio.
        private int computeThumbnailHeight() {
            // Example: if the screen is 1080 px wide and dpToPx gives 132 px for 44 dp, (1080 -
            // 132) / 2 = 474, and 474 * 71.028... / 100 = 336.67, truncated to 336 px.
            return (int) ((DeviceAppUtils.getScreenWidth(context) - DeviceAppUtils.dpToPx(context, 44.0F))
                    / 2 * 71.02803738317758 / 100.0);
        }
    }

    /**
     * Holds the container that bindMoreButton makes clickable.
     */
    class MoreViewHolder extends RecyclerView.ViewHolder {
        LinearLayout moreContainer;

        public MoreViewHolder(View itemView) {
            super(itemView);
            moreContainer = (LinearLayout) itemView.findViewById(R.id.ll_foto_theme_selection_more);
        }
    }
}
