/*
 * Backs a RecyclerView grid of emoji cells, with an optional ad cell in front of them. Each entry
 * of emojiChars is a hex code point. bindCellViewHolder turns it into a character and shows it in
 * one of three ways: an image from the selected emoji package (a bundled asset for local packages,
 * a drawable from another installed package's resources otherwise), or the plain character as
 * text. Clicking a cell passes the hex string to the listener and records it as recent, refreshing
 * the history adapter when that list changes. The ad cell reuses one native ad layout held
 * statically in AdLayoutHolder, creating it on first bind and moving it from its old parent into
 * adContainer.
 */
package com.brinedor.fotoime.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emoji.input.gif.theme.keyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.adloadhelper.ads.NativeAdListener;
import com.brinedor.adloadhelper.ads.NativeAdViewLayout;
import com.brinedor.adloadhelper.ads.nativeutil.AdEvent;
import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.PreviewKeyboardInTabEmojiActivity;
import com.brinedor.fotoime.ads.BannerTransparentAdView;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.theme.apk.APKRescourceUtil;
import com.brinedor.fotoime.ui.emoji.AdEmojiView;
import com.brinedor.fotoime.utils.AdLayoutHolder;
import com.brinedor.fotoime.utils.DeviceAppUtils;
import com.brinedor.fotoime.utils.PreferenceHelper;

public class EmojiCellAdapter extends RecyclerView.Adapter<EmojiCellAdapter.EmojiCellViewHolder> {

    /**
     * Hex code points without a "0x" prefix; entry i is shown at adapter position i, or i + 1 when
     * showHeaderAd puts the ad cell at position 0.
     */
    private String[] emojiChars;
    private boolean showHeaderAd;

    /**
     * Assigned when a view of type 1 is created and used when that type is bound, including from
     * the ad load callback.
     */
    public LinearLayout adContainer;

    private Context context;

    private AdEmojiView.AdEmojiListener clickListener;

    private final EmojiPackageManager emojiManager;

    /**
     * Cached with apkResources for the APK package currently selected; bindEmojiCell rebuilds both
     * when the selected package name differs from this context's package name.
     */
    private Context packageContext;
    private APKRescourceUtil apkResources;

    /**
     * Refreshed only after a click where addRecentEmoji reports a change.
     */
    private EmojiGridAdapter historyAdapter;

    public EmojiCellAdapter(String[] emojiChars, boolean showHeaderAd, Context context, AdEmojiView.AdEmojiListener clickListener, EmojiGridAdapter historyAdapter) {
        this.emojiChars = emojiChars;
        this.showHeaderAd = showHeaderAd;
        this.context = context;
        this.clickListener = clickListener;
        this.emojiManager = EmojiPackageManager.getInstance();
        this.historyAdapter = historyAdapter;
    }

    @Override
    public void onBindViewHolder(EmojiCellViewHolder holder, int position) {
        bindCellViewHolder(holder, position);
    }

    @Override
    public EmojiCellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCellViewHolder(parent, viewType);
    }


    /**
     * getItemViewType only returns 0 or 1, so the default branch is not reached; type 1 is
     * inflated with no parent and its ad container is remembered for binding.
     */
    public EmojiCellViewHolder createCellViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType){
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.foto_emoji_cell, parent, false);
                break;
            case 1:
                view = View.inflate(context, R.layout.foto_emoji_ad_layout, null);
                adContainer = (LinearLayout) view.findViewById(R.id.foto_emoji_ad_container);
                break;
            default:
                break;

        }

        return new EmojiCellViewHolder(view, viewType);

    }

    public void bindCellViewHolder(final EmojiCellViewHolder holder, int position) {

        if(holder.viewType == 0){
            // Undo the header shift so the index addresses emojiChars: with the ad on, position 1
            // maps to emojiChars[0].
            if(showHeaderAd) position--;

            // The "0x" prefix makes Integer.decode read hex, e.g. "1f600" gives 128512;
            // Character.toChars returns a surrogate pair for code points above 0xFFFF, so emojiStr
            // can be two chars long.
            int unicode = Integer.decode("0x" + emojiChars[position]);
            String emojiStr = String.valueOf(Character.toChars(unicode));

            EmojiPackageBean selected = emojiManager.getSelectedPackage();
            // The package image is used only when a package is selected and the manager says it
            // covers this emoji; otherwise the cell falls back to the character as text.
            if (selected != null && emojiManager.isEmojiSupported(emojiChars[position])) {
                holder.nameText.setVisibility(View.GONE);
                bindEmojiCell(holder.imageView, holder.drawee, selected, emojiChars[position], holder.nameText, emojiStr);
            } else {
                holder.nameText.setVisibility(View.VISIBLE);
                try {
                    holder.nameText.setText(emojiStr);
                }catch(Exception e){
                    holder.nameText.setText("");
                }
                // Both image views are hidden because a recycled holder may still show an image
                // from an earlier bind.
                holder.imageView.setVisibility(View.GONE);
                holder.drawee.setVisibility(View.GONE);
            }

            // The click handler reads this tag rather than capturing position, so it always sees
            // the emoji last bound to this recycled view.
            holder.itemView.setTag(emojiChars[position]);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if (null != clickListener) {

                            String keyTag = (String) v.getTag();
                            // Empty tags are ignored, so no empty string reaches the listener or
                            // the recent list.
                            if(!DeviceAppUtils.isEmpty(keyTag)) {
                                clickListener.onEmojiSelected(keyTag);
                                if (EmojiCellAdapter.this.emojiManager.addRecentEmoji(keyTag))
                                    historyAdapter.refreshHistory();
                            }
                        }
                    }catch (Exception e){

                    }


                }
            });


        } else if(holder.viewType == 1){

            boolean removeAd = PreferenceHelper.isKeyboardRemoveAdMark();
            // The ad is bound only when the remove-ad mark is off and the preview activity's emoji
            // tab flag is false; in every other case the container is hidden (below).
            if (removeAd ? false : !PreviewKeyboardInTabEmojiActivity.emojiTabVisible) {
                if (AdLayoutHolder.emojiPageAdLayout != null) {


                    AdLayoutHolder.emojiPageAdLayout.refreshAd();
                    // A view can have only one parent, so the shared layout is removed from
                    // wherever it was last attached before being added here.
                    ViewGroup adWrapper = (ViewGroup) AdLayoutHolder.emojiPageAdLayout.getParent();
                    if (null != adWrapper)
                        adWrapper.removeAllViews();

                    // The container is shown only if the shared layout has already loaded an ad;
                    // otherwise it stays hidden until a later bind.
                    if(AdLayoutHolder.emojiPageAdLayout.getIsLoadSuccessed()) {
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        adContainer.addView(AdLayoutHolder.emojiPageAdLayout, params);
                        adContainer.setVisibility(View.VISIBLE);
                    }else{
                        adContainer.setVisibility(View.GONE);

                    }


                } else {
                    adContainer.setVisibility(View.GONE);
                    // First bind: the container starts hidden and onAdLoaded shows it. The layout
                    // is built on the application context and stored statically, so later binds
                    // reuse it.
                    AdLayoutHolder.emojiPageAdLayout = new NativeAdViewLayout(FotoApplication.getInstance(), new BannerTransparentAdView(FotoApplication.getInstance()), "YOUR_FACEBOOK_PLACEMENT_ID_EMOJI_GRID", new NativeAdListener(){

                        @Override
                        public void onAdLoaded(AdEvent adEvent) {
                            adContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdFailed(AdEvent adEvent) {

                        }

                        @Override
                        public void onAdClicked(AdEvent adEvent) {

                        }
                    });
                    // The new layout is attached at once so that the load callback only has to
                    // make the container visible.
                    try {
                        if(null!=adContainer){
                            if (null != AdLayoutHolder.emojiPageAdLayout) {

                                ViewGroup adWrapper = (ViewGroup) AdLayoutHolder.emojiPageAdLayout.getParent();
                                if (null != adWrapper) {
                                    adWrapper.removeAllViews();
                                }

                                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                adContainer.addView(AdLayoutHolder.emojiPageAdLayout, params);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }else {
                adContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Local packages load "asset:/emojis/<name>/e_faces_<emoji>.png" into the drawee, e.g. name
     * "classic" and emoji "1f600" give asset:/emojis/classic/e_faces_1f600.png; other packages
     * load the drawable named e_faces_<emoji> from that package's resources into imageView.
     */
    private void bindEmojiCell(ImageView imageView, SimpleDraweeView drawee, EmojiPackageBean selected, String emoji, TextView nameText, String emojiStr) {

        if (selected.getType() == EmojiPackageBean.EMOJI_PACKAGE_LOCAL) {
            StringBuilder uriSb = new StringBuilder();
            uriSb.append("emojis/").append(selected.getName()).append("/").append("e_faces_").append(emoji).append(".png");
            StringBuilder reSb = new StringBuilder();
            reSb.append("asset:/").append(uriSb.toString());
            Uri uri = Uri.parse(reSb.toString());

            drawee.setVisibility(View.VISIBLE);

            drawee.setImageURI(uri);
            imageView.setVisibility(View.INVISIBLE);

        } else {
            imageView.setVisibility(View.VISIBLE);
            drawee.setVisibility(View.INVISIBLE);
            // packageContext and apkResources are built for the selected package and cached until the
            // selection changes to another package.
            if(packageContext == null || !packageContext.getPackageName().equals(selected.getPackageName())){
                packageContext = ThemeUtils.createPackageContext(selected.getPackageName());
                // Clearing apkResources forces the next step to rebuild it around the new package
                // context.
                apkResources = null;
            }

            if(apkResources == null){
                apkResources = new APKRescourceUtil(packageContext);
            }

            StringBuilder builder = new StringBuilder();
            builder.append("e_faces_").append(emoji);
            Drawable drawable = apkResources.loadDrawable(builder.toString());

            // A missing drawable makes the manager re-check the selected package, and the cell
            // shows the character as text instead.
            if (drawable == null) {
                EmojiPackageManager.getInstance().checkSelectedPackage();
                imageView.setVisibility(View.INVISIBLE);

                nameText.setVisibility(View.VISIBLE);

                try {
                    nameText.setText(emojiStr);
                }catch(Exception e){
                    nameText.setText("");
                }


            } else {
                imageView.setImageDrawable(drawable);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the ad cell, and only when showHeaderAd is set.
        return (showHeaderAd && position == 0) ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // One extra item for the ad cell; e.g. 80 emoji with the header give 81 positions.
        return (showHeaderAd) ? emojiChars.length + 1 : emojiChars.length;
    }

    /**
     * Only type 0 looks up its child views; for type 1 all view fields stay null. The itemView
     * field hides RecyclerView.ViewHolder's own itemView and is set only for type 0.
     */
    static class EmojiCellViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public ImageView imageView;
        public SimpleDraweeView drawee;
        public TextView nameText;

        public int viewType = 0;

        public EmojiCellViewHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;
            if(viewType == 0){
                this.itemView = view;
                nameText = (TextView) view.findViewById(R.id.tv_emoji_cell_name);
                imageView = (ImageView) view.findViewById(R.id.im_emoji_cell);
                drawee = (SimpleDraweeView) view.findViewById(R.id.sdv_emoji_cell_draw);
            }
        }
    }

}
