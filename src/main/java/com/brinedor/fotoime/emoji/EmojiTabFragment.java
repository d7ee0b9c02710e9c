/*
 * Shows a two-column grid of emoji packages: a system-default entry first, then the packages
 * supplied by EmojiPackageManager, and a full-width native ad item at adapter position 4. onCreate
 * asks the manager to load packages with this fragment as listener. The local and remote callbacks
 * replace the list and rebind the grid. Tapping an entry first checks that the input method is
 * active. It then either opens detail for an APK package that is not installed, or selects the
 * package, reloads the keyboard and opens the preview keyboard. The last previewed name is logged
 * in onDestroy. The ad layout kept in AdLayoutHolder is created or refreshed when the tab becomes
 * visible and is detached when the fragment is destroyed.
 */
package com.brinedor.fotoime.emoji;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardController;
import com.crashlytics.android.answers.CustomEvent;
import com.emoji.input.gif.theme.keyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.adloadhelper.ads.AnimateNativeAdViewLayout;
import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.ads.BigAdViewInMainTopAndBottom;
import com.brinedor.fotoime.ui.ContentSwitcher;
import com.brinedor.fotoime.ui.MainActivity;
import com.brinedor.fotoime.ui.notice.ImeNoticeDialog;
import com.brinedor.fotoime.utils.AdLayoutHolder;
import com.brinedor.fotoime.utils.DeviceAppUtils;
import com.brinedor.fotoime.utils.PackageInstalledChecker;
import com.brinedor.fotoime.utils.PreferenceHelper;
import com.brinedor.fotoime.utils.ThemeNavigator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for emoji tab.
 */
public class EmojiTabFragment extends Fragment implements EmojiPackageManager.EmojiPackagesListener {

    /**
     * Captured in onAttach; the adapter uses it for inflation, for sizing previews and for opening
     * package detail.
     */
    private Context context;

    private RecyclerView recyclerView;
    private EmojiPackageAdapter packageAdapter;

    /**
     * Null until a load callback delivers a list; until then the adapter reports only the default
     * entry and the ad slot.
     */
    private List<EmojiPackageBean> packages ;

    /**
     * Percentage of a card's width used as its preview height; it is set in onCreate, which runs
     * before onCreateView creates any holders that read it.
     */
    private double scalePercent;

    /**
     * Adapter position of the ad item; the span lookup, the item view types and the package index
     * mapping all key on it.
     */
    private final int adPosition = 4;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callbacks null-check packageAdapter because it is only created later, in
        // onCreateView.
        EmojiPackageManager.getInstance().loadEmojiPackages(this,getContext());

        scalePercent = 71.02803738317758;

        DeviceAppUtils.logEvent("TAB_EMOJI");/// 进入 emoji 页面
    }

    @Override
    public void onRemoteLoaded(List<EmojiPackageBean> packages) {
        // A null or empty remote result keeps the list already shown on screen.
        if(packages != null && packages.size()>0) this.packages = packages;
        if(packages != null && packages.size()>0 && packageAdapter  != null){
            packageAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onLocalLoaded(List<EmojiPackageBean> packages) {
        // Unlike the remote callback, this one replaces the list even with null or empty input.
        this.packages = packages;
        if(packageAdapter != null) packageAdapter.notifyDataSetChanged();

    }

    @Override
    public void onResume() {
        super.onResume();
        // A rebind on resume recomputes each package's installed flag and check mark, so changes
        // made while away (such as installing an APK package) show up.
        if(packageAdapter != null) packageAdapter.notifyDataSetChanged();
        EmojiPackageManager.getInstance().checkSelectedPackage();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.foto_fragment_emojis, container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2);
        // The ad at position 4 spans both columns, so rows read [0,1], [2,3], [ad], [5,6] and so
        // on.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == adPosition ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);

        packageAdapter = new EmojiPackageAdapter();
        recyclerView.setAdapter(packageAdapter);

        // On ACTION_DOWN the soft keyboard is hidden if the activity reports it shown; returning
        // false leaves scrolling and item clicks to the RecyclerView.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_DOWN) {
                    // The host is assumed to be MainActivity; getContext is null once the fragment
                    // is detached, which the null check covers.
                    MainActivity activity = (MainActivity) getContext();
                    if (activity != null) {
                        if (activity.isKeyboardShown()) {
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(recyclerView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }
                return false;
            }
        });
        return v;
    }

    private SpaceItemDecoration createItemDecoration() {
        int spacePx = getResources().getDimensionPixelSize(R.dimen.foto_main_recycler_view_space);
        return new EmojiTabFragment.SpaceItemDecoration(spacePx);
    }

    /**
     * The first time the tab becomes visible, the shared ad layout is created and the grid is
     * rebound so the ad item can attach it; later visibility only refreshes the existing ad.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            if (AdLayoutHolder.emojiTabAdLayout == null) {
                AdLayoutHolder.emojiTabAdLayout = new AnimateNativeAdViewLayout(FotoApplication.getInstance(), new BigAdViewInMainTopAndBottom(FotoApplication.getInstance()), "YOUR_FACEBOOK_PLACEMENT_ID_EMOJI_TAB", null);
                if (packageAdapter != null) {
                    packageAdapter.notifyDataSetChanged();
                }

            } else {

                AdLayoutHolder.emojiTabAdLayout.refreshAd();
            }
        }
    }

    /**
     * Rebinds the grid and opens the preview keyboard with the same arguments a package tap uses;
     * it does nothing before onCreateView has built the adapter.
     */
    public void refreshPackages() {
        if(packageAdapter != null) {
            packageAdapter.notifyDataSetChanged();
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.openPreviewKeyboard(100, 0);
            }
        }
    }

    /**
     * Name of the last entry previewed ("SystemDefault" for the default entry); onDestroy logs it
     * once if it is non-empty.
     */
    private String previewName;
    @Override
    public void onDestroy() {
        super.onDestroy();

        if(!TextUtils.isEmpty(previewName)) {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Emoji_name", previewName);
            //记录事件
            FlurryAgent.logEvent("designed_emoji_package", articleParams);
        }

        // The static ad layout outlives this fragment, so its callback is cleared and it is
        // detached from this fragment's views.
        if (null != AdLayoutHolder.emojiTabAdLayout) {
            AdLayoutHolder.emojiTabAdLayout.setIAdViewCallBackListener(null);
            ViewGroup adWrapper = (ViewGroup) AdLayoutHolder.emojiTabAdLayout.getParent();
            if (null != adWrapper) {
                adWrapper.removeAllViews();
            }

        }
    }

    /**
     * 回复该recycle的adapter
     */
    public void recreateAdapter() {
        // A new adapter creates fresh holders, which re-reads the remove-ad mark for the ad item;
        // if this runs before onCreateView, recyclerView is null and the exception is only
        // printed.
        try {
            packageAdapter = new EmojiPackageAdapter();
            recyclerView.setAdapter(packageAdapter);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private class EmojiPackageAdapter extends RecyclerView.Adapter<EmojiPackageAdapter.PackageViewHolder>{

        /**
         * Ad item type; the switch in createPackageViewHolder and the holder constructor both
         * branch on these two values.
         */
        private final int adViewType = -1;
        private final int packageViewType = 0;

        @Override
        public int getItemViewType(int position) {
            return position == adPosition ? adViewType : packageViewType;
        }

        /**
         * Counts: null list gives 2 (default and ad slot); 2 packages give 3 positions (0 to 2, no
         * ad); 3 packages give 5, with position 4 the ad; 5 packages give 7.
         */
        @Override
        public int getItemCount() {
            // The first item is the system default and one slot is the ad, so two extra items;
            // with fewer than 3 packages the ad slot is never reached, so only one extra item
            return packages == null ? 2 : packages.size() + (packages.size() < adPosition - 1 ? 1 : 2);
        }

        @Override
        public void onBindViewHolder(PackageViewHolder holder, int position) {
            bindPackageViewHolder(holder, position);
        }

        @Override
        public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPackageViewHolder(parent, viewType);
        }

        /**
         * With the remove-ad mark set, the ad item gets zero height and GONE, so its full-width
         * row takes no space. This is fixed when the holder is created, so recycled holders keep
         * it until the adapter is recreated.
         */
        public PackageViewHolder createPackageViewHolder(ViewGroup parent, int viewType) {
            View v = null;
            switch (viewType) {
                case adViewType:
                    v = LayoutInflater.from(context).inflate(R.layout.foto_emoji_ad_item, parent, false);
                    if(PreferenceHelper.isKeyboardRemoveAdMark()){
                        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                        v.setVisibility(View.GONE);
                    }else{
                        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        v.setVisibility(View.VISIBLE);
                    }

                    break;
                case packageViewType:
                    v = LayoutInflater.from(context).inflate(R.layout.foto_item_main_emoji, parent, false);
                    break;

                default:
                    break;
            }

            return new PackageViewHolder(v, viewType);
        }

        public void bindPackageViewHolder(final PackageViewHolder holder, int position) {
            if(holder.viewType == adViewType){

                // The shared layout is taken from its previous parent and the container is emptied
                // before adding, since a view can have only one parent.
                if(!PreferenceHelper.isKeyboardRemoveAdMark()){
                    if (AdLayoutHolder.emojiTabAdLayout != null) {
                        ViewGroup adWrapper = (ViewGroup) AdLayoutHolder.emojiTabAdLayout.getParent();
                        if (null != adWrapper) {
                            adWrapper.removeAllViews();
                        }
                        holder.adContainer.removeAllViews();
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        holder.adContainer.addView(AdLayoutHolder.emojiTabAdLayout, params);
                    }
                }

            }else{
                EmojiPackageBean selected = EmojiPackageManager.getInstance().getSelectedPackage();

                // Position 0 is always the system-default entry, whatever the package list holds.
                if(position == 0){
                    bindSystemDefault(holder, selected);
                } else {
                    holder.rootView.setVisibility(View.VISIBLE);
                    // Positions 1 to 3 map to packages 0 to 2 and positions above 4 skip the ad,
                    // e.g. position 5 maps to package 3; position 4 never gets here because it has
                    // the ad type.
                    int packageIndex = 0;
                    if(position > 0 && position < adPosition) {
                        packageIndex = position - 1;
                    }
                    if(position > adPosition) {
                        packageIndex = position - 2;
                    }
                    if (packages != null) {
                        final EmojiPackageBean pkg = packages.get(packageIndex);
                        String previewUrl = pkg.getPreviewUrl();

                        holder.previewImage.setImageURI(Uri.parse(previewUrl));

                        holder.nameText.setText(pkg.getName());

                        // Local packages never show the APK flag; APK packages show the current
                        // icon when installed and the download icon otherwise, checked on every
                        // bind.
                        if (pkg.getType() == EmojiPackageBean.EMOJI_PACKAGE_LOCAL) {
                            holder.apkFlag.setVisibility(View.INVISIBLE);
                        } else {
                            boolean isInstalled = PackageInstalledChecker.isPackageInstalled(getContext(), pkg.getPackageName());
                            holder.apkFlag.setVisibility(View.VISIBLE);
                            if (isInstalled) {
                                holder.apkFlag.setImageResource(R.drawable.foto_theme_item_current);
                            } else {
                                holder.apkFlag.setImageResource(R.drawable.foto_theme_item_download);
                            }
                        }

                        // The check mark is matched by package id, not by object identity.
                        if (selected != null && selected.getId() == pkg.getId()) {
                            holder.selectedIcon.setVisibility(View.VISIBLE);
                        } else {
                            holder.selectedIcon.setVisibility(View.INVISIBLE);
                        }

                        //Set click listener
                        holder.rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity activity = (MainActivity) getActivity();

                                // While the input method is not active, a tap only shows the
                                // notice dialog, whose button leads to the setup guide.
                                if(!activity.isInputMethodActive()){
                                    new ImeNoticeDialog(getContext(), new ImeNoticeDialog.GotItListener() {
                                        @Override
                                        public void onGotIt() {
                                            ((MainActivity)getActivity()).showSetupGuide();
                                        }
                                    }).show();
                                } else {
                                    boolean isInstalled = PackageInstalledChecker.isPackageInstalled(getContext(), pkg.getPackageName());

                                    // An APK package that is not installed opens its detail screen
                                    // and logs an event; the selection is left unchanged.
                                    if (pkg.getType() == EmojiPackageBean.EMOJI_PACKAGE_APK && !isInstalled) {
                                        ThemeNavigator.openEmojiDetail(context, pkg);
                                        Map<String, String> params = new HashMap<>();
                                        params.put("id", "" + pkg.getId());
                                        CustomEvent event =  new CustomEvent("emoji_jump_preview_apk");
                                        event.putCustomAttribute("id", pkg.getId());
                                        DeviceAppUtils.logEventWithParams("emoji_jump_preview_apk",event,params);
                                    } else {

                                        activity.hideKeyboard();

                                        // The order matters: the selection is stored before the
                                        // keyboard reloads so the reload picks up the new package,
                                        // and the grid is rebound so the check mark moves before
                                        // the preview opens.
                                        EmojiTabFragment.this.previewName = pkg.getName();

                                        EmojiPackageManager.getInstance().selectPackage(pkg);

                                        ContentSwitcher.getInstance().clearCurrent();

                                        KeyboardController.reloadKeyboard();

                                        notifyDataSetChanged();

                                        activity.openPreviewKeyboard(100,0);

                                        Map<String, String> params = new HashMap<>();
                                        params.put("id", "" + pkg.getId());
                                        CustomEvent event =  new CustomEvent("emoji_preview_keyboard");
                                        event.putCustomAttribute("id", pkg.getId());
                                        DeviceAppUtils.logEventWithParams("emoji_preview_keyboard",event,params);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }

        private void bindSystemDefault(PackageViewHolder holder, EmojiPackageBean selected) {
            holder.rootView.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse("res:///" + R.drawable.emoji_style_default_preview);
            holder.previewImage.setImageURI(uri);

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity activity = (MainActivity) getActivity();

                    if(!activity.isInputMethodActive()){
                        // Show dialog to setup input method
                        new ImeNoticeDialog(getContext(), new ImeNoticeDialog.GotItListener() {
                            @Override
                            public void onGotIt() {
                                ((MainActivity)getActivity()).showSetupGuide();
                            }
                        }).show();

                    } else {

                        EmojiTabFragment.this.previewName = "SystemDefault";

                        activity.hideKeyboard();

                        // Clearing the selection makes getSelectedPackage return null, which moves
                        // the check mark here and makes EmojiCellAdapter show emoji as plain text.
                        EmojiPackageManager.getInstance().clearSelectedPackage();

                        ContentSwitcher.getInstance().clearCurrent();

                        KeyboardController.reloadKeyboard();

                        notifyDataSetChanged();

                        activity.openPreviewKeyboard(100,0);
                    }
                }
            });

            if(selected == null){
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }
            holder.apkFlag.setVisibility(View.INVISIBLE);
            holder.nameText.setText(R.string.settings_system_default);
        }

        public class PackageViewHolder extends  RecyclerView.ViewHolder{

            int viewType;
            View rootView;

            SimpleDraweeView previewImage;
            TextView nameText;
            ImageView apkFlag;
            ImageView selectedIcon;
            LinearLayout adContainer;

            /**
             * Package holders look up their views and size the preview; ad holders only look up
             * the ad container, so their other fields stay null.
             */
            public PackageViewHolder(View v, int viewType) {
                super(v);
                rootView = v;
                this.viewType = viewType;
                if(viewType == packageViewType) {
                    previewImage = (SimpleDraweeView) rootView.findViewById(R.id.sdv_emoji_preview);
                    int imageHeight = computeImageHeight();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
                    previewImage.setLayoutParams(layoutParams);
                    apkFlag = (ImageView) rootView.findViewById(R.id.iv_emoji_apk_flag);
                    nameText = (TextView) rootView.findViewById(R.id.tv_emoji_name);
                    selectedIcon = (ImageView) rootView.findViewById(R.id.iv_selected);
                } else if(viewType == adViewType){
                    adContainer = (LinearLayout) rootView.findViewById(R.id.ll_emoji_ad_cotainer);
                }
            }

            /**
             * Card width is (screen width - 44dp) / 2 and height is that width times scalePercent
             * / 100, truncated; e.g. a 1080px screen with 44dp as 132px gives width 474 and height
             * 336.
             */
            private int computeImageHeight() {

                int height = 0;
                int marginPx = DeviceAppUtils.dpToPx(context, 44.0F);
                int screenWidth = DeviceAppUtils.getScreenWidth(context);
                int imageWidth = (screenWidth- marginPx)/2;

                height = (int) ((imageWidth * scalePercent)/100);

                return height;
            }
        }

    }

    /**
     * Adds top spacing only to positions 0 and 1, the first row of the two-column grid; no other
     * offsets are set, and a view with no adapter position (-1) gets none.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view);

            if (packageAdapter != null && (position == 0 || position == 1)) {
                outRect.top = space;
            }


        }

    }
}
