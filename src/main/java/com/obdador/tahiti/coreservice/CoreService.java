package com.obdador.tahiti.coreservice;

import a.b.d.a.v;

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
import proxy.core.common.util.Logger;
import proxy.core.vpn.config.AppInfoProvider;
import proxy.core.vpn.config.Preferences;
import proxy.core.vpn.constant.PrefKeys;
import proxy.core.vpn.constant.ServiceActions;
import proxy.core.vpn.constant.StateCodes;
import proxy.core.vpn.exception.EmptyServerListException;
import proxy.core.vpn.exception.KeyGenerationException;
import proxy.core.vpn.exception.MissingServerException;
import proxy.core.vpn.exception.ServerUnreachableException;
import proxy.core.vpn.exception.TunnelStartException;
import proxy.core.vpn.exception.VpnEstablishException;
import proxy.core.vpn.exception.VpnPermissionException;
import proxy.core.vpn.model.ConnectionState;
import proxy.core.vpn.model.PingResult;
import proxy.core.vpn.model.ServerNode;
import proxy.core.vpn.service.ServerTestTask;
import proxy.core.vpn.service.ServiceListener;
import proxy.core.vpn.service.StateListener;
import proxy.core.vpn.service.callback.CoreStateCallback;
import proxy.core.vpn.service.manager.Broadcaster;
import proxy.core.vpn.service.manager.ServiceManager;
import proxy.core.vpn.service.manager.StateManager;
import proxy.core.vpn.service.manager.VpnController;
import proxy.core.vpn.service.monitor.StatsUpdater;
import proxy.core.vpn.service.monitor.TrafficMonitor;
import proxy.core.vpn.service.notification.NotificationHelper;
import proxy.core.vpn.stats.provider.StatsProvider;

import cloud.freevpn.core.JniHelper;

import com.galvozo.security.turbo.proxy.vpntomato.pro.R;
import com.obdador.tahiti.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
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

public class CoreService extends BaseProxyService implements CoreStateCallback {

  public static final String TAG = "CoreService";

  public ServerNode currentServer = null;

  public StatsProvider statsProvider = null;

  public Broadcaster portAllocator = null;

  public ServiceManager serviceManager = null;

  public StateManager stateManager = null;

  public VpnController vpnController = null;

  public ProcessWrapper socksProcess = null;

  public ProcessWrapper dnsProcess = null;

  public ProcessWrapper tunProcess = null;

  public StatsUpdater statsUpdater = null;

  public TrafficMonitor trafficMonitor = null;

  public ParcelFileDescriptor tunInterface = null;

  public HandlerThread operatorThread = null;

  public volatile Handler operatorHandler = null;

  public NotificationHelper notificationHelper = null;


  public StatsProvider getStatsProvider() {
    return statsProvider;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      List<NotificationChannel> list = new ArrayList<>();
      list.add(new NotificationChannel("channel_info", "VPN Info", NotificationManager.IMPORTANCE_LOW));
      list.add(new NotificationChannel("channel_important", "Important", NotificationManager.IMPORTANCE_HIGH));
      nm.createNotificationChannels(list);
    }
    // Start and stop work is queued on this single thread, so the two never run at the same time.
    operatorThread = new HandlerThread("core-service-operator");
    operatorThread.start();
    operatorHandler = new Handler(operatorThread.getLooper());

    statsProvider = new StatsProvider(this.getApplication());
    portAllocator = new Broadcaster();
    serviceManager = new ServiceManager(this);
    stateManager = new StateManager(this);
    vpnController = new VpnController(this);
    notificationHelper = new NotificationHelper(this);
  }

  @Override
  public int onStartCommand(final Intent intent, final int flags, final int startId) {
    super.onStartCommand(intent, flags, startId);
    if (intent == null) {
      // A null intent does nothing. START_NOT_STICKY means the system does not recreate the
      // service on its own after killing it.
      return Service.START_NOT_STICKY;
    }
    String method = intent.getStringExtra("extra_key_method");
    if (TextUtils.equals(method, "extra_value_method_start")) {
      // The stop is posted to the same handler before the start, so teardown of the old session
      // finishes first.
      if (AppUtils.isRunningState(getConnectionState().getState())) {
        stopVpn(StateCodes.DEFAULT, false);
      }
      final ArrayList<ServerNode> serverNodes = intent.getParcelableArrayListExtra("extra_key_vpn_server_list");
      operatorHandler.post(
          () -> {
            Logger.info(TAG, "startCoreService vpn");
            notificationHelper.showForeground();
            boolean isPrepared = false;
            try {
              if (VpnService.prepare(this) == null) {
                isPrepared = true;
              } else {
                Logger.info(TAG, "vpn service need prepare");
                stopVpn(StateCodes.DEFAULT, false);
                // let the activity ask the user for the VPN permission
                Intent prepareIntent = new Intent(this, MainActivity.class);
                prepareIntent.putExtra("key_extra_action", 1);
                prepareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.a(this, prepareIntent);
              }
            } catch (Exception e) {
              AppUtils.showToast(getApplicationContext(),
                  "Your device does not support VPN Services.\nPlease make sure your VPN permission is ON in the system settings.");
            }

            if (!isPrepared) {
              updateState(1, StateCodes.DEFAULT, 0);
              return;
            }

            // A stop or error may have changed the state while the permission check ran. The start
            // is then abandoned.
            if (!AppUtils.isStartableState(getConnectionState().getState())) {
              return;
            }
            updateState(2, StateCodes.DEFAULT, 0);

            // Clears anything left from an earlier session before new processes take the same
            // fields and port.
            stopProcesses();

            try {
              currentServer = findFastestServer(serverNodes);
            } catch (EmptyServerListException e) {
              e.printStackTrace();
              onError(StateCodes.SERVER_LIST_EMPTY, null);
              return;
            } catch (ServerUnreachableException e) {
              e.printStackTrace();
              onError(StateCodes.SERVER_UNREACHABLE, null);
              return;
            }

            // Any state change during the server search, such as a stop or an error, cancels the
            // rest of the start.
            if (getConnectionState().getState() != 2) {
              return;
            }
            updateState(3, StateCodes.DEFAULT, 0);
            statsUpdater = new StatsUpdater(this, this);
            statsUpdater.start();

            trafficMonitor = new TrafficMonitor(this, null);
            trafficMonitor.start();

            try {
              startSocksProcess();
              startDnsProcess();
              startTunProcess();
            } catch (MissingServerException e) {
              e.printStackTrace();
              onError(StateCodes.SERVER_INFO_MISSING, null);
              return;
            } catch (IOException e) {
              e.printStackTrace();
              onError(StateCodes.IO_FAILED, null);
              return;
            } catch (KeyGenerationException e) {
              e.printStackTrace();
              onError(StateCodes.KEY_GENERATION_FAILED, null);
              return;
            } catch (VpnEstablishException e) {
              e.printStackTrace();
              onError(StateCodes.VPN_ESTABLISH_FAILED, null);
              return;
            } catch (VpnPermissionException e) {
              e.printStackTrace();
              onError(StateCodes.VPN_PERMISSION_DENIED, null);
              return;
            } catch (TunnelStartException e) {
              e.printStackTrace();
              onError(StateCodes.TUNNEL_START_FAILED, null);
              return;
            }

            // Same guard after the processes start, so a process exiting early does not get
            // overwritten by a later state.
            if (getConnectionState().getState() != 3) {
              return;
            }
            updateState(4, StateCodes.DEFAULT, 0);
            PackageManager packageManager = getPackageManager();
            if (packageManager != null) {
              Intent startIntent = packageManager.getLaunchIntentForPackage(AppInfoProvider.getInstance().getPackageName());
              startIntent.putExtra("key_extra_action", 2);
              startActivity(startIntent);
            }
          }
      );
    } else if (TextUtils.equals(method, "extra_value_method_stop")) {
      stopVpn(StateCodes.DEFAULT, true);
    }

    return Service.START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    final String action = intent == null ? null : intent.getAction();

    // The system VPN binding gets no binder from here. Only ACTION_BIND returns the controller's
    // binder, and any other action returns null.
    if (TextUtils.equals(VpnService.SERVICE_INTERFACE, action)) {
      VpnPermissionHandler.onSystemBind();
    } else if (TextUtils.equals(ServiceActions.ACTION_BIND, action)) {
      return vpnController.binder;
    }
    return null;
  }

  @Override
  public void onRevoke() {
    Logger.info(TAG, "on revoke");
    stopVpn(StateCodes.DEFAULT, true);
  }

  @Override
  public void onError(int errorCode, String message) {
    Logger.info(TAG, "on error");
    stopVpn(errorCode, false);
  }

  public ServerNode getCurrentServer() {
    return currentServer;
  }

  public long getConnectedTime() {
    return serviceManager.getConnectedTime();
  }

  public void registerServiceListener(final ServiceListener serviceListener) {
    serviceManager.registerListener(serviceListener);
  }

  public void unregisterServiceListener(final ServiceListener serviceListener) {
    serviceManager.listeners.unregister(serviceListener);
  }

  public void registerStateListener(final StateListener listener) {
    stateManager.listeners.register(listener);
    // A new listener gets the current state at once instead of waiting for the next change.
    if (stateManager.stateModel.getStateData().getValue() != null) {
      stateManager.notifyState(true, stateManager.stateModel.getStateData().getValue());
    }
  }

  public void unregisterStateListener(final StateListener listener) {
    stateManager.listeners.unregister(listener);
  }

  public ConnectionState getConnectionState() {
    return serviceManager.getConnectionState();
  }

  public void updateState(final int state, final int stateCode, final int progress) {
    serviceManager.updateState(state, stateCode, progress);
  }

  /**
   * Each handle is nulled after stopping, so a repeated call does nothing. The tun descriptor is
   * closed last, after the processes using it are stopped.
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
   * Runs on the operator thread, so it queues behind any start work already posted and never
   * overlaps it.
   */
  public final void stopVpn(final int stateCode, final boolean notifyMainActivity) {
    operatorHandler.post(
        () -> {
          Logger.info(TAG, "stop vpn");
          // Server details, connected time and traffic are read before the state change and
          // teardown that follow.
          String regionCode = null;
          if (currentServer != null) {
            regionCode = currentServer.getRegionCode();
          }
          String serverIP = null;
          if (currentServer != null) {
            serverIP = currentServer.getHost();
          }
          long connectedTime = getConnectedTime();
          ByteBuffer statsData = statsProvider.getTrafficData().getValue();
          // The traffic buffer holds the upload total as a long at offset 0 and the download total
          // at offset 8. A missing buffer reports 0 for both.
          long uploadTotal = (statsData == null) ? 0 : statsData.getLong(0);
          long downloadTotal = (statsData == null) ? 0 : statsData.getLong(8);
          updateState(5, stateCode, 0);
          stopProcesses();
          updateState(6, stateCode, 0);
          notificationHelper.service.stopForeground(true);
          if (notifyMainActivity) {
            PackageManager packageManager = getPackageManager();
            if (packageManager != null) {
              Intent startIntent = packageManager.getLaunchIntentForPackage(AppInfoProvider.getInstance().getPackageName());
              startIntent.putExtra("key_extra_action", 3);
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
   * Returns the first server whose probe came back with data and a positive latency, not the
   * lowest latency of all. A null or empty list throws EmptyServerListException before any thread
   * is created. No usable reply throws ServerUnreachableException.
   */
  public final ServerNode findFastestServer(final List<ServerNode> serverList)
      throws ServerUnreachableException, EmptyServerListException {
    if (serverList == null || serverList.size() == 0) {
      throw new EmptyServerListException();
    }
    int serverListSize = serverList.size();

    final ExecutorService threadPool = Executors.newFixedThreadPool(10);
    CompletionService<PingResult> completionService = new ExecutorCompletionService<>(threadPool);

    HandlerThread handlerThread = new HandlerThread("core-service-testing");
    handlerThread.start();
    Handler handler = new Handler(handlerThread.getLooper());

    // Integer division, so 4 servers give 12 percent and more than 50 servers give 0.
    updateState(2, StateCodes.DEFAULT, 50 / serverListSize);
    if (!isServiceStopped(threadPool)) {
      HashMap<Integer, List<ServerNode>> nodeGroup = new HashMap<>();
      for (int i = 0; i < serverList.size(); i++) {
        ServerNode serverNode = serverList.get(i);
        int nodeLevel = serverNode.getLevel();
        List<ServerNode> innerGroup = nodeGroup.get(nodeLevel);
        if (innerGroup == null) {
          innerGroup = new ArrayList<>();
          nodeGroup.put(nodeLevel, innerGroup);
        }
        innerGroup.add(serverNode);
      }
      Set<Integer> nodeLevelSet = nodeGroup.keySet();
      ArrayList<Integer> nodeLevelList = new ArrayList<>(nodeLevelSet);
      // Levels run in ascending order. Levels [1, 3, 5] are posted with delays of 0, 200 and 400
      // ms, so lower levels get a head start.
      Collections.sort(nodeLevelList);
      // groups are tested in level order, each one 200 ms after the previous
      int submitIndex = 0;
      for (int nodeLevel : nodeLevelList) {
        handler.postDelayed(new ServerTestTask(this, nodeGroup, nodeLevel, threadPool, completionService), 200 * (submitIndex++));
      }
    }

    ServerNode result = null;
    try {
      if (!isServiceStopped(threadPool)) {
        // take the first server that answered with data
        for (int i = 0; i < serverListSize; i++) {
          // Progress advances once per completed probe. With 4 servers it reports 25, 50, 75, then
          // 100.
          updateState(2, StateCodes.DEFAULT, 100 * (i + 1) / serverListSize);
          PingResult ps;
          // take() blocks until some probe finishes, in completion order rather than submission
          // order.
          if ((ps = completionService.take().get()) != null) {
            if (ps.server != null && ps.receivedBytes > 0 && ps.latency > 0) {
              result = ps.server;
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
      // Progress ends at 100 whether a server was found, the loop ran out, or the wait was
      // interrupted.
      updateState(2, StateCodes.DEFAULT, 100);
    }

    try {
      handlerThread.interrupt();
      // shutdownNow interrupts the probes still running so they do not outlive the search. Later
      // submissions see the pool as shut down and stop.
      threadPool.shutdownNow();
    } catch (SecurityException e) {
      e.printStackTrace();
    }

    if (result == null) {
      throw new ServerUnreachableException();
    }
    return result;
  }

  private class ServerPingTask implements Callable<PingResult> {

    public ServerNode server;

    public ServerPingTask(ServerNode server) {
      this.server = server;
    }

    @Override
    public PingResult call() {
      ServerNode serverNode = server;
      PingResult pingRes = new PingResult();
      pingRes.server = serverNode;
      pingRes.latency = 0;
      pingRes.receivedBytes = 0;
      if (serverNode != null) {
        final String ip = serverNode.getHost();
        final int port = serverNode.getPort();
        final String secret = serverNode.getPassword();
        // A probe is only sent for a non-empty host and a secret of at least 4 characters.
        // Otherwise the result keeps 0 bytes and the caller discards it.
        if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(secret) && secret.length() >= 4) {
          InetSocketAddress socketAddress = new InetSocketAddress(ip, port);
          Socket socket = new Socket();
          long elapsed = System.currentTimeMillis();
          BufferedOutputStream bos = null;
          BufferedInputStream bis = null;
          try {
            byte[] test = AppUtils.decodeSecret(secret);
            // A decoded secret shorter than 16 bytes counts as a failed probe without opening the
            // connection.
            if (test.length < 16) {
              pingRes.receivedBytes = 0;
              elapsed = System.currentTimeMillis() - elapsed;
              pingRes.latency = elapsed;
              return pingRes;
            }
            // A dead server costs at most 8 s to connect plus 6 s waiting for the first reply.
            socket.connect(socketAddress, 8000);
            socket.setSoTimeout(6000);
            bos = new BufferedOutputStream(socket.getOutputStream());
            bis = new BufferedInputStream(socket.getInputStream(), 1024);
            byte[] recvBuffer = new byte[512];
            int recv;
            // The timer restarts here, so latency covers only the write and the first read, not
            // the connect.
            elapsed = System.currentTimeMillis();
            for (byte aTest : test) {
              bos.write(aTest);
            }
            bos.flush();
            recv = bis.read(recvBuffer);
            if (recv != -1) {
              pingRes.receivedBytes += recv;
              elapsed = System.currentTimeMillis() - elapsed;
              pingRes.latency = elapsed;
            } else {
              pingRes.receivedBytes = 0;
              elapsed = System.currentTimeMillis() - elapsed;
              pingRes.latency = elapsed;
            }
          } catch (IOException e) {
            e.printStackTrace();
            pingRes.receivedBytes = 0;
            elapsed = System.currentTimeMillis() - elapsed;
            pingRes.latency = elapsed;
          } catch (MissingServerException e) {
            e.printStackTrace();
            pingRes.receivedBytes = 0;
            elapsed = System.currentTimeMillis() - elapsed;
            pingRes.latency = elapsed;
          } catch (Exception e) {
            e.printStackTrace();
            pingRes.receivedBytes = 0;
            elapsed = System.currentTimeMillis() - elapsed;
            pingRes.latency = elapsed;
          } finally {
            if (bos != null) {
              try {
                bos.close();
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
            if (bis != null) {
              try {
                bis.close();
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
            try {
              socket.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }
      return pingRes;
    }
  }

  public void submitTests(HashMap<Integer, List<ServerNode>> nodeGroup, int nodeLevel, ExecutorService threadPool, CompletionService<PingResult> completionService) {
    List<ServerNode> innerList = nodeGroup.get(nodeLevel);
    // Submission stops at the first sign of shutdown or rejection, and the rest of this level's
    // servers are never probed.
    for (ServerNode server : innerList) {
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

  public final boolean isServiceStopped(ExecutorService threadPool) {
    // Thread.interrupted() clears the interrupt flag, so a second call on the same thread returns
    // false unless the pool check also holds.
    if (Thread.interrupted()) {
      return true;
    }

    if (threadPool.isShutdown()) {
      return true;
    }
    return false;
  }

  public final void startSocksProcess()
      throws MissingServerException, KeyGenerationException, IOException {
    if (currentServer == null) {
      throw new MissingServerException();
    }
    final String reqAddr = currentServer.getHost();
    final int reqPort = currentServer.getPort();
    final String reqEnc = currentServer.getPassword();
    final String reqAuth = currentServer.getMethod();
    // A port of 0 is treated the same as a missing host, secret or method.
    if (TextUtils.isEmpty(reqAddr) || reqPort == 0 || TextUtils.isEmpty(reqEnc) || TextUtils.isEmpty(reqAuth)) {
      throw new MissingServerException();
    }
    // The time term changes every 10 s, for example 123456 ms gives 12. The derived value is only
    // valid inside that window.
    final String authKey = new StringBuilder()
        .append(Preferences.getInstance(this).getString(PrefKeys.TOKEN_KEY, PrefKeys.TOKEN_DEFAULT))
        .append(System.currentTimeMillis() / 10000L)
        .append(AppUtils.getInstallId(this))
        .append(AppUtils.getClientId(this))
        .toString();
    final String authValue = v.g(authKey);
    final String encKey = AppUtils.getClientId(this);
    final String encValue = String.valueOf(AppUtils.getClientCode());
    final String endId = AppUtils.getInstallId(this);
    // An empty derived value or client id stops the start with KeyGenerationException rather than
    // launching the process.
    if (TextUtils.isEmpty(authValue) || TextUtils.isEmpty(encKey)) {
      throw new KeyGenerationException();
    }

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
        endId,
        "-M",
        AppUtils.getMetadata(getApplicationContext())
    };
    // enable TCP fast open only when the kernel allows it for clients
    File f = new File("/proc/sys/net/ipv4/tcp_fastopen");
    boolean tcp_fastopen_enable = false;
    if (f.canRead()) {
      try {
        BufferedReader br = new BufferedReader(new FileReader(f));
        String _line = br.readLine();
        // Bit 1 of the setting enables client-side fast open. A value of 3 gives 3 & 1 = 1, so it
        // is enabled. A value of 2 gives 0. A missing or non-numeric line lands in the catch and
        // leaves it off.
        tcp_fastopen_enable = (Integer.valueOf(_line.trim()) & 1) > 0;
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (tcp_fastopen_enable) {
      cmd = f.a.a.a.a_2.a(cmd, "--fast-open");
    }
    ProcessWrapper socksProcess = new ProcessWrapper(this, cmd);
    // Any of the three processes exiting releases the local port and tears down the whole VPN with
    // PROCESS_EXITED.
    socksProcess.setExitCallback(() -> {
        portAllocator.release();
        onError(StateCodes.PROCESS_EXITED, null);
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
      for (int i = 0; i < dnsRemotes.length; i++) {
        if (!TextUtils.isEmpty(dnsRemotes[i])) {
          String dns = AppUtils.formatDnsServer(dnsRemotes[i].trim());
          String tag = "UserDef-" + (i + 1);
          // Entries are tagged by position in dnsRemotes, here UserDef-1 and UserDef-2. Blank
          // entries are skipped without shifting the numbering.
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
    } finally {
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
        onError(StateCodes.PROCESS_EXITED, null);
    });
    this.dnsProcess = dnsProcess;
  }

  public final void startTunProcess()
      throws TunnelStartException, VpnEstablishException, VpnPermissionException, IOException {
    final String tunAddr = String.format(Locale.ENGLISH, "26.26.26.%s", "1");
    final String tunGw = String.format(Locale.ENGLISH, "26.26.26.%s", "2");
    final String tunIp6Addr = String.format(Locale.ENGLISH, "fdfe:dcba:9876::%s", "1");
    final String tunIp6Gw = String.format(Locale.ENGLISH, "fdfe:dcba:9876::%s", "2");

    int freePort = portAllocator.getLocalPort();
    VpnService.Builder builder = new VpnService.Builder()
        .setSession(getResources().getString(R.string.common_app_name))
        .setMtu(1500)
        .addAddress(tunAddr, 24)
        .addDnsServer("8.8.8.8")
        .addAddress(tunIp6Addr, 126)
        .addRoute("::", 0);
    // Default routes for both families send all traffic into the tunnel unless an app is excluded.
    builder.addRoute("0.0.0.0", 0);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      for (String app : AppUtils.getDisallowedPackages(this)) {
        // The own package is skipped here and excluded once below, so it is added a single time.
        // That keeps this app's own server connections outside the tunnel.
        if (TextUtils.equals(app, AppInfoProvider.getInstance().getPackageName())) {
          continue;
        }
        try {
          builder.addDisallowedApplication(app);
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
          Logger.info(TAG, "disallowed proxy apps add err for invalid package name");
        }
      }
      try {
        builder.addDisallowedApplication(AppInfoProvider.getInstance().getPackageName());
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }
    Exception e = null;
    // Four attempts with sleeps of 1, 2, 3 and 4 s after each null result, so up to 10 s before
    // giving up.
    for (int i = 1; i < 5; ++i) {
      // Only the last attempt decides the outcome. A thrown exception there gives
      // VpnEstablishException, while a plain null from establish gives VpnPermissionException.
      e = null;
      try {
        tunInterface = builder.establish();
      } catch (Exception ex) {
        e = ex;
        e.printStackTrace();
      }
      if (tunInterface == null) {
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
      // The relative socket name must match the sock_path file in getFilesDir() that sendFd
      // targets below.
      final String sock_path = "sock_path";
      final String logLevel = "3";
      final String locSockAddr = "127.0.0.1" + ":" + (freePort + 53);

      String[] cmd = new String[]{
          new File(getApplicationInfo().nativeLibraryDir, "libtun2ccdsocks.so").getAbsolutePath(),
          "--netif-ipaddr", tunGw,
          "--netif-netmask", "255.255.255.0",
          "--socks-server-addr", "127.0.0.1:" + freePort,
          "--tunfd", tunFd,
          "--tunmtu", tunMtu,
          "--sock-path", sock_path,
          "--loglevel", logLevel,
          "--netif-ip6addr", tunIp6Gw,
          "--enable-udprelay",
          "--dnsgw", locSockAddr
      };
      ProcessWrapper tunProcess = new ProcessWrapper(this, cmd);
      tunProcess.setExitCallback(() -> {
            portAllocator.release();
            onError(StateCodes.PROCESS_EXITED, null);
      });
      this.tunProcess = tunProcess;

      // hand the tun descriptor to the tunnel process, retrying with growing delays
      boolean sendFdSuccess = false;
      if (fd != -1) {
        for (int j = 0; j < 10; ++j) {
          try {
            // The delays run 30, 60, 120 ms and so on up to 15360 ms. All ten attempts wait about
            // 30.7 s in total before TunnelStartException.
            Thread.sleep(30L << j);
          } catch (InterruptedException e1) {
            e1.printStackTrace();
          }
          File sockFile = new File(getFilesDir(), "sock_path");
          int status = JniHelper.sendFd(fd, sockFile.getAbsolutePath());
          if (status != -1) {
            Logger.info(TAG, "send fd to sock path successfully");
            sendFdSuccess = true;
            break;
          }
        }
      }
      if (!sendFdSuccess) {
        Logger.info(TAG, "send fd to sock path unsuccessfully");
        throw new TunnelStartException();
      }
      return;
    }
    // Reached only when every establish attempt failed.
    if (e != null) {
      throw new VpnEstablishException();
    }
    throw new VpnPermissionException();
  }
}
