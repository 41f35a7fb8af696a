/*
 * WorkManager calls doWork on its own background thread. The method logs, asks CoreServiceUtils to
 * stop the core service with the used-up error code, and finishes.
 */
package com.obdador.tahiti.coreservice.usedup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.obdador.base.utils.YoLog;
import com.obdador.tahiti.constants.CoreServiceErrorConstants;
import com.obdador.tahiti.coreservice.utils.CoreServiceUtils;

/**
 * The free time has run out: ends the VPN session with the used-up code.
 */
public class UsedUpActionWorker extends Worker {

    private static final String TAG = "UsedUpActionWorker";

    public UsedUpActionWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        YoLog.i(TAG, "used up, stop the vpn");
        CoreServiceUtils.stopCoreService(getApplicationContext(), CoreServiceErrorConstants.CORE_SERVICE_ERROR_CODE_CONNECT_USED_UP);
        // Returned whatever the stop did, so WorkManager marks the work done and never retries it.
        return Result.success();
    }
}
