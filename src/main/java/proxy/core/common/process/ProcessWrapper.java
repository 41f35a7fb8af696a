/*
 * The constructor starts the process and a daemon thread. The thread drains the merged output
 * until end of stream, waits for the exit, then calls onExited. Exit and callback registration can
 * race, so both take the lock and each checks the other's flag. The callback then runs whichever
 * comes first, unless stop was called.
 */
package proxy.core.common.process;

import android.content.Context;

import com.obdador.base.utils.Commandline;
import com.obdador.base.utils.YoLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

/**
 * Runs one executable of the tunnel in the app's files folder, logs its output, and reports an
 * exit that stop() did not cause to the exit callback (also when the exit came before the
 * callback was set).
 */
public class ProcessWrapper {

    private static final String TAG = "ProcessWrapper";

    private final Process mProcess;
    /**
     * Volatile because stop writes it from a caller's thread while the watcher thread reads it
     * without the lock.
     */
    private volatile boolean mStopped = false;
    private boolean mExited = false;
    private Runnable mExitCallback = null;

    public ProcessWrapper(Context context, String[] cmd) throws IOException {
        YoLog.i(TAG, "start: " + Commandline.INSTANCE.toString(Arrays.asList(cmd)));
        // Merging stderr into stdout lets the single reader drain both, so the process cannot
        // stall on a full error pipe. Relative paths resolve against the files folder.
        mProcess = new ProcessBuilder(cmd)
                .directory(context.getFilesDir())
                .redirectErrorStream(true)
                .start();
        Thread watcher = new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(mProcess.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    YoLog.i(TAG, line);
                }
                // Reached once stdout closes; waitFor then collects the exit.
                mProcess.waitFor();
            } catch (IOException | InterruptedException e) {
                YoLog.e(TAG, "watch failed", e);
            }
            // Also reached after a read failure, so the exit is still reported.
            onExited();
        }, "process-" + new java.io.File(cmd[0]).getName());
        watcher.setDaemon(true);
        watcher.start();
    }

    public synchronized void setExitCallback(Runnable exitCallback) {
        mExitCallback = exitCallback;
        if (mExited && !mStopped) {
            // When the process has already ended, the callback runs at once, on the calling thread
            // and under the lock.
            exitCallback.run();
        }
    }

    private void onExited() {
        Runnable callback;
        synchronized (this) {
            mExited = true;
            callback = mExitCallback;
        }
        YoLog.i(TAG, "exited, stopped: " + mStopped);
        // Runs outside the lock, so a slow callback does not block setExitCallback.
        if (!mStopped && callback != null) {
            callback.run();
        }
    }

    public void stop() {
        // Set before destroy, so the exit this causes counts as requested and no callback fires.
        mStopped = true;
        mProcess.destroy();
    }
}
