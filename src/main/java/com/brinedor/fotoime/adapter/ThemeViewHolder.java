/*
 * Binds one theme card in the local theme list and switches the keyboard theme when it is tapped.
 * bind picks a preview source from the item or from the loaded plugin theme, sets the badges and
 * installs the click handler. switchTheme branches on the item type: built-in themes are stored by
 * id, plugin themes are loaded from their installed package, and other types open a link or do
 * nothing. The shared state is the static LocalThemeFragment.currentThemeId and needRefresh, the
 * ThemeResourceManager singleton and the fragment's preferences; after a switch the whole adapter
 * is refreshed so every badge updates.
 */
package com.brinedor.fotoime.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.KeyboardTheme;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.emoji.input.gif.theme.keyboard.R;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.theme.apk.APKRescourceUtil;
import com.brinedor.fotoime.theme.apk.ThemeResourceManager;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.ui.ContentSwitcher;
import com.brinedor.fotoime.ui.LocalThemeFragment;
import com.brinedor.fotoime.utils.DeviceAppUtils;
import com.brinedor.fotoime.utils.KeyboardLayoutHelper;
import com.brinedor.fotoime.utils.PackageInstalledChecker;
import com.brinedor.fotoime.utils.PreviewLauncher;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

public final class ThemeViewHolder extends ChildViewHolder {
	
	Context context;
	
	LocalThemeFragment fragment;

	SimpleDraweeView icon;
	
	ImageView typeIcon;
	
	ImageView adIcon; 
	
	TextView nameView;
		
	ThemeAdapter adapter;
	
	SharedPreferences prefs;
	
	public ThemeViewHolder(ThemeAdapter adapter, LocalThemeFragment fragment, View view) {
		super(view);
		this.adapter = adapter;
		this.fragment = fragment;
		this.prefs = this.fragment.getPreferences();
		this.context = this.fragment.getActivity();
		this.icon = (SimpleDraweeView) view.findViewById(R.id.res_theme_center_ic);
		// The preview image is as tall as the keyboard, so cards show the theme at keyboard
		// height.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, KeyboardLayoutHelper.getKeyboardHeight(this.context));
		this.icon.setLayoutParams(lp);

		this.typeIcon = (ImageView) view.findViewById(R.id.iv_foto_theme_type);
		this.adIcon = (ImageView) view.findViewById(R.id.iv_foto_resource_item_type_ad);
		this.nameView = (TextView) view.findViewById(R.id.res_theme_name);
	}
	
	public void bind(final CustomThemeItem item) {
		updateBadges(item);
		if (item.getTitle() != null) {
			if (item.getTitle().startsWith("http://")) {
                this.icon.setImageURI(Uri.parse(item.getTitle()));
			} else {
				int resID = ThemeUtils.getDrawableResId(this.context, item.getTitle());
                this.icon.setImageURI(Uri.parse("res:///" + resID));
			}
		} else {
			// A null title stands for the currently loaded plugin theme; with no plugin loaded,
			// the default preview is shown.
			APKRescourceUtil currentTheme = ThemeResourceManager.getInstance().getThemeResources();
			if (currentTheme != null) {
				try {
					this.icon.setImageDrawable(currentTheme.getThemePreviewIcon());
				} catch (Throwable e) {
					e.printStackTrace();
				}
				String appName = currentTheme.getAppName();
				if (appName == null) {
					appName = "Plugin Theme";
				}
				// The plugin's app name, or "Plugin Theme" when it has none, is stored as the
				// package name, which the name view shows below.
				item.setPackageName(appName);
			} else {
                this.icon.setImageURI(Uri.parse("res:///" + R.drawable.theme_default_preview));
			}
		}
		this.nameView.setText(item.getPackageName());
		this.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTheme(item);
			}
		});
	}
	
	private void updateBadges(CustomThemeItem item) {
        // Show the "Using" badge if the theme is currently selected

        // Show type icon (ad, download)
        int type = item.getType();
        // Type 4 shows the ad-choice badge and hides the type badge, even when the item is the
        // current theme.
        if (type == 4) {
            this.adIcon.setVisibility(View.VISIBLE);
            this.adIcon.setImageResource(R.drawable.foto_ad_choice);

            this.typeIcon.setVisibility(View.GONE);
        } else {
            this.adIcon.setVisibility(View.GONE);
            // The current theme reuses the ad badge slot for the Using badge.
            if (item.getThemeId() == LocalThemeFragment.currentThemeId) {
                this.typeIcon.setVisibility(View.GONE);
                this.adIcon.setVisibility(View.VISIBLE);
                this.adIcon.setImageResource(R.drawable.res_theme_using);
            } else if (type == 0) {
                this.typeIcon.setVisibility(View.GONE);
            }else{
                // Show "Download" badge on non-installed theme
                if (PackageInstalledChecker.isPackageInstalled(this.context, item.getDownloadUrl())) {
                    this.typeIcon.setVisibility(View.GONE);
                } else {
                    this.typeIcon.setImageResource(R.drawable.foto_theme_item_download);
                    this.typeIcon.setVisibility(View.VISIBLE);
                }
            }
        }
	}
	
	private void switchTheme(final CustomThemeItem item) {
		if (null == item) return;
		Map<String, String> eventParams = new HashMap<String, String>();
		// Logged ids are offset by 1000, so theme 5 is reported as "1005".
		eventParams.put("currentThemeId", "" + (1000+ item.getThemeId()));
		FlurryAgent.logEvent("SWITCH_THEMES_FROM_LOCAL", eventParams);
		if (Fabric.isInitialized()) {
			CustomEvent customEvent = new CustomEvent("SWITCH_THEMES_FROM_LOCAL");
			customEvent.putCustomAttribute("currentThemeId", "" + (1000+ item.getThemeId()));
			Answers.getInstance().logCustom(customEvent);
		}
		
		// Type 0 is a built-in theme; nothing changes unless showPipInfoIfNeeded returns true.
		if (item.getType() == 0) {
			boolean result = KeyboardLayoutHelper.showPipInfoIfNeeded(this.context);
			if (result) {
				int lastThemeId = LocalThemeFragment.currentThemeId;
				LocalThemeFragment.currentThemeId = item.getThemeId();
				// On a repeat pick, a set needRefresh flag is only cleared; otherwise the preview
				// opens.
				if (lastThemeId == LocalThemeFragment.currentThemeId) {
					if (LocalThemeFragment.needRefresh) {
						LocalThemeFragment.needRefresh = false;
					} else {
						PreviewLauncher.startPreviewKeyboard(this.context);
					}
				} else {
					// The new id is saved, then the DIY background path is blanked and any loaded
					// plugin resources are cleared, so the built-in theme takes effect.
					KeyboardTheme.setThemeId(LocalThemeFragment.currentThemeId + "", this.prefs);
					ContentSwitcher.getInstance().clearCurrent();
					refreshList();
					KeyboardController.onThemeChanged();
					this.prefs.edit().putString("diy_background_path", "").apply();
					ThemeResourceManager.getInstance().clearThemeResources();
					
					Map<String, String> eventParams2 = new HashMap<String, String>();
					eventParams2.put("lastThemeId", "" + (1000+lastThemeId));
					eventParams2.put("currentThemeId", "" + (1000+ LocalThemeFragment.currentThemeId));
					FlurryAgent.logEvent("SWITCH_THEMES", eventParams2);
					if (Fabric.isInitialized()) {
						CustomEvent customEvent2 = new CustomEvent("SWITCH_THEMES");
						customEvent2.putCustomAttribute("lastThemeId", "" + (1000+lastThemeId));
						customEvent2.putCustomAttribute("currentThemeId", "" + (1000+ LocalThemeFragment.currentThemeId));
						Answers.getInstance().logCustom(customEvent2);
					}
					PreviewLauncher.startPreviewKeyboard(this.context);
				}
			}
		} else if (item.getType() == 4) {
			// Type 4 opens the item's zip path as a web link; types 1 and 2 do nothing.
			DeviceAppUtils.logEvent("FEATURE_OTHER_APP");
			ThemeUtils.openWebUrl(this.context, item.getZipPath());
		} else if (item.getType() == 1) {
			
		} else if (item.getType() == 2) {
			
		} else if (item.getType() == 3) {
			// Type 3 is a plugin theme. If its package is installed it is loaded; if not, its zip
			// path is opened as a link.
			boolean result = KeyboardLayoutHelper.showPipInfoIfNeeded(this.context);
			if (result) {
				if (PackageInstalledChecker.isPackageInstalled(this.context, item.getDownloadUrl())) {
					int lastThemeId = LocalThemeFragment.currentThemeId;
					LocalThemeFragment.currentThemeId = item.getThemeId();
					if (lastThemeId == LocalThemeFragment.currentThemeId) {
						if (LocalThemeFragment.needRefresh) {
							LocalThemeFragment.needRefresh = false;
						} else {
							PreviewLauncher.startPreviewKeyboard(this.context);
						}
						// A repeat pick whose plugin resources are already loaded stops here; if
						// none are loaded, it falls through and reloads the plugin.
						if (ThemeResourceManager.getInstance().getThemeResources() != null) {
							return;
						}
					}
					// A null package context leads to the else branch below, which puts back the
					// previous id.
					Context packageContext =  ThemeUtils.createPackageContext(item.getDownloadUrl());
					if (packageContext != null) {
						if (ThemeResourceManager.getInstance().getThemeResources() != null) {
							// The old plugin's resources are released before new ones replace
							// them.
							ThemeResourceManager.getInstance().getThemeResources().release();
						}
						this.prefs.edit().putString("diy_background_path", "").apply();
						ThemeResourceManager.getInstance().setThemeResources(new APKRescourceUtil(packageContext));
						
						ContentSwitcher.getInstance().clearCurrent();
						refreshList();
						KeyboardController.onThemeChanged();
						// The broadcast tells other components that the theme has changed.
						this.context.sendBroadcast(new Intent("com.emoji.input.gif.theme.keyboard.update.theme.action"));
						
						Map<String, String> eventParams2 = new HashMap<String, String>();
						eventParams2.put("lastThemeId", "" + (1000+lastThemeId));
						eventParams2.put("currentThemeId", "" + (1000+ LocalThemeFragment.currentThemeId));
						FlurryAgent.logEvent("SWITCH_THEMES", eventParams2);
						if (Fabric.isInitialized()) {
							CustomEvent customEvent2 = new CustomEvent("SWITCH_THEMES");
							customEvent2.putCustomAttribute("lastThemeId", "" + (1000+lastThemeId));
							customEvent2.putCustomAttribute("currentThemeId", "" + (1000+ LocalThemeFragment.currentThemeId));
							Answers.getInstance().logCustom(customEvent2);
						}
						
						// A repeat pick has already opened the preview above.
						if (lastThemeId != LocalThemeFragment.currentThemeId) {
							PreviewLauncher.startPreviewKeyboard(this.context);
						}
					} else {
						// Nothing was switched, so the theme in use stays marked.
						LocalThemeFragment.currentThemeId = lastThemeId;
					}
				} else {
					ThemeUtils.openWebUrl(this.context, item.getZipPath());
				}
			}
		}
	}
	
	public void refreshList() {
		// A full data-set refresh is needed because the Using badge can move between any two rows.
		if (this.adapter != null)
			this.adapter.notifyDataSetChanged();
	}
}
