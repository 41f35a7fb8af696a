/*
 * A Runnable that carries everything one round of server probes needs and, when run, passes it
 * unchanged to CoreService.submitTests. All five fields are final and set only in the constructor,
 * so the task hands on exactly the map, level, pool and CompletionService it was built with.
 * Results then come back through that shared CompletionService to whichever thread takes from it.
 */
package proxy.core.vpn.service;

import com.obdador.tahiti.bean.ConnectionResult;
import com.obdador.tahiti.bean.VPNServer;
import com.obdador.tahiti.coreservice.CoreService;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorService;

/**
 * Submits the probes of one server level.
 */
public class ServerTestTask implements Runnable {
    private final CoreService mService;
    private final HashMap<Integer, List<VPNServer>> mNodeGroup;
    private final int mNodeLevel;
    private final ExecutorService mThreadPool;
    private final CompletionService<ConnectionResult> mCompletionService;

    public ServerTestTask(CoreService service, HashMap<Integer, List<VPNServer>> nodeGroup, int nodeLevel,
                          ExecutorService threadPool, CompletionService<ConnectionResult> completionService) {
        mService = service;
        mNodeGroup = nodeGroup;
        mNodeLevel = nodeLevel;
        mThreadPool = threadPool;
        mCompletionService = completionService;
    }

    @Override
    public void run() {
        mService.submitTests(mNodeGroup, mNodeLevel, mThreadPool, mCompletionService);
    }
}
