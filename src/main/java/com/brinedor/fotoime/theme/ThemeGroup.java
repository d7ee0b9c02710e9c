/*
 * Wraps a named list of theme items as one parent row for the expandable recycler view. The child
 * list is the same live items list, so setItems or edits to getItems change the children.
 */
package com.brinedor.fotoime.theme;

import com.brinedor.fotoime.theme.bean.CustomThemeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A theme list group backed by the items list; isInitiallyExpanded() always returns false.
 */
public class ThemeGroup implements com.bignerdranch.expandablerecyclerview.Model.ParentListItem {
	
	private String name;
	private ArrayList<CustomThemeItem> items=new ArrayList<CustomThemeItem>();
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public ArrayList<CustomThemeItem> getItems() {
		return items;
	}
	public void setItems(ArrayList<CustomThemeItem> items) {
		this.items = items;
	}
	@Override
	public List<?> getChildItemList() {
		return items;
	}
	@Override
	public boolean isInitiallyExpanded() {
		return false;
	}

}
