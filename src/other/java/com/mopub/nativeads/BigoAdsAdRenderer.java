/*
 * Renders Bigo native ads into a publisher layout for MoPub. createAdView inflates the layout
 * named by the view binder and wraps it in a FrameLayout marked with id 1001. renderAdView then
 * finds or caches a view holder for that wrapper, places a fresh Bigo NativeAdView between the
 * wrapper and the layout, fills the text views and registers the views with the ad. The
 * builder-made BigoAdsViewBinder carries the resource ids, and BigoAdsNativeViewHolder resolves
 * them to views once per wrapper. createAdView must produce the view passed to renderAdView,
 * because the NativeAdView is inserted only into a wrapper that createAdView made.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.common.Preconditions;
import com.mopub.common.logging.MoPubLog;
import com.mopub.nativeads.BigoAdsNative.BigoAdsNativeAd;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import sg.bigo.ads.api.AdOptionsView;
import sg.bigo.ads.api.MediaView;
import sg.bigo.ads.api.NativeAdView;

import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.CUSTOM;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.SHOW_ATTEMPTED;

public class BigoAdsAdRenderer implements MoPubAdRenderer<BigoAdsNativeAd> {

    private static final String ADAPTER_NAME = "BigoAdsAdRenderer";
    /**
     * Resource ids shared by every view this renderer inflates and binds.
     */
    private final BigoAdsViewBinder mViewBinder;
    /**
     * View holders keyed weakly by wrapping view, so the findViewById lookups run once per wrapper
     * and an entry can be dropped once its view is collected.
     */
    final WeakHashMap<View, BigoAdsNativeViewHolder> mViewHolderMap;

    public BigoAdsAdRenderer(@NonNull final BigoAdsViewBinder viewBinder) {
        mViewBinder = viewBinder;
        mViewHolderMap = new WeakHashMap();
    }

    /**
     * Moves the publisher layout under bigoNativeAdView inside the wrapper. Only a FrameLayout
     * carrying id 1001, as built by createAdView, qualifies; any other view is left untouched and
     * only a log line is written.
     */
    private static void insertBigoNativeAdView(@NonNull NativeAdView bigoNativeAdView, @NonNull View moPubNativeAdView) {
        MoPubLog.log(SHOW_ATTEMPTED, ADAPTER_NAME);
        if (moPubNativeAdView instanceof FrameLayout && moPubNativeAdView.getId() == 1001) {
            // Id 1002 marks this NativeAdView so that a later render of the same wrapper can
            // recognize and unwrap it.
            bigoNativeAdView.setId(1002);
            FrameLayout wrappingView = (FrameLayout) moPubNativeAdView;
            // The wrapper always holds exactly one child: the inflated layout on the first render,
            // or the previous NativeAdView on later renders.
            View originalContent = wrappingView.getChildAt(0);
            wrappingView.removeView(originalContent);
            // A view rendered before holds the last NativeAdView: its layout is taken out of it.
            if (originalContent.getId() == 1002) {
                NativeAdView previous = (NativeAdView) originalContent;
                // Example: on a second render, child 0 of the wrapper is the NativeAdView with id
                // 1002, and its own child 0 is the inflated layout. That layout is detached here
                // so it can move into the new NativeAdView, and the old NativeAdView is left out
                // of the tree.
                originalContent = previous.getChildAt(0);
                previous.removeView(originalContent);
            }
            // The layout has already been detached from its old parent, which addView requires;
            // Android throws for a child that still has a parent.
            bigoNativeAdView.addView(originalContent);
            wrappingView.addView(bigoNativeAdView);
        } else {
            MoPubLog.log(CUSTOM, ADAPTER_NAME, "Couldn't add Google native ad view. Wrapping view not found.");
        }
    }

    @NonNull
    @Override
    public View createAdView(@NonNull Context context, @Nullable ViewGroup parent) {
        Preconditions.checkNotNull(context);
        // Inflated with attachToRoot false so that it is added to the wrapper and not to parent.
        View moPubAdView = LayoutInflater.from(context).inflate(this.mViewBinder.layoutId, parent, false);
        FrameLayout wrappingView = new FrameLayout(context);
        // Id 1001 is the marker insertBigoNativeAdView checks before it inserts a NativeAdView.
        wrappingView.setId(1001);
        wrappingView.addView(moPubAdView);
        MoPubLog.log(CUSTOM, ADAPTER_NAME, "Ad view created.");
        return wrappingView;
    }

    @Override
    public void renderAdView(@NonNull View view, @NonNull BigoAdsNativeAd nativeAd) {
        Preconditions.checkNotNull(nativeAd);
        Preconditions.checkNotNull(view);

        // A wrapper rendered again reuses its holder rather than repeating the view lookups.
        BigoAdsNativeViewHolder bigoAdsNativeViewHolder = mViewHolderMap.get(view);

        if (bigoAdsNativeViewHolder == null) {
            bigoAdsNativeViewHolder = BigoAdsNativeViewHolder.fromViewBinder(view, mViewBinder);
            mViewHolderMap.put(view, bigoAdsNativeViewHolder);
        }

        // Each render builds a new NativeAdView; insertBigoNativeAdView unwraps any previous one.
        NativeAdView bigoNativeAdView = new NativeAdView(view.getContext());
        insertBigoNativeAdView(bigoNativeAdView, view);
        updateNativeAdView(nativeAd, bigoAdsNativeViewHolder, bigoNativeAdView);
    }

    /**
     * Fills the holder's text views and hands its views to the ad for interaction. Each text field
     * goes through NativeRendererHelper and, when its view exists, is tagged with a fixed Integer
     * before registration.
     */
    private void updateNativeAdView(BigoAdsNativeAd nativeAd, BigoAdsNativeViewHolder bigoAdsNativeViewHolder, NativeAdView bigoNativeAdView) {

        NativeRendererHelper.addTextView(bigoAdsNativeViewHolder.getTitleView(), nativeAd.getTitle());
        if (bigoAdsNativeViewHolder.getTitleView() != null) {
            bigoAdsNativeViewHolder.getTitleView().setTag(Integer.valueOf(2));
        }

        NativeRendererHelper.addTextView(bigoAdsNativeViewHolder.getTextView(), nativeAd.getText());
        if (bigoAdsNativeViewHolder.getTextView() != null) {
            bigoAdsNativeViewHolder.getTextView().setTag(Integer.valueOf(6));
        }

        NativeRendererHelper.addTextView(bigoAdsNativeViewHolder.getCallToActionView(), nativeAd.getCallToAction());
        if (bigoAdsNativeViewHolder.getCallToActionView() != null) {
            bigoAdsNativeViewHolder.getCallToActionView().setTag(Integer.valueOf(7));
        }

        // Warning
        NativeRendererHelper.addTextView(bigoAdsNativeViewHolder.getWarningView(), nativeAd.getWarning());
        if (bigoAdsNativeViewHolder.getWarningView() != null) {
            bigoAdsNativeViewHolder.getWarningView().setTag(Integer.valueOf(8));
        }

        // Stays null when the layout has no ad choices container, and null is then passed on for
        // registration.
        AdOptionsView adOptionsView = null;
        if (bigoAdsNativeViewHolder.getAdChoicesContainer() != null) {
            adOptionsView = new AdOptionsView(bigoNativeAdView.getContext());
            // Clearing the container first means a re-render leaves only one AdOptionsView in it.
            bigoAdsNativeViewHolder.getAdChoicesContainer().removeAllViews();
            bigoAdsNativeViewHolder.getAdChoicesContainer().addView(adOptionsView);
        }

        // The holder's main view is the wrapper that renderAdView bound. Media and icon views are
        // handed to the ad as found, possibly null, and no image is set on them here.
        nativeAd.registerChildViewsForInteraction(bigoAdsNativeViewHolder.getMainView(), bigoNativeAdView, bigoAdsNativeViewHolder.getMediaView(),
                bigoAdsNativeViewHolder.getAdIconView(), adOptionsView);
    }

    @Override
    public boolean supports(@NonNull BaseNativeAd nativeAd) {
        Preconditions.checkNotNull(nativeAd);
        // Claims only ads of the Bigo native type, so MoPub uses this renderer for those ads
        // alone.
        return nativeAd instanceof BigoAdsNativeAd;
    }

    /**
     * Resource ids copied once from a Builder into final fields; any id the Builder never set is
     * 0.
     */
    public static class BigoAdsViewBinder {
        final int layoutId;
        final int titleId;
        final int textId;
        final int callToActionId;
        final int mediaViewId;
        final int adIconViewId;
        final int warningId;
        final int adChoicesRelativeLayoutId;

        private BigoAdsViewBinder(@NonNull BigoAdsViewBinder.Builder builder) {
            Preconditions.checkNotNull(builder);
            this.layoutId = builder.layoutId;
            this.titleId = builder.titleId;
            this.textId = builder.textId;
            this.callToActionId = builder.callToActionId;
            this.adChoicesRelativeLayoutId = builder.adChoicesRelativeLayoutId;

            final Map<String, Integer> extras = builder.extras;

            this.mediaViewId = builder.mediaViewId;
            this.adIconViewId = builder.adIconViewId;
            this.warningId = builder.warningId;
        }

        /**
         * Only layoutId is required at construction; every other id is optional and defaults to 0.
         */
        public static class Builder {
            private final int layoutId;
            private int titleId;
            private int textId;
            private int callToActionId;
            private int adIconViewId;
            private int warningId;
            private int mediaViewId;
            private int adChoicesRelativeLayoutId;
            private Map<String, Integer> extras;

            public Builder(int layoutId) {
                this.layoutId = layoutId;
                this.extras = new HashMap<String, Integer>();
            }

            public final BigoAdsViewBinder.Builder titleId(int titleId) {
                this.titleId = titleId;
                return this;
            }

            public final BigoAdsViewBinder.Builder textId(int textId) {
                this.textId = textId;
                return this;
            }

            public final BigoAdsViewBinder.Builder callToActionId(int callToActionId) {
                this.callToActionId = callToActionId;
                return this;
            }

            public final BigoAdsViewBinder.Builder adChoicesRelativeLayoutId(final int adChoicesRelativeLayoutId) {
                this.adChoicesRelativeLayoutId = adChoicesRelativeLayoutId;
                return this;
            }

            /**
             * Copies the given map, so later changes to the caller's map do not reach the builder;
             * a null map makes the HashMap copy throw.
             */
            public final BigoAdsViewBinder.Builder extras(Map<String, Integer> resourceIds) {
                this.extras = new HashMap<String, Integer>(resourceIds);
                return this;
            }

            /**
             * Adds or replaces one entry in the current extras map, including a map set through
             * extras.
             */
            public final BigoAdsViewBinder.Builder addExtra(String key, int resourceId) {
                this.extras.put(key, Integer.valueOf(resourceId));
                return this;
            }

            public BigoAdsViewBinder.Builder mediaViewId(int mediaViewId) {
                this.mediaViewId = mediaViewId;
                return this;
            }

            public BigoAdsViewBinder.Builder adIconViewId(int adIconViewId) {
                this.adIconViewId = adIconViewId;
                return this;
            }

            public BigoAdsViewBinder.Builder warningId(final int warningId) {
                this.warningId = warningId;
                return this;
            }

            public BigoAdsViewBinder build() {
                return new BigoAdsViewBinder(this);
            }
        }
    }

    /**
     * Views of one wrapper, looked up once by id. Any of them can be null when its id is not found
     * in the layout.
     */
    static class BigoAdsNativeViewHolder {
        private View mainView;
        private ImageView adIconView;
        private TextView titleView;
        private TextView textView;
        private TextView warningView;
        private TextView callToActionView;
        private RelativeLayout adChoicesContainer;
        private MediaView mediaView;

        public View getMainView() {
            return this.mainView;
        }

        public TextView getTitleView() {
            return this.titleView;
        }

        public TextView getTextView() {
            return this.textView;
        }

        public TextView getCallToActionView() {
            return this.callToActionView;
        }

        public RelativeLayout getAdChoicesContainer() {
            return this.adChoicesContainer;
        }

        public ImageView getAdIconView() {
            return adIconView;
        }

        public MediaView getMediaView() {
            return this.mediaView;
        }

        public TextView getWarningView() {
            return this.warningView;
        }

        private BigoAdsNativeViewHolder() {
        }

        @NonNull
        static BigoAdsNativeViewHolder fromViewBinder(@Nullable View view,
                                                      @Nullable BigoAdsAdRenderer.BigoAdsViewBinder bigoAdsViewBinder) {
            if (view != null && bigoAdsViewBinder != null) {
                BigoAdsNativeViewHolder nativeViewHolder = new BigoAdsNativeViewHolder();
                // mainView is the given view itself, which renderAdView passes as the wrapper.
                nativeViewHolder.mainView = view;
                nativeViewHolder.titleView = view.findViewById(bigoAdsViewBinder.titleId);
                nativeViewHolder.textView = view.findViewById(bigoAdsViewBinder.textId);
                nativeViewHolder.callToActionView = view.findViewById(bigoAdsViewBinder.callToActionId);
                nativeViewHolder.adChoicesContainer = view.findViewById(bigoAdsViewBinder.adChoicesRelativeLayoutId);
                nativeViewHolder.mediaView = view.findViewById(bigoAdsViewBinder.mediaViewId);
                nativeViewHolder.adIconView = view.findViewById(bigoAdsViewBinder.adIconViewId);
                nativeViewHolder.warningView = view.findViewById(bigoAdsViewBinder.warningId);
                return nativeViewHolder;
            } else {
                return new BigoAdsNativeViewHolder();
            }
        }
    }
}
