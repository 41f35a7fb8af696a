/*
 * Loads a bundled JSON settings asset once into a lazily created singleton and answers keyed
 * lookups from it. getInstance returns the shared object. init reads and parses the asset only on
 * its first call. The opt accessors read the parsed object after that, so init must run before any
 * lookup.
 */
package com.obdador.vcfg;

import androidx.annotation.NonNull;

import com.obdador.base.utils.YoLog;
import com.obdador.tahiti.MainApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultConfigManager {

    private static String TAG = "DefaultConfigManager";

    private JSONObject mVcfg = null;

    private static DefaultConfigManager mManager = null;

    private boolean mInit = false;

    /**
     * Synchronized so two threads racing on the first call cannot create two managers; init itself
     * has no such lock.
     */
    public static synchronized DefaultConfigManager getInstance() {
        if (mManager == null) {
            mManager = new DefaultConfigManager();
        }
        return mManager;
    }

    private DefaultConfigManager() {
    }

    private void updateVcfg(@NonNull JSONObject vcfg) {
        mVcfg = vcfg;
    }

    public void init() {

        // A second call returns here, so the asset is never read again.
        if (mInit) {
            return;
        }

        loadConfig();

        mInit = true;
    }

    private void loadConfig() {
        YoLog.i(TAG, "load config");
        JSONObject config = loadFromAssets();
        updateVcfg(config);
    }

    @NonNull
    private JSONObject loadFromAssets() {

        try {
            InputStream is = MainApplication.getContext().getAssets().open("vcfg/default.json");
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            try {
                String line;
                // readLine drops line terminators, so the lines are joined with no separator; JSON
                // allows this between tokens.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                // When parsing fails, the exception is printed and control falls through to the
                // null return below.
                return new JSONObject(sb.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            // Only open can reach this catch, because read and close errors are caught inside, so
            // a missing asset ends in an unchecked exception.
            e.printStackTrace();
            throw new RuntimeException();
        }

        return null;
    }

    public String optString(@NonNull String name, String fallback) {
        // Returns fallback when the key is absent; mVcfg stays null until init has run.
        return mVcfg.optString(name, fallback);
    }

    public boolean optBoolean(@NonNull String optName, boolean fallback) {
        return mVcfg.optBoolean(optName, fallback);
    }
}
