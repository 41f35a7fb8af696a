/*
 * Base for ad adapters that holds one InternalListener and observes the process lifecycle.
 * Whenever the whole app moves to the background, the listener gets onAdLeftApp with a new AdMeta.
 * The constructor registers the observer and destroy removes it, so an adapter keeps getting these
 * callbacks until destroy is called.
 */
package com.zalmevio.combo.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import adapter.ListenerHolderAd;

import com.zalmevio.analytics.utils.LogUtils;
import com.zalmevio.combo.listener.InternalListener;
import com.zalmevio.combo.sdk.data.AdMeta;

public abstract class BaseAdapterAd implements ListenerHolderAd, LifecycleObserver {

    public BaseAdapterAd() {
        //监听进入后台
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private InternalListener listener;

    public final InternalListener getListener() {
        return listener;
    }

    public final void setListener(InternalListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    //监听进入后台
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onAppBackgrounded() {
        if(getListener() != null) {
            getListener().onAdLeftApp(new AdMeta());
        };
        LogUtils.d("Combo-app-lifecycle", "ON_STOP");
    }
}
