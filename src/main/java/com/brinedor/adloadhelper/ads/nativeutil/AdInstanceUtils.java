/*
 * Reads text, images and click registration from a native ad whose source is chosen by an integer
 * adId, so callers can fill one layout from either a com.facebook.ads.NativeAd or a Google
 * NativeAd without branching themselves. Every method is static and keeps no state: callers pass
 * the adId together with whichever ad object they hold. Each method switches on adId, checks that
 * the matching ad is non-null and of the expected subtype, and otherwise does nothing or returns a
 * neutral value. Text getters never return null, most view setters clear or replace what a view
 * already shows, and destroyAds releases the Google ad objects once they are no longer needed.
 */
package com.brinedor.adloadhelper.ads.nativeutil;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.emoji.input.gif.theme.keyboard.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Helpers for reading and displaying native ads. The adId selects the source:
 * 1 = Facebook native ad, 5 = AdMob content ad, 6 = AdMob app install ad.
 */
public class AdInstanceUtils {


    /**
     * Matches by substring, not equality: loadType "fb,adm" with adType "adm" gives true, and so
     * does any adType that appears inside a longer token. An empty or null argument on either side
     * is logged and yields false rather than throwing.
     */
    public static boolean isLoadTypeMatch(String loadType, String adType) {
        boolean matched = false;
        if (TextUtils.isEmpty(loadType)) {
            Log.e("AdInstanceUtils", "error, loadType kong");
        } else if (TextUtils.isEmpty(adType)) {
            Log.e("AdInstanceUtils", "error, adType kong");
        } else {
            matched = loadType.contains(adType);
        }
        return matched;
    }

    /**
     * Releases up to three ad objects, and any argument may be null and is skipped. All calls
     * share one try block, so if one destroy throws, the later ones are not attempted and the
     * error is only printed. A NativeAd that is neither a content nor an app install ad is left
     * untouched.
     */
    public static void destroyAds(NativeExpressAdView expressAdView, AdView bannerAdView, NativeAd admobNativeAd) {
        try {
            if (expressAdView != null) {
                expressAdView.destroy();
            }
            if (bannerAdView != null) {
                bannerAdView.destroy();
            }
            if (admobNativeAd != null) {
                if (admobNativeAd instanceof NativeContentAd) {
                    ((NativeContentAd) admobNativeAd).destroy();
                } else if (admobNativeAd instanceof NativeAppInstallAd) {
                    ((NativeAppInstallAd) admobNativeAd).destroy();
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Returns the headline for the source named by adId. It returns "" when adId is not 1, 5 or 6,
     * when the matching ad is null, or when the ad's type does not match the adId, for example
     * adId 5 with an app install ad. The final null check covers the Facebook getter, whose result
     * is assigned without a check.
     */
    public static String getTitle(int adId, com.facebook.ads.NativeAd fbNativeAd, NativeAd admobNativeAd) {
        String title = "";
        switch (adId) {
            case 1:
                if (fbNativeAd != null) {
                    title = fbNativeAd.getAdTitle();
                }
                break;
            case 5:
                if (admobNativeAd != null && admobNativeAd instanceof NativeContentAd) {
                    NativeContentAd nativeContentAd = (NativeContentAd) admobNativeAd;
                    if (nativeContentAd.getHeadline() != null) {
                        // The Google headline is a CharSequence, so it is converted with toString
                        // after its own null check.
                        title = nativeContentAd.getHeadline().toString();
                    }
                }
                break;
            case 6:
                if (admobNativeAd != null && admobNativeAd instanceof NativeAppInstallAd) {
                    NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) admobNativeAd;
                    if (nativeAppInstallAd.getHeadline() != null) {
                        title = nativeAppInstallAd.getHeadline().toString();
                    }
                }
                break;
        }
        return title == null ? "" : title;
    }

    /**
     * Follows the same adId dispatch and empty-string fallbacks as getTitle, reading the button
     * label instead of the headline.
     */
    public static String getCallToAction(int adId, com.facebook.ads.NativeAd fbNativeAd, NativeAd admobNativeAd) {
        String calltoAction = "";
        switch (adId) {
            case 1:
                if (fbNativeAd != null) {
                    calltoAction = fbNativeAd.getAdCallToAction();
                }
                break;
            case 5:
                if (admobNativeAd != null && admobNativeAd instanceof NativeContentAd) {
                    NativeContentAd nativeContentAd = (NativeContentAd) admobNativeAd;
                    if (nativeContentAd.getCallToAction() != null) {
                        calltoAction = nativeContentAd.getCallToAction().toString();
                    }
                }
                break;
            case 6:
                if (admobNativeAd != null && admobNativeAd instanceof NativeAppInstallAd) {
                    NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) admobNativeAd;
                    if (nativeAppInstallAd.getCallToAction() != null) {
                        calltoAction = nativeAppInstallAd.getCallToAction().toString();
                    }
                }
                break;
        }
        return calltoAction == null ? "" : calltoAction;
    }

    /**
     * Same dispatch as getTitle: with adId 6 and a content ad passed in, the instanceof check
     * fails and "" is returned.
     */
    public static String getBody(int adId, com.facebook.ads.NativeAd fbNativeAd, NativeAd admobNativeAd) {
        String body = "";
        switch (adId) {
            case 1:
                if (fbNativeAd != null) {
                    body = fbNativeAd.getAdBody();
                }
                break;
            case 5:
                if (admobNativeAd != null && admobNativeAd instanceof NativeContentAd) {
                    NativeContentAd nativeContentAd = (NativeContentAd) admobNativeAd;
                    if (nativeContentAd.getBody() != null) {
                        body = nativeContentAd.getBody().toString();
                    }
                }
                break;
            case 6:
                if (admobNativeAd != null && admobNativeAd instanceof NativeAppInstallAd) {
                    NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) admobNativeAd;
                    if (nativeAppInstallAd.getBody() != null) {
                        body = nativeAppInstallAd.getBody().toString();
                    }
                }
                break;
        }
        return body == null ? "" : body;
    }

    /**
     * Shows the ad's small image in icon, and a null view is logged and ignored.
     */
    public static void displayImageIcon(ImageView icon, int adId, com.facebook.ads.NativeAd fbNativeAd, NativeAd admobNativeAd) {
        if (icon == null) {
            Log.e("AdInstanceUtils", "displayImageIcon imageView== null");
            return;
        }
        // Clearing first means an icon left from a previously bound ad is not shown when the
        // current ad has no usable image. Every path below either sets a new drawable or leaves
        // the view empty.
        icon.setImageDrawable(null);
        switch (adId) {
            case 1:
                if (fbNativeAd != null) {
                    if (fbNativeAd.getAdIcon() == null || fbNativeAd.getAdIcon().getUrl() == null) {
                        Log.e("AdInstanceUtils", "displayImageIcon action or url == null");
                        break;
                    } else {
                        // The Facebook path hands the image reference and the view to the SDK's
                        // static helper instead of setting a drawable here.
                        com.facebook.ads.NativeAd.downloadAndDisplayImage(fbNativeAd.getAdIcon(), icon);
                        break;
                    }
                }
                break;
            case 5:
                // For content ads the logo stands in as the icon. A missing logo or logo drawable
                // is logged and leaves the view empty.
                if (admobNativeAd != null && admobNativeAd instanceof NativeContentAd) {
                    NativeContentAd nativeContentAd = (NativeContentAd) admobNativeAd;
                    if (nativeContentAd.getLogo() == null) {
                        Log.e("AdInstanceUtils", "nativeContentAd.getLogo() == null");
                        break;
                    } else if (nativeContentAd.getLogo().getDrawable() == null) {
                        Log.e("AdInstanceUtils", "nativeContentAd.getLogo().getDrawable() == null");
                        break;
                    } else {
                        icon.setImageDrawable(nativeContentAd.getLogo().getDrawable());
                        break;
                    }
                }
                // Reached only when the ad is null or is not a content ad, and the log records
                // which of the two.
                Log.e("AdInstanceUtils", "admobNativeAd null?-->>" + (admobNativeAd == null));
                break;
            case 6:
                if (admobNativeAd != null && admobNativeAd instanceof NativeAppInstallAd) {
                    NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) admobNativeAd;
                    // App install ads use their icon, and unlike case 5, a missing icon or
                    // drawable is not logged.
                    if (nativeAppInstallAd.getIcon() != null && nativeAppInstallAd.getIcon().getDrawable() != null) {
                        icon.setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Fills content with the ad's main media. A null container is logged and ignored, and an
     * unknown adId changes nothing.
     */
    public static void setMediaView(LinearLayout content, int adId, com.facebook.ads.NativeAd fbNativeAd, NativeAd admobNativeAd) {
        if (content == null) {
            Log.e("AdInstanceUtils", " error-->>setMediaView,content==null");
            return;
        }
        switch (adId) {
            case 1:
                if (fbNativeAd != null) {
                    // For adId 1 with a non-null ad, the existing children are replaced by a new
                    // MediaView bound to the ad.
                    content.removeAllViews();
                    MediaView mediaView = new MediaView(content.getContext());
                    // Full width, height set by the media.
                    mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    mediaView.setNativeAd(fbNativeAd);
                    content.addView(mediaView);
                    return;
                }
                return;
            case 5:
                if (admobNativeAd != null && admobNativeAd instanceof NativeContentAd) {
                    NativeContentAd nativeContentAd = (NativeContentAd) admobNativeAd;
                    // Only the first image of the list is shown. A null or empty list, or a first
                    // image without a drawable, returns before removeAllViews, so whatever content
                    // already held stays visible.
                    if (nativeContentAd.getImages() != null && nativeContentAd.getImages().size() > 0) {
                        NativeAd.Image image = nativeContentAd.getImages().get(0);
                        if (image.getDrawable() != null) {
                            content.removeAllViews();
                            ImageView img = new ImageView(content.getContext());
                            // CENTER_CROP with MATCH_PARENT on both sides fills the container and
                            // crops the image to it.
                            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            img.setImageDrawable(image.getDrawable());
                            content.addView(img);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 6:
                if (admobNativeAd != null && admobNativeAd instanceof NativeAppInstallAd) {
                    NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) admobNativeAd;
                    // Same steps as case 5, applied to app install ads.
                    if (nativeAppInstallAd.getImages() != null && nativeAppInstallAd.getImages().size() > 0) {
                        NativeAd.Image image = nativeAppInstallAd.getImages().get(0);
                        if (image.getDrawable() != null) {
                            content.removeAllViews();
                            ImageView img = new ImageView(content.getContext());
                            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            img.setImageDrawable(image.getDrawable());
                            content.addView(img);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Registers layout for interaction only for adId 1, and every other adId returns without
     * registering anything.
     */
    public static void registerView(View layout, int adId, com.facebook.ads.NativeAd fbNativeAd) {
        if (layout == null) {
            Log.e("AdInstanceUtils", " error-->>registerViewGroup,view==null");
            return;
        }
        switch (adId) {
            case 1:
                if (fbNativeAd != null) {
                    try {
                        fbNativeAd.registerViewForInteraction(layout);
                        return;
                    } catch (Exception e) {
                        // A failure to register is logged at info level and swallowed, so the
                        // caller is not told that the layout stayed unregistered.
                        Log.i("AdInstanceUtils", "Exception -->> registerViewGroup : " + e.getMessage());
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Puts an ad-choices marker into adChoicesLayout, replacing any existing children.
     */
    public static void setAdChoicesView(RelativeLayout adChoicesLayout, int adId, com.facebook.ads.NativeAd fbNativeAd) {
        if (adChoicesLayout == null) {
            Log.e("AdInstanceUtils", "adChoicesLayout==null");
        } else if (adId == 1) {
            // With adId 1 but a null ad, nothing is removed or added, so a marker from an earlier
            // ad stays in place.
            if (fbNativeAd != null) {
                if (adChoicesLayout.getChildCount() > 0) {
                    adChoicesLayout.removeAllViews();
                }
                adChoicesLayout.addView(new AdChoicesView(adChoicesLayout.getContext(), fbNativeAd, true));
            }
        } else {
            // Every adId other than 1, including unknown ones, gets the app's static ad_choice
            // drawable instead of an SDK view.
            if (adChoicesLayout.getChildCount() > 0) {
                adChoicesLayout.removeAllViews();
            }
            ImageView adChoicesIcon = new ImageView(adChoicesLayout.getContext());
            adChoicesIcon.setImageResource(R.drawable.ad_choice);
            adChoicesLayout.addView(adChoicesIcon);
        }
    }

    /**
     * Only adId 1 has a subtitle, and all other sources return "". A null from the SDK is turned
     * into "" as well.
     */
    public static String getSubtitle(int adId, com.facebook.ads.NativeAd fbNativeAd) {
        String subtitle = "";
        if (adId == 1 && fbNativeAd != null) {
            subtitle = fbNativeAd.getAdSubtitle();
        }
        return subtitle == null ? "" : subtitle;
    }

    /**
     * Returns the rating's scale from getScale, while getStarRatingValue reads the rated value. A
     * result of 0.0 means adId is not 1, the ad is null, or it has no rating.
     */
    public static double getStarRating(int adId, com.facebook.ads.NativeAd fbNativeAd) {
        double rating = 0.0d;
        if (adId == 1 && fbNativeAd != null) {
            com.facebook.ads.NativeAd.Rating adStarRating = fbNativeAd.getAdStarRating();
            if (adStarRating != null) {
                rating = adStarRating.getScale();
            }
        }
        return rating;
    }

    /**
     * Counterpart of getStarRating that returns getValue, so a caller can pair the two, e.g. a
     * value of 4.5 on a scale of 5. Both return 0.0 when no rating is available, so 0.0 here
     * cannot be told apart from a real zero rating.
     */
    public static double getStarRatingValue(int adId, com.facebook.ads.NativeAd fbNativeAd) {
        double rating = 0.0d;
        if (adId == 1 && fbNativeAd != null) {
            com.facebook.ads.NativeAd.Rating adStarRating = fbNativeAd.getAdStarRating();
            if (adStarRating != null) {
                rating = adStarRating.getValue();
            }
        }
        return rating;
    }
}
