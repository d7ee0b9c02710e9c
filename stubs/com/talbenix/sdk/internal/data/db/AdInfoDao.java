// Stand-in for the Talbenix ad SDK (an ad service): its store of ad records, kept in memory.
package com.talbenix.sdk.internal.data.db;

import com.talbenix.sdk.internal.data.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class AdInfoDao {
    private static final AdInfoDao INSTANCE = new AdInfoDao();
    private final List<AdInfo> records = new ArrayList<AdInfo>();

    public static AdInfoDao getInstance() {
        return INSTANCE;
    }

    public synchronized void insert(AdInfo info) {
        records.add(info);
    }

    /** The first record whose column (package_name) has the value, or null. */
    public synchronized AdInfo query(String column, String value) {
        if (!"package_name".equals(column)) {
            return null;
        }
        for (AdInfo info : records) {
            if (value != null && value.equals(info.getPackageName())) {
                return info;
            }
        }
        return null;
    }

    public synchronized void delete(long recordId) {
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).getRecordId() == recordId) {
                records.remove(i);
            }
        }
    }
}
