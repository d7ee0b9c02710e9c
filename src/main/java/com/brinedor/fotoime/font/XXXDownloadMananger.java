/*
 * Downloads font files through the platform DownloadManager into a "font_dir" folder under the
 * public Downloads directory, and reports their progress and outcome. startDownload enqueues a
 * request and returns its id. A caller can then poll queryDownloadStatus with that id, which posts
 * progress, success or failure messages to a WeakHandler. CompleteReceiver reacts to the system
 * completion broadcast and forwards success or failure to the static listener. FontManager scans
 * the same folder, so the saved file name is what gets matched against config URLs.
 */
package com.brinedor.fotoime.font;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.brinedor.fotoime.FotoApplication;

import java.io.File;
import java.lang.ref.WeakReference;

public class XXXDownloadMananger {

    /**
     * One listener is shared by every receiver instance, and assigning it replaces any earlier
     * one. While it is null, completion broadcasts are only logged.
     */
    public static DownloadListener listener;

    /**
     * mkdir creates only the last folder level. The File is returned whether or not creation
     * succeeded, so callers check exists() themselves, as FontManager does.
     */
    public static File getFontDir(Context context) {
        File downloadFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File fontDirFile = new File(downloadFileDir.getAbsolutePath(), "font_dir");
        if (!fontDirFile.exists()) {
            boolean mkDir = fontDirFile.mkdir();
            Log.d("XXXDownloadMananger", "fontDirFile.mkdir-->>" + mkDir);
        } else {
            Log.d("XXXDownloadMananger", "fontDirFile exists-->>");
        }
        return fontDirFile;
    }

    /**
     * Returns the id from enqueue, or 0 when enqueue throws.
     */
    public static long startDownload(Context context, String fontUrl, String fileName) {
        File fontPath = XXXDownloadMananger.getFontDir(context);
        // The destination uses fileName as given, so two fonts with the same name overwrite each
        // other.
        File destination = new File(fontPath.getAbsolutePath(), fileName);
        // create the download request
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request r = new DownloadManager.Request(Uri.parse(fontUrl));
        // 定义存储方式
        r.setDestinationUri(Uri.fromFile(destination));
        long downLoadID = 0;
        try {
            downLoadID = dm.enqueue(r);
            Log.d("XXXDownloadMananger", "start download-->>" + fontUrl + ", id-->>" + downLoadID + ", savePath-->>" + destination.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return downLoadID;
    }

    /**
     * Looks up one download by id and posts one message to the handler. It sends what 1 while
     * paused, pending or running, with bytes so far in arg1 and the total in arg2. It sends what 2
     * on success with the same fields, and what 3 on failure with both args 0. Each message's obj
     * is the id, boxed as a Long. No message is sent when the id has no row.
     */
    public static void queryDownloadStatus(long downloadingId, WeakHandler handler) {

        DownloadManager dm = (DownloadManager) FotoApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        //按下载ID过滤
        query.setFilterById(downloadingId);
        Cursor cursor = dm.query(query);
        if (cursor != null && cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                    Log.w("XXXDownloadMananger", status == DownloadManager.STATUS_PAUSED ? "download paused" : "download pending");
                    // Still under way: reported as progress like a running download, so it is checked again.
                case DownloadManager.STATUS_RUNNING:
                    //下载中，更新进度
                    int bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    // COLUMN_TOTAL_SIZE_BYTES is -1 until the size is known, so arg2 can be -1
                    // early in a download.
                    int bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    Message msg = handler.obtainMessage(1, bytesDownloaded, bytesTotal);
                    msg.obj = downloadingId;
                    handler.sendMessage(msg);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //下载完成，通知下载信息
                    Log.w("XXXDownloadMananger", "download success");

                    bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    msg = handler.obtainMessage(2, bytesDownloaded, bytesTotal);
                    msg.obj = downloadingId;
                    handler.sendMessage(msg);
                    break;
                case DownloadManager.STATUS_FAILED:
                    //下载失败，通知失败
                    Log.w("XXXDownloadMananger", "download failed, errorCode-->>" + cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)));

                    msg = handler.obtainMessage(3, 0, 0);
                    msg.obj = downloadingId;
                    handler.sendMessage(msg);

                    break;
            }
        } else {
            Log.w("XXXDownloadMananger", "download error");
        }

        // The cursor is closed on both branches, including when the id had no row.
        if (cursor != null) {
            cursor.close();
        }

    }

    /**
     * The status numbers passed in are fixed literals set in CompleteReceiver, not the status read
     * from the cursor.
     */
    public interface DownloadListener {
        void onSuccess(int status, long id);

        void onFailure(int status, long id);
    }

    /**
     * Handles the system completion broadcast and queries the finished download's status again,
     * because the broadcast is sent for failures as well as successes. Paused, pending and running
     * states are ignored.
     */
    public static class CompleteReceiver extends BroadcastReceiver {
        private final static String TAG = CompleteReceiver.class.getName();
        private WeakReference<Activity> activityRef;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                //获取当前activity
                // The receiver the manifest registers has no activity reference (activityRef unset), so
                // only a receiver whose activity is gone skips the listener.
                Activity activity = activityRef != null ? activityRef.get() : null;
                if (activityRef != null && activity == null) {
                    Log.e(TAG, "activity ==null");
                } else {
                    //获取当前下载任务的ID
                    long currentId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    //操作对象
                    DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Query query = new DownloadManager.Query();
                    //按下载ID过滤
                    query.setFilterById(currentId);
                    //查询下载
                    Cursor cursor = dm.query(query);
                    if (cursor != null && cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        switch (status) {
                            //下载成功
                            case DownloadManager.STATUS_SUCCESSFUL:
                                Log.d(TAG, "STATUS_SUCCESSFUL downloadId-->>" + currentId);
                                // The id is passed through so the listener can tell which download
                                // finished.
                                if (listener != null) {
                                    listener.onSuccess(106, currentId);
                                }
                                break;
                            //下载暂停
                            case DownloadManager.STATUS_PAUSED:
                                break;
                            //下载延迟
                            case DownloadManager.STATUS_PENDING:
                                break;
                            //正在下载
                            case DownloadManager.STATUS_RUNNING:
                                break;
                            //下载失败
                            case DownloadManager.STATUS_FAILED:
                                Log.d(TAG, "STATUS_FAILED downloadId-->>" + currentId);
                                if (listener != null) {
                                    listener.onFailure(10100, currentId);
                                }
                                break;
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }
}
