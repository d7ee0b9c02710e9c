/*
 * Shows keyboard theme groups, built once from the keyboard_theme_config_v1 JSON, in a two-column
 * grid through a ThemeAdapter. Each time the fragment becomes visible it rereads the keyboard
 * layout id from the default preferences into the static currentThemeId and redraws the adapter.
 * For ids in one range it also adds an entry for the current theme package to themeGroups, then
 * rebuilds the adapter over that same list.
 */
package com.brinedor.fotoime.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.adapter.ThemeAdapter;
import com.brinedor.fotoime.theme.ThemeGroup;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.theme.apk.ThemeResourceManager;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.utils.DebugLog;
import com.brinedor.fotoime.utils.DeviceAppUtils;
import com.brinedor.fotoime.utils.KeyboardLayoutHelper;
import com.brinedor.fotoime.utils.PackageInstalledChecker;
import com.brinedor.fotoime.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载的主题管理
 * 
 */

public class LocalThemeFragment extends Fragment {

	public static boolean needRefresh = false;
	/**
	 * Static, so every instance shares the id last read by onCreate or setUserVisibleHint.
	 */
	public static int currentThemeId;

	/**
	 * Shared by reference with each ThemeAdapter built here; addLocalThemeItem changes it in
	 * place.
	 */
	List<ThemeGroup> themeGroups;

	private View rootView;
	private RecyclerView recyclerView;
	private ThemeAdapter adapter;
	private SharedPreferences preferences;
	private String logTag = LocalThemeFragment.class.getSimpleName();

	public SharedPreferences getPreferences() {
		return preferences;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.log(logTag, "onCreate");
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		currentThemeId = KeyboardLayoutHelper.getKeyboardLayoutId(preferences);
		if (themeGroups == null || themeGroups.size() == 0) {
			// 加载主题分组信息
			String themeConfig = ThemeUtils.loadJsonFromFile("keyboard_theme_config_v1");
			themeGroups = ThemeUtils.buildThemeGroups(getActivity(), themeConfig);
		}

		DeviceAppUtils.logEvent("TAB_LOCAL_THEME");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DebugLog.log(logTag, "onCreateView");

		rootView = inflater.inflate(R.layout.foto_theme_local, container, false);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_foto_theme_local);
		initRecyclerView();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onThemeListChanged() {

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// This can run before onCreate, so a null preferences is filled from the application
			// context.
			if (preferences == null) {
				preferences = PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance());
			}
			currentThemeId = KeyboardLayoutHelper.getKeyboardLayoutId(preferences);
			// Redraws the current adapter, if one exists, before addLocalThemeItem may replace it.
			refreshAdapter();

			// Any Throwable here is printed and swallowed so the visibility change still
			// completes.
			try {
				addLocalThemeItem();
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Only ids strictly between 11000 and 20000 add an item. With one group, a new front group
	 * holds the current package's item, but only if that package is installed. With two groups,
	 * the item is appended to the first group unless its id is already listed. Other group counts
	 * add nothing, but the list is still rebuilt.
	 */
	private void addLocalThemeItem() {
		if (themeGroups == null) {
			return;
		}
		
		if (currentThemeId > 11000 && currentThemeId < 20000) // 添加在已下载分组中
		{

			if (themeGroups.size() == 1) {

				ThemeGroup themeGroup = new ThemeGroup();
				themeGroup.setName(FotoApplication.getInstance().getString(R.string.foto_group_name_down));
				ArrayList<CustomThemeItem> list = new ArrayList<>();
				String themePackageName = PreferenceHelper.getCurrentThemePackageName();
				boolean isInstalled = PackageInstalledChecker.isPackageInstalled(getContext(), themePackageName);

				if (isInstalled) { // 主题包已安装

					// Loading the package's resources first lets type 3 items draw their preview
					// from ThemeResourceManager, as the settings adapter does.
					ThemeResourceManager.getInstance().loadThemeResources(themePackageName);

					CustomThemeItem themeItem = new CustomThemeItem();
					themeItem.setType(3);
					themeItem.setThemeId(currentThemeId);
					themeItem.setPackageName(themePackageName);
					themeItem.setDownloadUrl(themePackageName);
					list.add(themeItem);

					themeGroup.setItems(list);
					themeGroups.add(0, themeGroup);
				}
			} else if (themeGroups.size() == 2) { // 存在两个分组时

				ThemeGroup themeGroup = themeGroups.get(0);
				ArrayList<CustomThemeItem> items = themeGroup.getItems();

				// An existing match returns early and skips reloadRecyclerView, so repeated visits
				// do not add duplicates.
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).getThemeId() == currentThemeId) {
						return;
					}
				}

				String themePackageName = PreferenceHelper.getCurrentThemePackageName();

				ThemeResourceManager.getInstance().loadThemeResources(themePackageName);

				CustomThemeItem themeItem = new CustomThemeItem();
				themeItem.setType(3);
				themeItem.setThemeId(currentThemeId);
				themeItem.setPackageName(themePackageName);
				themeItem.setDownloadUrl(themePackageName);
				themeGroup.getItems().add(themeItem);
			}
		}
		reloadRecyclerView();
	}

	/**
	 * Leaves adapter null when there are no groups, which makes refreshAdapter a no-op.
	 */
	private void initRecyclerView() {

		if (themeGroups == null) {
			// 加载主题分组信息
			String themeConfig = ThemeUtils.loadJsonFromFile("keyboard_theme_config_v1");
			themeGroups = ThemeUtils.buildThemeGroups(getActivity(), themeConfig);
		}

		if (themeGroups == null || themeGroups.size() == 0) {
			return;
		}

		adapter = new ThemeAdapter(this, themeGroups);
		recyclerView.setAdapter(adapter);
		adapter.initData();

		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
		// With two columns, view type 0 spans both and fills its row; any other type takes one
		// column, so two such items sit side by side.
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int i) {
				int type = adapter.getItemViewType(i);
				return type == 0 ? 2 : 1;
			}
		});

		recyclerView.setLayoutManager(gridLayoutManager);

	}

	/**
	 * Rebuilds the adapter and grid over the same list so that added items appear; needs
	 * recyclerView from onCreateView.
	 */
	private void reloadRecyclerView() {

		if (themeGroups == null || themeGroups.size() == 0) {
			return;
		}

		adapter = new ThemeAdapter(this, themeGroups);
		recyclerView.setAdapter(adapter);
		adapter.initData();

		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int i) {
				int type = adapter.getItemViewType(i);
				return type == 0 ? 2 : 1;
			}
		});

		recyclerView.setLayoutManager(gridLayoutManager);

	}

	public void refreshAdapter() {
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

}
