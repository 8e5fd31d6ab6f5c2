/*
 * Acts as the hub for the device link. startConnection creates the thread pools and the monitor
 * loop, and restartConnection submits a ConnectTask. The socket callbacks post state and messages
 * through uiHandler, so onConnectionStateChanged and the send*Broadcast methods run on the main
 * thread and send intents limited to this package. Most fields are package-visible state that
 * those task classes read and write directly from several threads. stopConnection reverses
 * startConnection and must run before startConnection can build a new monitor, while a Volley
 * queue and an HTTPS stack that trusts one CA from a raw resource serve REST calls.
 */
package com.lanrimex.android.application;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.lanrimex.android.R;
import com.lanrimex.android.constants.ApiConfig;
import com.lanrimex.android.constants.AppConstants;
import com.lanrimex.android.net.DeviceMessenger;
import com.lanrimex.android.net.SocketClient;
import com.lanrimex.android.net.UdpListener;
import com.lanrimex.android.util.LanguageManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orm.SugarApp;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MyApplication extends SugarApp {
    public static Context appContext;
    private static MyApplication instance;
    private static ImageLoader imageLoader;
    private static final String SERVER_HOST = "ws.vendor.example";
    private static final int SERVER_PORT = 32012;

    /**
     * Starts true and is written by SocketCallback and by the monitor loop; SendLinkTask only
     * probes while it is false.
     */
    public static boolean isConnected = true;
    public static boolean isEnabled = true;
    public static final String ACTION_UPDATE_UI = "com.lanrimex.android.updateui";
    public static final String ACTION_UPDATE_DEVICES_TCP = "com.lanrimex.android.updatedevicestcp";
    public static final String ACTION_UPDATE_DEVICES_OFFLINE = "com.lanrimex.android.updatedevicesoffline";
    public static final String ACTION_REFRESH_DATA = "com.lanrimex.android.refreshdata";
    public static final String ACTION_UPDATE_DEVICES_UDP = "com.lanrimex.android.updatedevicesupd";
    public static final String ACTION_ADDRESS = "com.lanrimex.android.address";
    private static final String TAG = "MyApplication";
    /**
     * Posts to the main thread; scheduleReconnect uses it for its 5-second delay.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Counts sends since the last "OK" reply or the last new connection; SendMessageTask
     * disconnects once the count passes two and 30 s have gone by without a reply.
     */
    int failureCount = 0;
    private Boolean hasPending = false;

    public static final int WHAT_TCP_MESSAGE = 100;
    public static final int WHAT_CONNECTION_STATE = 200;
    public static final int WHAT_REFRESH = 300;
    public static final int WHAT_OFFLINE = 400;
    public static final int WHAT_UDP = 500;
    String deviceData = "";
    String localIpAddress = "";
    String testUrl = "https://192.168.1.100/testvolley";

    private ExecutorService socketExecutor;
    ExecutorService reconnectExecutor;
    private ExecutorService messageExecutor;
    private Timer reconnectTimer;

    private ScheduledExecutorService scheduledExecutor;
    private Thread socketThread;
    UdpListener udpListener;
    ScheduledExecutorService timerExecutor;
    Timer pollTimer;

    /**
     * Time of the last connect attempt; connectSocket drops any attempt that comes within 2 s of
     * it.
     */
    private long lastConnectTime;
    /**
     * Start of sendSocketMessage's 18-second window; it stays zero until the first send request.
     */
    private long lastSendTime;
    private String lastUdpAddress;
    private String lastUdpData;
    private long lastReconnectAttempt;
    private long lastDisconnectTime;

    /**
     * Set after an offline or UDP broadcast, so ACTION_UPDATE_DEVICES_OFFLINE goes out at most
     * once until onConnected clears it.
     */
    boolean offlineNotified;
    OfflineCheckThread offlineCheckThread;
    /**
     * Updated on every message and every new connection; onConnected uses it to ignore repeat
     * callbacks within 10 s.
     */
    long lastReceiveTime;
    private RequestQueue requestQueue;
    public String lastMessage;
    public static boolean reconnecting;
    public static boolean isDisabled;
    public static boolean isServiceEnabled = true;
    /**
     * Loop condition of ConnectionMonitorTask; stopConnection clears it.
     */
    boolean isMonitoring = true;

    SocketClient socketClient;

    private DatagramSocket udpSocket;
    /**
     * Zero until the first socket stop; after that, SocketCallback.stopConnection runs the offline
     * check at most once per 5 s.
     */
    long lastReconnectCheckTime;
    long lastResponseTime;
    /**
     * ReconnectTask reads it 5 s after scheduleReconnect; startConnection clears it, which turns
     * that pending teardown into a no-op.
     */
    boolean shouldReconnect;

    /**
     * True from restartConnection until stopConnection. The monitor skips restarts while this flag
     * and isConnected are both true, and onConnectionStateChanged only queues the offline check
     * when it is set.
     */
    boolean isConnecting;
    // The link state last sent to the UI; the socket callbacks set isConnected before they report.
    private boolean connectedShown = true;

    /**
     * Returns the object that onCreate registered; before that, each call builds a separate new
     * object.
     */
    public static MyApplication getInstance() {
        if (instance != null) {
            return instance;
        } else {
            return new MyApplication();
        }
    }

    /**
     * Submitted to reconnectExecutor rather than started, so its run() executes on a pool thread
     * and the same object can be submitted again. It waits 10 s, and when DeviceMessenger.isOnline
     * reports true it sends the offline broadcast and starts a DiscoveryTask thread.
     */
    public class OfflineCheckThread extends Thread {
        // enclosing application, reachable from tasks started by this thread
        final MyApplication outer = MyApplication.this;

        @Override
        public void run() {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (DeviceMessenger.isOnline(getApplicationContext())) {
                sendOfflineBroadcast();

                Thread udpThread = new Thread(new DiscoveryTask(this));
                udpThread.start();
            }
        }
    }


    /**
     * Registers the first instance and applies a saved language when the stored index is 0 or
     * more. It then creates the pools that restartConnection and sendSocketMessage use before any
     * call to startConnection.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Builds a VM policy with no checks enabled and installs it in place of the current one.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        if (instance == null) {
            instance = this;
        }

        if (LanguageManager.getSavedLanguage(this) >= 0) {
            LanguageManager.applyLocale(this);
        }

        // A failure in crash-reporting setup is only printed, so startup continues.
        try {
            CrashReport.initCrashReport(getApplicationContext(),
                    "YOUR_BUGLY_APP_ID",
                    false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        scheduledExecutor = Executors.newScheduledThreadPool(1);
        socketExecutor = Executors.newFixedThreadPool(3);
        reconnectExecutor = Executors.newFixedThreadPool(3);
        messageExecutor = Executors.newFixedThreadPool(3);
        timerExecutor = Executors.newSingleThreadScheduledExecutor();

        appContext = getApplicationContext();
    }

    /**
     * Built on first use from instance, which onCreate sets.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(instance);
        }

        return requestQueue;
    }

    HurlStack httpStack = new SslHurlStack(this);

    final HostnameVerifier createHostnameVerifier() {
        return new PlatformHostnameVerifier(this);
    }

    /**
     * Parses one X.509 certificate from the raw resource and stores it as the only entry of an
     * empty in-memory BKS keystore. It then builds a TLS context whose trust managers come from
     * that keystore, wrapped by ValidityTrustManager. SslHurlStack calls it again for every
     * connection, so each connection reparses the certificate.
     */
    final SSLSocketFactory createSslSocketFactory() throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream caInput = getResources().openRawResource(R.raw.my_cert);
        Certificate ca = cf.generateCertificate(caInput);
        caInput.close();

        // Create a KeyStore containing our trusted CAs
        KeyStore keyStore = KeyStore.getInstance("BKS");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        // Create an SSLContext that uses our TrustManager
        TrustManager[] tmWrapper = wrapTrustManagers(tmf.getTrustManagers());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, tmWrapper, null);
        return sslContext.getSocketFactory();
    }

    /**
     * Uses only the first manager, which must be an X509TrustManager; otherwise the cast throws
     * ClassCastException.
     */
    private TrustManager[] wrapTrustManagers(TrustManager[] trustManagers) {
        final X509TrustManager originalTrustmanager = (X509TrustManager) trustManagers[0];
        return new TrustManager[]{
                new ValidityTrustManager(this, originalTrustmanager)
        };
    }

    public Timer getTimer() {
        // When reconnectTimer is null, the new Timer it returns is not kept, so each such call
        // makes another one.
        return reconnectTimer == null ? new Timer() : reconnectTimer;
    }


    /**
     * Start monitoring and auto-reconnect
     */
    public void startConnection() {
        // Cleared first, even when the service is disabled, so a ReconnectTask still pending from
        // scheduleReconnect does nothing.
        shouldReconnect = false;

        if (isDisabled) {
            return;
        }

        isMonitoring = true;

        // A non-null socketThread means the monitor is already running; stopConnection is what
        // nulls it.
        if (socketThread != null) {
            return;
        }

        // Fresh pools are needed because stopConnection shuts down and nulls every executor.
        scheduledExecutor = Executors.newScheduledThreadPool(1);
        socketExecutor = Executors.newFixedThreadPool(3);
        reconnectExecutor = Executors.newFixedThreadPool(3);
        messageExecutor = Executors.newFixedThreadPool(3);
        timerExecutor = Executors.newSingleThreadScheduledExecutor();

        socketThread = new Thread(new ConnectionMonitorTask(this));
        // The Thread serves only as a Runnable: a pool thread runs its run(), and the Thread
        // object itself is never started.
        scheduledExecutor.execute(socketThread);
    }

    public void scheduleReconnect() {
        // Set before the isDisabled check, so the flag records the request either way.
        shouldReconnect = true;

        if (isDisabled) {
            return;
        }

        // Five seconds later on the main thread, ReconnectTask calls stopConnection, unless
        // startConnection has cleared shouldReconnect in the meantime.
        mainHandler.postDelayed(new ReconnectTask(this), 5000);
    }

    public void sendRefreshBroadcast() {
        final Intent intent = new Intent();
        // setPackage keeps the broadcast inside this app.
        intent.setPackage(getPackageName());
        intent.setAction(ACTION_REFRESH_DATA);
        sendBroadcast(intent);
    }

    public void sendOfflineBroadcast() {
        if (!offlineNotified) {
            final Intent intent = new Intent();
            intent.setPackage(getPackageName());
            intent.setAction(ACTION_UPDATE_DEVICES_OFFLINE);
            sendBroadcast(intent);
        }
        // Set whether or not this call sent anything, so repeated calls broadcast only once until
        // onConnected resets the flag.
        offlineNotified = true;
    }

    public void restartConnection() {
        // Marks a connection as in progress, so the monitor stops calling back here once the link
        // is up.
        isConnecting = true;
        // disconnect previous connection
        if (socketClient != null && socketClient.isConnected()) {
            socketClient.disconnect();
            // A client that exists but is not connected is left in place; ConnectTask replaces it
            // anyway.
            socketClient = null;
        }

        // Wait and reconnect
        lastDisconnectTime = System.currentTimeMillis();
        // The time stamp above makes onConnectionStateChanged wait 10 s before it repeats a
        // disconnected UI broadcast or queues an offline check. ConnectTask then sleeps 2 s before
        // it connects.
        socketExecutor.execute(new ConnectTask(this));
    }

    public static Context getAppContext() {
        return appContext;
    }

    public void sendTcpBroadcast(String receivedMessage) {
        final Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction(ACTION_UPDATE_DEVICES_TCP);
        intent.putExtra(AppConstants.EXTRA_SOCKET_STRING, receivedMessage);
        sendBroadcast(intent);
    }

    public void stopConnection() {
        // Stop monitoring and disconnect
        isConnecting = false;
        // The flags are cleared first, so the monitor loop exits at its next check even before the
        // interrupt from shutdownNow reaches it.
        isMonitoring = false;

        if (socketThread != null) {
            socketThread.interrupt();
            socketThread = null;
        }

        if (socketClient != null) {
            if (socketClient.isConnected()) {
                socketClient.disconnect();
            }

            socketClient = null;
        }

        if (udpListener != null) {
            if (udpListener.isRunning()) {
                udpListener.stop();
            }

            udpListener = null;
        }

        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }

        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }

        // shutdownNow interrupts running tasks, which ends the monitor's sleep and loop, and it
        // drops queued tasks, including ConnectTask's periodic sends. The fields are then nulled
        // so later callers find no executor.
        try {
            if (scheduledExecutor != null) {
                scheduledExecutor.shutdownNow();
            }

            if (socketExecutor != null) {
                socketExecutor.shutdownNow();
            }

            if (reconnectExecutor != null) {
                reconnectExecutor.shutdownNow();
            }

            if (messageExecutor != null) {
                messageExecutor.shutdownNow();
            }

            if (timerExecutor != null) {
                timerExecutor.shutdownNow();
            }

            scheduledExecutor = null;
            socketExecutor = null;
            reconnectExecutor = null;
            messageExecutor = null;
            timerExecutor = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        deviceData = null;
        localIpAddress = null;
        reconnecting = false;
    }

    /**
     * Initializes the shared loader once with default settings from the application context; later
     * calls ignore the argument.
     */
    public static ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return imageLoader;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // A null or empty tag falls back to TAG.
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        request.setTag(TAG);
        getRequestQueue().add(request);
    }

    public void connectSocket() {
        // Prevent rapid reconnects
        if (lastConnectTime > 0 && (System.currentTimeMillis() - lastConnectTime) <= 2000) {
            return;
        }

        // The time is stamped before connecting, so a failing connect still counts. For example,
        // with attempts at 1000 ms and 2500 ms, 1500 ≤ 2000, so the second attempt returns early.
        lastConnectTime = System.currentTimeMillis();

        try {
            String standIn = ApiConfig.getStandInAddress();
            socketClient.connect(standIn == null || standIn.isEmpty() ? SERVER_HOST : standIn.split(":")[0], SERVER_PORT);
            lastConnectTime = System.currentTimeMillis();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendSocketMessage(String message) {
        // Needs a non-null socketClient. The first call only starts the 18-second window. For
        // example, with calls at 0 s, 10 s and 20 s, the first two are skipped, and at 20 s (20 ≥
        // 18) the message is sent and the window restarts.
        if (socketClient.isConnected()) {
            if (lastSendTime <= 0) {
                lastSendTime = System.currentTimeMillis();
            }

            // Rate limit
            if (System.currentTimeMillis() - lastSendTime < 18000) {
                return;
            }

            lastSendTime = System.currentTimeMillis();

            // Send message
            if (messageExecutor != null) {
                // Sending runs on messageExecutor, so this method returns before the bytes go out;
                // after stopConnection the executor is null and the message is dropped.
                messageExecutor.execute(new SendMessageTask(this, message));
            }
        }
    }

    /**
     * Runs on the main thread, called from UiMessageHandler with the state that the socket
     * callbacks reported.
     */
    public void onConnectionStateChanged(boolean isConnect) {
        if (isConnect) {
            sendRefreshBroadcast();
            reconnecting = false;

            if (udpListener != null) {
                udpListener.stop();
                udpListener = null;
            }
        } else {
            if (reconnectTimer != null) {
                reconnectTimer.cancel();

                reconnectTimer = null;
            }
        }

        // Update UI if state changed
        if (connectedShown != isConnect) {
            // connectedShown starts true, so the first disconnected report is broadcast and the
            // first connected report is not.
            connectedShown = isConnect;
            final Intent intent = new Intent();
            intent.setPackage(getPackageName());
            intent.putExtra(AppConstants.EXTRA_SOCKET_CONNECTED, isConnect);
            intent.setAction(ACTION_UPDATE_UI);
            sendBroadcast(intent);
        } else if (!isConnect && System.currentTimeMillis() - lastDisconnectTime > 10000) {
            final Intent intent = new Intent();
            intent.setPackage(getPackageName());
            intent.putExtra(AppConstants.EXTRA_SOCKET_CONNECTED, isConnect);
            intent.setAction(ACTION_UPDATE_UI);
            sendBroadcast(intent);

            // Cancel any existing reconnect timer
            if (reconnectTimer != null) {
                reconnectTimer.cancel();
                reconnectTimer = null;
            }
        }

        // Start reconnection if needed
        if (!isConnect && !reconnecting
                && System.currentTimeMillis() - lastReconnectAttempt > 10000
                && System.currentTimeMillis() - lastDisconnectTime > 10000) {
            // The check needs three things: not reconnecting, and more than 10 s since both the
            // last attempt and the last restart. For example, a drop 4 s after restartConnection
            // does nothing, while a report at 11 s queues the check.
            lastReconnectAttempt = System.currentTimeMillis();

            if (offlineCheckThread == null) {
                offlineCheckThread = new OfflineCheckThread();
            }

            // The check is queued only while a connection is in progress and the pool exists, but
            // lastReconnectAttempt was updated either way.
            if (isConnecting && reconnectExecutor != null) {
                reconnectExecutor.execute(offlineCheckThread);
            }
        }
    }

    public void sendUdpBroadcast(InetAddress address, String receivePacket) {
        // Marks offline as already notified, so sendOfflineBroadcast stays silent while UDP
        // replies keep coming, until onConnected clears the flag.
        offlineNotified = true;
        final Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction(ACTION_UPDATE_DEVICES_UDP);
        // InetAddress is Serializable, so putExtra stores it as a Serializable extra.
        intent.putExtra(AppConstants.EXTRA_UDP_ADDRESS, address);
        intent.putExtra(AppConstants.EXTRA_UDP_STRING, receivePacket);
        sendBroadcast(intent);
    }

    /**
     * Bound to the main looper, so callbacks from socket threads reach onConnectionStateChanged
     * and the broadcast methods on the main thread.
     */
    Handler uiHandler = new UiMessageHandler(this, Looper.getMainLooper());
}
