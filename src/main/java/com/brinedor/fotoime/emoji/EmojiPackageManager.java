/*
 * Keeps the app-wide emoji state in a lazily created singleton. That state covers the supported
 * code points, a smaller basic subset, a most-recent-first history, package records mapped by id,
 * and the selected package. Package records come from a bundled JSON asset at construction and may
 * be replaced by a remote JSON list fetched with OkHttp. The selected package is persisted as an
 * id in preferences, restored on demand, and cleared when its APK is no longer installed. Which
 * codes count as supported depends on the selected package's type and id.
 */
package com.brinedor.fotoime.emoji;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.utils.NetworkUtils;
import com.brinedor.fotoime.utils.PackageInstalledChecker;
import com.brinedor.fotoime.utils.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class EmojiPackageManager {

    private static EmojiPackageManager instance;
    /** Remote package list; a static field so a test can point it at a local server. */
    public static String remoteConfigUrl = "http://dl.keyboard.example/battery/EmojiKeyboard/new_config/keyboard_emojis_config_114.json";
    /**
     * Full set of codes isEmojiSupported can accept; a code outside it is never supported, and
     * callers then show plain text.
     */
    private final Set<String> emojiCodes = new HashSet<>();

    /**
     * Reduced set used for lower-id packages; see isEmojiSupported.
     */
    private final Set<String> basicEmojiCodes = new HashSet<>();

    /**
     * Most recent first; the list is handed out directly, so callers see changes without copying.
     */
    private final List<String> recentEmojis = new ArrayList<>();

    private EmojiPackageManager() {
        emojiCodes.addAll(Arrays.asList("263a;1f60a;1f601;1f602;1f603;1f604;1f609;1f620;1f621;1f622;1f625;1f628;1f630;1f631;1f633;1f635;1f637;1f61e;1f612;1f60d;1f61c;1f61d;1f618;1f61a;1f62d;1f60c;1f616;1f614;1f62a;1f60f;1f613;1f62b;1f60e;1f61b;1f636;1f632;1f61f;1f629;1f60b;1f617;1f619;1f626;1f627;1f62c;1f634;1f62e;1f623;1f624;1f62f;1f610;1f611;1f615;1f605;1f606;1f607;1f608;1f600;1f64b;1f64c;1f64d;1f645;1f646;1f647;1f64e;1f64f;1f63a;1f63c;1f638;1f639;1f63b;1f63d;1f63f;1f63e;1f640;1f648;1f649;1f64a;1f4a9;1f476;1f466;1f467;1f468;1f469;1f474;1f475;1f48f;1f491;1f46a;1f46b;1f46c;1f46d;1f464;1f465;1f46e;1f477;1f481;1f482;1f46f;1f470;1f478;1f385;1f47c;1f471;1f472;1f473;1f483;1f486;1f487;1f485;1f47b;1f479;1f47a;1f47d;1f47e;1f47f;1f480;1f4aa;1f440;1f442;1f443;1f463;1f444;1f445;1f48b;2764;1f499;1f49a;1f49b;1f49c;1f493;1f494;1f495;1f496;1f497;1f498;1f49d;1f49e;1f49f;1f44d;1f44e;1f44c;270a;270c;270b;1f44a;261d;1f446;1f447;1f448;1f449;1f44b;1f44f;1f450".split(";")));
        basicEmojiCodes.addAll(Arrays.asList("263a;1f60a;1f601;1f602;1f603;1f604;1f60c;1f616;1f609;1f620;1f621;1f622;1f614;1f62a;1f625;1f628;1f60f;1f630;1f631;1f613;1f633;1f635;1f637;1f61e;1f612;1f60d;1f61c;1f61d;1f62b;1f618;1f61a;1f62d".split(";")));
        // packagesById is declared later without an initializer, so it is still null when the
        // constructor runs.
        if (packagesById == null) {
            packagesById = new HashMap<>();
        }
        setPackages(loadPackagesFromAssets());
    }

    public void initRecentEmojis(String[] list) {
        if (recentEmojis.size() == 0) {
            // Caps the defaults at 14: a 20-entry list adds indices 0 to 13, and a 5-entry list
            // adds all 5. Nothing happens once any history exists.
            for (int i = 0; i < (list.length > 14 ? 14 : list.length); i++) {
                recentEmojis.add(i, list[i]);
            }
        }
    }

    /**
     * 添加最近使用的emoji
     */
    public boolean addRecentEmoji(String emojiCode) {
        // Moves a repeated code to the front instead of duplicating it; the history has no size
        // cap here, and the method returns true in both branches.
        if (!recentEmojis.contains(emojiCode)) {
            recentEmojis.add(0, emojiCode);
        } else {
            recentEmojis.remove(emojiCode);
            recentEmojis.add(0, emojiCode);
        }
        return true;
    }


    /**
     * 获取最近使用的emoji
     */
    public List<String> getRecentEmojis() {
        return recentEmojis;
    }

    public static EmojiPackageManager getInstance() {
        // Created on first use; construction reads the asset config.
        if (instance == null) {
            instance = new EmojiPackageManager();
        }
        return instance;
    }

    private EmojiPackageBean selectedPackage;

    private HashMap<Integer, EmojiPackageBean> packagesById;

    private synchronized void setPackages(List<EmojiPackageBean> packageBeans) {
        // Null or empty input leaves the map emptied. Otherwise a fresh map is built, and a
        // repeated id keeps its last record. Synchronized because the remote callback calls this
        // off the main thread.
        packagesById.clear();
        if (packageBeans != null && packageBeans.size() > 0) {
            packagesById = new HashMap<>();
            for (EmojiPackageBean bean : packageBeans) {
                packagesById.put(bean.getId(), bean);
            }
        }
    }

    private List<EmojiPackageBean> loadPackagesFromAssets() {
        AssetManager assetManager = FotoApplication.getInstance().getAssets();
        List<EmojiPackageBean> packageBeanList = null;
        try (InputStream is = assetManager.open("keyboard_emojis_config.json")) {
            Type type = new TypeToken<List<EmojiPackageBean>>() {
            }.getType();
            // Any read or parse error is printed and yields null, which setPackages treats as no
            // packages; the stream is closed by try-with-resources.
            packageBeanList = new Gson().fromJson(new InputStreamReader(is), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageBeanList;
    }

    private void fetchRemotePackages(final EmojiPackagesListener listener) {
        // Bound to the calling thread's Looper, so onRemoteLoaded runs on that thread rather than
        // on OkHttp's worker thread.
        final Handler handler = new Handler();
        final Request request = new Request.Builder()
                .url(remoteConfigUrl)
                .cacheControl(new CacheControl.Builder().maxAge(24, TimeUnit.HOURS).build()).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            // A network failure leaves the current packages unchanged, and the listener is not
            // called.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an exception, so it takes the same
                        // print-and-ignore path as parse errors.
                        throw new IOException("Unexpected code " + response);
                    }
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<EmojiPackageBean>>() {
                    }.getType();
                    final List<EmojiPackageBean> packages = gson.fromJson(response.body().string(), type);
                    // Replaces the map before the listener is told, so id lookups made in
                    // onRemoteLoaded already see the new list.
                    setPackages(packages);
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRemoteLoaded(packages);
                            }
                        });
                    }
                    if (response.body() != null) {
                        response.body().close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadEmojiPackages(EmojiPackagesListener listener, Context context) {
        // The bundled list is delivered synchronously first; the remote one may follow later, and
        // only when a network is available.
        listener.onLocalLoaded(loadPackagesFromAssets());
        if (NetworkUtils.isNetworkAvailable(context)) {
            fetchRemotePackages(listener);
        }
    }

    public boolean isEmojiSupported(String codePoint) {
        // older packages only contain the basic emoji set
        if (selectedPackage != null) {
            // A local package with id 5, or an APK package with id 1019, accepts only codes
            // present in both sets. An APK package with id 1020 accepts the full set.
            if (selectedPackage.getType() == EmojiPackageBean.EMOJI_PACKAGE_LOCAL && selectedPackage.getId() < 11) {

                return emojiCodes.contains(codePoint) && basicEmojiCodes.contains(codePoint);
            } else if (selectedPackage.getType() == EmojiPackageBean.EMOJI_PACKAGE_APK && selectedPackage.getId() < 1020) {
                return emojiCodes.contains(codePoint) && basicEmojiCodes.contains(codePoint);
            }
        }

        return emojiCodes.contains(codePoint);
    }

    public synchronized EmojiPackageBean getSelectedPackage() {
        // Runs first so an uninstalled APK selection is cleared, and its stored id reset to 0,
        // before the lazy restore below.
        checkSelectedPackage();
        if (selectedPackage == null) {
            int id = PreferenceHelper.getImeEmojiPackageId();
            // 0 means no selection, which is what clearSelectedPackage writes.
            if (id <= 0) {
                return null;
            }
            // An id missing from the current map yields null, which leaves selectedPackage unset
            // so a later call tries again.
            selectedPackage = packagesById.get(id);
        }
        return selectedPackage;
    }

    public void selectPackage(EmojiPackageBean packageBean) {
        // Stores a copy holding the id, type, name, package name and preview URL; the argument's
        // other fields are not carried over.
        selectedPackage = new EmojiPackageBean(packageBean.getId(), packageBean.getType(), packageBean.getName(), packageBean.getPackageName());
        selectedPackage.setPreviewUrl(packageBean.getPreviewUrl());
        PreferenceHelper.setImeEmojiPackageId(packageBean.getId());
    }

    public void clearSelectedPackage() {
        selectedPackage = null;
        PreferenceHelper.setImeEmojiPackageId(0);
    }

    public void checkSelectedPackage() {
        // Only APK packages are checked for installation; local asset packages are never cleared
        // here.
        if (selectedPackage != null && selectedPackage.getType() == EmojiPackageBean.EMOJI_PACKAGE_APK) {
            if (!PackageInstalledChecker.isPackageInstalled(FotoApplication.getInstance(), selectedPackage.getPackageName())) {
                // 原来选中的apk emoji已经删除
                clearSelectedPackage();
            }
        }
    }

    /**
     * onLocalLoaded is called synchronously from loadEmojiPackages, and onRemoteLoaded later
     * through the Handler.
     */
    public interface EmojiPackagesListener {
        void onRemoteLoaded(List<EmojiPackageBean> packages);

        void onLocalLoaded(List<EmojiPackageBean> packages);
    }
}
