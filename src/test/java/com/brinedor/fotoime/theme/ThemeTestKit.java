package com.brinedor.fotoime.theme;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedor.fotoime.ui.MainActivity;
import com.emoji.input.gif.theme.keyboard.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** Shared steps of the tests: a theme package, a local HTTP server, waiting for background work, view lookups. */
public final class ThemeTestKit {

    private ThemeTestKit() {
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
            // The package manager takes a file path, not a stream, so the bundled apk is copied
            // out to a temporary file. It is deleted only when the JVM exits.
            File apk = File.createTempFile("neon", ".apk");
            apk.deleteOnExit();
            try (InputStream in = ThemeTestKit.class.getResourceAsStream("/themeapk/neon.apk")) {
                Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // Without resources, sourceDir stays unset and the package has nothing to load.
            info.applicationInfo.sourceDir = apk.getPath();
            info.applicationInfo.publicSourceDir = apk.getPath();
        }
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** What a local server answers a request with: the body it sends. */
    public interface Answer {
        byte[] body(HttpExchange exchange) throws IOException;
    }

    /** Serves one answer for every path on 127.0.0.1. */
    public static HttpServer serve(final int status, final String body) throws IOException {
        return serve("/", status, exchange -> body.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves, on 127.0.0.1, the answer for every path under the given one. */
    public static HttpServer serve(String path, final int status, final Answer answer) throws IOException {
        // Port 0 lets the system pick a free port; url() reads it back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            // The answer runs on the server's own thread, not on the main looper.
            byte[] bytes = answer.body(exchange);
            // The length is counted in bytes, not characters. A length of 0 makes HttpServer send
            // a chunked response, which here carries no body.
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
        // A wall-clock limit of 10 s. The sleep gives background threads time to post work, and
        // idleMainLooper then runs it.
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

    /**
     * MainActivity, focused, on the page of its view pager at the given position, laid out; the screens it
     * started by itself are cleared. Returns the list with the given id.
     */
    public static RecyclerView openMainPage(int position, int listId) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.windowFocusChanged(true);
        MainActivity main = controller.get();
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(position);
        ShadowLooper.idleMainLooper();
        layout(main.getWindow().getDecorView());
        // Screens MainActivity opened by itself are cleared, so next-started checks see only what
        // the test triggers.
        shadowOf(main.getApplication()).clearNextStartedActivities();
        return (RecyclerView) main.findViewById(listId);
    }

    public static void layout(View view) {
        View root = view.getRootView();
        // A RecyclerView creates rows only after it has a size, so the whole window is laid out at
        // 1080×1920.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    /** The first shown TextView under root whose text is the given one, or null. */
    public static TextView findText(View root, String text) {
        // A view that is not VISIBLE, including INVISIBLE, hides its whole subtree from the
        // search.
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
        // The view must sit inside a RecyclerView. Otherwise the walk reaches the top of the tree
        // and fails on a cast or a null parent.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
