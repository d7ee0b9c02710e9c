/*
 * Lists a group of keyboard themes, received through the launching intent, in a two-column
 * RecyclerView and applies a theme when one is tapped. onCreate reads the saved theme id and the
 * intent extras before initViews, because the adapter compares each item against currentThemeId to
 * mark the theme in use. Tapping a type 0 item saves its id, while tapping an installed type 3
 * package loads resources from it; both clear cached keyboard pages, redraw the list and open a
 * preview. Focus changes also track whether this input method is enabled and selected, and can
 * open the picker once after setup.
 */
package com.brinedor.fotoime.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.emoji.input.gif.theme.keyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.adloadhelper.ads.AnimateNativeAdViewLayout;
import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.ads.BigAdViewInMainTopAndBottom;
import com.brinedor.fotoime.theme.apk.APKRescourceUtil;
import com.brinedor.fotoime.theme.apk.ThemeResourceManager;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.utils.AdLayoutHolder;
import com.brinedor.fotoime.utils.AppConfig;
import com.brinedor.fotoime.utils.DeviceAppUtils;
import com.brinedor.fotoime.utils.KeyboardLayoutHelper;
import com.brinedor.fotoime.utils.KeyboardSetupHelper;
import com.brinedor.fotoime.utils.PackageInstalledChecker;
import com.brinedor.fotoime.utils.PreferenceHelper;
import com.brinedor.fotoime.utils.PreviewLauncher;
import com.brinedor.fotoime.utils.ThemeNavigator;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeMoreActivity extends Activity {
    private Context mContext;

    private SharedPreferences defaultPrefs;
    private SharedPreferences prefs;

    /**
     * When true, the next tap on the theme already in use is swallowed once instead of opening the
     * preview.
     */
    private boolean skipNextSwitch = false;

    /**
     * The adapter compares item ids against this to show the in-use badge. handleItemClick
     * overwrites it before applying a switch and restores it when a package cannot be opened.
     */
    private int currentThemeId;

    private LinearLayout rootView;
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView recyclerView;

    private String groupName;

    private ArrayList<CustomThemeItem> themes;
    private boolean useGridLayout;

    private InputMethodManager inputMethodManager;
    /**
     * Created by the field initializer on the thread that constructs the activity, and runs the
     * delayed picker runnable there.
     */
    private Handler uiHandler = new Handler();

    private ThemeAdapter adapter;
    private final int maxColumns = 4;

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The custom title feature must be requested before any content is set, or the window
        // throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foto_theme_more);
        // Works only because the custom title feature was requested at the top of onCreate.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.foto_theme_more_title);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.bkcolor));

        // Both branches below use the same two-column manager and decoration, and both skip the
        // adapter when the list is null or empty.
        useGridLayout = PreferenceHelper.isKeyboardRemoveAdMark();

//      Set up IME.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mContext = this;
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
        // A separate private preference file from defaultPrefs. It holds the first_setup_is_over
        // flag read in onWindowFocusChanged.
        prefs = getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);

        currentThemeId = KeyboardLayoutHelper.getKeyboardLayoutId(defaultPrefs);

        Intent intent = getIntent();
        this.groupName = intent.getStringExtra("groupName");
        // May be null if the extra is missing; initViews then builds no adapter.
        this.themes = intent.getParcelableArrayListExtra("themes");

        initViews();
        initListeners();
    }

    private void initViews(){
        rootView = (LinearLayout) findViewById(R.id.ll_foto_theme_more_root_view);
        backButton = (ImageView) findViewById(R.id.iv_foto_theme_more_back);
        titleView = (TextView) findViewById(R.id.tv_foto_theme_more_title);

        // Falls back to a fixed title when the intent carries no group name.
        titleView.setText(groupName == null ? "Theme More" : groupName);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_foto_theme_more);
        GridLayoutManager manager = new GridLayoutManager(this, 2);

        if (useGridLayout == false){
            // Each position takes one of the two spans, giving two items per row.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(createItemDecoration());

            if (themes != null && themes.size()>0){
                setupAdapter();
            }

        }else {
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(createItemDecoration());
            if (themes != null && themes.size()>0){
                setupAdapter();
            }
        }
    }

    private void initListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Adds half the spacing above the first row and below the last item only, with no side or
     * between-row offsets. For example, with a 16 px space, positions 0 and 1 get an 8 px top and
     * the last item gets an 8 px bottom.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int adapterPosition = parent.getChildAdapterPosition(view);
            // With no adapter attached yet, no offsets are applied.
            if (adapter != null){
                if (adapterPosition == 0 || adapterPosition == 1) {
                    outRect.top = space/2;
                }
                if (adapterPosition == adapter.getItemCount() -1) {
                    outRect.bottom = space/2;
                }
            }
        }
    }

    private SpaceItemDecoration createItemDecoration(){
        final int space = getResources().getDimensionPixelSize(R.dimen.foto_main_recycler_view_space);
        return new SpaceItemDecoration(space);
    }

    /**
     * Builds the adapter once over the intent list, and later calls only refresh it. The adapter
     * keeps a reference to themes rather than its own list.
     */
    private void setupAdapter(){
        if (adapter == null){
            adapter = new ThemeAdapter(themes);
            recyclerView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebinds every row, so the badges follow currentThemeId after a switch.
     */
    public void refreshAdapter() {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The results are taken from inputMethodManager; inputMethodActive ends up true only when
        // both are true.
        boolean isSystemEnabled = com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils.isThisImeEnabled(this, inputMethodManager);
        boolean isSystemSelected = com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils.isThisImeCurrent(this, inputMethodManager);

        if (isSystemEnabled) {
            if (isSystemSelected) {
                AppConfig.inputMethodActive = true;
            } else {
                // Flow for displaying the input method picker.
                if (prefs.getBoolean("first_setup_is_over", false)) {
                    // This is the first time of focusChanged since the first setup finished.
                    prefs.edit().putBoolean("first_setup_is_over", false).apply();

                    // Show the input method picker after a short delay.
                    uiHandler.postDelayed(new Runnable() {
                        // Runs 100 ms after the focus change, on the thread of uiHandler.
                        @Override
                        public void run() {
                            KeyboardSetupHelper.showInputMethodPicker(ThemeMoreActivity.this, prefs, inputMethodManager);
                        }
                    }, 100);
                }

                // Enabled but not selected still counts as inactive, whether or not the picker was
                // scheduled.
                AppConfig.inputMethodActive = false;
            }

        } else {
            AppConfig.inputMethodActive = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad layout is held statically in AdLayoutHolder and outlives this activity. On
        // destroy, its callback listener is cleared, and removeAllViews empties its whole parent
        // container, not only the ad view.
        if (AdLayoutHolder.themeMoreAdLayout != null){
            AdLayoutHolder.themeMoreAdLayout.setIAdViewCallBackListener(null);

            if (AdLayoutHolder.themeMoreAdLayout.getParent()!=null){
                ((ViewGroup)AdLayoutHolder.themeMoreAdLayout.getParent()).removeAllViews();
            }
        }
    }

    class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

        public class ThemeViewHolder extends RecyclerView.ViewHolder {

            /**
             * 0 means the ad container and -1 means a theme row. Only the fields for that type are
             * filled; the others stay null.
             */
            int viewType;

            //common view
            SimpleDraweeView thumbnail;
            TextView nameView;
            ImageView adBadge,typeIcon;

            //ad view
            ViewGroup adContainer;

            public ThemeViewHolder(View itemView, int viewType) {
                super(itemView);
                this.viewType = viewType;
                if (this.viewType == 0){ //ad view

                    adContainer = (ViewGroup) itemView.findViewById(R.id.foto_bottom_adview);

                }else if (this.viewType == -1){ //common view

                    thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.res_theme_center_ic);

                    try {

                        // If the loading drawable cannot be set, even on OutOfMemoryError, a flat
                        // translucent grey placeholder is used instead.
                        thumbnail.getHierarchy().setPlaceholderImage(R.drawable.foto_image_loading);

                    }catch (Exception e){

                        thumbnail.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#b3767676")));

                    }catch(OutOfMemoryError e){

                        thumbnail.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#b3767676")));
                    }

                    //重设图片高度
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,computeImageHeight());
                    thumbnail.setLayoutParams(lp);

                    typeIcon = (ImageView) itemView.findViewById(R.id.iv_foto_theme_type);
                    adBadge = (ImageView) itemView.findViewById(R.id.iv_foto_resource_item_type_ad);
                    nameView = (TextView) itemView.findViewById(R.id.res_theme_name);
                }

            }
        }

        private LayoutInflater inflater;
        private List<CustomThemeItem> items;
        /**
         * As final ints with constant initializers, these are compile-time constants, which the
         * case labels in onCreateViewHolder require.
         */
        private final int contentType = -1;
        private final int adType = 0;

        public ThemeAdapter(List<CustomThemeItem> items){
            this.inflater = LayoutInflater.from(mContext);
            this.items = items;
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View v = null;
            switch (viewType){
                case contentType:
                    v = inflater.inflate(R.layout.foto_resource_list_item, parent, false);
                    break;
                case adType:

                    v = inflater.inflate(R.layout.foto_theme_ad_container, parent, false);
                    break;
           }
            return new ThemeViewHolder(v, viewType);
        }

        @Override
        public void onBindViewHolder(final ThemeViewHolder holder, int position) {
            if (holder.viewType == contentType){

                final CustomThemeItem item = items.get(position);

                updateItemState(holder,item);

                if (item.getTitle().startsWith("http://")){

                    holder.thumbnail.setImageURI(Uri.parse(item.getTitle())); //网络图片的链接
                }else {

                    //本地资源的drawableID
                    int drawableResId = ThemeUtils.getDrawableResId(mContext,item.getTitle());
                    holder.thumbnail.setImageURI(Uri.parse("res:///"+drawableResId));

                }

                holder.nameView.setText(item.getPackageName());


                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        handleItemClick(item);

                    }
                });


            }else if (holder.viewType == adType){

                // Created lazily, once, with FotoApplication.getInstance() rather than this
                // activity, and shared through AdLayoutHolder between bindings and activity
                // instances.
                if (AdLayoutHolder.themeMoreAdLayout == null){
                    AdLayoutHolder.themeMoreAdLayout = new AnimateNativeAdViewLayout(FotoApplication.getInstance(),new BigAdViewInMainTopAndBottom(FotoApplication.getInstance()), "YOUR_FACEBOOK_PLACEMENT_ID",null);
                }

                holder.adContainer.removeAllViews();


                // A view can have only one parent, so the shared ad is detached from wherever it
                // was last shown. This clears that whole old container.
                if (AdLayoutHolder.themeMoreAdLayout.getParent() != null){
                    ((ViewGroup)AdLayoutHolder.themeMoreAdLayout.getParent()).removeAllViews();

                }
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                holder.adContainer.addView(AdLayoutHolder.themeMoreAdLayout, layoutParams);

                holder.adContainer.setVisibility(View.VISIBLE);

            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {

                // Every position is reported as a theme row, so onCreateViewHolder always inflates
                // foto_resource_list_item.
                return contentType;

        }

        /**
         * Example: with a 1080 px screen and a dpToPx result of 132 px, (1080 - 132) / 2 = 474,
         * and 474 * 71.028... / 100 = 336.67, which the cast truncates to 336 px.
         */
        private int computeImageHeight(){

            return (int)((DeviceAppUtils.getScreenWidth(mContext)-DeviceAppUtils.dpToPx(mContext,44.0F))/2*71.02803738317758/100);
        }

        /**
         * Every branch sets the visibility of both adBadge and typeIcon, so a recycled holder
         * never keeps an icon from its previous item. Type 4 always shows the ad-choice badge, and
         * the in-use check comes before the type 0 and download checks.
         */
        private void updateItemState(final ThemeViewHolder holder, final CustomThemeItem theme) {

            int type = theme.getType();

            if (type == 4) {

                holder.adBadge.setVisibility(View.VISIBLE);
                holder.adBadge.setImageResource(R.drawable.foto_ad_choice);

                holder.typeIcon.setVisibility(View.GONE);
            } else {

                holder.adBadge.setVisibility(View.GONE);

                if (theme.getThemeId() == currentThemeId) {
                    holder.typeIcon.setVisibility(View.GONE);

                    holder.adBadge.setVisibility(View.VISIBLE);
                    holder.adBadge.setImageResource(R.drawable.res_theme_using);

                } else if (type == 0) {

                    holder.typeIcon.setVisibility(View.GONE);
                } else {
                    // The downloadUrl field is what gets checked for an installed package, here
                    // and in handleItemClick.
                    if (PackageInstalledChecker.isPackageInstalled(mContext, theme.getDownloadUrl())) {

                        holder.typeIcon.setVisibility(View.GONE);

                    } else {

                        holder.typeIcon.setImageResource(R.drawable.foto_theme_item_download);
                        holder.typeIcon.setVisibility(View.VISIBLE);
                    }
                }
            }


        }

        /**
         * Type 0 switches by id, and type 4 opens the item's zipPath as a web URL. Type 3 loads
         * resources from an installed package or opens its detail page. Any other type does
         * nothing.
         */
        private void handleItemClick(final CustomThemeItem item) {

            if (item.getType() == 0) {

                // When this returns false, the tap does nothing and currentThemeId is left
                // unchanged.
                if (KeyboardLayoutHelper.showPipInfoIfNeeded(mContext)) {

                    int lastThemeId = currentThemeId;
                    currentThemeId = item.getThemeId();
                    // A repeat tap on the theme in use only opens the preview, unless
                    // skipNextSwitch swallows it, and nothing is reapplied.
                    if (lastThemeId == currentThemeId) {
                        if (skipNextSwitch) {
                            skipNextSwitch = false;
                        } else {
                            PreviewLauncher.startPreviewKeyboard(mContext);
                        }
                        return;
                    }

                    // The new id is saved first. Then the cached keyboard pages are dropped so
                    // ContentSwitcher rebuilds them, and the list is redrawn to move the in-use
                    // badge.
                    com.android.inputmethod.keyboard.KeyboardTheme.setThemeId("" + currentThemeId, defaultPrefs);
                    ContentSwitcher.getInstance().clearCurrent();
                    refreshAdapter();

                    com.android.inputmethod.keyboard.KeyboardController.onThemeChanged();

                    // diy_background_path is reset on both switch paths, here and for package
                    // themes.
                    defaultPrefs.edit().putString("diy_background_path", "").apply();

                    // Resources loaded from a theme package are cleared, because this path selects
                    // a theme by id only.
                    ThemeResourceManager.getInstance().clearThemeResources();

                    Map<String, String> eventMap = new HashMap<String, String>();

                    // Ids are logged offset by 1000; for example, theme id 3 is logged as "1003".
                    // The same values go to Flurry and, when Fabric is initialized, to Answers.
                    eventMap.put("lastThemeId", "" + (lastThemeId + 1000));
                    eventMap.put("currentThemeId", "" + (currentThemeId + 1000));

                    FlurryAgent.logEvent("SWITCH_THEMES", eventMap);

                    if (Fabric.isInitialized()) {
                        CustomEvent crEvent = new CustomEvent("SWITCH_THEMES");
                        crEvent.putCustomAttribute("lastThemeId", "" + (lastThemeId + 1000));
                        crEvent.putCustomAttribute("currentThemeId", "" + (currentThemeId + 1000));
                        Answers.getInstance().logCustom(crEvent);
                    }

                    PreviewLauncher.startPreviewKeyboard(mContext);
                }
            } else if (item.getType() == 4) {
                //ad item click

                DeviceAppUtils.logEvent("FEATURE_OTHER_APP");
                // For ad items, zipPath holds the URL that is opened.
                ThemeUtils.openWebUrl(mContext,item.getZipPath());

            } else if (item.getType() == 3) {

                if (PackageInstalledChecker.isPackageInstalled(mContext, item.getDownloadUrl())) {

                    if (KeyboardLayoutHelper.showPipInfoIfNeeded(mContext)) {
                        int lastThemeId = currentThemeId;
                        currentThemeId = item.getThemeId();
                        // Unlike type 0, a repeat tap on the package in use still falls through
                        // and reloads it when no package resources are currently held.
                        if (lastThemeId == currentThemeId) {
                            if (skipNextSwitch) {
                                skipNextSwitch = false;
                            } else {
                                PreviewLauncher.startPreviewKeyboard(mContext);
                            }
                            if (ThemeResourceManager.getInstance().getThemeResources() != null) {
                                return;
                            }
                        }

                        // A null package context (for example, the package cannot be opened)
                        // switches nothing, and currentThemeId goes back to the theme in use.
                        Context pkgContext = ThemeUtils.createPackageContext(item.getDownloadUrl());

                        if (pkgContext != null) {

                            // The previous package's resources are released before the new ones
                            // replace them in ThemeResourceManager.
                            if (ThemeResourceManager.getInstance().getThemeResources() != null) {
                                ThemeResourceManager.getInstance().getThemeResources().release();
                            }

                            defaultPrefs.edit().putString("diy_background_path", "").apply();

                            ThemeResourceManager.getInstance().setThemeResources(new APKRescourceUtil(pkgContext));

                            ContentSwitcher.getInstance().clearCurrent();
                            refreshAdapter();

                            com.android.inputmethod.keyboard.KeyboardController.onThemeChanged();

                            // Unlike the type 0 path, this one also sends the update-theme
                            // broadcast.
                            mContext.sendBroadcast(new Intent("com.emoji.input.gif.theme.keyboard.update.theme.action"));

                            Map<String, String> eventMap = new HashMap<String, String>();

                            eventMap.put("lastThemeId", "" + (lastThemeId + 1000));
                            eventMap.put("currentThemeId", "" + (currentThemeId + 1000));

                            FlurryAgent.logEvent("SWITCH_THEMES", eventMap);

                            if (Fabric.isInitialized()) {
                                CustomEvent crEvent = new CustomEvent("SWITCH_THEMES");
                                crEvent.putCustomAttribute("lastThemeId", "" + (lastThemeId + 1000));
                                crEvent.putCustomAttribute("currentThemeId", "" + (currentThemeId + 1000));
                                Answers.getInstance().logCustom(crEvent);
                            }

                            // A repeat tap has already opened the preview above.
                            if (lastThemeId != currentThemeId) {
                                PreviewLauncher.startPreviewKeyboard(mContext);
                            }



                        } else {
                            currentThemeId = lastThemeId;
                        }
                    }

                } else {

                    //to show details
                    ThemeNavigator.openThemeDetail(mContext,item);

                }


            }
        }

    }
}
