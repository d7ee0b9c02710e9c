/*
 * Process-wide holder of the theme list: built-in themes from KeyboardTheme.THEMES, followed by
 * user-made themes stored as JSON through ThemeUtils. getThemeItems fills the list lazily, and
 * getDiyThemes loads the stored themes lazily. saveDiyTheme replaces the entry with the same theme
 * id in both lists, then rewrites the file. Both lists are shared mutable state with no locking.
 */
package com.brinedor.fotoime.theme;

import com.android.inputmethod.keyboard.KeyboardTheme;
import com.crashlytics.android.core.CrashlyticsCore;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ThemeManager {
	
	/**
	 * The holder class is initialised on the first getInstance call, so the single instance is
	 * created lazily.
	 */
	private static class ThemeManagerHolder {
		public static final ThemeManager INSTANCE = new ThemeManager();
	}
	
	private ArrayList<CustomThemeItem> items=new ArrayList<CustomThemeItem>();
	private ArrayList<CustomThemeItem> diyItems=new ArrayList<CustomThemeItem>();
	
	public static ThemeManager getInstance() {
		return ThemeManagerHolder.INSTANCE;
	}
	
	private ThemeManager () {
		
	}
	
	/**
	 * Returns the live list. When it is empty it is loaded; if fewer than two entries result, it
	 * is cleared and loaded again.
	 */
	public ArrayList<CustomThemeItem> getThemeItems() {
		if (items==null) {
			items=new ArrayList<CustomThemeItem>();
		}
		
		if(items.size()==0){
			loadDefaultThemes();
		}
		 
		// fewer than two themes means the list is incomplete; rebuild it
		if (items.size()<2) {
			items.clear();
			loadDefaultThemes();
		}
		return items;
	}

	/**
	 * Takes themes 0 to 2, then inserts 16, 15, 12 and 13 at positions 1 to 4. That gives the
	 * order 0, 16, 15, 12, 13, 1, 2. The get calls after the loop are not caught, so fewer than 17
	 * themes makes this throw.
	 */
	public List<CustomThemeItem> getQuickThemes() {
		List<CustomThemeItem> tempThemes = new LinkedList<CustomThemeItem>();
		
		ArrayList<CustomThemeItem> themes = getThemeItems();
		for (int i = 0; i <= 2; ++i) {
			try {
				tempThemes.add(themes.get(i));
			} catch (Exception e) {
				CrashlyticsCore.getInstance().logException(e);
			}
			
		}
		tempThemes.add(1, themes.get(16));
		tempThemes.add(2, themes.get(15));
		tempThemes.add(3, themes.get(12));
		tempThemes.add(4, themes.get(13));
		
		return tempThemes;
	}
	
	/**
	 * Scans only the built-in themes, with no break, so the last matching entry wins. It returns a
	 * fresh item, or null when none matches.
	 */
	public CustomThemeItem findThemeById(int themeId){

		CustomThemeItem item = null;
		
		if (KeyboardTheme.THEMES != null) {
			for (int i = 0; i < KeyboardTheme.THEMES.length; i++) {
				KeyboardTheme p = KeyboardTheme.THEMES[i];
				if (themeId == p.themeId) {
					item = new CustomThemeItem();
					item.setPosition(p.themeId);
					item.setThemeId(p.themeId);
					item.setPackageName(p.packageName);
					item.setType(0);
					item.setDescription(p.description);
					item.setTitle(p.title);
				}
			}
		}
		return item;
	}

	/**
	 * Appends without clearing, so callers clear first when rebuilding. Built-in entries use their
	 * themeId as position and have type 0. The DIY themes follow them at the end.
	 */
	private void loadDefaultThemes() {
		
		if(KeyboardTheme.THEMES != null)
		{
			for (int i = 0; i < KeyboardTheme.THEMES.length; i++) {
				KeyboardTheme p = KeyboardTheme.THEMES[i];
				
				CustomThemeItem item=new CustomThemeItem();
				item.setPosition(p.themeId);
				item.setThemeId(p.themeId);
				item.setPackageName(p.packageName);
				item.setType(0);
				item.setDescription(p.description);  
				item.setTitle(p.title);
				items.add(item);
			}
		}  
		
		
		diyItems=getDiyThemes();
		if (diyItems!=null)
		for (int i = 0; i < diyItems.size(); i++) {
			items.add(diyItems.get(i));
		}
	}

	
	//diy theme
	public ArrayList<CustomThemeItem> getDiyThemes() {
		if (diyItems==null) {
			diyItems=new ArrayList<CustomThemeItem>();
		}
		if (diyItems.size()==0) {
			loadDiyThemes();
		}
		
		return diyItems;
	}
	
	/**
	 * Maps a DIY theme id to its stored position, and returns the input unchanged when no DIY
	 * theme matches. For example, an item with themeId 40 and position 7 turns 40 into 7.
	 */
	public int resolveThemeId(int themeId) {
		
		int realId=themeId;
		
		int count=getDiyThemes().size();
		for (int i = 0; i <count; i++) {
			// diyItems is non-null here, because getDiyThemes just ensured it.
			CustomThemeItem item = diyItems.get(i);
			if (themeId==item.getThemeId()) {
				realId = item.getPosition();
				break;
			}
		}		
		
		return realId;
	}
	    
	/**
	 * A missing or empty file leaves diyItems unchanged. Malformed JSON is printed and ignored.
	 */
	private void loadDiyThemes() {
		String json=ThemeUtils.loadJsonFromFile("diy_wallpaper_theme");
		if (json != null && json.length()!=0) {
			try {
				JSONArray array = new JSONArray(json);
				ArrayList<CustomThemeItem> themeItems=(ArrayList<CustomThemeItem>) ThemeUtils.parseThemeItems(array);
				diyItems=themeItems;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Removes any entry with the same theme id from both lists, then appends the new item to the
	 * end of each. The whole DIY list is then written back.
	 */
	public void saveDiyTheme(CustomThemeItem item) {
		int tempId=item.getThemeId();
		// Loads the saved DIY themes if not yet loaded, so the rewritten file keeps them.
		getDiyThemes();
		for (int i = 0; i < diyItems.size(); i++) {
			CustomThemeItem item2 = diyItems.get(i);
			if (tempId==item2.getThemeId()) {
				diyItems.remove(item2);
				items.remove(item2);
			}
		}
		
		diyItems.add(item);
		items.add(item);
		
		// The file holds only the DIY themes; the built-in ones are rebuilt from
		// KeyboardTheme.THEMES.
		ThemeUtils.saveJsonToFile("diy_wallpaper_theme", ThemeUtils.themeItemsToJson(diyItems));
	}
	
}
