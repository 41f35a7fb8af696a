/*
 * Runnable that builds an event record from the outer callback's JSON text and the response it
 * received, reports the response through b_2, then hands the record on.
 */
package com.dorvalor.plugin.a;

import android.text.TextUtils;

import com.dorvalor.plugin.a.d.a;
import com.dorvalor.plugin.a.h.c;

import java.util.Iterator;

import org.json.JSONObject;

final class b_2$1$1 implements Runnable {
    final b_2$1 this$1;
    final a val$a;

    b_2$1$1(b_2$1 outer, a response) {
        this.this$1 = outer;
        this.val$a = response;
    }

    @Override
    public final void run() {
        try {
            JSONObject info = new JSONObject(this.this$1.val$b);

            a response;
            JSONObject extras;
            // When the response has extra fields, each one is copied into info as a string,
            // overwriting any key already there, and the extras are what the listener sees.
            if ((response = this.val$a) != null && (extras = response.a) != null) {
                Iterator<String> keys = extras.keys();

                while(keys.hasNext()) {
                    String key = keys.next();
                    info.put(key, extras.optString(key));
                }

                info.put("setting_id", this.this$1.val$c.c());
                b_2.access$4700(this.this$1.val$a, this.this$1.val$d, extras);
            } else if ((response = this.val$a) != null && response.b != null) {
                // Null info makes the listener report info_result as false.
                b_2.access$4700(this.this$1.val$a, this.this$1.val$d, null);
                info.put("type", 10001);
                info.put("i_t", this.val$a.b.a);
                if (!TextUtils.isEmpty(this.val$a.b.b)) {
                    info.put("i_al", c.a(this.val$a.b.b.getBytes()));
                }
            } else {
                // When the response has neither part, only codes 18, 19 and 20 still send the
                // unchanged record; any other code stops here.
                int type = this.this$1.val$a;
                if (type != 18 && type != 19 && type != 20) {
                    return;
                }
            }

            com.dorvalor.plugin.a.g.a.a().a(this.this$1.val$e, new JSONObject(this.this$1.val$f), info);
        } catch (Throwable e) {
            // Any failure, including bad JSON in the outer strings, is printed and the record is
            // dropped.
            e.printStackTrace();
        }

    }
}
