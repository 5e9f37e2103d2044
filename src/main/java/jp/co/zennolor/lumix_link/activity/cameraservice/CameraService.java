/*
 * Bound Android service that works out the device's IP address, starts a CameraCommander and
 * relays the commander's callbacks. The commander is given the service itself as its result,
 * control and status listener. onResult and onStatus then broadcast to the synchronized listeners
 * list, and onControlChanged removes a control from that list. A bind count kept by onBind and
 * onUnbind reaches zero on the last unbind, which schedules a StopSelfTask on a timer. A new bind
 * before the task fires cancels that timer.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

/**
 * カメラサービスクラス
 * 
 */
public class CameraService extends Service implements ResultListener, ControlListener, StatusCallback {

    /** TAG設定 */
    public static final String TAG = null;

    /** カメラ操作でのリスナ */
    List listeners = Collections.synchronizedList(new LinkedList());

    /** 自端末IPアドレス */
    private String ipAddress;

    /** 多重起動カウント */
    private int refCount = 0;

    /** タイマー */
    Timer idleTimer = null;

    /** ステータス変化を通知するためのリスナ */
    private StatusCallback stateCallback = null;

    /** 接続管理 */
    CameraCommander connectionManager = null;

    /** Wi-Fiロック */
    private WifiManager.WifiLock wifiLock = null;

    /**
     * 自端末IPアドレス取得
     * 
     * @return 自端末IPアドレス
     */
    private static String getLocalIpAddress() {
        // Fallback for when Wi-Fi reports no address: returns the first non-loopback address of
        // any interface, in enumeration order, which may be an IPv6 address.
        try {
            for (Enumeration<NetworkInterface> netIf = NetworkInterface
                .getNetworkInterfaces(); netIf.hasMoreElements();) {
                NetworkInterface network = netIf.nextElement();
                for (Enumeration<InetAddress> addr = network.getInetAddresses(); addr
                    .hasMoreElements();) {
                    InetAddress raw = addr.nextElement();
                    if (!raw.isLoopbackAddress()) {
                        return raw.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached when no interface has a non-loopback address, or when listing the interfaces
        // fails.
        return "0.0.0.0";
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.zennolor.lumix_link.activity.cameraservice.StatusCallback#onStatus
     * (int, java.lang.Object, int, int)
     */
    @Override
    public final void onStatus(final int action, final Object option,
        final int subAction, final int value) {

        // Iteration must hold the list's own lock, as Collections.synchronizedList requires, so
        // additions and removals wait until every listener has been called.
        synchronized (listeners) {
            // listenersのイテレータを取得
            for (Iterator i = listeners.iterator(); i.hasNext();) {
                // リスナーがCameraControlを継承しているものとみなして、それぞれでステータスのコールバックを呼び出す。
                CameraControl listener = (CameraControl) i.next();
                // Every element must be a CameraControl, or this cast fails.
                listener.onStatus(action, option, subAction, value);
            }
        }
    }

    /*
     * (非 Javadoc)
     * @see jp.co.zennolor.lumix_link.activity.cameraservice.ControlListener#
     * onControlChanged
     * (jp.co.zennolor.lumix_link.activity.cameraservice.CameraControl)
     */
    @Override
    public final void onControlChanged(final CameraControl control) {
        // Removes the control reported by the commander; a control that is not in the list is
        // ignored.
        synchronized (listeners) {
            // リスナーとして登録されている場合
            if (listeners.contains(control)) {
                // リスナーから削除する。
                listeners.remove(control);
            }
        }
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.zennolor.lumix_link.activity.cameraservice.ResultListener#onResult
     * (jp.co.zennolor.lumix_link.activity.cameraservice.PhotoInfo)
     */
    @Override
    public final void onResult(final PhotoInfo result) {
        synchronized (listeners) {
            for (Iterator i = listeners.iterator(); i.hasNext();) {
                // リスナーがResultListenerを継承したクラスのインスタンスとして、結果を通知する。
                ResultListener listener = (CameraControl) i.next();
                // 通知ごとに結果データのretainを行う
                result.retain();
                // retain() runs once before each delivery, so three listeners mean three retain
                // calls on the same result.
                listener.onResult(result);
            }

        }
    }

    /**
     * Drops the idle timer and the Wi-Fi lock once the service has stopped itself.
     */
    final synchronized void releaseResources() {
        // Holds the service lock, as onBind and onUnbind do, so it cannot interleave with a bind
        // that resets the timer.
        idleTimer = null;
        // The null and isHeld checks let this run more than once.
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        wifiLock = null;
    }

    @Override
    public synchronized IBinder onBind(final Intent intent) {
        DebugLog.debug("CameraService", "onBind");
        // Each bind raises the count that onUnbind lowers.
        ++refCount;
        // タイマー情報の有効判定
        if (idleTimer != null) {
            // A bind that arrives while a stop is pending cancels the timer, so the scheduled task
            // does not run.
            idleTimer.cancel();
            idleTimer.purge();
            idleTimer = null;
        }
        return new CameraServiceBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // デバッグモードの判定
        final PackageManager packageManager = getPackageManager();
        ApplicationInfo info;
        try {
            // アプリがデバッグ可能になっている場合は、ログとAssertionを有効化する。
            info = packageManager.getApplicationInfo(getPackageName(), 0);
            // Debug logging and assertions are switched on only for a debuggable build.
            if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
                DebugLog.enableAsserts();
                DebugLog.enable();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, assertions are enabled and a failing check
            // is raised.
            DebugLog.enableAsserts();
            DebugLog.checkAssert(false);
        }

        // IPアドレス取得
        final WifiManager wifiMng = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        final WifiInfo wifiInf = wifiMng.getConnectionInfo();
        final int addr = wifiInf.getIpAddress();
        // Wi-Fi接続中
        if (addr != 0) {
            // The int holds the address low byte first, so 0x0100A8C0 gives 192.168.0.1. Shifts
            // bind tighter than &, so each term is (addr >> n) & 0xff, which also strips the sign
            // bits left by >> 24.
            ipAddress = new StringBuilder()
                .append(addr >> 0 & 0xff).append(".")
                .append(addr >> 8 & 0xff).append(".")
                .append(addr >> 16 & 0xff).append(".")
                .append(addr >> 24 & 0xff)
                .toString();
            // Wi-Fi未接続
        } else {
            // An address of 0 means Wi-Fi has none, so the interface list is used instead.
            ipAddress = getLocalIpAddress();
        }

        DebugLog.debug("CameraService", "My IP Address = " + ipAddress);

        // カメラ接続開始
        connectionManager = new CameraCommander(this, this, this);
    }

    @Override
    public void onDestroy() {
        DebugLog.debug("CameraService", "onDestroy");

        // 接続管理終了
        if (connectionManager != null) {
            // The commander is destroyed before super.onDestroy and set to null, so a repeated
            // call skips it.
            connectionManager.destroy();
            connectionManager = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags,
        final int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public synchronized boolean onUnbind(final Intent intent) {
        DebugLog.debug("CameraService", "onUnbind refCnt=" + refCount);
        boolean ret = super.onUnbind(intent);
        --refCount;
        // 多重起動回数が0以下
        if (refCount <= 0) {
            // タイマータスク起動
            StopSelfTask task = new StopSelfTask(this);
            idleTimer = new Timer();
            // The stop task runs on the timer's own thread after 1 ms rather than inside this
            // call.
            idleTimer.schedule(task, 1);
        }
        return ret;
    }

}
