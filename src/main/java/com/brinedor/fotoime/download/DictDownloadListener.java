/*
 * Receives the outcome of a DictDownloader request, with the language of the DictBean it was
 * given.
 */
package com.brinedor.fotoime.download;

/**
 * Dictionary downloading callback.
 */
public interface DictDownloadListener {
    void onSuccess(String language);
    void onFailure(String language);
}
