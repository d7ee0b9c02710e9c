/*
 * Checks AppInstallReceiver in Robolectric by handing a PACKAGE_ADDED broadcast to the receiver
 * the manifest registers. Results are read from shared static state: the report in
 * SdkHelper.lastParams, the AdInfoDao record, SdkState.pendingAds and
 * InstallTrackTask.trackedPackages. setUp resets that state before each test. The cases cover an
 * install with a stored ad record (credited, then the record is dropped), the same with
 * ad_auto_open set, and an install with no record (reported as natural and passed to install
 * tracking).
 */
package com.talbenix.sdk.internal.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.talbenix.sdk.internal.core.InstallTrackTask;
import com.talbenix.sdk.internal.data.AdInfo;
import com.talbenix.sdk.internal.data.OfferInfo;
import com.talbenix.sdk.internal.data.db.AdInfoDao;
import com.talbenix.sdk.internal.helper.SdkHelper;
import com.talbenix.sdk.internal.util.SdkState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppInstallReceiverTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Reported back as "aid".
        SdkHelper.putPref(context, "android_id", "test-android-id");
        // These statics can keep values from an earlier test, so each test starts with no report
        // and no tracked package.
        SdkHelper.lastParams = null;
        InstallTrackTask.trackedPackages.clear();
        // AsyncTasks started by the receiver run on the calling thread instead of a pool, so their
        // effects are visible when sendPackageAdded returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Hands the broadcast to the receiver the manifest registers for PACKAGE_ADDED. */
    private void sendPackageAdded(String pkg) {
        // If several registrations match, the last one wins; assertNotNull fails when the manifest
        // registers none for this action.
        BroadcastReceiver receiver = null;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof AppInstallReceiver && wrapper.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED)) {
                receiver = wrapper.broadcastReceiver;
            }
        }
        assertNotNull(receiver);
        // The package name travels as the intent data "package:<name>".
        receiver.onReceive(context, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }

    @Test
    public void installOfTrackedOfferIsCreditedAndRecordRemoved() {
        // Maps to the report: 42 becomes app_info_id and "offer-9" becomes offerId. The sixth
        // argument is empty and the seventh, "tx-fallback", is what appears as transactionId.
        AdInfo info = new AdInfo(7, "com.example.game", 1, 42, new OfferInfo("offer-9"), "", "tx-fallback", null);
        AdInfoDao.getInstance().insert(info);
        // Also queued as pending, so the test can check that it is removed from there too.
        SdkState.pendingAds.add(info);

        sendPackageAdded("com.example.game");

        Map<String, String> report = SdkHelper.lastParams;
        assertEquals("com.example.game", report.get("pkg_name"));
        // For a credited offer, event is "0" and natural is "-1". An install with no record gives
        // natural "0".
        assertEquals("0", report.get("event"));
        assertEquals("-1", report.get("natural"));
        assertEquals("42", report.get("app_info_id"));
        assertEquals("offer-9", report.get("offerId"));
        assertEquals("tx-fallback", report.get("transactionId"));
        assertEquals("-1", report.get("referrer_status"));
        assertEquals("test-android-id", report.get("aid"));
        // Once credited, the record is deleted by package name.
        assertNull(AdInfoDao.getInstance().query("package_name", "com.example.game"));
        assertFalse(SdkState.pendingAds.contains(info));
        assertFalse(InstallTrackTask.trackedPackages.contains("com.example.game"));
    }

    @Test
    public void trackedInstallToAutoOpenWithoutALaunchActivityIsStillReported() {
        // apply() updates the in-memory prefs at once, so the receiver sees the value.
        // com.example.tool is never added to Robolectric's package manager, so it has no launch
        // activity to open.
        context.getSharedPreferences("talbenix_sdk", Context.MODE_PRIVATE).edit().putInt("ad_auto_open", 0).apply();
        // Here the transaction id is passed directly ("tx-1") and a referrer is given.
        AdInfo info = new AdInfo(8, "com.example.tool", 1, 43, new OfferInfo("offer-10"), "tx-1", null, "ref");
        AdInfoDao.getInstance().insert(info);

        sendPackageAdded("com.example.tool");

        assertNull(AdInfoDao.getInstance().query("package_name", "com.example.tool"));
        assertNotNull(SdkHelper.lastParams);
        assertEquals("offer-10", SdkHelper.lastParams.get("offerId"));
    }

    @Test
    public void installWithoutOfferGoesToInstallTrackingAndIsReportedAsNatural() {
        // No AdInfo is stored for this package, so the receiver finds no offer.
        sendPackageAdded("com.example.other");

        Map<String, String> report = SdkHelper.lastParams;
        assertEquals("com.example.other", report.get("pkg_name"));
        assertEquals("0", report.get("natural"));
        assertFalse(report.containsKey("offerId"));
        // Unmatched installs are handed to InstallTrackTask.
        assertTrue(InstallTrackTask.trackedPackages.contains("com.example.other"));
    }
}
