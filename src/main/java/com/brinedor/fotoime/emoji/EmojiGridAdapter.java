/*
 * Supplies a RecyclerView grid of the recently used emoji held by the package manager, with an
 * optional ad cell at position 0. Each emoji cell shows one of two things. When a package is
 * selected and supports the code, it shows an image from that package: from app assets for local
 * packages, or from the installed package's resources for APK packages. Otherwise it shows the
 * plain Unicode character. A click passes the cell's code point string to the listener. The
 * adapter reads the manager's live recent list, so refreshHistory must be called after that list
 * changes.
 */
package com.brinedor.fotoime.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emoji.input.gif.theme.keyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.theme.apk.APKRescourceUtil;
import com.brinedor.fotoime.ui.emoji.AdEmojiView;

import java.util.List;

public class EmojiGridAdapter extends RecyclerView.Adapter {
    /**
     * Context of the APK package last drawn from; it is replaced only when the selected package
     * name differs, and replacing it also drops resourceUtil.
     */
    private Context packageContext;
    private Context context;
    private final EmojiPackageManager emojiManager;


    private AdEmojiView.AdEmojiListener listener;
    private APKRescourceUtil resourceUtil;
    /**
     * Same list object the manager returns from getRecentEmojis, not a copy, so manager changes
     * show up after a notify.
     */
    private List<String> emojiCodes;

    /**
     * Set when the ad cell's view is created; it stays null until an ad cell has been built.
     */
    public LinearLayout emojiAdContainer;
    private boolean adEnabled;

    public EmojiGridAdapter(boolean adEnabled, Context context, AdEmojiView.AdEmojiListener listener, String[] defaultEmoji) {
        super();
        this.adEnabled = adEnabled;
        this.context = context;
        this.listener = listener;

        emojiManager = EmojiPackageManager.getInstance();
        emojiCodes = emojiManager.getRecentEmojis();
        // Runs after the list reference is taken, but it fills that same list in place, so the
        // defaults still appear. It only acts while the list is empty and copies at most 14
        // entries.
        emojiManager.initRecentEmojis(defaultEmoji);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return createEmojiViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // The cast holds because createEmojiViewHolder wraps every view it makes in an
        // EmojiViewHolder.
        bindEmojiViewHolder((EmojiViewHolder) holder, position);

    }

    public EmojiViewHolder createEmojiViewHolder(final ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.foto_emoji_cell, parent, false);
                break;
            case 1:
                // Type 1 is the ad cell, inflated without a parent.
                view = View.inflate(context, R.layout.foto_emoji_ad_layout, null);
                emojiAdContainer = (LinearLayout) view.findViewById(R.id.foto_emoji_ad_container);

                break;
        }
        return new EmojiViewHolder(view, viewType);
    }

    public void bindEmojiViewHolder(final EmojiViewHolder holder, int position) {


        if (holder.viewType == 0) {
            // the ad cell occupies position 0
            if (position >= 1 && adEnabled) {
                // With ads on, adapter position 3 maps to list index 2; position 0 is then never a
                // type-0 cell.
                position -= 1;
            }


            String codepoint = emojiCodes.get(position);
            String hexString = "0x" + codepoint;
            // Integer.decode reads the 0x prefix as hex, so "263a" becomes 0x263a. toChars yields
            // one char below 0x10000 and a surrogate pair above it, as with "1f60a". Non-hex input
            // throws NumberFormatException.
            int charCode = Integer.decode(hexString);
            String emojiStr = String.valueOf(Character.toChars(charCode));
            // getSelectedPackage may first clear an uninstalled APK selection, in which case the
            // text branch is taken.
            EmojiPackageBean selectedPackage = emojiManager.getSelectedPackage();
            if (selectedPackage != null && emojiManager.isEmojiSupported(emojiCodes.get(position))) {
                holder.nameView.setVisibility(View.GONE);
                loadEmojiIcon(holder.iconView, holder.previewView, selectedPackage, emojiCodes.get(position), holder.nameView, emojiStr);
            } else {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(emojiStr);
                holder.iconView.setVisibility(View.GONE);
                holder.previewView.setVisibility(View.GONE);
            }
            // The click reads the tag rather than a captured position, so a recycled view reports
            // the code it was bound to last.
            holder.rootView.setTag(emojiCodes.get(position));
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onEmojiSelected((String) view.getTag());

                    }
                }
            });
        } else if (holder.viewType == 1) {
        }
    }


    /**
     * For a local package named "cute" and code "1f60a", this loads
     * asset:/emojis/cute/e_faces_1f60a.png into the drawee view. For an APK package it looks up a
     * drawable named e_faces_1f60a in that package's resources. If that drawable is absent, it
     * re-checks the selection and shows defaultEmojiText instead.
     */
    private void loadEmojiIcon(ImageView imageView, SimpleDraweeView picView, EmojiPackageBean selectedPackage, String emojiCode, TextView textView, String defaultEmojiText) {
        if (selectedPackage.getType() == EmojiPackageBean.EMOJI_PACKAGE_LOCAL) {
            String imagePath = "emojis/" + selectedPackage.getName() + "/e_faces_" + emojiCode + ".png";
            Uri uri = Uri.parse("asset:/" + imagePath);
            picView.setVisibility(View.VISIBLE);
            picView.setImageURI(uri);
            // INVISIBLE rather than GONE keeps the unused view's space in the cell.
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            picView.setVisibility(View.INVISIBLE);
            // Reuse the package context while the selected package name is unchanged. On a switch,
            // resourceUtil is dropped so it is rebuilt against the new context.
            if (packageContext == null || !packageContext.getPackageName().equals(selectedPackage.getPackageName())) {
                packageContext = ThemeUtils.createPackageContext(selectedPackage.getPackageName());
                resourceUtil = null;
            }
            if (resourceUtil == null) {
                resourceUtil = new APKRescourceUtil(packageContext);
            }
            Drawable currentDrawable = resourceUtil.loadDrawable("e_faces_" + emojiCode);
            if (currentDrawable == null) {
                // Lets the manager clear the selection if the APK was uninstalled, so later binds
                // take the text path.
                emojiManager.checkSelectedPackage();
                imageView.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(defaultEmojiText);
            } else {
                imageView.setImageDrawable(currentDrawable);
            }
        }
    }

    public void refreshHistory() {

        Log.i("RecyclerEmojiGridAdpate", "notifyHistoryChanged");

        // Re-reads the manager's list before notifying so every cell is rebound.
        emojiCodes = emojiManager.getRecentEmojis();

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the ad cell: 14 recents give 15 items.
        if (adEnabled) {
            return emojiCodes.size() + 1;
        } else {
            return emojiCodes.size();
        }
    }

    static class EmojiViewHolder extends RecyclerView.ViewHolder {
        /**
         * 0 for emoji cells and 1 for the ad cell; the view references are filled only for type 0
         * and stay null otherwise.
         */
        public int viewType;
        public View rootView;
        public TextView nameView;
        public ImageView iconView;
        public SimpleDraweeView previewView;


        public EmojiViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if (viewType == 0) {
                this.rootView = itemView;
                nameView = (TextView) itemView.findViewById(R.id.tv_emoji_cell_name);
                iconView = (ImageView) itemView.findViewById(R.id.im_emoji_cell);
                previewView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_emoji_cell_draw);

            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the ad cell, and only when ads are enabled.
        if (adEnabled) {
            if (position == 0) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }
}
