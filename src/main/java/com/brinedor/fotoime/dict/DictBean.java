/*
 * Holds one dictionary entry parsed from dict_urls.json: checksum, language key, download URL,
 * version and name, all set once in the constructor. Only md5, language and downloadUrl have
 * getters; version and dictName appear only in toString.
 */
package com.brinedor.fotoime.dict;

public class DictBean {
    /**
     * Hex digest that DictDownloader compares, ignoring case, with the downloaded file's digest.
     */
    private String md5;
    private String language;
    private String downloadUrl;
    private String version;
    private String dictName;

    public DictBean(String md5, String language, String downloadUrl, String version, String dictName) {
        this.md5 = md5;
        this.language = language;
        this.downloadUrl = downloadUrl;
        this.version = version;
        this.dictName = dictName;
    }

    public String getMd5() {
        return md5;
    }

    public String getLanguage() {
        return language;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String toString() {
        return "DictBean{" +
                "md5='" + md5 + '\'' +
                ", language='" + language + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", version='" + version + '\'' +
                ", dictName='" + dictName + '\'' +
                '}';
    }
}
