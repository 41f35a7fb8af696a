/*
 * Runs the VPN session as a foreground Android VpnService. A start intent queues work on a single
 * operator thread, which checks the VPN permission, probes the candidate servers in rank order and
 * keeps the first good reply. It then starts a local socks process, a DNS process reading a JSON
 * config, and a tunnel process that gets the tun descriptor over a local socket. Stops, revocation
 * and any child-process exit all go through stopVpn, which is queued on the same thread. Start and
 * stop therefore never overlap, and the state checks between steps let a queued stop end a start
 * early.
 */
package com.obdador.tahiti.coreservice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import proxy.core.common.process.ProcessWrapper;
import proxy.core.common.service.BaseProxyService;
import proxy.core.common.util.AppUtils;
import proxy.core.vpn.exception.EmptyServerListException;
import proxy.core.vpn.exception.KeyGenerationException;
import proxy.core.vpn.exception.ServerUnreachableException;
import proxy.core.vpn.exception.TunnelStartException;
import proxy.core.vpn.exception.VpnEstablishException;
import proxy.core.vpn.exception.VpnPermissionException;
import proxy.core.vpn.model.ConnectionState;
import proxy.core.vpn.service.ServerTestTask;
import proxy.core.vpn.service.callback.CoreStateCallback;
import proxy.core.vpn.service.manager.PortAllocator;
import proxy.core.vpn.service.manager.ServiceManager;
import proxy.core.vpn.service.manager.StateManager;
import proxy.core.vpn.service.manager.VpnController;
import proxy.core.vpn.service.monitor.StatsUpdater;
import proxy.core.vpn.service.monitor.TrafficMonitor;
import proxy.core.vpn.service.notification.NotificationHelper;
import proxy.core.vpn.stats.provider.StatsProvider;

import cloud.freevpn.core.JniHelper;

import com.galvozo.security.turbo.proxy.vpntomato.pro.R;
import com.obdador.base.utils.ActivityUtils;
import com.obdador.base.utils.ToastUtils;
import com.obdador.base.utils.YoLog;
import com.obdador.tahiti.MainActivity;
import com.obdador.tahiti.bean.ConnectionResult;
import com.obdador.tahiti.bean.VPNServer;
import com.obdador.tahiti.constants.ActionConstants;
import com.obdador.tahiti.constants.CoreServiceErrorConstants;
import com.obdador.tahiti.conversion.ConversionManager;
import com.obdador.tahiti.coreservice.connection.ConnectionUtils;
import com.obdador.tahiti.coreservice.connection.VpnServerNotResolvedException;
import com.obdador.tahiti.coreservice.usedup.UsedUp;
import com.obdador.tahiti.coreservice.utils.AppsBypassUtils;
import com.obdador.tahiti.coreservice.utils.CoreServiceSecurityUtils;
import com.obdador.tahiti.manager.BuildConfigManager;
import com.obdador.tahiti.report.CoreServiceReportUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start and stop work both run on operatorThread; the numbered states move 2, 3, 4 while
 * connecting and 5, 6 while stopping, all through serviceManager.
 */
public class CoreService extends BaseProxyService implements CoreStateCallback {

  public static final String TAG = "CoreService";

  /**
   * Set by findFastestServer on each start and read by startSocksProcess, the connected report and
   * stopVpn; it is not cleared on stop.
   */
  public VPNServer currentServer = null;

  public StatsProvider statsProvider = null;

  public PortAllocator portAllocator = null;

  public ServiceManager serviceManager = null;

  public StateManager stateManager = null;

  public VpnController vpnController = null;

  public ProcessWrapper socksProcess = null;

  public ProcessWrapper dnsProcess = null;

  public ProcessWrapper tunProcess = null;

  public StatsUpdater statsUpdater = null;

  public TrafficMonitor trafficMonitor = null;

  /**
   * The established VPN interface, kept open for the whole session; stopProcesses closes it, which
   * takes the interface down.
   */
  public ParcelFileDescriptor tunInterface = null;

  public HandlerThread operatorThread = null;

  /**
   * Assigned in onCreate and read from binder, intent and revocation threads whenever they post
   * start or stop work.
   */
  public volatile Handler operatorHandler = null;

  public NotificationHelper notificationHelper = null;

  public UsedUp usedUp = null;

  // The region and vip the session was started for, as the client sent them; for the reports.
  public String regionUuid = null;

  public int vip = 0;


  public StatsProvider getStatsProvider() {
    return statsProvider;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Channels must exist before notifications can post on O and later; creating a channel with an
    // existing id again only updates it.
    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      List<NotificationChannel> list = new ArrayList<>();
      list.add(new NotificationChannel("channel_info", "VPN Info", NotificationManager.IMPORTANCE_LOW));
      list.add(new NotificationChannel("channel_important", "Important", NotificationManager.IMPORTANCE_HIGH));
      nm.createNotificationChannels(list);
    }
    // A single looper thread runs all start and stop runnables in posting order, so the two never
    // run at once.
    operatorThread = new HandlerThread("core-service-operator");
    operatorThread.start();
    operatorHandler = new Handler(operatorThread.getLooper());

    statsProvider = new StatsProvider(this.getApplication());
    portAllocator = new PortAllocator();
    serviceManager = new ServiceManager(this);
    stateManager = new StateManager(this);
    vpnController = new VpnController(this);
    notificationHelper = new NotificationHelper(this);
    usedUp = new UsedUp(this);
  }

  /**
   * Intent extras are read here on the caller's thread; all slow work (permission check, probing,
   * process start) is posted to the operator thread.
   */
  @Override
  public int onStartCommand(final Intent intent, final int flags, final int startId) {
    super.onStartCommand(intent, flags, startId);
    // A null intent means a restart with no command, so nothing is started.
    if (intent == null) {
      return Service.START_NOT_STICKY;
    }
    String method = intent.getStringExtra("extra_key_method");
    if (TextUtils.equals(method, "extra_value_method_start")) {
      // A stop posted here runs before the start runnable posted below, because both go into the
      // same queue in order.
      if (AppUtils.isRunningState(getConnectionState().getState())) {
        stopVpn(CoreServiceErrorConstants.CORE_SERVICE_ERROR_IDLE, false);
      }
      final ArrayList<VPNServer> serverNodes = intent.getParcelableArrayListExtra("extra_key_to_connect_vpn_server_list");
      final int userVip = intent.getIntExtra("extra_key_to_connect_user_vip", 0);
      regionUuid = intent.getStringExtra("extra_key_to_connect_region_uuid");
      vip = intent.getIntExtra("extra_key_to_connect_vip", 0);
      CoreServiceReportUtils.reportStartConnect(this);
      operatorHandler.post(
          () -> {
            YoLog.i(TAG, "startCoreService vpn");
            notificationHelper.showForeground();
            boolean isPrepared = false;
            try {
              // prepare returns null only when this app already holds the VPN permission;
              // otherwise the user must grant it through the activity.
              if (VpnService.prepare(this) == null) {
                isPrepared = true;
              } else {
                YoLog.i(TAG, "vpn service need prepare");
                // This stop is only queued, so it runs after this runnable returns, and the state
                // it sets follows the state set below.
                stopVpn(CoreServiceErrorConstants.CORE_SERVICE_ERROR_IDLE, false);
                // let the activity ask the user for the VPN permission
                Intent prepareIntent = new Intent(this, MainActivity.class);
                prepareIntent.putExtra("key_extra_action", 1);
                prepareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtils.safeStartActivityWithIntent(this, prepareIntent);
              }
            } catch (Exception e) {
              ToastUtils.showToast(getApplicationContext(),
                  "Your device does not support VPN Services.\nPlease make sure your VPN permission is ON in the system settings.");
            }

            // Covers both the consent case and the exception case; in both, the connection attempt
            // ends here.
            if (!isPrepared) {
              updateState(1, CoreServiceErrorConstants.CORE_SERVICE_ERROR_IDLE, 0);
              return;
            }

            // The state may have changed since the intent arrived, so the start goes ahead only
            // from a startable state.
            if (!AppUtils.isStartableState(getConnectionState().getState())) {
              return;
            }
            updateState(2, CoreServiceErrorConstants.CORE_SERVICE_ERROR_IDLE, 0);

            // Clears monitors, processes and any tun interface left from an earlier session before
            // a new one is built.
            stopProcesses();

            try {
              currentServer = findFastestServer(serverNodes);
            } catch (EmptyServerListException e) {
              e.printStackTrace();
              onError(CoreServiceErrorConstants.CORE_SERVICE_ERROR_CODE_CONNECT_NULL_CONNECTION, null);
              return;
            } catch (ServerUnreachableException e) {
              e.printStackTrace();
              onError(CoreServiceErrorConstants.CORE_SERVICE_ERROR_CODE_CONNECT_VPN_SERVER_BUSY_EXCEPTION, null);
              return;
            }

            // The server search can take seconds; a stop queued by another thread has no effect on
            // the state yet, but a state set elsewhere during the search aborts the start here.
            if (getConnectionState().getState() != 2) {
              return;
            }
            updateState(3, CoreServiceErrorConstants.CORE_SERVICE_ERROR_IDLE, 0);
            statsUpdater = new StatsUpdater(this, this);
            statsUpdater.start();

            trafficMonitor = new TrafficMonitor(this, null);
            trafficMonitor.start();

            // The three processes start in this order: socks first, then DNS, then the tunnel
            // process that forwards to both through local ports.
            try {
              startSocksProcess();
              startDnsProcess();
              startTunProcess();
            } catch (VpnServerNotResolvedException e) {
              e.printStackTrace();
              onError(CoreServiceErrorConstants.CORE_SERVICE_ERROR_CODE_CONNECT_INVALID_SERVER_NAME, null);
              return;
            } catch (IOException e) {
              e.printStackTrace();
              onError(CoreServiceErrorConstants.CORE_SERVICE_ERROR_CODE_CONNECT_PROCESS_IO_EXCEPTION, null);
              return;
            } catch (KeyGenerationException e) {
              e.printStackTrace();
              onError(CoreServiceErrorConstants.CORE_SERVICE_ERROR_CODE_CONNECT_ERROR_UNKNOWN, null);
              return;
            } catch (VpnEstablishException e) {
              e.printStackTrace();
              onError(CoreServiceErrorConstants.CORE_SERVICE_ERROR_CODE_CONNECT_ERROR_UNKNOWN, null);
              return;
            } catch (VpnPermissionException e) {
              e.printStackTrace();
              onError(CoreServiceErrorConstants.CORE_SERVICE_ERROR_CODE_CONNECT_VPN_SERVICE_NOT_PREPARED, null);
              return;
            } catch (TunnelStartException e) {
              e.printStackTrace();
              onError(CoreServiceErrorConstants.CORE_SERVICE_ERROR_CODE_CONNECT_SEND_FD_FAILED, null);
              return;
            }

            // Same guard as above, since an exit callback of a child process can already have
            // reported an error.
            if (getConnectionState().getState() != 3) {
              return;
            }
            updateState(4, CoreServiceErrorConstants.CORE_SERVICE_ERROR_IDLE, 0);
            // The user's vip level from the intent is passed on so this session's usage tracking
            // runs on it.
            usedUp.startWork(userVip);
            CoreServiceReportUtils.reportConnected(this, currentServer.getRegionUUID(), currentServer.getAddress(),
                currentServer.getRemotePort(), regionUuid, vip);
            PackageManager packageManager = getPackageManager();
            if (packageManager != null) {
              // Brings the app's launcher activity forward with action 2 once the session is
              // connected.
              Intent startIntent = packageManager.getLaunchIntentForPackage(BuildConfigManager.getInstance().getApplicationId());
              startIntent.putExtra("key_extra_action", 2);
              startActivity(startIntent);
            }
          }
      );
    } else if (TextUtils.equals(method, "extra_value_method_stop")) {
      // The error code from the caller is carried to the reports and, since notifyMainActivity is
      // true, to the activity.
      CoreServiceReportUtils.reportStartDisconnect(this);
      stopVpn(intent.getIntExtra("extra_key_to_stop_error_code", CoreServiceErrorConstants.CORE_SERVICE_ERROR_IDLE), true);
    }

    return Service.START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    final String action = intent == null ? null : intent.getAction();

    // The system VPN binding gets VpnService's own binder, which delivers revocation. ACTION_BIND
    // returns the controller's binder, and any other action returns null.
    if (TextUtils.equals(VpnService.SERVICE_INTERFACE, action)) {
      VpnPermissionHandler.onSystemBind();
      return super.onBind(intent);
    } else if (TextUtils.equals(ActionConstants.CORE_SERVICE, action)) {
      return vpnController.binder;
    }
    return null;
  }

  /**
   * Called when the system takes the VPN away; the activity is told so it can show the disconnect.
   */
  @Override
  public void onRevoke() {
    YoLog.i(TAG, "on revoke");
    stopVpn(CoreServiceErrorConstants.CORE_SERVICE_ERROR_IDLE, true);
  }

  /**
   * Used by the start path and every child-process exit callback; it stops the VPN without sending
   * a disconnect intent to the activity.
   */
  @Override
  public void onError(int errorCode, String message) {
    YoLog.i(TAG, "on error");
    stopVpn(errorCode, false);
  }

  public VPNServer getCurrentServer() {
    return currentServer;
  }

  public long getConnectedTime() {
    return serviceManager.getConnectedTime();
  }

  public void registerServiceListener(final ICoreServiceCallback serviceListener) {
    serviceManager.registerListener(serviceListener);
  }

  public void unregisterServiceListener(final ICoreServiceCallback serviceListener) {
    // Unregisters directly on the manager's list, while registration goes through
    // registerListener.
    serviceManager.listeners.unregister(serviceListener);
  }

  /**
   * A new state listener gets the latest state value at once, so it does not have to wait for the
   * next change.
   */
  public void registerStateListener(final ICoreServiceCallback listener) {
    stateManager.listeners.register(listener);
    if (stateManager.stateModel.getStateData().getValue() != null) {
      stateManager.notifyState(true, stateManager.stateModel.getStateData().getValue());
    }
  }

  public void unregisterStateListener(final ICoreServiceCallback listener) {
    stateManager.listeners.unregister(listener);
  }

  public ConnectionState getConnectionState() {
    return serviceManager.getConnectionState();
  }

  public void updateState(final int state, final int stateCode, final int progress) {
    serviceManager.updateState(state, stateCode, progress);
  }

  /**
   * Runs on the operator thread during start and stop. It cancels the monitors, stops the three
   * processes and closes the tun interface, nulling each field so a second call does nothing.
   */
  public final void stopProcesses() {
    if (statsUpdater != null) {
      statsUpdater.cancel();
      statsUpdater = null;
    }
    if (trafficMonitor != null) {
      trafficMonitor.cancel();
      trafficMonitor = null;
    }
    if (socksProcess != null) {
      socksProcess.stop();
      socksProcess = null;
    }
    if (tunProcess != null) {
      tunProcess.stop();
      tunProcess = null;
    }
    if (dnsProcess != null) {
      dnsProcess.stop();
      dnsProcess = null;
    }
    // The finally drops the descriptor even when close throws, so the next start does not see a
    // stale interface.
    if (tunInterface != null) {
      try {
        tunInterface.close();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        tunInterface = null;
      }
    }
  }

  /**
   * Queued on the operator thread, so it runs after any start step already running, and that
   * step's state checks stop it from moving on.
   */
  public final void stopVpn(final int stateCode, final boolean notifyMainActivity) {
    operatorHandler.post(
        () -> {
          YoLog.i(TAG, "stop vpn");
          String regionCode = null;
          if (currentServer != null) {
            regionCode = currentServer.getRegionCode();
          }
          String serverIP = null;
          if (currentServer != null) {
            serverIP = currentServer.getAddress();
          }
          // Session figures are read before the teardown steps run, so the reports and the
          // activity get this session's values.
          long connectedTime = getConnectedTime();
          ByteBuffer statsData = statsProvider.getTrafficData().getValue();
          // The traffic buffer holds the upload total as a long at byte offset 0 and the download
          // total at offset 8; with no data both are 0.
          long uploadTotal = (statsData == null) ? 0 : statsData.getLong(0);
          long downloadTotal = (statsData == null) ? 0 : statsData.getLong(8);
          CoreServiceReportUtils.reportDisconnected(this, stateCode, connectedTime, regionUuid, vip);
          // A connection counts as valid by its length in seconds.
          ConversionManager.getInstance(this).logValidConnection(stateCode, connectedTime / 1000L);
          updateState(5, stateCode, 0);
          stopProcesses();
          usedUp.cancelWork();
          updateState(6, stateCode, 0);
          notificationHelper.service.stopForeground(true);
          // Only stops requested by the stop intent or by revocation send the details to the
          // activity with action 3.
          if (notifyMainActivity) {
            PackageManager packageManager = getPackageManager();
            if (packageManager != null) {
              Intent startIntent = packageManager.getLaunchIntentForPackage(BuildConfigManager.getInstance().getApplicationId());
              startIntent.putExtra("key_extra_action", 3);
              startIntent.putExtra("key_extra_error_code", stateCode);
              startIntent.putExtra("key_extra_region_code", regionCode);
              startIntent.putExtra("key_extra_server_ip", serverIP);
              startIntent.putExtra("key_extra_connected_milli_seconds", connectedTime);
              startIntent.putExtra("key_extra_upload_total", uploadTotal);
              startIntent.putExtra("key_extra_download_total", downloadTotal);
              startActivity(startIntent);
            }
          }
        }
    );
  }

  /**
   * Groups the servers by rank and queues one probe group every 200 ms, lowest rank first. It then
   * blocks on the completion service until a probe returns a usable reply, checking at most one
   * result per server.
   */
  public final VPNServer findFastestServer(final List<VPNServer> serverList)
      throws ServerUnreachableException, EmptyServerListException {
    if (serverList == null || serverList.size() == 0) {
      throw new EmptyServerListException();
    }
    int serverListSize = serverList.size();

    // At most 10 probes run at once; a larger group waits in the pool's queue.
    final ExecutorService threadPool = Executors.newFixedThreadPool(10);
    CompletionService<ConnectionResult> completionService = new ExecutorCompletionService<>(threadPool);

    HandlerThread handlerThread = new HandlerThread("core-service-testing");
    handlerThread.start();
    Handler handler = new Handler(handlerThread.getLooper());

    // Reports an early progress step: 50 / size, e.g. 16 for three servers and 0 for more than 50.
    updateState(2, CoreServiceErrorConstants.CORE_SERVICE_ERROR_IDLE, 50 / serverListSize);
    if (!isServiceStopped(threadPool)) {
      HashMap<Integer, List<VPNServer>> nodeGroup = new HashMap<>();
      // Example: ranks 3, 1, 3, 2 give groups 1, 2 and 3; group 1 is queued at once, group 2 after
      // 200 ms and group 3 after 400 ms.
      for (int i = 0; i < serverList.size(); i++) {
        VPNServer serverNode = serverList.get(i);
        int nodeLevel = serverNode.getRank();
        List<VPNServer> innerGroup = nodeGroup.get(nodeLevel);
        if (innerGroup == null) {
          innerGroup = new ArrayList<>();
          nodeGroup.put(nodeLevel, innerGroup);
        }
        innerGroup.add(serverNode);
      }
      Set<Integer> nodeLevelSet = nodeGroup.keySet();
      ArrayList<Integer> nodeLevelList = new ArrayList<>(nodeLevelSet);
      Collections.sort(nodeLevelList);
      // groups are tested in level order, each one 200 ms after the previous
      int submitIndex = 0;
      for (int nodeLevel : nodeLevelList) {
        // ServerTestTask is given this service, the groups, the level and the pool, so the delayed
        // runnables can probe the group on the testing thread.
        handler.postDelayed(new ServerTestTask(this, nodeGroup, nodeLevel, threadPool, completionService), 200 * (submitIndex++));
      }
    }

    VPNServer result = null;
    try {
      if (!isServiceStopped(threadPool)) {
        // take the first server that answered with data
        for (int i = 0; i < serverListSize; i++) {
          // Progress moves evenly with each result taken, e.g. 25, 50, 75, 100 for four servers.
          updateState(2, CoreServiceErrorConstants.CORE_SERVICE_ERROR_IDLE, 100 * (i + 1) / serverListSize);
          ConnectionResult connectionResult;
          // take blocks until the next probe finishes, so servers that answer sooner win; get
          // throws if the probe threw, which ends the search through the catch below.
          if ((connectionResult = completionService.take().get()) != null) {
            // A reply counts only with a server, a non-empty reply and a positive cost; otherwise
            // the loop waits for the next result.
            if (connectionResult.getVPNServer() != null && connectionResult.getReplyLength() > 0 && connectionResult.getCost() > 0) {
              result = connectionResult.getVPNServer();
              break;
            }
          }
        }
      }

    } catch (InterruptedException e) {
      e.printStackTrace();
    } catch (ExecutionException e) {
      e.printStackTrace();
    } finally {
      // Progress is set to 100 on every exit path, including interruption.
      updateState(2, CoreServiceErrorConstants.CORE_SERVICE_ERROR_IDLE, 100);
    }

    try {
      // Quitting the testing thread drops group postings not yet run, and shutdownNow interrupts
      // probes still running, so nothing from the search outlives it.
      handlerThread.quit();
      threadPool.shutdownNow();
    } catch (SecurityException e) {
      e.printStackTrace();
    }

    // No usable reply, whether from failures, interruption or an execution error, is reported as
    // the server being unreachable.
    if (result == null) {
      throw new ServerUnreachableException();
    }
    return result;
  }

  /**
   * Wraps one server for the completion service so the probe's result comes back with the rest.
   */
  private class ServerPingTask implements Callable<ConnectionResult> {

    public VPNServer server;

    public ServerPingTask(VPNServer server) {
      this.server = server;
    }

    /**
     * Probes with the server's secret, as ConnectionUtils does: at most 8 s to connect plus 6 s
     * for the first reply.
     */
    @Override
    public ConnectionResult call() {
      return ConnectionUtils.getConnectionResult(server, 8000, 6000);
    }
  }

  /**
   * Submits every server of one rank group to the pool, stopping early if the calling thread is
   * interrupted, the pool is shut down, or a submit is rejected after shutdown.
   */
  public void submitTests(HashMap<Integer, List<VPNServer>> nodeGroup, int nodeLevel, ExecutorService threadPool, CompletionService<ConnectionResult> completionService) {
    List<VPNServer> innerList = nodeGroup.get(nodeLevel);
    for (VPNServer server : innerList) {
      if (isServiceStopped(threadPool)) {
        break;
      }
      try {
        completionService.submit(new ServerPingTask(server));
      } catch (RejectedExecutionException e) {
        e.printStackTrace();
        break;
      }
    }
  }

  /**
   * Thread.interrupted also clears the interrupt flag, so a second call on the same thread returns
   * false for that interrupt.
   */
  public final boolean isServiceStopped(ExecutorService threadPool) {
    if (Thread.interrupted()) {
      return true;
    }

    if (threadPool.isShutdown()) {
      return true;
    }
    return false;
  }

  /**
   * Builds and starts the local socks process from the chosen server's address, port, password and
   * method plus the values from CoreServiceSecurityUtils. Missing server fields throw
   * VpnServerNotResolvedException and missing security values throw KeyGenerationException.
   */
  public final void startSocksProcess()
      throws VpnServerNotResolvedException, KeyGenerationException, IOException {
    if (currentServer == null) {
      throw new VpnServerNotResolvedException();
    }
    final String reqAddr = currentServer.getAddress();
    final int reqPort = currentServer.getRemotePort();
    final String reqEnc = currentServer.getPwd();
    final String reqAuth = currentServer.getMethod();
    // A port of 0 or any empty field means the server entry cannot be used.
    if (TextUtils.isEmpty(reqAddr) || reqPort == 0 || TextUtils.isEmpty(reqEnc) || TextUtils.isEmpty(reqAuth)) {
      throw new VpnServerNotResolvedException();
    }
    final String authValue = CoreServiceSecurityUtils.getX(this);
    final String encKey = CoreServiceSecurityUtils.getY(this);
    final String encValue = String.valueOf(CoreServiceSecurityUtils.getC());
    final String userId = CoreServiceSecurityUtils.getI(this);
    if (TextUtils.isEmpty(authValue) || TextUtils.isEmpty(encKey)) {
      throw new KeyGenerationException();
    }

    // The socks process binds on the loopback address at the allocator's local port; the tunnel
    // process connects to the same port.
    String[] cmd = new String[]{
        new File(getApplicationInfo().nativeLibraryDir, "libccdsocks-local.so").getAbsolutePath(),
        "-V",
        "-u",
        "-b",
        "127.0.0.1",
        "-s",
        reqAddr,
        "-p",
        String.valueOf(reqPort),
        "-l",
        String.valueOf(portAllocator.getLocalPort()),
        "-k",
        reqEnc,
        "-m",
        reqAuth,
        "-t",
        String.valueOf(600),
        "-x",
        authValue,
        "-y",
        encKey,
        "-C",
        encValue,
        "-I",
        userId,
        "-M",
        AppUtils.getMetadata(getApplicationContext())
    };
    // enable TCP fast open only when the kernel allows it for clients
    File f = new File("/proc/sys/net/ipv4/tcp_fastopen");
    boolean tcpFastOpenEnabled = false;
    // Linux reads bit 0 of this value as TCP fast open for clients: a value of 3 gives 3 & 1 = 1
    // and enables it, while 2 gives 0 and leaves it off.
    if (f.canRead()) {
      try (BufferedReader br = new BufferedReader(new FileReader(f))) {
        String line = br.readLine();
        // An empty file makes line null; the exception that follows is caught below and fast open
        // stays off.
        tcpFastOpenEnabled = (Integer.valueOf(line.trim()) & 1) > 0;
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (tcpFastOpenEnabled) {
      // The option is added as one more argument at the end, so the others keep their positions.
      cmd = Arrays.copyOf(cmd, cmd.length + 1);
      cmd[cmd.length - 1] = "--fast-open";
    }
    ProcessWrapper socksProcess = new ProcessWrapper(this, cmd);
    // If the process exits, the port is released and the session is stopped with an
    // unknown-connect error.
    socksProcess.setExitCallback(() -> {
        portAllocator.release();
        onError(CoreServiceErrorConstants.CORE_SERVICE_ERROR_CODE_CONNECT_ERROR_UNKNOWN, null);
    });
    this.socksProcess = socksProcess;
  }

  public final void startDnsProcess() throws IOException {
    int localPort = portAllocator.getLocalPort();
    String[] dnsRemotes = "8.8.8.8,208.67.222.222".split(",");
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("BindAddress", "127.0.0.1:" + (localPort + 53))
          .put("RedirectIPv6Record", true)
          .put("DomainBase64Decode", true)
          .put("MinimumTTL", 3600)
          .put("CacheSize", 1024 * 4);
      JSONArray jsonDns = new JSONArray();
      // Each resolver in the list gets a tag from its position, UserDef-1 and UserDef-2; empty
      // entries are skipped but still take a number.
      for (int i = 0; i < dnsRemotes.length; i++) {
        if (!TextUtils.isEmpty(dnsRemotes[i])) {
          String dns = AppUtils.formatDnsServer(dnsRemotes[i].trim());
          String tag = "UserDef-" + (i + 1);
          jsonDns.put(AppUtils.buildDnsEntry(tag, dns, localPort, true));
        }
      }
      jsonObject.put("PrimaryDNS", jsonDns).put("OnlyPrimaryDNS", true);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    File dnsConf = new File(getFilesDir(), "ccddns.conf");
    FileWriter fileWriter = null;
    try {
      fileWriter = new FileWriter(dnsConf);
      fileWriter.write(jsonObject.toString());
    } catch (IOException e) {
      e.printStackTrace();
      // The DNS process would start without its config, so the start ends with the IO error.
      throw e;
    } finally {
      // The writer is closed on every path; a close error is logged and does not hide the write
      // error thrown above.
      if (fileWriter != null) {
        try {
          fileWriter.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    ProcessWrapper dnsProcess = new ProcessWrapper(this, new String[]{
        new File(getApplicationInfo().nativeLibraryDir, "libccddns.so").getAbsolutePath(),
        "-c",
        "ccddns.conf",
        "-V"
    });
    dnsProcess.setExitCallback(() -> {
        portAllocator.release();
        onError(CoreServiceErrorConstants.CORE_SERVICE_ERROR_CODE_CONNECT_ERROR_UNKNOWN, null);
    });
    this.dnsProcess = dnsProcess;
  }

  /**
   * Builds the VPN interface, routing all IPv4 and IPv6 through it. After an interface is
   * established it starts the tunnel process and sends it the descriptor. Failures map as follows:
   * the last establish attempt threw gives VpnEstablishException, only null results give
   * VpnPermissionException, and a failed descriptor send gives TunnelStartException.
   */
  public final void startTunProcess()
      throws TunnelStartException, VpnEstablishException, VpnPermissionException, IOException {
    final String tunAddr = String.format(Locale.ENGLISH, "26.26.26.%s", "1");
    final String tunGw = String.format(Locale.ENGLISH, "26.26.26.%s", "2");
    final String tunIp6Addr = String.format(Locale.ENGLISH, "fdfe:dcba:9876::%s", "1");
    final String tunIp6Gw = String.format(Locale.ENGLISH, "fdfe:dcba:9876::%s", "2");

    // The tunnel process uses this port as its socks server and port + 53 for DNS, matching the
    // two processes started before it.
    int freePort = portAllocator.getLocalPort();
    VpnService.Builder builder = new VpnService.Builder()
        .setSession(getResources().getString(R.string.common_app_name))
        .setMtu(1500)
        .addAddress(tunAddr, 24)
        .addDnsServer("8.8.8.8")
        .addAddress(tunIp6Addr, 126)
        .addRoute("::", 0);
    builder.addRoute("0.0.0.0", 0);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Bypass packages are excluded from the VPN, and the app's own package is skipped in this
      // loop so it is added exactly once below.
      for (String app : AppsBypassUtils.getAppsBypassPackageName(this)) {
        if (TextUtils.equals(app, BuildConfigManager.getInstance().getApplicationId())) {
          continue;
        }
        try {
          builder.addDisallowedApplication(app);
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
          YoLog.i(TAG, "disallowed proxy apps add err for invalid package name");
        }
      }
      try {
        // Excluding this app lets its own traffic, including the child processes' links to the
        // server, go outside the tunnel rather than back into it.
        builder.addDisallowedApplication(BuildConfigManager.getInstance().getApplicationId());
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }
    Exception e = null;
    // Up to four attempts, waiting 1, 2, 3 and then 4 seconds after each failed one, about 10
    // seconds in all.
    for (int i = 1; i < 5; ++i) {
      // Reset on each try, so after the loop e describes only the last attempt.
      e = null;
      try {
        tunInterface = builder.establish();
      } catch (Exception ex) {
        e = ex;
        e.printStackTrace();
      }
      if (tunInterface == null) {
        // A null interface can mean the permission is not in place; prepare is called again before
        // the next try, and its result is not used.
        VpnService.prepare(this);
        try {
          Thread.sleep(1000L * i);
        } catch (InterruptedException e1) {
          e1.printStackTrace();
        }
        continue;
      }
      int fd = tunInterface.getFd();

      final String tunFd = String.valueOf(fd);
      final String tunMtu = String.valueOf(1500);
      final String sockPath = "sock_path";
      final String logLevel = "3";
      final String locSockAddr = "127.0.0.1" + ":" + (freePort + 53);

      String[] cmd = new String[]{
          new File(getApplicationInfo().nativeLibraryDir, "libtun2ccdsocks.so").getAbsolutePath(),
          "--netif-ipaddr", tunGw,
          "--netif-netmask", "255.255.255.0",
          "--socks-server-addr", "127.0.0.1:" + freePort,
          "--tunfd", tunFd,
          "--tunmtu", tunMtu,
          "--sock-path", sockPath,
          "--loglevel", logLevel,
          "--netif-ip6addr", tunIp6Gw,
          "--enable-udprelay",
          "--dnsgw", locSockAddr
      };
      ProcessWrapper tunProcess = new ProcessWrapper(this, cmd);
      tunProcess.setExitCallback(() -> {
            portAllocator.release();
            onError(CoreServiceErrorConstants.CORE_SERVICE_ERROR_CODE_CONNECT_ERROR_UNKNOWN, null);
      });
      // Saved before the descriptor is sent, so stopProcesses can stop the process when the send
      // fails.
      this.tunProcess = tunProcess;

      // hand the tun descriptor to the tunnel process, retrying with growing delays
      boolean sendFdSuccess = false;
      if (fd != -1) {
        // Up to ten tries to send the descriptor, waiting 30 << j ms first: 30, 60, 120 up to 15
        // 360 ms, about 30.7 seconds in all, while the tunnel process creates its socket in the
        // files directory.
        for (int j = 0; j < 10; ++j) {
          try {
            Thread.sleep(30L << j);
          } catch (InterruptedException e1) {
            e1.printStackTrace();
          }
          File sockFile = new File(getFilesDir(), sockPath);
          int status = JniHelper.sendFd(fd, sockFile.getAbsolutePath());
          if (status != -1) {
            YoLog.i(TAG, "send fd to sock path successfully");
            sendFdSuccess = true;
            break;
          }
        }
      }
      if (!sendFdSuccess) {
        YoLog.i(TAG, "send fd to sock path unsuccessfully");
        throw new TunnelStartException();
      }
      // Returns after the first established interface; establish is not retried when the tunnel
      // process fails to start.
      return;
    }
    // Reached only when all four attempts gave no interface.
    if (e != null) {
      throw new VpnEstablishException();
    }
    throw new VpnPermissionException();
  }
}
