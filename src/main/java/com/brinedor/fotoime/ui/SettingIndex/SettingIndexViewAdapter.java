/*
 * Displays a row of theme thumbnails for a SettingIndexView and marks the one whose id equals the
 * view's checked theme. Every row uses one layout and one view type. The thumbnail source depends
 * on the item's type code, and tapping it asks the SettingIndexView to apply the theme and report
 * the switch. Each holder sizes itself from the view's recycler height and image rate when it is
 * created.
 */
package com.brinedor.fotoime.ui.SettingIndex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.emoji.input.gif.theme.keyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.theme.apk.APKRescourceUtil;
import com.brinedor.fotoime.theme.apk.ThemeResourceManager;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.utils.DebugLog;

import java.util.LinkedList;
import java.util.List;

class SettingIndexViewAdapter extends RecyclerView.Adapter {

    private List<CustomThemeItem> items;
    private LayoutInflater inflater;
    private Context context;
    private SettingIndexView settingView;
    private String logTag = "SettingIndexViewAdapter";


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ThemeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createThemeViewHolder(parent, viewType);
    }

    /**
     * Context and inflater come from the setting view; the list is kept by reference, not copied.
     */
    public SettingIndexViewAdapter(SettingIndexView settingView, LinkedList<CustomThemeItem> items) {
        this.settingView = settingView;
        this.context = this.settingView.getContext();
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Always 1, so every position shares the single holder layout.
        int type = 1;
        DebugLog.log(logTag, "getItemViewType---position:" + position + "type" + type);
        return type;
    }


    public ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType) {
        Log.i(logTag, "onCreateViewHolder--viewType-------------------------- " + viewType);
        View view = inflater.inflate(R.layout.setting_index_theme_view_item, parent, false);
        return new ThemeViewHolder(view);
    }


    public void bindViewHolder(ThemeViewHolder holder, int position) {
        DebugLog.log(logTag, "onBindViewHolder--position: " + position);

        // The item is looked up by the holder's layout position rather than by the position
        // argument.
        int viewPosition = this.getViewPosition(holder);
        final CustomThemeItem item = items.get(viewPosition);

        // The mark is shown only when the item's id equals the view's checked theme and is hidden
        // otherwise, so a recycled holder does not keep a stale mark.
        if (settingView.getCurrentCheckedTheme() == item.getThemeId()) {
            holder.checkedMark.setVisibility(View.VISIBLE);
            holder.checkedMark.setImageURI(Uri.parse("res:///" + R.drawable.theme_checked_mark));
        } else {
            holder.checkedMark.setVisibility(View.GONE);
        }


        // For type 0 the title names a drawable resource, and for type 2 it is a file path decoded
        // to a bitmap; type 3 uses the preview icon of the loaded theme package.
        if (item.getType() == 0) {
            int imgRes = ThemeUtils.getDrawableResId(context, item.getTitle());
            holder.thumbnail.setImageResource(imgRes);
        } else if (item.getType() == 2) {
            Bitmap bitmap = ThemeUtils.decodeBitmapFromPath(item.getTitle());
            holder.thumbnail.setImageBitmap(bitmap);
        } else if (item.getType() == 3) {
            APKRescourceUtil resources = ThemeResourceManager.getInstance().getThemeResources();
            // The thumbnail is left unset when no package resources are loaded, and for any other
            // type, so a recycled holder keeps its previous image.
            if (resources != null) {
                Drawable theme_preview = resources.getThemePreviewIcon();
                holder.thumbnail.setImageDrawable(theme_preview);
            }
        }

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                settingView.applyTheme(item);

                settingView.reportThemeSwitch();

            }
        });
    }


    public int getViewPosition(RecyclerView.ViewHolder holder) {

        return holder.getLayoutPosition();
    }


    /**
     * Inner class, so it reads the enclosing adapter's settingView when sizing.
     */
    class ThemeViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView thumbnail;
        SimpleDraweeView checkedMark;

        public ThemeViewHolder(View view) {
            super(view);
            this.thumbnail = (SimpleDraweeView) view.findViewById(R.id.draweeview_theme_item);
            checkedMark = (SimpleDraweeView) view.findViewById(R.id.draweeview_theme_item_choosed);

            double rate = settingView.getImageRate();
            int height = settingView.getRecyclerViewHeight();
            // Width is rate percent of the recycler height: a rate of 75 with a height of 200
            // gives 150, and the cast drops any fraction.
            int width = (int) (rate * height / 100);

            DebugLog.log(logTag, "img---height: " + height);
            DebugLog.log(logTag, "img---width: " + width);

            // The height matches the parent; the same params object is shared by the thumbnail
            // and the checked mark so the mark covers the thumbnail exactly.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
            thumbnail.setLayoutParams(lp);

            checkedMark.setLayoutParams(lp);
        }

    }
}
