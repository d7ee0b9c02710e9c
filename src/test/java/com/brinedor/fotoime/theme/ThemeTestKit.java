package com.brinedor.fotoime.theme;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.Callable;

/** Shared steps of the theme tests: the keyboard's system state, a local HTTP server, view lookups. */
public final class ThemeTestKit {

    private ThemeTestKit() {
    }

    /** Enables this keyboard in the system settings and makes it the current one (or neither). */
    public static void setImeActive(Context context, boolean active) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodInfo info = new InputMethodInfo(context.getPackageName(), LatinIME.class.getName(), "Keyboard", null);
        shadowOf(imm).setEnabledInputMethodInfoList(active
                ? Collections.singletonList(info) : Collections.<InputMethodInfo>emptyList());
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                active ? new ComponentName(context.getPackageName(), LatinIME.class.getName()).flattenToShortString() : "");
    }

    public static final String THEME_PACKAGE = "com.brinedor.keyboard.neon";

    /**
     * Installs the test theme package (src/test/themeapk): with its resources, or as a package that
     * ships none (no foto_theme_id, app_name or drawables).
     */
    public static void installThemePackage(Context context, boolean withResources) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = THEME_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = THEME_PACKAGE;
        if (withResources) {
            File apk = File.createTempFile("neon", ".apk");
            apk.deleteOnExit();
            try (InputStream in = ThemeTestKit.class.getResourceAsStream("/themeapk/neon.apk")) {
                Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            info.applicationInfo.sourceDir = apk.getPath();
            info.applicationInfo.publicSourceDir = apk.getPath();
        }
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Starts the keyboard service with its input view, as the system does when a text field takes focus. */
    public static LatinIME startKeyboard() {
        LatinIME ime = org.robolectric.Robolectric.buildService(LatinIME.class).create().get();
        ime.setInputView(ime.onCreateInputView());
        return ime;
    }

    /** Serves one answer for every path on 127.0.0.1. */
    public static HttpServer serve(final int status, final String body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the main looper until the condition holds (background work posts its results there). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached in 10 s");
    }

    public static void layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    /** The first shown TextView under root whose text is the given one, or null. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (a direct child of the RecyclerView) that holds the view. */
    public static View rowOf(View view) {
        View row = view;
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
