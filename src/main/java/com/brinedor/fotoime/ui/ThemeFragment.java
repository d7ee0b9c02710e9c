/*
 * Shows the theme catalog as a grid built from a locally stored JSON config and refreshes that
 * config from the network at most once per 24 hours. onCreate parses the stored config and starts
 * the fetch; on success the file is rewritten and the list the adapter holds is refilled in place.
 * The selected layout id is read from preferences into a static field when the view is created, on
 * resume and when the page becomes visible, followed by an adapter notify. Three ad layouts held
 * statically in AdLayoutHolder are refreshed when the page becomes visible and detached in
 * onDestroy. The first downward scroll while the keyboard is inactive opens an activation guide
 * once.
 */
package com.brinedor.fotoime.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.msebera.android.httpclient.Header;

import com.crashlytics.android.core.CrashlyticsCore;
import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.adapter.ThemeListAdapter;
import com.brinedor.fotoime.download.HttpUtil;
import com.brinedor.fotoime.theme.ThemeGroup;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.utils.AdConfigUrls;
import com.brinedor.fotoime.utils.AdLayoutHolder;
import com.brinedor.fotoime.utils.AppConfig;
import com.brinedor.fotoime.utils.DebugLog;
import com.brinedor.fotoime.utils.DeviceAppUtils;
import com.brinedor.fotoime.utils.NetworkUtils;
import com.brinedor.fotoime.utils.PreferenceHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class ThemeFragment extends Fragment {
    private String logTag = ThemeFragment.class.getSimpleName();
    //UI
    private RecyclerView recyclerView;
    private ThemeListAdapter adapter;

    //prefs
    private SharedPreferences prefs;
    /**
     * Read in onCreate and refreshThemes; SpaceItemDecoration adds top space to the first item
     * only while this is false.
     */
    private boolean adsRemoved;
    /**
     * A separate private preferences file, set in onCreateView, that stores the one-time
     * activation popup flag.
     */
    private SharedPreferences appPrefs;

    //data
    private ArrayList<ThemeGroup> themes;

    /**
     * Public static so it can be read without a fragment reference; 0 when the stored value is not
     * a number.
     */
    public static int selectedLayout = 0;
    public SharedPreferences getPrefs() {
        return prefs;
    }

    private boolean showFirstPopup = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        adsRemoved = PreferenceHelper.isKeyboardRemoveAdMark();
        loadThemes();
        fetchRemoteConfig();
        DeviceAppUtils.logEvent("TAB_THEME");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.log(logTag, "onCreateView()");
        // Assigned here before the scroll listener that reads it is attached in setupRecycler.
        appPrefs = getContext().getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
        loadLayoutPref();
        View view = inflater.inflate(R.layout.foto_fragment_theme, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.foto_recyclerview_theme);
        setupRecycler();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log(logTag, "onResume()");
        loadLayoutPref();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter can still be null here, before the view exists or when no themes were
        // parsed, so each use is guarded.
        if (isVisibleToUser) {
            loadLayoutPref();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (AdLayoutHolder.themeListTopAdLayout != null) {
                AdLayoutHolder.themeListTopAdLayout.refreshAd();
            }
            if (AdLayoutHolder.themeListMiddleAdLayout != null) {
                AdLayoutHolder.themeListMiddleAdLayout.refreshAd();
            }
            if (AdLayoutHolder.themeListBottomAdLayout != null) {
                AdLayoutHolder.themeListBottomAdLayout.refreshAd();
            }
        }
        DebugLog.log(logTag, "setUserVisibleHint():" + isVisibleToUser);
    }

    /**
     * A new adapter is needed because loadThemes replaces the themes list object. This needs
     * recyclerView from onCreateView, and an empty result keeps the old adapter.
     */
    public void refreshThemes() {
        DebugLog.log(logTag, "refreshFragment()");
        adsRemoved = PreferenceHelper.isKeyboardRemoveAdMark();
        loadThemes();
        if (themes != null && themes.size() != 0) {
            adapter = new ThemeListAdapter(this, themes);
            recyclerView.setAdapter(adapter);
        }
    }

    public void loadThemes() {
        String data = ThemeUtils.loadJsonFromFile("keyboard_theme_config_v1");
        // The old list is cleared before the field points to the newly parsed list; an adapter
        // built earlier keeps the old, now empty list until a new adapter is set, as refreshThemes
        // does.
        if (themes != null) {
            themes.clear();
        }
        themes = ThemeUtils.parseThemeGroups(data);
    }

    private void fetchRemoteConfig() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) return;
        // A missing timestamp defaults to 0, so the first run always fetches.
        long lastRequest = prefs.getLong("lastRequestKeyboardThemeConfig", 0L);
        // 86400000 ms is 24 hours; a request made 23 hours after the last success is skipped, one
        // made 25 hours after it is sent.
        if (System.currentTimeMillis() - lastRequest > 86400000L) {
            HttpUtil.sendRequest(AppConfig.themeConfigUrl, null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    ThemeUtils.saveJsonToFile("keyboard_theme_config_v1", new String(responseBody, Charset.defaultCharset()));
                    // The timestamp is stored only on success, so a failed request is retried on
                    // the next onCreate.
                    prefs.edit().putLong("lastRequestKeyboardThemeConfig", System.currentTimeMillis()).apply();
                    String data = ThemeUtils.loadJsonFromFile("keyboard_theme_config_v1");
                    // The new groups go into the list the adapter holds; notifyDataSetChanged is
                    // wrapped so a failure is logged instead of crashing.
                    themes.clear();
                    themes.addAll(ThemeUtils.parseThemeGroups(data));
                    if (adapter != null) {
                        try {
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            CrashlyticsCore.getInstance().logException(e);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
            // Sent in the same window as the theme config but does not update the timestamp; the
            // response is stored in its own file.
            HttpUtil.sendRequest(AdConfigUrls.adGiftboxIconsUrl, null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String giftboxIcons = new String(responseBody, Charset.defaultCharset());
                    if (giftboxIcons != null) {
                        ThemeUtils.saveJsonToFile("ad_giftbox_icons", giftboxIcons);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        }

    }

    public void loadLayoutPref() {
        // setUserVisibleHint can run before onCreate, so prefs may still be null here and falls
        // back to the application instance.
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance());
        }
        // Same key and default as CustomizeFragment: a stored "7" gives 7, a non-numeric value
        // gives 0.
        String layoutIdPrefIdx = prefs.getString("pref_keyboard_layout_20110916", "16");
        try {
            selectedLayout = Integer.valueOf(layoutIdPrefIdx);
        } catch (Exception e) {
            selectedLayout = 0;
        }
    }

    private GridLayoutManager createLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 4 takes one of the two columns; every other type spans the full row.
                int spanSize = 1;
                if (adapter != null) {
                    int viewType = adapter.getItemViewType(position);
                    switch (viewType) {
                        case 4:
                            break;
                        default:
                            spanSize = 2;
                    }
                }
                return spanSize;
            }
        });
        return layoutManager;
    }

    private SpaceItemDecoration createSpacingDecoration() {
        int spaceSize = getResources().getDimensionPixelSize(R.dimen.foto_main_recycler_view_space);
        return new SpaceItemDecoration(spaceSize);
    }

    private void setupRecycler() {
        DebugLog.log(logTag, "setAdapter()");
        // Loads again if onCreate's parse produced nothing; a second empty result leaves the list
        // with no adapter, layout manager or listener.
        if (themes == null || themes.size() == 0) {
            loadThemes();
        }
        if (themes == null || themes.size() == 0) return;
        adapter = new ThemeListAdapter(this, themes);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.addItemDecoration(createSpacingDecoration());
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // No activation popup appears once this keyboard is enabled and current.
                if (!AppConfig.inputMethodActive) {
                    // Only downward scrolls count; the flag is read on each such event.
                    if (dy > 0) {
                        showFirstPopup = appPrefs.getBoolean("first_popup_activate_theme", true);
                        if (showFirstPopup) {
                            // The flag is cleared before the guide starts, so the guide opens only
                            // once for this preferences file.
                            appPrefs.edit().putBoolean("first_popup_activate_theme", false).apply();
                            //show activation guide
                            Intent intent = new Intent(getContext(), KeyboardPipInfoWindowActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DebugLog.log(logTag, "onDestroyView()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.log(logTag, "onDestroy()");
        // The ad layouts are static and outlive this fragment; their callbacks are dropped and
        // they are detached so a new fragment can reattach them. The top and middle ones hold
        // this fragment in their remove-ads action and are built anew on each bind, so they are
        // let go.
        if (AdLayoutHolder.themeListTopAdLayout != null) {
            AdLayoutHolder.themeListTopAdLayout.setIAdViewCallBackListener(null);
            if (AdLayoutHolder.themeListTopAdLayout.getParent() != null) {
                ((ViewGroup) AdLayoutHolder.themeListTopAdLayout.getParent()).removeAllViews();
            }
            AdLayoutHolder.themeListTopAdLayout = null;
        }

        if (AdLayoutHolder.themeListMiddleAdLayout != null) {
            AdLayoutHolder.themeListMiddleAdLayout.setIAdViewCallBackListener(null);
            if (AdLayoutHolder.themeListMiddleAdLayout.getParent() != null) {
                ((ViewGroup) AdLayoutHolder.themeListMiddleAdLayout.getParent()).removeAllViews();
            }
            AdLayoutHolder.themeListMiddleAdLayout = null;
        }

        if (AdLayoutHolder.themeListBottomAdLayout != null) {
            AdLayoutHolder.themeListBottomAdLayout.setIAdViewCallBackListener(null);
            if (AdLayoutHolder.themeListBottomAdLayout.getParent() != null) {
                ((ViewGroup) AdLayoutHolder.themeListBottomAdLayout.getParent()).removeAllViews();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Adds half the spacing above the first item while ads are shown and below the last item. With
     * a 16 px dimension each gap is 8 px.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            if (adapter == null) return;
            if (!adsRemoved && pos == 0) {
                outRect.top = spacing / 2;
            }
            if (pos == adapter.getItemCount() - 1) {
                outRect.bottom = spacing / 2;
            }
        }
    }
}
