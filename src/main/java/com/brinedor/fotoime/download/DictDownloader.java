/*
 * Fetches a DictBean's file through HttpUtil into the dicts dir as main_<language>.dict, and when
 * its MD5 matches the bean's, renames it to main_<language> and calls onSuccess. A digest mismatch
 * requests again on the same instance, up to three requests in all; an HTTP failure deletes the
 * partial file and calls onFailure at once.
 */
package com.brinedor.fotoime.download;

import cz.msebera.android.httpclient.Header;

import com.brinedor.fotoime.dict.DictBean;
import com.brinedor.fotoime.utils.DeviceAppUtils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

public class DictDownloader {
    /**
     * Retry times.
     */
    private int attempts = 0;

    public void download(final DictBean dictBean, final DictDownloadListener listener) {
        attempts++;
        if (attempts > 3) {
            attempts = 0;
            listener.onFailure(dictBean.getLanguage());
            return;
        }
        HttpUtil.sendRequest(dictBean.getDownloadUrl(), null, new FileAsyncHttpResponseHandler(new File(DeviceAppUtils.getDictsDir(), "main_" + dictBean.getLanguage() + ".dict")) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                if (file != null && file.exists()) {
                    file.delete();
                }
                attempts = 0;
                listener.onFailure(dictBean.getLanguage());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                String downloadedFileMD5 = DeviceAppUtils.getFileMd5(file.getAbsolutePath());
                if (file != null && downloadedFileMD5 != null && downloadedFileMD5.equalsIgnoreCase(dictBean.getMd5())) {
                    final String fileName = file.getName();
                    //Strip the extension from the file name.
                    DeviceAppUtils.renameFile(file.getParent(), fileName, fileName.substring(0, fileName.indexOf(".")));
                    attempts = 0;
                    listener.onSuccess(dictBean.getLanguage());
                } else {
                    download(dictBean, listener);
                }
            }
        });
    }
}
