// Stand-in for Google Play services AppSet (a Google service that can't be had here): the app set id
// is a random id made once per install.
package com.google.android.gms.appset;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class AppSetIdClient {
    private final Context mContext;

    AppSetIdClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public Task<AppSetIdInfo> getAppSetIdInfo() {
        SharedPreferences prefs = mContext.getSharedPreferences("appset_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return new Task<>(new AppSetIdInfo(id));
    }
}
