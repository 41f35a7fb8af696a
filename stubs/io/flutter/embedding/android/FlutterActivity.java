// Stand-in for the Flutter embedding's FlutterActivity (the engine is a host that can't be had
// here). As the real one, it creates its engine in onCreate, hands it to configureFlutterEngine
// there, reports its lifecycle, and calls cleanUpFlutterEngine on destroy. It draws nothing.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity implements LifecycleOwner {
    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);
    private FlutterEngine mFlutterEngine;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFlutterEngine = new FlutterEngine();
        configureFlutterEngine(mFlutterEngine);
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cleanUpFlutterEngine(mFlutterEngine);
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        // Only Activity sees the intent here, while the real FlutterActivity also passes it to the
        // engine's plugins.
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // No plugin gets results here, while the real activity forwards them to plugin listeners.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty here, while the real default registers the app's generated plugins.
     */
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
    }

    public void cleanUpFlutterEngine(@NonNull FlutterEngine flutterEngine) {
    }

    @Nullable
    public FlutterEngine getFlutterEngine() {
        return mFlutterEngine;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }
}
