/*
 * Shows a two-column grid of custom keyboard themes: a fixed leading entry that opens the theme
 * editor, followed by the saved themes ThemeManager returns. The list is built in onCreate and
 * rebuilt by reloadThemes on every resume and whenever the page becomes visible after its view
 * exists. The selected theme id is re-read from shared preferences each time, so the in-use marker
 * follows the stored choice. Tapping a saved theme stores it as the keyboard theme, clears cached
 * theme resources, logs the switch and opens the keyboard preview. A bottom native ad is created
 * once, refreshed on later visits and hidden while the remove-ads mark is set.
 */
package com.brinedor.fotoime.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.emoji.input.gif.theme.keyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.adloadhelper.ads.AnimateNativeAdViewLayout;
import com.brinedor.fotoime.CustomThemeActivity;
import com.brinedor.fotoime.ads.BigAdViewInThemeCustomize;
import com.brinedor.fotoime.theme.ThemeManager;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.theme.apk.ThemeResourceManager;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.utils.DeviceAppUtils;
import com.brinedor.fotoime.utils.KeyboardLayoutHelper;
import com.brinedor.fotoime.utils.PreferenceHelper;
import com.brinedor.fotoime.utils.PreviewLauncher;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomizeFragment extends Fragment {
    private static final String TAG = CustomizeFragment.class.getSimpleName();
    //Prefs
    private Context context;
    private SharedPreferences prefs;

    //UI
    private RelativeLayout bottomAdContainer;
    private GridLayoutManager layoutManager;
    private View rootView;
    private CustomizeAdapter adapter;
    private AnimateNativeAdViewLayout adView;
    /**
     * Replaced with a new list by reloadThemes; the adapter reads this field on every bind and
     * count, so it sees the new list after a notify.
     */
    private ArrayList<CustomThemeItem> themeItems;

    //data
    private int selectedThemeId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for later use by the preview launch and by computeImageHeight, which both run after
        // onCreate.
        context = getContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        themeItems = new ArrayList<>();
        // The leading entry is type 4 with theme id 20000; bindTheme gives that id the editor
        // selector background and a tap on it opens CustomThemeActivity. Its title names a
        // drawable looked up by name, and its package name field carries the label shown under the
        // image.
        CustomThemeItem diyItem = new CustomThemeItem();
        diyItem.setType(4);
        diyItem.setTitle("foto_theme_custom_pic");
        diyItem.setPackageName(getString(R.string.foto_theme_customize_skin));
        diyItem.setThemeId(20000);
        themeItems.add(diyItem);

        // Saved themes follow the leading entry, so the first one sits at grid position 1.
        ArrayList<CustomThemeItem> customThemeItems = ThemeManager.getInstance().getDiyThemes();
        for (int i = 0; i < customThemeItems.size(); i++) {
            themeItems.add(customThemeItems.get(i));
        }

        DeviceAppUtils.logEvent("TAB_DIY");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loaded before the grid is built so the first bind already marks the right item.
        loadSelectedTheme();
        rootView = inflater.inflate(R.layout.foto_fragment_customize, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_customize);
        setupRecycler(recyclerView);

        bottomAdContainer = (RelativeLayout) rootView.findViewById(R.id.foto_customize_bottom_adview);
        // Hidden here, and setupAd also builds nothing while the mark is set; updateAdVisibility
        // can show the container again.
        if (PreferenceHelper.isKeyboardRemoveAdMark()) {
            bottomAdContainer.setVisibility(View.GONE);
        }
        // Builds the ad now only if this page is already visible; otherwise setUserVisibleHint
        // builds it when the user reaches the page.
        if (getUserVisibleHint()) {
            setupAd();
        }
        return rootView;
    }

    public void loadSelectedTheme() {
        // The layout id is stored as a string, default "16". A value of "7" gives 7; a non-numeric
        // value throws inside valueOf and falls back to 0.
        String layoutIdPrefIdx = prefs.getString("pref_keyboard_layout_20110916", "16");
        try {
            selectedThemeId = Integer.valueOf(layoutIdPrefIdx);
        } catch (Exception e) {
            selectedThemeId = 0;
        }
    }

    /**
     * Only toggles the container; it creates no ad view, and it needs bottomAdContainer, which
     * exists only after onCreateView.
     */
    public void updateAdVisibility() {
        if (PreferenceHelper.isKeyboardRemoveAdMark()) {
            bottomAdContainer.setVisibility(View.GONE);
        } else {
            bottomAdContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The ad view is built once and only refreshed on later visits; nothing is built when ads
        // are removed. Before the view exists (the pager's first page) onCreateView builds it.
        if (isVisibleToUser && rootView != null) {
            setupAd();
            reloadThemes();
        }
    }

    /**
     * Builds a fresh list exactly as onCreate does, so themes added or deleted since then appear
     * without recreating the fragment.
     */
    public void reloadThemes() {
        loadSelectedTheme();

        //skin
        themeItems = new ArrayList<>();
        CustomThemeItem diyItem = new CustomThemeItem();
        diyItem.setType(4);
        diyItem.setTitle("foto_theme_custom_pic");
        diyItem.setPackageName(getString(R.string.foto_theme_customize_skin));
        diyItem.setThemeId(20000);
        themeItems.add(diyItem);

        ArrayList<CustomThemeItem> customThemeItems = ThemeManager.getInstance().getDiyThemes();
        for (int i = 0; i < customThemeItems.size(); i++) {
            themeItems.add(customThemeItems.get(i));
        }
        // Needs the adapter from onCreateView, so setUserVisibleHint calls it only once the view
        // exists.
        adapter.notifyDataSetChanged();
    }

    /**
     * The ad layout gets the application context and the inner ad view gets the fragment's
     * context; the layout fills the whole bottom container.
     */
    private void setupAd() {
        if (!PreferenceHelper.isKeyboardRemoveAdMark()) {
            if (adView != null) {
                adView.refreshAd();
            } else {
                adView = new AnimateNativeAdViewLayout(getContext().getApplicationContext(),
                        new BigAdViewInThemeCustomize(getContext()),
                        "YOUR_FACEBOOK_PLACEMENT_ID", true);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                bottomAdContainer.addView(adView, params);
            }
        }
    }

    private void setupRecycler(RecyclerView recyclerView) {
        // Two columns; computeImageHeight sizes each image for half the screen width on this
        // basis.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CustomizeAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here makes the list and in-use marker reflect changes made while the fragment
        // was paused, such as after returning from the activity openCustomTheme starts.
        reloadThemes();
    }

    public void openCustomTheme() {
        Intent intent = new Intent(getActivity(), CustomThemeActivity.class);
        startActivity(intent);
    }

    /**
     * A failing notify is printed and swallowed rather than rethrown; the theme-switch click path
     * calls this to redraw the markers.
     */
    public void refreshAdapter() {
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The ad layout's callback listener is dropped and the container emptied so the ad view is
        // no longer attached to this fragment's views.
        super.onDestroy();
        if (adView != null) {
            adView.setIAdViewCallBackListener(null);
        }
        if (bottomAdContainer != null) {
            bottomAdContainer.removeAllViews();
        }
    }

    /**
     * Has a single view type, 0, and binds straight from the outer themeItems and selectedThemeId.
     */
    public class CustomizeAdapter extends RecyclerView.Adapter {

        private final int viewType;

        public CustomizeAdapter() {
            super();
            viewType = 0;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            bindItem(itemViewHolder, position);
        }

        /**
         * Only view type 0 inflates a layout; getItemViewType always returns 0.
         */
        public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_resource_list_item_local, parent, false);
                    break;
                default:
                    break;
            }
            return new ItemViewHolder(view, viewType);
        }

        public void bindItem(ItemViewHolder holder, final int position) {
            switch (holder.viewType) {
                case 0:
                    bindTheme(holder, position);
                    break;
                default:
                    break;
            }
        }

        private void bindTheme(final ItemViewHolder holder, final int position) {
            final CustomThemeItem item = themeItems.get(position);
            //theme name and background image
            if (item.getType() == 4){
                int drawableId = ThemeUtils.getDrawableResId(getActivity(), item.getTitle());
                holder.image.setImageResource(drawableId);
                holder.nameText.setTextColor(Color.parseColor("#333333"));
                if (item.getThemeId() == 20000) {
                    holder.image.setBackgroundResource(R.drawable.foto_selector_diy);
                }
            } else if (item.getType() == 2){
                // For type 2 the title is a file path decoded into a bitmap, and the label uses a
                // semi-transparent grey. Other types get only their label and marker set.
                Bitmap bitmap = ThemeUtils.decodeBitmapFromPath(item.getTitle());
                holder.image.setImageBitmap(bitmap);

                holder.nameText.setTextColor(Color.parseColor("#aa565656"));
            }
            holder.nameText.setText(item.getPackageName());
            //check if the item is currently used
            if (item.getThemeId() == selectedThemeId) {
                holder.usingIcon.setVisibility(View.VISIBLE);
            } else {
                holder.usingIcon.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Types 0, 1 and 3 do nothing on tap.
                    if (item.getType() == 0) return;
                    else if (item.getType() == 4) {
                        // A type 4 item with a zip path opens that path as a web URL; the leading
                        // id-20000 entry then opens the editor only if showPipInfoIfNeeded returns
                        // true.
                        if (item.getZipPath() != null) {
                            ThemeUtils.openWebUrl(getActivity(), item.getZipPath());
                        }
                        if (item.getThemeId() == 20000) {
                            if (KeyboardLayoutHelper.showPipInfoIfNeeded(getContext())) {
                                openCustomTheme();
                                DeviceAppUtils.logEvent("CUSTOMIZE_DIY_BACKGROUND");
                            }
                        }
                    } else if (item.getType() == 1) {
                        return;
                    } else if (item.getType() == 2) {
                        if (KeyboardLayoutHelper.showPipInfoIfNeeded(getContext())) {
                            // Tapping the theme already in use only opens the preview.
                            if (selectedThemeId == item.getThemeId()) {
                                PreviewLauncher.startPreviewKeyboard(context);
                            } else {
                                // Order of the switch: keep the old id for logging, mark the new
                                // id, show its icon at once, clear cached theme resources before
                                // storing the new theme id, store the background path from the
                                // item's image URL, redraw the grid so the old marker hides, then
                                // tell the keyboard the theme changed.
                                int lastThemeId = selectedThemeId;
                                selectedThemeId = item.getThemeId();
                                holder.usingIcon.setVisibility(View.VISIBLE);
                                ThemeResourceManager.getInstance().clearThemeResources();
                                com.android.inputmethod.keyboard.KeyboardTheme.setThemeId("" + selectedThemeId, prefs);
                                ContentSwitcher.getInstance().clearCurrent();
                                prefs.edit().putString("diy_background_path", item.getImageUrl()).apply();
                                refreshAdapter();
                                com.android.inputmethod.keyboard.KeyboardController.onThemeChanged();

                                HashMap<String, String> flurryParams = new HashMap<>();
                                // Both ids are logged offset by 1000: switching from 5 to 12 logs
                                // "1005" and "1012".
                                flurryParams.put("lastThemeId", (lastThemeId + 1000) + "");
                                flurryParams.put("currentThemeId", (selectedThemeId + 1000) + "");
                                FlurryAgent.logEvent("SWITCH_THEMES", flurryParams);

                                // The second analytics event is logged only when Fabric has been
                                // initialized.
                                if (Fabric.isInitialized()) {
                                    CustomEvent event = new CustomEvent("SWITCH_THEMES");
                                    event.putCustomAttribute("lastThemeId", (lastThemeId + 1000) + "");
                                    event.putCustomAttribute("currentThemeId", (selectedThemeId + 1000) + "");
                                    Answers.getInstance().logCustom(event);
                                }

                                PreviewLauncher.startPreviewKeyboard(context);
                            }
                        }
                    } else if (item.getType() == 3) {

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return themeItems.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView image;
            ImageView usingIcon;
            TextView nameText;
            public int viewType;

            public ItemViewHolder(View itemView, int viewType) {
                super(itemView);
                //init properties
                this.viewType = viewType;
                if (viewType == 0) {
                    image = (SimpleDraweeView) itemView.findViewById(R.id.res_theme_center_ic);
                    // Width fills the cell and height comes from computeImageHeight, so every cell
                    // image has the same height.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, computeImageHeight());
                    image.setLayoutParams(layoutParams);
                    usingIcon = (ImageView) itemView.findViewById(R.id.res_theme_is_using_ic);
                    nameText = (TextView) itemView.findViewById(R.id.res_theme_name);
                }
            }

            @Override
            public String toString() {
                return super.toString() + " '";
            }

            private int computeImageHeight() {
                // The screen width minus 44 dp is split over the two columns, and the height is
                // about 71% of that. With a 1080 px screen and 44 dp at 132 px, the width is 474
                // and the height truncates to 336.
                double resultWidth = (DeviceAppUtils.getScreenWidth(context) - DeviceAppUtils.dpToPx(context, 44.0F)) / 2;
                return (int) (resultWidth * 71.02803738317758 / 100.0);
            }
        }
    }



}
