/*
 * Loads a native ad into a LinearLayout container for an Activity. AdMob is tried first, and
 * Facebook follows an AdMob failure when the caller allows it. showNativeAd builds the AdMob
 * loader and request; its load listener inflates the caller's layout and passes it to
 * populateNativeAdView, which binds each asset and hides the ones the ad lacks. Its failure
 * listener calls loadFacebookNativeAd with the same container and close button. Neither path
 * requests anything when AppPreferences.isShuffle returns true, and exceptions are caught and
 * printed rather than thrown, so a failed load simply leaves the container hidden.
 */
package com.ixnorex.musicplayer.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ixnorex.musicplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ad loading shared by the screens: an AdMob native ad inflated from the given layout, with
 * a Facebook native ad as the fallback, and the non-personalized request extras.
 */
public class AdUtils {

    //    create non personalized bundle
    public static Bundle createNonPersonalizedBundle() {
        // A new bundle is built on each call; the "npa" extra set to "1" asks AdMob for
        // non-personalized ads, and it is attached only by the consent check in showNativeAd.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        return extras;
    }

    public static void showNativeAd(int layoutId, LinearLayout adLayout, Activity activity, boolean hideMedia,
                                    boolean facebookFallback) {
        // Convenience overload with no close button; the null passes through every later
        // visibility toggle, each of which checks for it.
        showNativeAd(layoutId, adLayout, activity, hideMedia, facebookFallback, null);
    }

    /**
     * closeButton, when given, is shown only while an ad fills the container.
     */
    public static void showNativeAd(final int layoutId, final LinearLayout adLayout, final Activity activity,
                                    final boolean hideMedia, final boolean facebookFallback, final View closeButton) {
        try {
            // The container stays hidden until an ad loads. On failure, with facebookFallback, a
            // Facebook native ad is loaded into the same container.
            adLayout.setVisibility(View.GONE);
            // When isShuffle returns true no loader is built and the container stays hidden from
            // the line above, so no fallback runs either.
            if (!AppPreferences.isShuffle(activity)) {
                AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getString(R.string.NATIVE_L_M));
                builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        try {
                            // The layout is inflated with no parent and cast, so the root of
                            // layoutId must be a UnifiedNativeAdView; otherwise the cast throws,
                            // the catch prints it, and the container stays hidden.
                            UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                                    .inflate(layoutId, null);
                            populateNativeAdView(unifiedNativeAd, adView, hideMedia);
                            // Clearing first means a second load into the same container replaces
                            // the earlier ad instead of stacking below it.
                            adLayout.removeAllViews();
                            adLayout.addView(adView);
                            adLayout.setVisibility(View.VISIBLE);
                            if (closeButton != null) {
                                closeButton.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Video ads start muted; these options reach the loader only through
                // withNativeAdOptions below.
                VideoOptions videoOptions = new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();

                NativeAdOptions adOptions = new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .build();

                builder.withNativeAdOptions(adOptions);
                AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // fall back to the Facebook native ad when asked
                        adLayout.setVisibility(View.GONE);
                        if (closeButton != null) {
                            closeButton.setVisibility(View.GONE);
                        }
                        if (facebookFallback) {
                            // The Facebook load uses its own fixed layout, not layoutId, so the
                            // fallback can look different from the AdMob ad.
                            loadFacebookNativeAd(adLayout, activity, hideMedia, closeButton);
                        }
                    }
                }).build();
                PublisherAdRequest adRequest;

                // Non-personalized extras are added only when consent is not PERSONALIZED and the
                // location is in the EEA or unknown; for example, a user outside the EEA with
                // unknown consent gets a plain request.
                if (!ConsentInformation.getInstance(activity).getConsentStatus().toString().equals(ConsentStatus.PERSONALIZED.toString())
                        && ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()) {

                    adRequest = new PublisherAdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, createNonPersonalizedBundle())
                            .build();
                } else {
                    adRequest = new PublisherAdRequest.Builder().build();
                }

                // The load is asynchronous: the container is only hidden at this point, and either
                // listener above later fills it or triggers the fallback.
                adLoader.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadFacebookNativeAd(LinearLayout adLayout, Activity activity, boolean hideMedia) {
        // Overload for callers without a close button; it passes null, which each listener checks
        // before use.
        loadFacebookNativeAd(adLayout, activity, hideMedia, null);
    }

    public static void loadFacebookNativeAd(final LinearLayout adLayout, final Activity activity,
                                            final boolean hideMedia, final View closeButton) {
        try {
            // Hidden before loading, so a caller that calls this directly sees nothing until
            // onAdLoaded fills the container.
            adLayout.setVisibility(View.GONE);
            if (AppPreferences.isShuffle(activity) == false) {
                final NativeAd nativeAd = new NativeAd(activity, activity.getString(R.string.NATIVE_L_FB));
                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // This is the end of the chain: a Facebook error hides the container and
                        // button, and no further network is tried.
                        adLayout.setVisibility(View.GONE);
                        if (closeButton != null) {
                            closeButton.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        try {
                            LayoutInflater inflater = LayoutInflater.from(activity);
                            // Add the Ad view into the ad container.
                            LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_fb_large, adLayout, false);

                            MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                            MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                            TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                            Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                            // Set the Text.
                            nativeAdTitle.setText(nativeAd.getAdvertiserName());
                            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                            // INVISIBLE rather than GONE keeps the button's space, so the layout
                            // does not shift when an ad has no call to action.
                            nativeAdCallToAction.setVisibility(
                                    nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                            if (hideMedia) {
                                nativeAdMedia.setVisibility(View.GONE);
                            }
                            // Create a AdOptionsView
                            LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                            AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, null);
                            // The choices container is cleared before the options view is added,
                            // so the inflated layout's placeholder children never show beside it.
                            adChoicesContainer.removeAllViews();
                            adChoicesContainer.addView(adOptionsView, 0);

                            // Only the title and call-to-action are passed as clickable; the media
                            // and icon views go to registerViewForInteraction separately, as the
                            // SDK renders them.
                            List<View> clickableViews = new ArrayList<>();
                            clickableViews.add(nativeAdTitle);
                            clickableViews.add(nativeAdCallToAction);
                            nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

                            adLayout.removeAllViews();
                            adLayout.addView(adView);
                            adLayout.setVisibility(View.VISIBLE);
                            if (closeButton != null) {
                                closeButton.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The three empty callbacks are required by NativeAdListener and do nothing
                    // here.
                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }
                });
                // MediaCacheFlag.ALL asks the SDK to cache all media assets, so onAdLoaded can
                // show them without a further download.
                nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each asset view by its id, then hands the ad to the view with setNativeAd as the last
     * step. Each asset group has its own try, so a view missing from the layout, which makes a
     * later call throw, hides or skips only that asset and the rest are still bound.
     */
    public static void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, boolean hideMedia) {
        try {
            // Locate the Ad Title, call-to-action Button, icon ImageView.
            // Set the Ad Headline, CTA, and icon.

            // Get the video controller for the ad. One will always be provided, even if the ad doesn't have a video asset.
            VideoController vc = nativeAd.getVideoController();

            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The VideoController will call methods on this object.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    // Publishers should allow native ads to complete video playback before refreshing or replacing them with another ad in the same UI location.
                    super.onVideoEnd();
                }
            });
            // These ids must exist in the layout passed to showNativeAd; a missing one registers
            // null, and the guarded blocks below catch the resulting exception.
            adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
            adView.setBodyView(adView.findViewById(R.id.appinstall_body));
            adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
            adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
            adView.setPriceView(adView.findViewById(R.id.appinstall_price));
            adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
            adView.setStoreView(adView.findViewById(R.id.appinstall_store));

            // Some assets are guaranteed to be in every UnifiedNativeAd.
            try {
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                // The icon is optional, so it is hidden when absent and shown again when present,
                // in case the view already showed an earlier ad.
                if (nativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    adView.getIconView().setVisibility(View.VISIBLE);
                    ((ImageView) adView.getIconView()).setImageDrawable(
                            nativeAd.getIcon().getDrawable());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Apps can check the VideoController's hasVideoContent property to determine if the ad contains a video asset.
            com.google.android.gms.ads.formats.MediaView mediaView = adView
                    .findViewById(R.id.appinstall_media);

            // The image view is registered for both branches below, so each branch can show or
            // hide it.
            adView.setImageView(adView.findViewById(R.id.appinstall_image));

            // A video ad shows the media view and hides the image; a still ad with two images
            // shows the first one and hides the media view; an ad with no images hides both.
            if (vc.hasVideoContent()) {
                try {
                    adView.setMediaView(mediaView);
                    adView.getImageView().setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    mediaView.setVisibility(View.GONE);
                    List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAd.getImages();
                    if (images != null && images.size() > 0) {
                        adView.getImageView().setVisibility(View.VISIBLE);
                        ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                    } else {
                        adView.getImageView().setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // When hideMedia is true, both the image and the media view are hidden, whatever the
            // ad contains.
            if (hideMedia) {
                try {
                    adView.getImageView().setVisibility(View.GONE);
                    mediaView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // Price, store and rating are optional assets; each null value hides its view
                // rather than leaving an empty label.
                if (nativeAd.getPrice() == null) {
                    adView.getPriceView().setVisibility(View.GONE);
                } else {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (nativeAd.getStore() == null) {
                    adView.getStoreView().setVisibility(View.GONE);
                } else {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (nativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.GONE);
                } else {
                    ((RatingBar) adView.getStarRatingView())
                            .setRating(nativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This method tells the Google Mobile Ads SDK that you have finished populating your native ad view with this native ad.
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            // If an earlier step throws outside the inner blocks, setNativeAd is skipped, and the
            // ad view is still added to the container by the load listener.
            e.printStackTrace();
        }

    }
}
