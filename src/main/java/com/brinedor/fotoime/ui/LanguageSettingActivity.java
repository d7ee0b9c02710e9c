/*
 * Shows a settings list of keyboard language layouts in two sections: enabled or installed ones
 * first, then ones not yet downloaded. Every choice is saved to the default SharedPreferences.
 * onCreate works only when the saved locale set is non-empty. In that case it scans installed
 * language-pack packages once, then loads the subtype groups on a background thread and posts
 * message 0 to the handler, which builds the adapter on the main thread. The adapter moves
 * KeyboardLayout objects between enabledSubtypes and disabledSubtypes on clicks. Each change
 * writes back the locale set and a per-locale timestamp stored under the locale string as key, and
 * layout changes go through LanguageSubtypeManager's additional subtypes.
 */
package com.brinedor.fotoime.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.crashlytics.android.core.CrashlyticsCore;
import com.emoji.input.gif.theme.keyboard.R;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.dict.DictManager;
import com.brinedor.fotoime.layout.KeyboardLayout;
import com.brinedor.fotoime.layout.KeyboardLayoutList;
import com.brinedor.fotoime.layout.NamedTimestamp;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.utils.AppConfig;
import com.brinedor.fotoime.utils.DebugLog;
import com.brinedor.fotoime.utils.DeviceAppUtils;
import com.brinedor.fotoime.utils.LanguageSubtypeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LanguageSettingActivity extends Activity {

    private static final String TAG = LanguageSettingActivity.class.getSimpleName();

    private Context context;

    private ImageView backButton;

    private TextView titleView;

    private SharedPreferences preferences;
    /**
     * In-memory copy of the saved locale set; every add or remove in this class is followed by
     * writing the whole set back to "subtype_local_set".
     */
    private Set<String> subtypeLocaleSet;

    private RecyclerView recyclerView;// 用于显示数据列表

    private SubtypeAdapter adapter;

    /**
     * Loaded on the background thread; group 0 supplies the enabled section and group 1 the
     * not-downloaded section.
     */
    private List<KeyboardLayoutList> subtypeGroups;

    /**
     * Backs the first section. Layouts with order 1 are shown checked; any other order is shown
     * unchecked with a delete button.
     */
    private List<KeyboardLayout> enabledSubtypes;
    /**
     * Backs the second section; entries moved here by delete get order -1 and the list is
     * re-sorted.
     */
    private List<KeyboardLayout> disabledSubtypes;

    /**
     * This handler is created with the activity on the main thread, so message 0 sent from the
     * loader thread builds and attaches the adapter on the UI thread, after both lists have been
     * assigned.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    adapter = new SubtypeAdapter();
                    recyclerView.setAdapter(adapter);
                    break;
            }
        }
    };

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
        // Requesting the custom title must happen before content is set; initTitleBar then fills
        // that title slot with its own layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foto_language_setting);

        initTitleBar();

        LanguageSubtypeManager.ensureCurrentLocale(this);

        DeviceAppUtils.logEvent("Open_language_settings_activity");

        context = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Copied into a new HashSet because the set returned by getStringSet must not be modified
        // in place.
        subtypeLocaleSet = new HashSet<>(preferences.getStringSet("subtype_local_set", new HashSet<String>()));

        // With no saved locale set, the list is never loaded and the recycler view stays empty.
        // This copy of the saved set is changed and written back under the same key.
        if (subtypeLocaleSet != null && subtypeLocaleSet.size() != 0) {
            // The package scan runs only while this flag is unset; the flag is written as true
            // even when the scan throws, so a failing scan is not retried.
            boolean firstSetting = preferences.getBoolean("first_language_setting", false);
            if (!firstSetting) {
                try {
                    loadInstalledLanguagePacks();
                } catch (Throwable thr) {
                    CrashlyticsCore.getInstance().logException(thr);
                }
                preferences.edit().putBoolean("first_language_setting", true).apply();
            }

            // The recycler view is only looked up in this branch, and loadLanguageLists runs after
            // it, so the handler never sees it null.
            recyclerView = (RecyclerView) findViewById(R.id.recyclerview_foto_language);
            // 设置布局管理器
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            loadLanguageLists();
        }
    }

    /**
     * Fills the custom title bar requested in onCreate with a back arrow that finishes the
     * activity and the language heading.
     */
    private void initTitleBar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.foto_theme_more_title);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.bkcolor));

        backButton = (ImageView) findViewById(R.id.iv_foto_theme_more_back);
        titleView = (TextView) findViewById(R.id.tv_foto_theme_more_title);

        titleView.setText(R.string.foto_setting_index_language);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Adds every installed package named "com.brinedor.keyboard.langpack.<locale>" whose last
     * dot-separated segment is in AppConfig.supportedLocales. Its dictionary asset "main_<locale>"
     * is copied when no file of that name exists yet. For example, a package ending in ".de" adds
     * the locale "de".
     */
    public void loadInstalledLanguagePacks() {

        PackageManager pm = getPackageManager();

        // One editor gathers the timestamps and the updated set, applied once after the loop.
        SharedPreferences.Editor editor = preferences.edit();

        List<PackageInfo> packageList = pm.getInstalledPackages(0);

        if (packageList != null) {
            for (PackageInfo pi : packageList) {
                String pkgName = pi.packageName;

                if (!TextUtils.isEmpty(pkgName) && pkgName.startsWith("com.brinedor.keyboard.langpack"))
                {
                    // The locale is the text after the last dot; it only counts when it equals an
                    // entry of AppConfig.supportedLocales.
                    int pos = pkgName.lastIndexOf(".");
                    String locale = pkgName.substring(pos + 1);

                    for (int i = 0; i < AppConfig.supportedLocales.length; i++) {
                        if (AppConfig.supportedLocales[i].equals(locale)) {
                            subtypeLocaleSet.add(locale);
                            // Same key scheme as the adapter: the locale string maps to the time
                            // it was added.
                            editor.putLong(locale, System.currentTimeMillis());

                            // The dicts directory string is joined without a separator, so the
                            // path lands inside that directory only if it already ends with one.
                            File fileCheck = new File(DeviceAppUtils.getDictsDir() + "main_" + locale);

                            if (!fileCheck.exists()) {
                                DeviceAppUtils.copyAssetFromPackage(this, pkgName, "main_" + locale);
                            }
                        }
                    }
                }
            }

            // The set and timestamps are written only when the package list was returned.
            editor.putStringSet("subtype_local_set", subtypeLocaleSet);
            editor.apply();
        }
    }

    // 加载语言列表
    private void loadLanguageLists() {
        // getSubtypeGroups runs off the main thread. With fewer than two groups or an empty
        // enabled group, no message is sent and the list stays empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                subtypeGroups = LanguageSubtypeManager.getSubtypeGroups(context);

                if (subtypeGroups != null && subtypeGroups.size() >= 2) {
                    enabledSubtypes = subtypeGroups.get(0).getLayouts();
                    disabledSubtypes = subtypeGroups.get(1).getLayouts();

                    if (enabledSubtypes != null && enabledSubtypes.size() >= 1) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }).start();
    }

    /**
     * Reads the view type from the tag that createItemViewHolder set before construction. Type 0
     * looks up only titleView and leaves the item fields null; type 1 looks up only the item
     * fields.
     */
    class SubtypeViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        LinearLayout itemContainer;
        TextView displayNameView;
        TextView addButton;
        TextView layoutView;
        CheckBox enabledCheckBox;
        ImageView deleteButton;

        public SubtypeViewHolder(View itemView) {
            super(itemView);

            int type = (int) itemView.getTag();

            if (type == 0) {
                titleView = (TextView) itemView.findViewById(R.id.tv_foto_language_setting_title);
            } else {
                itemContainer = (LinearLayout) itemView.findViewById(R.id.ll_foto_language_item_container);
                displayNameView = (TextView) itemView.findViewById(R.id.tv_foto_language_item_display_name);
                addButton = (TextView) itemView.findViewById(R.id.tv_foto_language_item_add);
                layoutView = (TextView) itemView.findViewById(R.id.tv_foto_language_item_layout);
                enabledCheckBox = (CheckBox) itemView.findViewById(R.id.cb_foto_language_item_enabled);
                deleteButton = (ImageView) itemView.findViewById(R.id.iv_foto_language_item_delete);
            }
        }
    }

    /**
     * With E enabled and D disabled layouts, position 0 is the first title, 1..E are enabled
     * items, E+1 is the second title and E+2..E+D+1 are disabled items. For E=3 and D=2 the count
     * is 7, titles sit at 0 and 4, positions 1–3 map to enabled 0–2 and 5–6 map to disabled 0–1.
     */
    class SubtypeAdapter extends RecyclerView.Adapter<SubtypeViewHolder> {
        private final LayoutInflater inflater;
        /**
         * A KeyboardLayout instance serves as the Comparator passed to Collections.sort for
         * disabledSubtypes.
         */
        private final KeyboardLayout subtypeComparator;

        public SubtypeAdapter() {
            this.inflater = LayoutInflater.from(context);
            subtypeComparator = new KeyboardLayout();
        }

        @Override
        public SubtypeViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            return createItemViewHolder(viewGroup, type);
        }

        public SubtypeViewHolder createItemViewHolder(ViewGroup parent, int type) {
            SubtypeViewHolder holder;
            if (type == 0) {
                View view = inflater.inflate(R.layout.foto_language_setting_title, parent, false);

                view.setTag(0);

                holder = new SubtypeViewHolder(view);
            } else {
                View view = inflater.inflate(R.layout.foto_language_setting_item, parent, false);

                view.setTag(1);

                holder = new SubtypeViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(SubtypeViewHolder holder, int position) {
            bindItemViewHolder(holder, position);
        }

        public void bindItemViewHolder(final SubtypeViewHolder holder, int position) {
            int type = getItemViewType(position);

            // Title rows are at 0 and E+1; position 0 gets the available heading and the other
            // title gets the not-downloaded one.
            if (type == 0) {
                if (position == 0) {
                    holder.titleView.setText(R.string.available_lang);
                } else {
                    holder.titleView.setText(R.string.undoanloaded_lang);
                }
            } else {

                // 处理可用列表
                if (position <= enabledSubtypes.size()) {
                    // Since titles are already handled, a position up to E is in the enabled
                    // section and maps to index position-1.
                    final int itemIndex = getListIndex(position); // position-1

                    final KeyboardLayout layout = enabledSubtypes.get(itemIndex);
                    final InputMethodSubtype subtype = layout.getSubtype();

                    String displayName = layout.getLocale();

                    holder.displayNameView.setText(displayName == null ? "" : displayName.trim());

                    // Order 1 means enabled (checked, with layout picker); any other order is an
                    // installed but unchecked entry with a delete button.
                    if (layout.getOrder() == 1) {
                        bindEnabledItem(holder, layout);
                    } else {
                        bindInstalledItem(holder, itemIndex, layout, subtype);
                    }

                    // Both bind methods set clickability first, so toggle listeners are attached
                    // only when the row may be toggled.
                    if (holder.enabledCheckBox.isClickable()) {
                        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A row click flips the checkbox itself, then both paths pass the
                                // new checked state to setSubtypeEnabled.
                                holder.enabledCheckBox.setChecked(!holder.enabledCheckBox.isChecked());

                                setSubtypeEnabled(holder.enabledCheckBox.isChecked(), layout);
                            }
                        });

                        holder.enabledCheckBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setSubtypeEnabled(holder.enabledCheckBox.isChecked(), layout);
                            }
                        });
                    }

                } else { // 未下载列表
                    // Example with E=3: position 5 gives index 0 in disabledSubtypes.
                    final int listIndex = getOtherListIndex(position);

                    final KeyboardLayout layout = disabledSubtypes.get(listIndex);
                    final InputMethodSubtype subtype = layout.getSubtype();

                    String displayName = layout.getLocale();

                    holder.displayNameView.setText(displayName == null ? "" : displayName.trim());

                    bindAvailableItem(holder, listIndex, layout, subtype);
                }
            }
        }

        @Override
        public int getItemCount() {
            // 2 title: available lang and  undoanloaded lang
            return enabledSubtypes.size() + disabledSubtypes.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // The second title sits right after the last enabled item, at E+1.
            if (position == 0 || position == (enabledSubtypes.size() + 1)) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Not-downloaded rows show only the add label. A click moves the layout to the end of the
         * enabled list with order 1 and removes it from the disabled list by its bind-time index,
         * skipped when that index is out of range. It then records the locale with a timestamp and
         * requests a dictionary download when ThemeUtils maps the locale to a supported one; the
         * full refresh rebinds so captured indices match the new lists.
         */
        private void bindAvailableItem(final SubtypeViewHolder holder, final int index, final KeyboardLayout layout, final InputMethodSubtype subtype) {
            holder.enabledCheckBox.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);

            holder.addButton.setVisibility(View.VISIBLE);
            holder.layoutView.setVisibility(View.GONE);

            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout.setOrder(1);
                    enabledSubtypes.add(layout);

                    if (disabledSubtypes != null && index < disabledSubtypes.size()) {
                        disabledSubtypes.remove(index);
                    }

                    String locale = subtype.getLocale();

                    if (!subtypeLocaleSet.contains(locale)) {
                        subtypeLocaleSet.add(locale);
                    }

                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putStringSet("subtype_local_set", subtypeLocaleSet);
                    editor.putLong(locale, System.currentTimeMillis());
                    editor.apply();

                    String dictLocale = ThemeUtils.matchSupportedLocale(layout.getSubtype().getLocale());

                    if (dictLocale != null) {
                        DictManager.downloadDict(getApplicationContext(), dictLocale);
                    }

                    SubtypeAdapter.this.notifyDataSetChanged();
                }
            });
        }

        /**
         * Enabling sets order 1, adds the locale to the set and stamps it. Disabling sets order 0,
         * so the layout stays in the enabled list but is shown unchecked; its timestamp key is
         * removed while the locale stays in the set. The final refresh rebinds the row through
         * bindEnabledItem or bindInstalledItem to match the new order.
         */
        private void setSubtypeEnabled(boolean enabled, KeyboardLayout layout) {
            if (enabled) {
                layout.setOrder(1);

                String locale = layout.getSubtype().getLocale();

                if (!subtypeLocaleSet.contains(locale)) {
                    subtypeLocaleSet.add(locale);
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.putStringSet("subtype_local_set", subtypeLocaleSet);
                editor.putLong(locale, System.currentTimeMillis());
                editor.apply();
            } else {
                layout.setOrder(0);

                String locale = layout.getSubtype().getLocale();

                SharedPreferences.Editor editor = preferences.edit();
                editor.remove(locale);
                editor.apply();

                String curSubtypeLocale = LanguageSubtypeManager.getCurrentSubtypeLocale(preferences);

                // When the disabled locale is the current one, the first entry from
                // getRecentLocales becomes current; with no recent locales the same locale is
                // written back as current.
                if (locale.equals(curSubtypeLocale)) {
                    SharedPreferences.Editor edit = preferences.edit();

                    List<NamedTimestamp> recentLocales = LanguageSubtypeManager.getRecentLocales(context, subtypeLocaleSet);

                    if (recentLocales != null && recentLocales.size() > 0) {
                        try {
                            edit.putString("current_subtype_locale", recentLocales.get(0).getName());
                            edit.apply();
                        } catch (Exception exc) {
                            CrashlyticsCore.getInstance().logException(exc);
                        }
                    } else {
                        edit.putString("current_subtype_locale", locale);
                        edit.apply();
                    }

                    if (recentLocales != null && recentLocales.size() > 0) {
                        DebugLog.log(TAG, "currentSubtypeLocale: " + recentLocales.get(0).getName());
                    }
                }
            }

            SubtypeAdapter.this.notifyDataSetChanged();
        }

        /**
         * Rows here have order other than 1, so the checkbox starts unchecked and the row is made
         * clickable. Delete gives the layout order -1, adds it to the sorted disabled list and
         * removes it from the enabled list at the bind-time index (position-1). It also drops the
         * locale from the set and deletes its timestamp key.
         */
        private void bindInstalledItem(final SubtypeViewHolder holder, final int index, final KeyboardLayout layout, final InputMethodSubtype subtype) {
            holder.enabledCheckBox.setVisibility(View.VISIBLE);
            holder.enabledCheckBox.setChecked(false);
            holder.enabledCheckBox.setClickable(true);
            holder.itemContainer.setClickable(true);
            holder.deleteButton.setVisibility(View.VISIBLE);

            holder.addButton.setVisibility(View.GONE);
            holder.layoutView.setVisibility(View.GONE);

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout.setOrder(-1);
                    disabledSubtypes.add(layout);

                    Collections.sort(disabledSubtypes, subtypeComparator);

                    enabledSubtypes.remove(index);

                    SubtypeAdapter.this.notifyDataSetChanged();

                    String locale = subtype.getLocale();

                    if (subtypeLocaleSet.contains(locale)) {
                        subtypeLocaleSet.remove(locale);
                    }

                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putStringSet("subtype_local_set", subtypeLocaleSet);
                    editor.remove(locale);
                    editor.apply();
                }
            });
        }

        /**
         * The layout-name picker is shown only for ASCII-capable subtypes; other enabled rows hide
         * it.
         */
        private void bindEnabledItem(SubtypeViewHolder holder, final KeyboardLayout layout) {
            holder.enabledCheckBox.setVisibility(View.VISIBLE);
            holder.enabledCheckBox.setChecked(true);
            holder.deleteButton.setVisibility(View.GONE);

            holder.addButton.setVisibility(View.GONE);

            boolean asciiCapable = com.android.inputmethod.compat.SubtypeCompat.isAsciiCapable(layout.getSubtype());

            if (!asciiCapable) {
                holder.layoutView.setVisibility(View.GONE);
            } else {
                holder.layoutView.setVisibility(View.VISIBLE);

                holder.layoutView.setText(layout.getLayoutName());

                holder.layoutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLayoutDialog(layout);
                    }
                });
            }

            // When shouldHideLanguageSwitchKey holds for the current locale set, the checkbox and
            // row are made non-clickable, so bindItemViewHolder attaches no toggle listeners.
            if (LanguageSubtypeManager.shouldHideLanguageSwitchKey(context, subtypeLocaleSet)) {
                holder.enabledCheckBox.setClickable(false);
                holder.itemContainer.setClickable(false);
            } else {
                holder.enabledCheckBox.setClickable(true);
                holder.itemContainer.setClickable(true);
            }
        }

        private void showLayoutDialog(final KeyboardLayout layout) {
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            // The window content is replaced after show(), since AlertDialog installs its own
            // content when first shown.
            dialog.show();

            Window window = dialog.getWindow();
            window.setContentView(R.layout.foto_language_setting_dialog);

            final RadioButton firstRadio = (RadioButton) window.findViewById(R.id.rb_foto_language_dialog_1);
            final RadioButton secondRadio = (RadioButton) window.findViewById(R.id.rb_foto_language_dialog_2);
            final RadioButton thirdRadio = (RadioButton) window.findViewById(R.id.rb_foto_language_dialog_3);

            String selectedLayout = layout.getLayoutName();

            // Preselection: an empty name or "QWERTY" checks the first option, "QWERTZ" the
            // second, and any other name the third.
            if (TextUtils.isEmpty(selectedLayout)) {
                firstRadio.setChecked(true);
            } else if (selectedLayout.equals("QWERTY")) {
                firstRadio.setChecked(true);
            } else if (selectedLayout.equals("QWERTZ")) {
                secondRadio.setChecked(true);
            } else {
                thirdRadio.setChecked(true);
            }

            TextView okView = (TextView) window.findViewById(R.id.tv_foto_language_dialog_ok);

            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String selectedLayout;

                    // The chosen layout name is the checked radio's label text, so those labels
                    // must match the names compared during preselection.
                    if (firstRadio.isChecked()) {
                        selectedLayout = firstRadio.getText().toString();
                    } else if (secondRadio.isChecked()) {
                        selectedLayout = secondRadio.getText().toString();
                    } else {
                        selectedLayout = thirdRadio.getText().toString();
                    }

                    dialog.cancel();

                    // An empty or unchanged choice only logs. A new name updates the layout in
                    // memory, refreshes the list and is saved as an additional subtype.
                    if (TextUtils.isEmpty(selectedLayout) || selectedLayout.equals(layout.getLayoutName())) {
                        DebugLog.log(TAG, "--- selectedLayout.equals(mySubtype.getLayout())");
                    } else {
                        layout.setLayoutName(selectedLayout);

                        LanguageSettingActivity.this.adapter.notifyDataSetChanged();

                        saveSubtypeLayout(selectedLayout, layout);
                    }
                }
            });
        }

        /**
         * Rebuilds the additional-subtype array without any entry for this layout's locale and
         * appends one new subtype with the lowercased layout name ("QWERTZ" becomes "qwertz"), so
         * this locale ends with exactly one additional subtype.
         */
        private void saveSubtypeLayout(String layout, KeyboardLayout keyboardLayout) {
            InputMethodSubtype[] subtypes = LanguageSubtypeManager.getAdditionalSubtypes(context);

            List<InputMethodSubtype> list = new ArrayList<>();

            for (int i = 0; i < subtypes.length; i++) {
                InputMethodSubtype subtype = subtypes[i];

                if (!subtype.getLocale().equals(keyboardLayout.getSubtype().getLocale())) {
                    list.add(subtype);
                }
            }

            InputMethodSubtype newSubtype = com.android.inputmethod.latin.utils.AdditionalSubtypeUtils.createAdditionalSubtype(keyboardLayout.getSubtype().getLocale(), layout.toLowerCase());
            list.add(newSubtype);

            subtypes = list.toArray(new InputMethodSubtype[list.size()]);

            LanguageSubtypeManager.saveAdditionalSubtypes(context, subtypes);
        }
        //不显示头部数据
        public int getListIndex(int position) {
            // Position 0 is the title row; clamping keeps the index at 0 instead of -1.
            int rt = position - 1;
            if (rt < 0) {
                rt = 0;
            }
            return rt;
        }

        public int getOtherListIndex(int position) {
            // Subtracts the E enabled items and both titles: for E=3, position 6 gives index 1.
            return position - enabledSubtypes.size() - 2;
        }
    }
}
