/*
 * Answers four Flutter method calls: listing launcher apps with label, package name and PNG icon
 * bytes; reporting support; and reading or writing the package-name set kept by AppsBypassUtils.
 * Blocking work runs on a new thread, and the reply is posted back to the main thread. There the
 * reply is skipped if the Flutter engine was cleaned up.
 */
package com.obdador.tahiti.flutter.channel;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obdador.base.utils.ThreadUtils;
import com.obdador.base.utils.ToastUtils;
import com.obdador.tahiti.coreservice.utils.AppsBypassUtils;
import com.obdador.tahiti.flutter.BaseMethodChannel;
import com.obdador.tahiti.manager.BuildConfigManager;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class CoreServiceAppsBypassChannel extends BaseMethodChannel {
    public CoreServiceAppsBypassChannel(
            @NonNull BinaryMessenger messenger,
            @NonNull String name,
            @NonNull FlutterActivity hostActivity) {
        super(messenger, name, hostActivity);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (TextUtils.equals(call.method, "getInstalledLocalAppsInfo")) {
            /*
             * 因为这个方法阻塞，所以在另一个线程中执行这个方法
             */
            new Thread(() -> {
                List<Map<String, Object>> installedLocalAppsInfo = getInstalledLocalAppsInfo();
                // A Result must be answered on the main thread, so the reply is posted back. The
                // cleanup check keeps it from answering an engine that is gone.
                ThreadUtils.runOnMainThread(() -> {
                    if (getFlutterEngineCleanedUp()) {
                        return;
                    }

                    result.success(installedLocalAppsInfo);
                });
            }).start();
        } else if (TextUtils.equals(call.method, "isSupportAppsBypass")) {
            if (getFlutterEngineCleanedUp()) {
                return;
            }

            // Needs no background work, so this answers directly on the calling thread.
            result.success(true);
        } else if (TextUtils.equals(call.method, "getAppsBypassPackageName")) {
            /*
             * 因为这个方法阻塞，所以在另一个线程中执行这个方法
             */
            new Thread(() -> {
                // Copied into an ArrayList, a type the standard message codec can send back to
                // Flutter.
                List<String> appsBypassPackageName = new ArrayList<>(
                        AppsBypassUtils.getAppsBypassPackageName(getApplication()));

                ThreadUtils.runOnMainThread(() -> {
                    if (getFlutterEngineCleanedUp()) {
                        return;
                    }

                    result.success(appsBypassPackageName);
                });
            }).start();
        } else if (TextUtils.equals(call.method, "setAppsBypassPackageName")) {
            /*
             * 因为这个方法阻塞，所以在另一个线程中执行这个方法
             */
            new Thread(() -> {
                // A missing argument becomes an empty list, so an empty set is passed on instead
                // of failing.
                List<String> stringList = call.argument("appsBypassPackageName");
                if (stringList == null) {
                    stringList = new ArrayList<>();
                }

                // The HashSet drops duplicate package names before saving.
                boolean isSuccess = AppsBypassUtils.setAppsBypassPackageName(getApplication(), new HashSet<>(stringList));

                ThreadUtils.runOnMainThread(() -> {
                    // The toast shows even after engine cleanup, since it needs only the
                    // application context.
                    ToastUtils.showToast(getApplication(), "It will work on the next connection");

                    if (getFlutterEngineCleanedUp()) {
                        return;
                    }

                    result.success(isSuccess);
                });
            }).start();
        }
    }

    @NonNull
    private List<Map<String, Object>> getInstalledLocalAppsInfo() {
        PackageManager pm = getApplication().getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(mainIntent, 0);
        List<Map<String, Object>> resultList = new ArrayList<>();
        for (int i = 0; i < resolveInfoList.size(); i++) {
            ResolveInfo ri = resolveInfoList.get(i);

            if (TextUtils.equals(BuildConfigManager.getInstance().getApplicationId(), ri.activityInfo.packageName)) {
                continue;
            }

            ApplicationInfo applicationInfo = ri.activityInfo.applicationInfo;
            if (applicationInfo == null) {
                continue;
            }

            Map<String, Object> map = new HashMap<>();
            map.put("label", applicationInfo.loadLabel(pm).toString());
            map.put("packageName", applicationInfo.packageName);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            map.put("iconAsBytes", convertToBytes(getBitmapFromDrawable(applicationInfo.loadIcon(pm)), Bitmap.CompressFormat.PNG, 100));
            resultList.add(map);
        }

        return resultList;
    }

    @NonNull
    private byte[] convertToBytes(@NonNull Bitmap bitmap, @NonNull Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(format, quality, baos);
        return baos.toByteArray();
    }

    @NonNull
    private Bitmap getBitmapFromDrawable(@NonNull Drawable drawable) {
        //   Create an empty bitmap
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );
        //   create an empty canvas of the same size
        Canvas canvas = new Canvas(bitmap);
        //   draw the drawable on the canvas
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
