/*
 * Holds the ad configuration as a JSONObject in a process-wide singleton. init loads it once. It
 * first reads the bundled asset "vcfg/default.json", then the remote ad-config string. A non-empty
 * remote value that parses as JSON replaces the default. Otherwise the "vad_cfg" object of the
 * asset is used. The opt methods skip this cached object and query remote config by key on each
 * call.
 */
package com.obdador.vcfg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.obdador.base.utils.YoLog;
import com.obdador.config.RemoteConfigManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class VcfgManager {

    private static String TAG = VcfgManager.class.getSimpleName();

    @SuppressLint("StaticFieldLeak")
    private static VcfgManager sVcfgManager = null;

    /**
     * Synchronized lazy creation; only the application context is kept, since the instance lives
     * in a static field for the whole process.
     */
    public static synchronized VcfgManager getInstance(Context context) {
        if (sVcfgManager == null) {
            sVcfgManager = new VcfgManager(context.getApplicationContext());
        }
        return sVcfgManager;
    }

    private Context mAppContext = null;

    private JSONObject mVcfg = null;

    private VcfgManager(Context context) {
        mAppContext = context;
    }

    /**
     * Returns null until init has run, and also when neither source produced an object.
     */
    public JSONObject getVcfg() {
        return mVcfg;
    }

    private void updateVcfg(JSONObject vcfg) {
        mVcfg = vcfg;
    }

    private boolean mInit = false;

    /**
     * Later calls return at once, so a remote value that changes after the first load is not
     * picked up here.
     */
    public void init() {

        if (mInit) {
            return;
        }

        loadConfig();

        mInit = true;
    }

    private void loadConfig() {
        YoLog.i(TAG, "load config");

        // The asset is read before the remote value is checked, so a missing asset throws a
        // RuntimeException even when remote config would have been used.
        JSONObject localConfig = loadFromAssets();

        JSONObject remoteConfig = getRemoteConfigByFirebase();

        if (remoteConfig == null) {
            YoLog.i(TAG, "remote config is null, use default config");
            try {
                // If the default file has no "vad_cfg" object, the JSONException is caught and the
                // config stays as it was.
                JSONObject adConfig = localConfig.getJSONObject("vad_cfg");
                updateVcfg(adConfig);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            updateVcfg(remoteConfig);
        }
    }

    private JSONObject getRemoteConfigByFirebase() {

        String value = RemoteConfigManager.getInstance().getAdConfig();

        // An empty value and an unparseable one both give null, and either way the asset default
        // is used.
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        try {

            return new JSONObject(value);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;

    }

    private JSONObject loadFromAssets() {
        InputStream is = null;
        try {
            is = mAppContext.getAssets().open("vcfg/default.json");
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException();
        }

        StringBuilder stringBuilder = new StringBuilder();

        BufferedReader bufReader = new BufferedReader(new InputStreamReader(is));
        String line;

        try {
            // readLine strips line terminators, so the lines are joined without newlines; JSON
            // parsing does not depend on them.
            while ((line = bufReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The reader is closed after the stream. Each close has its own catch so that a
            // failure in one does not skip the other.
            try {
                bufReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        JSONObject jsonObject = null;

        String defVcfgString = stringBuilder.toString();

        try {
            jsonObject = new JSONObject(defVcfgString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Null when the asset text is not valid JSON.
        return jsonObject;

    }

    public String optString(String key, String value) {
        // RemoteConfig 获取字符串值
        return RemoteConfigManager.getInstance().getRemoteStringValueByKey(key);
    }

    public boolean optBoolean(String key, boolean value) {
        // RemoteConfig 获取布尔值
        return RemoteConfigManager.getInstance().getRemoteBooleanValueByKey(key);

    }

    public long optLong(String key, long value) {

        // remote config获取长整型值
        return RemoteConfigManager.getInstance().getRemoteLongValueByKey(key);

    }

    public JSONObject optJSONObject(String key) {

        // remote config获取Json String值，转化为JSONObject
        String jsonStr = RemoteConfigManager.getInstance().getRemoteJsonStringValueByKey(key);
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null when the remote string cannot be parsed as a JSON object.
        return jsonObj;
    }

    private MutableLiveData<JSONObject> mAdConfigLiveData = new MutableLiveData<>();

    public MutableLiveData<JSONObject> getAdConfigLiveData() {
        return mAdConfigLiveData;
    }

}
