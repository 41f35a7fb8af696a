/*
 * Base Activity for full-screen ads. onCreate inflates a RelativeLayout root, reads placementId
 * and a serialized adBean from the Intent, fetches that placement's AdController, and then calls
 * setupAd, which subclasses override. Show, close and error reports are posted through
 * HandlerUtil.runOnUiThread and then forwarded to the controller, and each does nothing when there
 * is no controller. The closed flag lets closeAdOnUi skip work once a close has run, and onDestroy
 * calls it so the controller still hears onClose when the activity goes away.
 */
package com.selmenia.sdk.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrolio.sdk.R;
import com.ralrolio.sdk.utils.DeveloperLog;
import com.ralrolio.sdk.utils.HandlerUtil;
import com.ralrolio.sdk.utils.crash.CrashUtil;
import com.selmenia.sdk.bean.AdBeanV2;
import com.selmenia.sdk.utils.error.Error;
import com.selmenia.sdk.utils.error.ErrorBuilder;

public class BaseActivityV2 extends AppCompatActivity {
    protected AdController controller;
    protected AdBeanV2 adBean;

    protected RelativeLayout rootLayout;
    protected String placementId;
    /**
     * Set to true by closeAd and reset to false in onCreate.
     */
    protected boolean closed = false;

    private View inflateRootLayout() {
        rootLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.root_layout, null);
        return rootLayout;
    }

    protected void showAd() {
        if (controller == null) {
            return;
        }
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAdInternal();
            }
        });
    }

    protected void showAdInternal() {
        if (controller != null) {
            controller.onShow();
        }
    }

    protected void closeAdOnUi() {
        if (controller == null) {
            return;
        }
        // Stops a second close, for example an explicit close followed by onDestroy, once closeAd
        // has set the flag.
        if (closed) {
            return;
        }
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeAd();
            }
        });
    }

    protected void closeAd() {
        closed = true;
        if (controller != null) {
            controller.onClose();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(inflateRootLayout());
            closed = false;
            Intent intent = getIntent();
            placementId = intent.getStringExtra("placementId");
            controller = AdControllerFactory.getController(placementId);
            adBean = AdBeanV2.toAdBean(intent.getStringExtra("adBean"));
            setupAd();
        } catch (Throwable e) {
            DeveloperLog.LogD("BaseActivity", e);
            CrashUtil.getSingleton().saveException(e);
            reportError(ErrorBuilder.build(307));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        adBean = null;
        super.onDestroy();
        // Runs after super.onDestroy, so the controller is told about the close even when closeAd
        // was never called.
        closeAdOnUi();
    }

    protected void reportError(final Error error) {
        if (controller == null) {
            return;
        }

        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reportErrorInternal(error);
            }
        });
    }

    protected void reportErrorInternal(Error error) {
        if (controller != null) {
            controller.onError(error);
        }
    }

    /**
     * Hook that runs at the end of onCreate, after controller, placementId and adBean are set; it
     * is empty here.
     */
    protected void setupAd() {

    }
}
