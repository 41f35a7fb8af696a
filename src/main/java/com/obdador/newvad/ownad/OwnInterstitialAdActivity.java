/*
 * Shows a full-screen house interstitial ad built from a serialized config passed in the launching
 * intent, and reports its lifecycle to AdReportUtils. onCreate validates the config, derives one
 * ad content from it, picks one of two layouts by the content's template and calls the matching
 * init method, which binds text and images, routes clicks to toTarget and starts the close
 * countdown. An impression is reported when the media image finishes loading, separately from the
 * show report sent in onCreate. While the countdown text is visible, the back key and the close
 * control are blocked. onDestroy cancels the timer, reports the close and notifies and then clears
 * the static close listener.
 */
package com.obdador.newvad.ownad;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.imageview.ShapeableImageView;
import com.galvozo.security.turbo.proxy.vpntomato.pro.R;
import com.obdador.base.utils.ActivityUtils;
import com.obdador.base.utils.AdUtils;
import com.obdador.base.utils.UUIDUtils;
import com.obdador.newvad.cfg.OwnInterstitialAdRandom;
import com.obdador.tahiti.report.AdReportUtils;
import com.zalmevio.ad.AdPlatform;

public class OwnInterstitialAdActivity extends AppCompatActivity {

  private static final String TAG = OwnInterstitialAdActivity.class.getSimpleName();

  private AppCompatTextView mCountDownTv;
  private CountDownTimer mCountDownTimer;
  private AppCompatImageView mClose;
  private AppCompatImageView mCloseBg;
  private ShapeableImageView mIconImg;
  private ShapeableImageView mContentImg;
  private ShapeableImageView mStoreIconImg;
  private AppCompatTextView mHeadLineTv;
  private AppCompatTextView mIntroduction;
  private AppCompatTextView mStarRateTv;
  private AppCompatTextView mRateCountTv;
  private AppCompatTextView mDownLoadCountTv;
  private AppCompatTextView mStoreLabelTv;
  private AppCompatButton mInstallBtn;
  private AppCompatTextView mSecondLineTv;
  /**
   * Static, so it needs no serialization through the intent; onDestroy calls it and then nulls it,
   * so it has to be assigned again before each later showing.
   */
  public static IPreBuildAdCloseListener sListener;
  /**
   * Both of these stay null until onCreate passes its checks; toTarget and the init methods return
   * early while either is null.
   */
  private OwnInterstitialAdRandom mAdRandomConfig = null;
  private OwnInterstitialAdRandom.AdContent mAdContent = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A missing extra yields null and is handled below; an extra of a different type would fail
    // this cast.
    OwnInterstitialAdRandom adRandom =
        (OwnInterstitialAdRandom)
            getIntent().getSerializableExtra("own_ad_config");
    // Without a config there is nothing to describe the ad, so a not-shown report goes out with
    // empty location and id, the COMBO platform and a fresh UUID in place of a sequence. The
    // activity then finishes before any layout is set.
    if (adRandom == null) {
      String uuid = UUIDUtils.generateUUID();
      AdReportUtils.reportNotShow(
          this, "", 1, AdPlatform.COMBO.getValue(), "", uuid, "OwnInterstitialAdActivity adRandom is null");
      finish();
      return;
    }
    mAdRandomConfig = adRandom;
    // A null result means the config holds nothing displayable; that case is reported with the
    // config's own location, platform and sequence.
    mAdContent = AdUtils.getAdContentRandomConfig(adRandom.getAdContent());

    if (mAdContent == null) {
      AdReportUtils.reportNotShow(
              this,
              mAdRandomConfig.getLocation(),
              1,
              mAdRandomConfig.getPlatform(),
              "",
              mAdRandomConfig.getSeq(),
              "mAdContent is null");
      finish();
      return;
    }
    // TextUtils.equals is null-safe, so a null or unknown template falls through to the mode 1
    // layout; only "interstitial_b" selects mode 2.
    if (TextUtils.equals(mAdContent.getTemplate(), "interstitial_b")) {
      setContentView(R.layout.activity_pre_build_ad_mode_2);
      initMode2Views();
    } else {
      setContentView(R.layout.activity_pre_build_ad_mode_1);
      initMode1Views();
    }
    // Sent once the views are bound, before the media image has loaded.
    AdReportUtils.reportShow(
        this,
        mAdRandomConfig.getLocation(),
        1,
        mAdRandomConfig.getPlatform(),
        mAdRandomConfig.getId(),
        mAdRandomConfig.getSeq());
  }

  @Override
  protected void onResume() {
    // Exceptions thrown from the superclass resume are caught and printed so they do not crash the
    // ad screen.
    try{
      super.onResume();
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Looks up a smaller set of views than mode 1; the second-line, rating and download-count fields
   * stay null in this mode.
   */
  private void initMode2Views() {
    mCountDownTv = findViewById(R.id.ad_count_down);
    mClose = findViewById(R.id.ad_close);
    mCloseBg = findViewById(R.id.ad_close_background);
    mIconImg = findViewById(R.id.ad_icon);
    mContentImg = findViewById(R.id.ad_content);
    mIntroduction = findViewById(R.id.ad_introduction);
    mStoreIconImg = findViewById(R.id.ad_store_icon);
    mHeadLineTv = findViewById(R.id.ad_head_line);
    mInstallBtn = findViewById(R.id.ad_install);
    mStoreLabelTv = findViewById(R.id.ad_store_label);

    if (mAdRandomConfig == null || mAdContent == null) {
      return;
    }

    // Must follow the view lookups, because countDown reads mCountDownTv, mClose and mCloseBg.
    countDown();

    mInstallBtn.setText(mAdContent.getCallToAction());
    mInstallBtn.setOnClickListener(view -> toTarget());
    mIconImg.setOnClickListener(view -> toTarget());
    mContentImg.setOnClickListener(view -> toTarget());

    mHeadLineTv.setText(mAdContent.getHeadLine());
    mIntroduction.setText(mAdContent.getBody());
    mStoreLabelTv.setText(mAdRandomConfig.getStore());

    // Copied into effectively final locals so the anonymous Glide listener can report the values
    // as they were when the views were bound.
    String location = mAdRandomConfig.getLocation();
    int platform = mAdRandomConfig.getPlatform();
    String id = mAdRandomConfig.getId();
    String seq = mAdRandomConfig.getSeq();

    Glide.with(this)
        .load(mAdContent.getIcon())
        .placeholder(R.mipmap.ad_icon_placeholder_2)
        .into(mIconImg);

    Glide.with(this)
        .load(mAdContent.getMediaImage())
        .listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide; no impression is reported when
                // the image fails.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // This is the only impression report in mode 2, so a media image that never loads
                // means no impression is recorded.
                AdReportUtils.reportImpression(OwnInterstitialAdActivity.this, location, 1, platform, id, seq);
                // Returning false lets Glide still place the drawable into mContentImg.
                return false;
            }
        }).placeholder(R.mipmap.ad_content_placeholder_2)
        .into(mContentImg);

     // Mode 2 hides the store icon when the config has none, while mode 1 always loads it and
     // relies on the placeholder.
     if(TextUtils.isEmpty(mAdRandomConfig.getStoreIcon())){
         mStoreIconImg.setVisibility(View.GONE);
     }else {
         mStoreIconImg.setVisibility(View.VISIBLE);
         Glide.with(this)
                 .load(mAdRandomConfig.getStoreIcon())
                 .placeholder(R.mipmap.ad_icon_placeholder)
                 .into(mStoreIconImg);
     }
  }

  /**
   * Reached from the install button, the icon and the media image. It reports a click and a click
   * conversion and then opens the target URL with ACTION_VIEW; the ad activity itself stays open.
   */
  private void toTarget() {
    if (mAdRandomConfig == null || mAdContent == null) {
      return;
    }

    AdReportUtils.reportClick(
        this,
        mAdRandomConfig.getLocation(),
        1,
        mAdRandomConfig.getPlatform(),
        mAdRandomConfig.getId(),
        mAdRandomConfig.getSeq());
    AdReportUtils.reportConversionByClick(
            this,
            mAdRandomConfig.getId(),
            1,
            mAdRandomConfig.getPlatform(),
            mAdRandomConfig.getLocation(),
            mAdRandomConfig.getSeq());
    Uri uri = Uri.parse(mAdRandomConfig.getTargetUrl());

    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

      ActivityUtils.safeStartActivityWithIntent(this,intent);
  }

  /**
   * Binds the fuller mode 1 layout, including second line, star rating, rating count and download
   * count.
   */
  private void initMode1Views() {
    mCountDownTv = findViewById(R.id.ad_count_down);
    mClose = findViewById(R.id.ad_close);
    mCloseBg = findViewById(R.id.ad_close_background);
    mIconImg = findViewById(R.id.ad_icon);
    mContentImg = findViewById(R.id.ad_content);
    mIntroduction = findViewById(R.id.ad_introduction);
    mStoreIconImg = findViewById(R.id.ad_store_icon);
    mHeadLineTv = findViewById(R.id.ad_head_line);
    mSecondLineTv = findViewById(R.id.ad_second_line);
    mInstallBtn = findViewById(R.id.ad_install);
    mStarRateTv = findViewById(R.id.ad_star_rate);
    mRateCountTv = findViewById(R.id.ad_rate_count);
    mDownLoadCountTv = findViewById(R.id.ad_download_num);
    mStoreLabelTv = findViewById(R.id.ad_store_label);

    if (mAdRandomConfig == null || mAdContent == null) {
      return;
    }

    countDown();

    mHeadLineTv.setText(mAdContent.getHeadLine());
    mSecondLineTv.setText(mAdContent.getSecondLine());
    mInstallBtn.setText(mAdContent.getCallToAction());
    mInstallBtn.setOnClickListener(view -> toTarget());
    mIconImg.setOnClickListener(view -> toTarget());
    mContentImg.setOnClickListener(view -> toTarget());
    mIntroduction.setText(mAdContent.getBody());
    mStarRateTv.setText(String.valueOf(mAdRandomConfig.getStarRating()));
    mRateCountTv.setText(mAdRandomConfig.getRatingCount());
    mDownLoadCountTv.setText(mAdRandomConfig.getDownloadCount());
    mStoreLabelTv.setText(mAdRandomConfig.getStore());

    String location = mAdRandomConfig.getLocation();
    int platform = mAdRandomConfig.getPlatform();
    String id = mAdRandomConfig.getId();
    String seq = mAdRandomConfig.getSeq();

    Glide.with(this)
        .load(mAdContent.getIcon())
        .placeholder(R.mipmap.ad_icon_placeholder)
        .into(mIconImg);

    Glide.with(this)
        .load(mAdContent.getMediaImage())
        .listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                AdReportUtils.reportImpression(OwnInterstitialAdActivity.this, location, 1, platform, id, seq);
                return false;
            }
        })
        .placeholder(R.mipmap.ad_content_placeholder)
        .into(mContentImg);

    // Loaded even when the store icon is empty, in which case Glide leaves the placeholder or
    // error state in the view.
    Glide.with(this)
        .load(mAdRandomConfig.getStoreIcon())
        .placeholder(R.mipmap.ad_icon_placeholder)
        .into(mStoreIconImg);
  }

  /**
   * With a countdown of 0 the close control is usable at once. Otherwise, for example with 5, the
   * text starts at "5" and the timer runs 5000 ms, ticking every 1000 ms. Each tick shows
   * millisUntilFinished / 1000 by integer division, so 3999 ms remaining shows "3". When the timer
   * finishes, the text is hidden, the close icon appears and its background is enabled.
   */
  private void countDown() {
    int countdownSeconds = mAdContent.getCountdownSeconds();

    if (countdownSeconds == 0) {
      mCountDownTv.setVisibility(View.GONE);
      mClose.setVisibility(View.VISIBLE);
      mCloseBg.setEnabled(true);
    } else {
      mCountDownTv.setText(String.valueOf(countdownSeconds));
      mCountDownTv.setVisibility(View.VISIBLE);
      mClose.setVisibility(View.GONE);
      mCloseBg.setEnabled(false);
      // The 1000L literal makes the product a long, so a large second count cannot overflow int.
      mCountDownTimer = new CountDownTimer(countdownSeconds * 1000L, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
          mCountDownTv.setText(String.valueOf(millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
          mCountDownTv.setVisibility(View.GONE);
          mClose.setVisibility(View.VISIBLE);
          mCloseBg.setEnabled(true);
        }
      }.start();
    }
    // Registered in both branches, but a disabled view does not deliver clicks, so finishing works
    // only once mCloseBg is enabled.
    mCloseBg.setOnClickListener(view -> finish());
  }

  @Override
  public void onBackPressed() {
    // A null countdown view means onCreate finished early without binding a layout, so back
    // behaves normally.
    if (mCountDownTv == null) {
      super.onBackPressed();
    } else {
      if (mCountDownTv.getVisibility() != View.VISIBLE) {
        super.onBackPressed();
      } else {
        // Back presses are swallowed while the countdown is visible; only a log line records them.
        Log.d(TAG, "onBackPressed: counting down");
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancelling stops onTick and onFinish from touching views after the activity is gone.
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
    }
    // Also runs when onCreate finished because the ad content was null, so that path sends a
    // closed report after its not-shown report.
    if (mAdRandomConfig != null) {
      AdReportUtils.reportAdClosed(
          this,
          mAdRandomConfig.getLocation(),
          1,
          mAdRandomConfig.getPlatform(),
          mAdRandomConfig.getId(),
          mAdRandomConfig.getSeq());
    }
    if (sListener != null) {
      sListener.preBuildAdClosed();
    }
    sListener = null;
  }
}
