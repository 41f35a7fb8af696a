/*
 * Gives each install one random id, kept under a fixed key in the store shared with the core
 * service process, so both processes read the same value.
 */
package com.obdador.tahiti.coreservice.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obdador.base.utils.UUIDUtils;
import com.obdador.vstore.VstoreManager;

public class CoreServiceUserUtils {

    private static final String KEY_UID = "key_core_service_user_uid";

    /**
     * The install's device id: made once, then kept in the store the service process shares.
     */
    public static synchronized String getUid(Context context) {
        VstoreManager store = VstoreManager.getInstance(context);
        String uid = store.decode(false, KEY_UID, (String) null);
        // An empty stored string counts as missing and is overwritten. The synchronized keyword
        // only orders callers within this process.
        if (TextUtils.isEmpty(uid)) {
            uid = UUIDUtils.generateUUID();
            store.encode(false, KEY_UID, uid);
        }
        return uid;
    }
}
