// Stand-in for the Talbenix ad SDK (an ad service): checks an untracked install with the ad server. There is no
// server: the task keeps the package it was given (trackedPackages).
package com.talbenix.sdk.internal.core;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InstallTrackTask extends AsyncTask<Void, Void, Void> {
    public static final List<String> trackedPackages = Collections.synchronizedList(new ArrayList<String>());

    private final Context context;
    private final String packageName;

    public InstallTrackTask(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        trackedPackages.add(packageName);
        return null;
    }
}
