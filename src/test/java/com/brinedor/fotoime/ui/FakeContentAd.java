/*
 * Supplies a NativeContentAd whose headline, body and call-to-action are the strings given to the
 * constructor, with every other part empty: no images, no logo, an empty advertiser and a new
 * empty Bundle of extras.
 */
package com.brinedor.fotoime.ui;

import android.os.Bundle;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Collections;
import java.util.List;

/** An AdMob content ad with fixed texts, handed to ad slots by the tests (the ad service is a stand-in). */
public class FakeContentAd extends NativeContentAd {
    private final String headline;
    private final String body;
    private final String callToAction;

    /**
     * The texts are stored as given with no checks, so a null argument makes the matching getter
     * return null.
     */
    public FakeContentAd(String headline, String body, String callToAction) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    @Override
    public CharSequence getHeadline() {
        return headline;
    }

    @Override
    public List<NativeAd.Image> getImages() {
        // An empty list rather than null, so code that loops over the images sees no entries.
        return Collections.emptyList();
    }

    @Override
    public CharSequence getBody() {
        return body;
    }

    @Override
    public NativeAd.Image getLogo() {
        return null;
    }

    @Override
    public CharSequence getCallToAction() {
        return callToAction;
    }

    @Override
    public CharSequence getAdvertiser() {
        return "";
    }

    @Override
    public Bundle getExtras() {
        // A new Bundle on each call, so changes made to one are not seen through the next call.
        return new Bundle();
    }

    @Override
    public void destroy() {
    }

    @Override
    protected Object zzaH() {
        return null;
    }
}
