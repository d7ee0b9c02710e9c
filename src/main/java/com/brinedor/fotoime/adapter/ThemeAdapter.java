/*
 * Feeds the expandable list of local themes: parent rows are ThemeGroup entries and child rows are
 * CustomThemeItem entries. Each child holder receives this adapter and the fragment, so it can
 * read preferences, handle taps and refresh the whole list after a theme switch. initData expands
 * every group once the data is in place.
 */
package com.brinedor.fotoime.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.emoji.input.gif.theme.keyboard.R;
import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.fotoime.theme.ThemeGroup;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.ui.LocalThemeFragment;

import java.util.List;

/**
 * Expandable adapter: groups bind as ThemeGroupViewHolder and items as ThemeViewHolder.
 */
public class ThemeAdapter extends ExpandableRecyclerAdapter<ThemeGroupViewHolder, ThemeViewHolder> {

    private LocalThemeFragment fragment;

    private Context context;
    
    private LayoutInflater inflater;
    
    public ThemeAdapter (LocalThemeFragment fragment, List<? extends ParentListItem> items) {
    	super(items);
    	this.fragment = fragment;
    	// The context is the fragment's activity, taken at construction time, so the fragment must
    	// already be attached.
    	this.context = this.fragment.getActivity();
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public ThemeGroupViewHolder onCreateParentViewHolder(ViewGroup parent) {
        View view = this.inflater.inflate(R.layout.foto_theme_local_recipe_view, parent, false);
        return new ThemeGroupViewHolder(view);
    }
    
    @Override
    public ThemeViewHolder onCreateChildViewHolder(ViewGroup parent) {
    	View view = this.inflater.inflate(R.layout.foto_resource_list_item, parent, false);
    	SimpleDraweeView icon = (SimpleDraweeView) view.findViewById(R.id.res_theme_center_ic);
    	// If the loading placeholder cannot be set, by exception or out of memory, a flat colour
    	// placeholder is used instead.
    	try {
            icon.getHierarchy().setPlaceholderImage(R.drawable.foto_image_loading);
        } catch (OutOfMemoryError error) {
            icon.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#b3767676")));
        } catch (Exception e) {
            icon.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#b3767676")));
        }
    	return new ThemeViewHolder(this, this.fragment, view);
    }
    
    @Override
    public void onBindParentViewHolder(ThemeGroupViewHolder holder, int flatPosition, ParentListItem group) {
    	// Every parent in the list must be a ThemeGroup, or this cast throws ClassCastException.
    	holder.bind((ThemeGroup) group);
    }
    
    @Override
	public void onBindChildViewHolder(ThemeViewHolder holder, int flatPosition, Object child) {
		// Every child must be a CustomThemeItem, or this cast throws ClassCastException.
		holder.bind((CustomThemeItem) child);
	}

    /**
     * Groups start collapsed (ThemeGroup.isInitiallyExpanded is false): open them all once the
     * adapter is attached, so the themes show.
     */
    public void initData() {
        expandAllParents();
    }
}
