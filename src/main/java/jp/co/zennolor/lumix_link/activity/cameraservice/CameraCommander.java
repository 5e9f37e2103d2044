/*
 * Coordinates one Wi-Fi camera session. The public send methods wrap a caller's CameraControl and
 * its arguments in a TransferRequest and post it to a Handler on a dedicated HandlerThread, and
 * handleMessage then routes each command code to CameraController2, CameraService2,
 * UpnpMediaPlayer or LiveStreamController. Those collaborators report back through onEvent: codes
 * with bit 0x10000000 set are delivered at once by deliverEvent, and the rest are re-posted as
 * 0x10000 | code and handled by dispatchStatus on the command thread. dispatchStatus is a state
 * machine keyed on the mode byte of the shared PhotoInfo (0 unconnected, 1 connected, 2 and 3 live
 * stream, 4 download, 5 transfer) and on pendingRequest, and it publishes a copy of the state
 * after every event. Wi-Fi callbacks post reconnect or reset messages, and destroy posts message 9
 * and waits up to ten seconds for mode 0.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.widget.MediaController;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.MutableInt;

// CameraCommander；カメラコマンダー
public final class CameraCommander implements Handler.Callback, EventListener, PlayerListener {
    // ハンドラ 
    Handler handler = null;
    // カメラクライアント
    CameraController2 cameraClient;
    // コンテンツマネージャー 
    CameraService2 contentManager;
    // サーフェイスマネージャー
    private UpnpMediaPlayer surfaceManager;
    // ライブストリームコントローラー
    private LiveStreamController liveStreamController;
    // 結果リスナ
    private ResultListener statusListener = null;
    // イベントリスナ
    private StatusCallback eventListener = null;
    // WifiReceiver
    private WifiReceiverAbs wifiReceiver = null;
    // Wifi状態レシーバー
    private BroadcastReceiver wifiStateReceiver;
    // コンテキスト
    Context context;

    // 状態
    private PhotoInfo state = PhotoInfo.obtain();
    // デバイス
    private CameraInfo device = null;
    // 状態退避
    private byte savedState = 0;
    // プレイモード
    private byte playModeState = -1;
    // 現在のステータス
    private PhotoInfo currentStatus = null;
    // WiFi の動作状態
    boolean wifiEnabled = true;

    // プレイモード切り替えの再試行回数
    private int playModeRetries = 0;
    // 自分のIPアドレス
    String ipAddress = null;

    // コマンド用スレッド
    private HandlerThread commandThread = null;
    // コンテンツリスナ
    private PhotoListener contentsListener = null;
    // 同期オブジェクト
    private Object syncLock = new Object();
    // アクティブ
    private boolean busy = false;
    // ストリーム終了
    boolean loopDone = false;
    // エラー
    int errorCode;
    // 中断
    boolean aborted;
    // 要求された要求
    private byte pendingRequest;
    // 再試行回数
    int retryCount = 0;
    // 破棄完了待ち
    private CountDownLatch destroyLatch = null;
    // プレビューモード
    private int previewMode = 1;
    // タッチシャッター
    private boolean shutterHeld = false;
    // フォーカスロック
    private boolean focusLocked = false;
    // 半押し
    private boolean halfShutterHeld = false;
    // フォーカス(モード)ロック
    private boolean focusModeLocked = false;
    
    // 処理済みファイル数
    int processedCount = 0;
    // 保存予定ファイル数
    int expectedCount = 0;
    // 表示・保存対象ファイルのリスト
    private ArrayList<ContentItem> pendingItems = null;
    // 停止
    private boolean stopRequested;
    // ライブストリームの種別
    private int liveStreamType;

    // コンストラクタ
    public CameraCommander(Context context, ResultListener callback, StatusCallback native_callback) {
        wifiStateReceiver = new CameraServiceReceiver(this);
        // コンテキストを保持
        this.context = context;
        // IPアドレスを取得
        ipAddress = this.getIpAddress();
        // ステータスリスナーの設定
        statusListener = callback;
        // イベントリスナーの設定
        eventListener = native_callback;
        // The live stream controller, camera client, content manager and media player are built
        // here. Each one receives this commander, either in its constructor or through
        // setListener, so their events come back through onEvent.
        liveStreamController = new LiveStreamController(this);
        // カメラクライアントの生成
        cameraClient = new CameraController2(context);
        // イベントリスナーの設定
        cameraClient.setListener(this);
        // コンテントマネージャーの生成
        contentManager = new CameraService2(context);
        // コンテントマネージャーイベントリスナーの設定
        contentManager.setListener(this);
        // サーフェイスマネージャーの生成
        surfaceManager = new UpnpMediaPlayer(context);
        // イベントリスナーの設定
        surfaceManager.setListener(this);
        // Android 4.0未満では WifiReceiver、それ以上では WifiReceiver_v14 を用意。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // ウィフィレシーバを構成
            wifiReceiver = new WifiReceiver(context, this);
        } else {
            // Below API level 14 the plain WifiReceiver is used, and from 14 on WifiReceiver_v14
            // is used. Receivers are registered before the command thread exists, and handler
            // stays null until the block below runs, which is why onStart, onStop and onError test
            // handler for null.
            wifiReceiver = new WifiReceiver_v14(context, this);
        }
        // レシーバを登録
        wifiReceiver.registerReceivers();
        // コマンドハンドリングスレッドの生成
        if (commandThread == null) {
            commandThread = new HandlerThread("CameraCommander");
            // スレッド動作確認
            if (!commandThread.isAlive()) {
                // A freshly built HandlerThread is not alive, so start runs here. The getLooper
                // call on the next line blocks until the thread has prepared its Looper, so every
                // message sent to handler afterwards runs on that thread.
                commandThread.start();
            }
            // コマンド実行スレッドにHandlerを設定する
            handler = new Handler(commandThread.getLooper(), this);

        }
    }

    // ステータスを設定
    private void setStatus(PhotoInfo status) {
        // The listener gets the new snapshot before the previous one is released. The swap runs
        // under this object's monitor, the same one getStatusCopy uses. This object keeps the
        // snapshot it is given and releases it on the next call.
        statusListener.onResult(status);
        synchronized (this) {
            if (currentStatus != null) {
                currentStatus.release();
            }	
            currentStatus = status;
        }
    }

    // コマンドキャンセル
    private void cancelCommand(TransferRequest request) {
        // 状態がなし以外か否か
        if (state.getMode() > 0) {
            // Only refreshes the camera client when the mode is above 0. While unconnected, a
            // cancel does nothing.
            cameraClient.refreshState(request);
        }
    }

    // 画像をダウンロード
    private void downloadPictures(TransferRequest request, int count) {
        // SharedPreferencesから画像サイズ設定値を取得
        String size = context.getSharedPreferences("jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE).getString("PlayCameraRecievePicsize", "PalyPicsizeLarge");
        // stopRequested is cleared here and set by requestStop from another thread. It is tested
        // only after each saveItem returns, so a stop takes effect between files and never in the
        // middle of one.
        stopRequested = false;
        // 状態を取り込み中
        state.setMode((byte) 4);
        // err holds the last saveItem result. With an empty pendingItems list the loop never runs,
        // err stays 0 and the download is reported as finished (event 42).
        int err = 0;
        // index counts the files passed to saveItem, starting at 0, so the third file is saved
        // with index 2.
        int index = 0;
        // 全ファイル一つずつ処理
        for (ContentItem item : pendingItems) {
            // ファイルを保存
            err = contentManager.saveItem(request, index++, item, count, size);
            // 中断要求の場合
            if (stopRequested) {
                // A stop request overrides whatever saveItem returned, including success, so the
                // loop ends with this fixed code even if the last file was saved.
                err = -2147155816;
            }
            // エラーの場合
            if (err != 0) {
                // The first error ends the loop, and the remaining files in pendingItems are not
                // saved.
                break;
            }
        }
        // エラー無しの場合
        if (err == 0) {
            // Flag 4 marks a finished download. Event 42 then goes through dispatchStatus, whose
            // mode-4 branch returns to mode 1 and re-enables polling. clearFlags(4) later releases
            // the pending list.
            state.addFlags(4);
            dispatchStatus(request, 42, null, 0, 0);
        // エラーありの場合
        } else {
            // Flag 8 marks a failed download. Event 43 carries the error code, which the mode-4
            // branch stores before returning to mode 1.
            state.addFlags(8);
            dispatchStatus(request, 43, null, 0, err);
        }
    }

    // ライブストリーム中のイベントを扱う
    private void handleLiveStreamEvent(TransferRequest request, int command, int error) {
        // Event 3 brings the stream back to mode 2 and event 2 moves it to mode 3. What follows
        // depends on pendingRequest: 1 is a stop request set by commands 21 and 4103, 2 is the
        // rec-mode start of 4102, 3 is the start of command 20, and 0 means nothing is pending.
        if (command == 3) {
            // Removes any queued internal event 2 (65538 is 0x10000 | 2), so an older event 2 is
            // not handled after this one.
            handler.removeMessages(65538);
            state.setMode((byte) 2);
            // 要求されたコマンドがライブストリーム停止の場合
            if (pendingRequest == 1) {
                // With a stop pending, the local stream controller is stopped now that the camera
                // stream has ended. A pending value of 2 leaves the mode at 2 and does nothing
                // further.
                liveStreamController.stop(request);
            } else if (pendingRequest != 2) {
                // 要求されたコマンドがライブストリーム開始の場合
                if (pendingRequest == 3) {
                    // ライブストリームをクローズ
                    liveStreamController.close();
                    // 一呼吸
                    liveStreamController.waitShortly();
                    // カメラクライアントにストリーム開始を要求
                    cameraClient.liveStreamStart(request, liveStreamType);
                } else if (pendingRequest == 0) {
                    // With nothing pending, the local stream is stopped as well.
                    liveStreamController.stop(request);
                } else {
                    // Any other pendingRequest value only trips the debug assertion.
                    DebugLog.checkAssert(false);
                }
            }
        } else if (command == 2) {
            // Event 2 marks mode 3. A pending stop (1) or rec-mode request (2) asks the camera to
            // stop its stream, and a pending start (3) leaves it running.
            state.setMode((byte) 3);
            if (pendingRequest == 1) {
                // カメラクライアントにストリーム停止を要求
                cameraClient.liveStreamStop(request);
            } else if (pendingRequest == 2) {
                // カメラクライアントにストリーム停止を要求
                cameraClient.liveStreamStop(request);
            } else if (pendingRequest != 3) {
                if (pendingRequest == 0) {
                    // With nothing pending, only the local controller is stopped.
                    liveStreamController.stop(request);
                } else {
                    DebugLog.checkAssert(false);
                }
            }
        } else if (command == 4) {
            // Event 4 is the disconnect of the stream link. Flags are cleared and the mode drops
            // to 1. Then a pending start (3) reopens the stream, no request (0) cancels content
            // work, and a stop (1) or rec-mode request (2) leaves the session connected.
            DebugLog.debug(TAG, "LiveStream - LIVESTREAM_DISCONNECTED");
            state.setFlags((byte) 0);
            // 状態を接続済みとする
            state.setMode((byte) 1);
            if (pendingRequest != 1) {
                if (pendingRequest == 0) {
                    // コンテントをキャンセル
                    contentManager.cancelAll();
                } else if (pendingRequest != 2) {
                    if (pendingRequest == 3) {
                        // ライブストリームを開く
                        liveStreamController.start(request);
                    } else {
                        // A pendingRequest outside 0 to 3 only trips the debug assertion.
                        DebugLog.checkAssert(false);
                    }
                }
            }
        } else if (command != 1) {
            // Event 1 is skipped here because the stream is already up. Events 5 and 6 set flags 2
            // and 1, and event 104 is ignored.
            if (command == 5) {
                state.setFlags((byte) 2);
            } else if (command == 6) {
                state.setFlags((byte) 1);
            } else if (command != 104) {
                if (command == 8) {
                    // Event 8 is logged in hex and stored in the state's width field. This class
                    // uses that field as its error slot: dispatchStatus publishes it and then
                    // resets it to 0.
                    DebugLog.error(TAG, String.format("EventAtLiveStream error=%08x", error));
                    state.setWidth(error);
                } else if (command == 211) {
                    // Event 211 inside a live stream: play mode is unknown again, the request is
                    // dropped, the camera stream is stopped only if it was running (mode 3), and
                    // the state and the camera client return to unconnected.
                    playModeState = -1;
                    pendingRequest = 0;
                    // モードがライブストリーム中の場合
                    if (state.getMode() == 3) {
                        // カメラクライアントにストリーム停止を要求
                        cameraClient.liveStreamStop(request);
                    }
                    liveStreamController.stop(request);
                    cameraClient.setConnected(false);
                    state.setMode((byte) 0);
                } else if (command == 101) {
                    // When DebugLog.isMediaTomb() is true and the code is -2147418111, the error
                    // is only logged as emulated and not stored. Any other combination is logged
                    // and stored as the error.
                    if (DebugLog.isMediaTomb() && error == -2147418111) {
                        DebugLog.error(TAG, String.format("EventAtLiveStream error=%08x(emulated)", error));
                    } else {
                        DebugLog.error(TAG, String.format("EventAtLiveStream error=%08x", error));
                        state.setWidth(error);
                    }
                } else if (command == 115) {
                    // Event 115 becomes a stop request. With pendingRequest 1, the disconnect
                    // event 4 that follows leaves the session connected without reopening the
                    // stream.
                    pendingRequest = 1;
                    liveStreamController.stop(request);
                } else if (command == 103) {
                    // Event 103 resets the connection while streaming, and resetToIdle also stops
                    // the local stream because the mode is 2 or 3.
                    resetToIdle();
                } else if (command == 222) {
                    // コンテントを再読み込み
                    contentManager.reload(request, false);
                }
            }
        }
    }

    // アイテムを転送する
    private void transferItems(TransferRequest request, List<ContentItem> items) {
        // ステート退避
        savedState = state.getMode();
        // ステートを転送中に変更
        state.setMode((byte) 5);
        // 中断フラグ
        aborted = false;
        // エラーコード
        errorCode = 0;
        // 処理数
        int progress = 0;
        // The items are handled one by one. Each thumbnail is evicted, and then a progress event
        // is delivered at once with the item number and a whole percentage. With 4 items the
        // percentages are 25, 50, 75 and 100. An empty list skips the loop, so the division never
        // runs.
        for (ContentItem item : items) {
            contentManager.evictThumbnail(item);
            progress++;
            // 進捗表示
            deliverEvent(request, 268435489, null, progress, (progress * 100) / items.size());
            // 中断フラグの場合
            if (aborted) {
                // エラーを中断に変更
                errorCode = -2147090280;
            }
            // エラーの場合
            if (errorCode != 0) {
                // The loop stops at the first error. deleteItems below still receives the whole
                // list.
                break;
            }
            try {
                // The 50 ms pause spaces out the progress events. An interrupt only ends the pause
                // early.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Do nothing
            }

        }
        // コンテンツを削除
        contentManager.deleteItems(items);
        // エラー無い場合
        if (errorCode == 0) {
            // On success a final 100 percent event is sent, flag 1 marks a finished transfer, and
            // event 31 makes dispatchStatus restore the mode saved at entry and re-enable polling.
            deliverEvent(request, 268435489, null, progress, 100);
            state.addFlags(1);
            dispatchStatus(request, 31, null, 0, 0);
        // エラーの場合
        } else {
            // On failure flag 2 is set, and event 32 carries the error code, which the mode-5
            // branch stores before restoring the saved mode.
            state.addFlags(2);
            dispatchStatus(request, 32, null, 0, errorCode);
        }
        // コンテントリストを開放
        while (!items.isEmpty()) {
            // Each item is released as it is removed, so the caller's list is left empty and its
            // items must not be used after this call.
            items.remove(0).release();
        }
        try {
            // Pauses the command thread for 100 ms before it takes its next message.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // Do nothing
        }
    }

    // タッチAFを解除する（Busyの間は最大20回まで再試行）
    private void releaseTouchAf(TransferRequest request) {
        // Makes up to 20 attempts, one second apart. A result of 0, or any error other than the
        // busy code -2147418111, ends the loop. A busy result is retried, so a camera that stays
        // busy blocks the command thread for about 20 seconds and then the loop gives up without
        // reporting.
        for (int failureCount = 0; failureCount < 20; failureCount++) {
            // リターンコード
            int ret = cameraClient.execCommand(request, "/cam.cgi?mode=camcmd&value=touchafrelease");

            // 正常に終了
            if (ret == 0) {
                break;
            }
            // Busyエラー以外の場合
            if (ret != -2147418111) {
                DebugLog.error(TAG, "releaseTouchAfCount error=" + ret);
                break;
            }
            DebugLog.debug(TAG, "releaseTouchAd busy " + failureCount);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                //
            }
        }
    }

    // 削除の進捗を通知する
    final void sendProgress(TransferRequest request, int percent) {
        // Uses the current processedCount as the count and the given percent as the total, and
        // delivers the event immediately through deliverEvent.
        deliverEvent(request, 268435489, null, processedCount, percent);
    }

    // 削除ループを終了する
    final void completeDelete() {
        // Ends the browse loop in streamItems. loopDone is only tested after the current browse
        // call returns.
        loopDone = true;
    }

    // 内部イベントを即時に配信する
    final void deliverEvent(TransferRequest request, int command, Object result, int count, int total) {
        // A snapshot of the state is taken first. For the progress codes 268435489 and 268435500,
        // the count and percentage go into the snapshot's index and offset fields, the snapshot is
        // published, and then the session is told if there is one.
        PhotoInfo status = getStatusCopy();
        if (command == 268435489 || command == 268435500) {
            status.setIndex(count);
            status.setOffset(total);
            setStatus(status);
            // リクエストとSessionが有効な場合
            if (request != null && request.session != null) {
                // イベントリスナーを実行
                request.session.onStatus(command, result, count, total);
            }
        } else if (command == 268435496) {
            // Code 268435496 switches the shared state to mode 4 and records the index there. The
            // snapshot it publishes is the copy taken on entry.
            state.setMode((byte) 4);
            state.setIndex(count);
            setStatus(status);
        } else if (command == 268435636 || command == 268435637 || command == 268435638
            || command == 268435639 || command == 268435640 || command == 268435641) {
            // リクエストとSessionが有効な場合
            if (request != null && request.session != null) {
                // イベントリスナーを実行
                request.session.onStatus(command, result, count, total);
            } else {
                // Codes 268435636 to 268435641 go to the session when there is one. Otherwise they
                // fall back to dispatchStatus, which ends by sending them to the StatusCallback.
                // Any other code reaches only a session, and it is dropped when there is none.
                dispatchStatus(request, command, result, count, total);
            }
        } else {
            // リクエストとSessionが有効な場合
            if (request != null && request.session != null) {
                // イベントリスナーを実行
                request.session.onStatus(command, result, count, total);
            }
        }
    }

    // アイテムをストリームする
    private void streamItems(TransferRequest request, List<ContentItem> result) {
        // 先頭のアイテムを取り除く
        if (result != null && !result.isEmpty()) {
            // Only the first entry is removed from the list. This method does not read the list
            // otherwise.
            result.remove(0);
        }
        // 状態を転送中に変更
        state.setMode((byte) 5);
        // 中止フラグをクリア
        aborted = false;
        // 一時的なコンテンツリスナを設定する
        ContentDeleteListener browseResult = new ContentDeleteListener(this, request);
        // Under syncLock, busy is set and the content callback is swapped to the delete listener.
        // registerContents takes the same lock and, while busy is true, only records a new
        // listener, so the swap back below installs it.
        synchronized (syncLock) {
            // 転送中状態を設定
            busy = true;
            contentManager.setCallback(browseResult);
        }
        // errorCode is package-visible and is read after every browse call. expectedCount comes
        // from the content manager, and a negative count skips straight to the failure at the end.
        errorCode = 0;
        // 期待されるカウントを設定
        expectedCount = contentManager.getCount();
        // カウントが０以上の場合
        if (expectedCount >= 0) {
            // 処理カウントを設定
            processedCount = 0;
            // ストリーム
            loopDone = false;
            // ループが終了するまで繰り返す
            while (!loopDone) {
                // リトライカウントを初期化
                retryCount = 0;
                // ブラウズを実行する
                contentManager.browse(0, 9999);
                // エラーの場合
                if (errorCode != 0) {
                    // An error ends the loop at once, even if loopDone is still false.
                    break;
                }
                // ループ終了かつカウントが一致しない場合（考えにくい）
                if (loopDone && processedCount != expectedCount) {
                    // When the loop ends, processedCount is compared with the count read before
                    // the loop. A mismatch only logs and trips the debug assertion.
                    DebugLog.debug(TAG, "Abnormal Condition!!!");
                    DebugLog.checkAssert(false);
                }
            }
            // 元のコンテンツリスナに戻す
            synchronized (syncLock) {
                // busy is cleared together with the callback swap under the same lock, so a
                // listener registered during the stream becomes the active one here.
                busy = false;
                contentManager.setCallback(contentsListener);
            }
            if (errorCode == 0) {
                // On success, a 100 percent progress event and event 31 go through dispatchStatus,
                // and flag 1 marks the finished transfer.
                dispatchStatus(request, 268435489, null, 0, 100);
                state.addFlags(1);
                dispatchStatus(request, 31, null, 0, 0);
                return;
            }
            // On failure, flag 2 is set and event 32 carries the error code.
            state.addFlags(2);
            dispatchStatus(request, 32, null, 0, errorCode);
            return;
        }
        // Reached only when getCount returned a negative number. The stream fails with this fixed
        // code without any browse call.
        state.addFlags(2);
        dispatchStatus(request, 32, null, 0, -2147221351);
    }

    // ステータス状況に応じて変換
    private void dispatchStatus(TransferRequest request, int what, Object entry, int arg1, int error) {
        // 未接続
        if (state.getMode() == 0) {
            // In mode 0, event 210 carries the CameraInfo as entry, so entry must be a non-null
            // CameraInfo. The event moves to mode 1 and passes the device to the camera client,
            // the content manager and the state, then reopens the stream if a start (2 or 3) is
            // pending.
            if (what == 210) {
                // 状態を接続済みとする
                state.setMode((byte) 1);
                // カメラクライアントを接続済みとする
                cameraClient.setConnected(true);
                // デバイス情報を設定
                device = (CameraInfo)entry;
                // コントロールに、デバイス情報を設定
                cameraClient.setCamera(device);
                // デバイスにバージョンを設定
                device.setVersion(cameraClient.getVersion());
                // コンテントマネージャーにパラメータを設定
                contentManager.setObserver(device);
                // PhotoInfoにデバイス情報を設定
                state.setExifInfo(device);
                DebugLog.checkAssert(device.isValid());
                DebugLog.debug(TAG, "Upnp_connected to " + device.getName() + ", " + device.getModelName() + "," + device.getModelNumber() + "," + device.getUdn());
                // カメラクライアントにデバイス情報を設定
                cameraClient.setCamera(device);
                // ライブストリームが要求されている場合
                if (pendingRequest == 2 || pendingRequest == 3) {
                    // ライブストリームを開く
                    liveStreamController.start(request);
                }
            } else if (what == 213) {
                // Event 213 is only logged while unconnected. Any other event in mode 0 clears the
                // device info from the state.
                DebugLog.error(TAG, String.format("EventAtSuspend error=%08x", error));
            } else {
                // PhotoInfoにデバイス情報を設定しない
                state.setExifInfo(null);
            }
        // 接続済み
        } else if (state.getMode() == 1) {
            // Event 1 records the stream type from arg1 for later liveStreamStart calls and enters
            // mode 2. A pending start (3) restarts the camera stream after closing the local one
            // and a short pause. With nothing pending, the content is reloaded.
            if (what == 1) {
                DebugLog.debug(TAG, "LiveStream - LIVESTREAM_CONNECTED");
                liveStreamType = arg1;
                // カメラクライアントを接続済みとする
                cameraClient.setConnected(true);
                state.setFlags((byte) 1);
                state.setMode((byte) 2);
                if (pendingRequest == 3) {
                    // ライブストリームをクローズ
                    liveStreamController.close();
                    // 一呼吸
                    liveStreamController.waitShortly();
                    // ストリーム開始を要求
                    cameraClient.liveStreamStart(request, liveStreamType);
                } else if (pendingRequest != 2 && pendingRequest != 1) {
                    if (pendingRequest == 0) {
                        // コンテントマネージャーで更新
                        contentManager.reload(request, false);
                    } else {
                        // Any pending value other than 0 to 3 is only logged.
                        DebugLog.error(TAG, "atConnected req=" + (int) pendingRequest);
                    }
                }
            } else if (what == 117) {
                // Event 117 with arg1 2 clears the content cache. Every event 117 also sets the
                // file type near the end of this method.
                if (arg1 == 2) {
                    contentManager.clearCache();
                }
            } else if (what == 218) {
                // Event 218 drops straight to mode 0 without touching the camera client.
                DebugLog.debug(TAG, "Connected - UPNP_ABORTED");
                state.setMode((byte) 0);
            } else if (what == 211) {
                // プレイモードステートをなし
                playModeState = -1;
                // Event 211 forgets the play mode. Without a pending start (2 or 3) it disconnects
                // and clears the request. Otherwise it tries to reopen the stream while staying in
                // mode 1.
                if (pendingRequest != 2 && pendingRequest != 3) {
                    // カメラクライアントの接続を切る
                    cameraClient.setConnected(false);
                    state.setMode((byte) 0);
                    pendingRequest = 0;
                } else {
                    // ライブストリームを開く
                    liveStreamController.start(request);
                }
            } else if (what == 2) {
                // Event 2 moves to mode 3.
                state.setMode((byte) 3);
            } else if (what != 3 && what != 4 && what != 8) {
                // Events 3, 4 and 8 are ignored in mode 1. Event 213 is logged, 103 resets, 222
                // reloads the content and 210 only logs.
                if (what == 213) {
                    DebugLog.error(TAG, String.format("EventAtConnected error=%08x ignored", error));
                } else if (what == 103) {
                    // リセットコネクション
                    resetToIdle();
                } else if (what == 222) {
                    contentManager.reload(request, false);
                } else if (what == 210) {
                    DebugLog.debug(TAG, "Connected in Connected condition");
                }
            }
        } else if (state.getMode() == 2) {
            // Modes 2 and 3 share handleLiveStreamEvent, which tells them apart by the event code
            // and by pendingRequest.
            handleLiveStreamEvent(request, what, error);
        } else if (state.getMode() == 3) {
            handleLiveStreamEvent(request, what, error);
        } else if (state.getMode() == 1) {
            if (what != 210) {
                if (what == 211) {
                    playModeState = -1;
                    state.setType((byte) 0);
                    state.setMode((byte) 0);
                    cameraClient.setConnected(false);
                    if (pendingRequest == 2 || pendingRequest == 3) {
                        if (device != null) {
                            liveStreamController.start(request);
                        } else {
                            state.setWidth(-2147417854);
                            pendingRequest = 0;
                        }
                    }
                } else if (what == 215) {
                    state.addFlags(16);
                    contentManager.clearCache();
                } else if (what == 25) {
                    state.setType((byte) 1);
                    state.setLength((long)error);
                } else if (what == 20) {
                    state.setCount(arg1);
                    state.setPosition((long)error);
                    state.setType((byte) 2);
                } else if (what == 26) {
                    state.setPosition(arg1*0x100000000L + error);
                } else if (what == 28) {
                    surfaceManager.play(request, arg1);
                } else if (what == 22) {
                    state.setType((byte) 1);
                    cameraClient.enablePolling();
                } else if (what == 21) {
                    state.setType((byte) 1);
                    cameraClient.enablePolling();
                } else if (what == 23) {
                    state.setType((byte) 3);
                    state.setPosition(arg1*0x100000000L + error);
                    cameraClient.enablePolling();
                } else if (what == 24) {
                    state.setType((byte) 1);
                    state.setWidth(error);
                    cameraClient.enablePolling();
                } else if (what == 30) {
                    state.setMode((byte) 5);
                } else if (what == 268435496) {
                    state.setMode((byte) 4);
                } else if (what == 213) {
                    DebugLog.error(TAG, String.format("EventAtUpnp error=%08x", error));
                    state.setWidth(error);
                } else if (what == 1) {
                    DebugLog.debug(TAG, "LiveStream - LIVESTREAM_CONNECTED");
                    liveStreamType = arg1;
                    cameraClient.enablePolling();
                    state.setFlags((byte) 1);
                    state.setMode((byte) 2);
                    if (pendingRequest == 3) {
                        liveStreamController.close();
                        liveStreamController.waitShortly();
                        cameraClient.liveStreamStart(request, liveStreamType);
                    } else if (pendingRequest != 2) {
                        DebugLog.checkAssert(false);
                    }
                } else if (what == 103) {
                    resetToIdle();
                } else if (what == 222) {
                    contentManager.reload(request, false);
                }
            }
        // ダウンロード中
        } else if (state.getMode() == 4) {
            // In mode 4 the download result ends the download: 42 returns to mode 1, 43 also
            // stores the error, and 103 marks the failure with flag 8 before resetting.
            if (what == 42) {
                // 状態を接続済みに変更
                state.setMode((byte) 1);
                // カメラクライアントでポーリング可能な状態とする
                cameraClient.enablePolling();
            } else if (what == 43) {
                // 状態を接続済みに変更
                state.setMode((byte) 1);
                // エラーコードを設定
                state.setWidth(error);
                // カメラクライアントでポーリング可能な状態とする
                cameraClient.enablePolling();
            } else if (what == 103) {
                state.addFlags(8);
                // リセットコネクション
                resetToIdle();
            }
        // 転送中
        } else if (state.getMode() == 5) {
            //  コンテント転送完了のイベント
            if (what == 31) {
                if (state.getMode() != 0) {
                    // ステートを復元
                    state.setMode(savedState);
                    // ポーリングを許可
                    cameraClient.enablePolling();
                }
            //  コンテント転送失敗のイベント
            } else if (what == 32) {
                if (state.getMode() != 0) {
                    // ステートを復元
                    state.setMode(savedState);
                    // エラーステートを設定
                    state.setWidth(error);
                    // ポーリングを許可
                    cameraClient.enablePolling();
                }
            } else if (what == 103) {
                // Event 103 during a transfer marks the failure with flag 2 and resets the
                // connection.
                state.addFlags(2);
                // カメラをリセット
                resetToIdle();
            }
        }
        // destroy creates destroyLatch before it posts message 9. This test runs after every
        // event, so the first event that leaves the mode at 0 releases the waiting destroy call.
        if ((destroyLatch != null) && (state.getMode() == 0)) {
            destroyLatch.countDown();
        }
        // Event 223 re-reads the recording state from the camera client, sets flag 2 or 0, and
        // raises 231 or 230 through onEvent. That code is queued as an internal event, so it runs
        // after the current one.
        if (what == 223) {
            if (cameraClient.isRecording()) {
                state.setFlags((byte) 2);
                onEvent(null, 231, entry, arg1, error);
            } else {
                state.setFlags((byte) 0);
                onEvent(null, 230, entry, arg1, error);
            }
        }
        // This event and the ones after it copy arg1 into one state field each. They apply in
        // every mode, after the mode-specific handling above.
        if (what == 106) { 
            state.setStatus((byte)arg1);
        }
        if (what == 107) {
            state.setSize(arg1);
        }
        if (what == 113) {
            state.setRank(arg1);
        }
        if (what == 114) {
            state.setRotation(arg1);
        }
        if (what == 108) {
            state.setFrameType((byte)arg1);
        }
        if (what == 117) {
            state.setFileType((byte)arg1);
        }
        if (what == 140) {
            state.setTimestamp((long)arg1);
        }
        if (what == 141) {
            state.setLayer((byte)arg1);
        }
        if (what == 142) {
            state.setSource((byte)arg1);
        }
        if (what == 143) {
            state.setCodec((byte)arg1);
        }
        // Event 221 makes the content manager release everything it holds.
        if (what == 221) {
            contentManager.releaseAll();
        }

        //＜＜＜＜＜＜＜　タッチシャッター　＞＞＞＞＞＞＞＞
        // 半押し
        if (what == 150) {
            // Event 150 marks the half press. A negative arg1 also stops the camera client's
            // interval timer.
            halfShutterHeld = true;
            if (arg1 < 0) {
                cameraClient.stopIntervalTimer();
            }
        // 半押し解除
        } else if (what == 151 || what == 170) {
            // Events 151 and 170 end the half press and always restart state polling.
            halfShutterHeld = false;
            cameraClient.startStatePolling();
        } else if (what == 153) {
            // Event 153 locks focus and event 164 holds the touch shutter. A nonzero arg1 records
            // a focus mode lock, so the matching release event later restarts polling.
            focusLocked = true;
            focusModeLocked = arg1 !=0;
        } else if (what == 164) {
            shutterHeld = true;
            focusModeLocked = arg1 !=0;
        } else if (what == 155) {
            // Event 155 restarts polling only when neither the focus lock nor the touch shutter is
            // held.
            if (!focusLocked && !shutterHeld) {
                cameraClient.startStatePolling();
            }
        } else if (what == 154 || what == 165 || what == 172) {
            // Events 154, 165 and 172 release both the lock and the shutter. Polling restarts only
            // if focusModeLocked was set.
            focusLocked = false;
            shutterHeld = false;
            if (focusModeLocked) {
                focusModeLocked = false;
                cameraClient.startStatePolling();
            }
        } else if (what == 103) {
            // Event 103 clears every touch flag, restarting polling if any was set. It also resets
            // the per-picture fields, with -1 for size and timestamp and 0 for the byte fields.
            if (halfShutterHeld || focusLocked || shutterHeld) {
                halfShutterHeld = false;
                focusLocked = false;
                shutterHeld = false;
                focusModeLocked = false;
                cameraClient.startStatePolling();
            }
            state.setFrameType((byte) 0);
            state.setFileType((byte) 0);
            state.setSource((byte) 0);
            state.setSize(-1);
            state.setTimestamp(-1L);
        }
        // リクエストとSessionが有効な場合
        if (request != null && request.session != null) {
            // イベントリスナーを実行
            request.session.onStatus(what, entry, arg1, error);
        } else {
            // Without a session, the event goes to the StatusCallback given in the constructor, so
            // each dispatched event reaches one of the two listeners.
            eventListener.onStatus(what, entry, arg1, error);
        }
        // PhotoInfoのコピーを設定
        setStatus(PhotoInfo.copy(state));
        // Logs only when an error code was stored during this event. The code is then cleared, so
        // each error appears in exactly one published snapshot.
        DebugLog.debugIf(state.getWidth() != 0, TAG, String.format("deliverStatus error=%08x", error));
        // PhotoInfoのエラーコードをクリアする
        state.setWidth(0);
    }

    // エラーのステータスを通知する
    private void deliverError() {
        // Publishes a snapshot carrying the fixed error code without touching the shared state.
        // handleMessage uses it when a command arrives in a mode that cannot take it.
        PhotoInfo status = getStatusCopy();
        status.setWidth(-2147417854);
        DebugLog.debug(TAG, "deliverError(-2147417854)");
        setStatus(status);
    }

    // 保存対象ファイルのリストを開放する
    private void clearPendingItems() {
        // Releases and removes every pending item under this object's monitor. sendItemList calls
        // it while already holding that monitor, which works because Java monitors are reentrant.
        // The emptied list object itself is kept.
        synchronized (this) {
            if (pendingItems != null) {
                while (!pendingItems.isEmpty()) {
                    pendingItems.remove(0).release();
                }
            }
        }
    }

    // 接続をリセットして未接続に戻す
    private void resetToIdle() {
        // Stores the reset code so the snapshot published at the end of dispatchStatus carries it.
        // It then resets the camera client, stops the local stream in modes 2 and 3, reloads
        // content with true as the second argument, drops the device info and clears
        // pendingRequest. It does not change the mode itself.
        state.setWidth(-2147418107);
        // ポーリング停止
        cameraClient.resetConnection();
        // ライブストリーム中の場合
        if (state.getMode() == 2 || state.getMode() == 3) {
            liveStreamController.stop(null);
        }
        contentManager.reload(null, true);
        state.setExifInfo(null);
        pendingRequest = 0;
    }

    // IPアドレスを取得
    final String getIpAddress() {
        String addr = null;
        // WifiManager から取得を試みる
        WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // WifiManager gives the IPv4 address as an int with the first octet in the low byte, so
        // 0x0101A8C0 becomes 192.168.1.1. That conversion is used only below API 14, and only when
        // the int is not 0.
        int ipV4 = wm.getConnectionInfo().getIpAddress();
        // WifiManager から取得できた場合
        if (ipV4 != 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            addr = (ipV4 >> 0 & 0xff)
                    + "." + (ipV4 >> 8 & 0xff)
                    + "." + (ipV4 >> 16 & 0xff)
                    + "." + (ipV4 >> 24 & 0xff);
            //  ネットワークインターフェースから取得を試みる
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // From API 9 on, and always from API 14 on, the interfaces are scanned. The first
            // non-loopback address found is returned, and it can be an IPv6 address because no
            // address family is filtered out.
            try {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                // IPアドレスが取得できるまで繰り返す
                while (interfaces.hasMoreElements()) {
                    // IPが取得できた
                    if (addr != null) {
                    	break;
                    }
                    NetworkInterface networkInterface = interfaces.nextElement();
                    Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            addr = inetAddress.getHostAddress().toString();
                            break;
                        }
                    }
                }
            } catch (SocketException e) {
                // うまく取得できない場合、ここの実装では nullが返る
            }
        } else {
            // Below API 9 with no Wi-Fi address, the result is null.
            addr = null;
        }
        DebugLog.debug(TAG, "My IP Address = " + addr);
        return addr;
    }

    // ログタグ
    private static final String TAG = "CameraService";

    // カウントアイテム(同期)
    public final int countItems(MutableInt count) {
        // Runs on the caller's thread, not the command thread, and returns the content manager's
        // result code while it fills count.
        return contentManager.countItems(count);
    }
    // デバイス情報を取得する
    public final int splitDeviceInfo(String[] out) {
    	// Splits the camera client's setting string at its first '/', so "ab/cd/e" gives "ab" in
    	// out[0] and "cd/e" in out[1]. out needs at least two slots. With no string or no slash,
    	// the fixed error code is returned and out is left unchanged.
    	int ret = 0;
        String info = cameraClient.getPaSetting();
        if (info != null) {
            int index = info.indexOf('/');
            if (index >= 0) {
                out[0] = info.substring(0, index);
                out[1] = info.substring(index + 1);
                return ret;
            }
        }
        return -2147417959;
    }
    // Wifi接続時の処理
    @Override
    public final void onStart() {
        // If Wi-Fi comes back after onStop or onError, message 4101 cancels content work and
        // resets the content session. If Wi-Fi stayed up but the address changed, 312 saves the
        // cache and pauses browsing. Without an address nothing happens. Both messages carry no
        // TransferRequest.
        String addr = getIpAddress();
        if (addr != null) {
            // Wifiの状態が無効だった場合
            if (!wifiEnabled) {
                wifiEnabled = true;
                ipAddress = addr;
                if (handler != null) {
                    handler.sendEmptyMessage(4101);
                }
            // IPアドレスが変わった場合
            } else if(ipAddress == null || !ipAddress.equals(addr)) {
                DebugLog.debug(TAG, "Ip Changed " + ipAddress + " => " + addr);
                ipAddress = addr;
                if (handler != null) {
                    handler.sendEmptyMessage(312);
                }
            }
        }
    }
    // プレイバックコンテント数を設定
    public final void setPlaybackSize(int size) {
        contentManager.setPageSize(size);
    }
    // サーフェイス設定
    public final void setSurface(SurfaceHolder surface) {
        surfaceManager.setSurfaceHolder(surface);
    }
    // コンテンツリスナ設定
    public final void registerContents(PhotoListener l) {
        // Takes syncLock to work with streamItems: while a delete stream is busy the listener is
        // only remembered, and streamItems installs it when it ends. When the listener changes,
        // queued 302, 303 and 404 messages (browse, no-op and thumbnail) are removed from the
        // queue.
        synchronized (syncLock) {
            DebugLog.debug(TAG, "SetContentsListener=" + l);
            // フォトリスナーをセットする
            if (contentsListener != l) {
                contentsListener = l;
                if (!busy) {
                    contentManager.setCallback(l);
                }
                handler.removeMessages(303);
                handler.removeMessages(302);
                handler.removeMessages(404);
            }
        }
    }

    // コンテントを再読み込み
    public final void requestLiveStream(CameraControl control) {
        // Reloads content on the caller's thread with the given control as session. Nothing is
        // posted to the command thread.
        TransferRequest request = new TransferRequest();
        request.session = control;
        contentManager.reload(request, false);
    }

    //
    public final void sendCommand(CameraControl control, int command) {
        // Each send method builds a fresh TransferRequest whose code matches the message's what.
        // handleMessage switches on that number and reads the arguments back from the request.
        TransferRequest request = new TransferRequest();
        request.session = control;
        request.code = command;
        handler.sendMessage(handler.obtainMessage(command, request));
    }
    //
    public final void sendCommandWithRange(CameraControl control, int command, int start, int end) {
        // start and end become arg1 and arg2. sendItemList uses this with code 400 and arg1 1,
        // which downloadPictures passes on as the count.
        TransferRequest request = new TransferRequest();
        request.session = control;
        request.code = command;
        request.arg1 = start;
        request.arg2 = end;
        handler.sendMessage(handler.obtainMessage(command, request));
    }
    //
    public final void sendCommandWithData(CameraControl control, int position, int length, Object data) {
        // Always posts 302. position and length become arg1 and arg2 and form the browse range.
        // payload is cleared, and data is stored although case 302 does not read it.
        TransferRequest request = new TransferRequest();
        request.session = control;
        request.code = 302;
        request.arg1 = position;
        request.arg2 = length;
        request.payload = null;
        request.data = data;
        handler.sendMessage(handler.obtainMessage(302, request));
    }
    //
    public final void sendCommandWithFlag(CameraControl control, int mode, int f_number_x10, boolean half_shutter) {
        // Posts 58 with mode and f_number_x10 in arg1 and arg2 and half_shutter as flag.
        // handleMessage passes all three to touchShutterBurstStart.
        TransferRequest request = new TransferRequest();
        request.session = control;
        request.code = 58;
        request.arg1 = mode;
        request.arg2 = f_number_x10;
        request.flag = half_shutter;
        handler.sendMessage(handler.obtainMessage(58, request));
    }
    //
    public final void sendCommandWithObjects(CameraControl control, int command, Object object1, Object object2) {
        // object1 becomes payload and object2 becomes data. For example, 28 reads a command string
        // from payload, 404 and 405 read an item from payload, and 402 and 403 read a list from
        // data.
        TransferRequest request = new TransferRequest();
        request.session = control;
        request.code = command;
        request.payload = object1;
        request.data = object2;
        handler.sendMessage(handler.obtainMessage(command, request));
    }
    //
    public final void sendCommandWithToggle(CameraControl control, int command, boolean flag) {
        // flag is read by commands 24, 25, 26 and 40.
        TransferRequest request = new TransferRequest();
        request.session = control;
        request.code = command;
        request.flag = flag;
        handler.sendMessage(handler.obtainMessage(command, request));
    }
    //
    public final void sendCommandWithExtras(CameraControl control, Object folderName, Object path, Object isLarge) {
        // Posts 4. handleMessage casts payload, data and extra to String for setSetting, so each
        // must be a String or null.
        TransferRequest request = new TransferRequest();
        request.session = control;
        request.code = 4;
        request.payload = folderName;
        request.data = path;
        request.extra = isLarge;
        handler.sendMessage(handler.obtainMessage(4, request));
    }
    //
    public final void sendItemList(CameraControl control, List<ContentItem> pendingItems) {
        // 保存対象リストを作り直す
        synchronized (this) {
            // The old list is released first, and each new item is retained before it is stored.
            // This object therefore holds its own reference on every item until clearFlags with
            // bit 4 or 8 releases them. The caller's list is not modified.
            clearPendingItems();
            this.pendingItems = new ArrayList<ContentItem>(pendingItems.size());
            for (ContentItem item : pendingItems) {
                item.retain();
                this.pendingItems.add(item);
            }
        }
        // Posts command 400 with arg1 1, which downloadPictures passes to each saveItem call as
        // the count.
        sendCommandWithRange(control, 400, 1, 0);
    }
    //
    public final void requestItem(CameraControl control, ContentItem item) {
        TransferRequest request = new TransferRequest();
        request.session = control;

        // Resets the state's length to 0 and then hands the item to the media player, all on the
        // caller's thread.
        state.setLength(0L);
        // サーフェイスマネージャーにアイテムを設定
        surfaceManager.setContent(request, item);
    }
    // ライブストリームリスナーを設定
    public final void setLiveStreamListener(StreamListener listener) {
        liveStreamController.setListener(listener);
    }
    // 内部イベントを受け取り、即時に配信するかハンドラに送る
    @Override
    public final void onEvent(TransferRequest request, int command, Object entry, int count, int total) {
        // Events raised without a request get a fresh one tagged with the code. count, total and
        // entry are stored on the request so the queued message carries them.
        if (request == null) {
            request = new TransferRequest();
            request.code = command;
        }
        request.count = count;
        request.total = total;
        request.result = entry;

        if (command == 210) {
            DebugLog.debug(TAG, "onInternalEvent connected=" + Integer.toHexString(command));
        } else if (command == 4) {
            // Event 4 removes a queued internal event 1 (65537 is 0x10000 | 1).
            handler.removeMessages(65537);
            // 同種の未処理イベントを破棄
        } else if (command == 107 || command == 140
            || command == 143 || command == 108
            || command == 117 || command == 142
            || command == 113 || command == 114) {
            // These events only copy a value into a state field, so an older queued copy of the
            // same event is removed before the new one is posted.
            handler.removeMessages(0x10000 | command);
        }
        // Codes with bit 0x10000000 skip the queue and are delivered on the calling thread. The
        // rest are posted as 0x10000 | code, with count and total in arg1 and arg2. For example,
        // 210 becomes 65746 (0x100D2), and the default branch of handleMessage turns it back into
        // 210.
        if ((0x10000000 & command) != 0) {
            deliverEvent(request, command, entry, count, total);
        } else {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(0x10000 | command, count, total, request));
            }
        }
    }
    // サムネイルビットマップを取得する
    public final Bitmap getThumbnail(int index) {
        return cameraClient.getIcon(index);
    }
    //
    @Override
    public final void onStop() {
        // Marks Wi-Fi as down, so the next onStart with an address posts 4101. It then puts
        // internal event 103 (65639 is 0x10000 | 103) at the head of the queue with the error code
        // in arg2, so the reset runs before any queued command.
        wifiEnabled = false;
        // イベントを通知
        if (handler != null) {
            handler.sendMessageAtFrontOfQueue(handler.obtainMessage(65639, 0, -2147418109, null));
        }
    }
    //
    @Override
    public final void onError() {
        // Does the same as onStop when the Wi-Fi receiver reports that Wi-Fi is disabling or
        // disabled, and also logs the error.
        wifiEnabled = false;
        // イベントを通知
        DebugLog.error(TAG, "WifiReceiver Wifi - Disabling or Disabled");
        if (handler != null) {
            handler.sendMessageAtFrontOfQueue(handler.obtainMessage(65639, 0, -2147418109, null));
        }
    }
    // フラッグをクリア
    public final void clearFlags(int flags) {
        // Each bit clears the state flag of the same value. Bits 4 and 8, the download result
        // flags, also release the pending download list.
        if ((flags & 1) != 0) {
            state.clearFlags(1);
        }
        if ((flags & 2) != 0) {
            state.clearFlags(2);
        }
        // ダウンロード完了フラグをクリア
        if ((flags & 4) != 0) {
            clearPendingItems();
            state.clearFlags(4);
        }
        // 失敗フラグをクリア
        if ((flags & 8) != 0) {
            clearPendingItems();
            state.clearFlags(8);
        }
        if ((flags & 0x10) != 0) {
            state.clearFlags(16);
        }
    }
    //
    public final void destroy() {
        // The camera client and the receivers are shut down first. The latch is created before
        // message 9 is posted, so dispatchStatus cannot miss it. The caller then blocks for up to
        // 10 seconds until an event leaves mode 0. Whether the wait succeeds or times out, content
        // work is cancelled and the thread's Looper is quit.
        try {
            cameraClient.shutdown();
            wifiReceiver.unregisterReceivers();
            // 終了処理の完了を待つ
            destroyLatch = new CountDownLatch(1);
            handler.sendMessage(handler.obtainMessage(9));
            destroyLatch.await(10 * 1000, TimeUnit.MILLISECONDS);
            contentManager.cancelAll();
            commandThread.quit();
            DebugLog.debug(TAG, "destroy-completed");
        } catch (InterruptedException e) {
            DebugLog.error(TAG, "destroy error");
        }
    }
    //
    public final byte getState() {
        // Returns the mode byte of the shared state without taking any lock.
        return state.getMode();
    }
    //
    public final PhotoInfo getStatusCopy() {
    	// The copy is made under this object's monitor, the same one setStatus uses for its swap.
    	PhotoInfo info;
        synchronized (this) {
            info = PhotoInfo.copy(state);
        }
        return info;
    }

    // ダウンロードを停止
    public final void requestStop() {
    	// Sets the flag that downloadPictures checks after each file and cancels the content
    	// manager's current work.
    	stopRequested = true;
        contentManager.cancel();
    }
    //
    public final void abort() {
        // Sets the flag under this object's monitor. transferItems reads it after each item and
        // turns it into its abort error code.
        synchronized (this) {
            aborted = true;
        }
    }
    //
    @Override
    public final boolean handleMessage(Message msg) {
        // Runs on the command thread. msg.obj is the TransferRequest for posted commands and
        // internal events. It is null for empty messages such as 9, 312 and 4101, and for the 103
        // posted by onStop and onError.
        TransferRequest request = (TransferRequest)msg.obj;

        // 司令コード別に処理
        switch (msg.what) {
        case 3:
            cameraClient.initializeCamera(request);
            break;
        case 4:
            cameraClient.setSetting(request, (String)request.payload, (String)request.data, (String)request.extra);
            break;
        case 5:
            cameraClient.getSetting(request, (String)request.payload);
            break;
        case 6:
            cameraClient.getSettingMenu(request, request.arg1);
            break;
        case 8:
            // コントロールセッションを更新
            if (!cameraClient.isInfoLoaded()) {
            	cancelCommand(request);
            }
            // Event 0 changes no state except clearing the device info in mode 0. It still reaches
            // the listener and publishes a fresh snapshot.
            dispatchStatus(request, 0, null, 0, 0);
            break;
        case 9:
            // 状態を処理する
            switch (state.getMode()) {
            case 0:
                contentManager.cancelAll();
                break;
            case 1:
                pendingRequest = 0;
                contentManager.reload(null, false);
                break;
            case 2:
                pendingRequest = 0;
                liveStreamController.stop(null);
                break;
            case 3:
                pendingRequest = 0;
                cameraClient.liveStreamStop(null);
                break;
            case 4:
            case 5:
                break;
            default:
                deliverError();
                break;
            }
            break;
        case 10:
            cameraClient.takePicture(request);
            break;
        case 11:
            cameraClient.videoRecStop(request);
            break;
        case 20:
            // 状態を処理する
            switch (state.getMode()) {
            case 1:
                pendingRequest = 3;
                liveStreamController.start(request);
                break;
            case 2:
                pendingRequest = 3;
                liveStreamController.close();
                liveStreamController.waitShortly();
                cameraClient.liveStreamStart(request, liveStreamType);
                break;
            case 3:
                pendingRequest = 3;
                break;
            default:
                deliverError();
                break;
            }
            break;
        case 21:
            // Live stream stop records pendingRequest 1. Mode 2 stops the local controller, mode 3
            // stops the camera stream first, and any other mode reports an error.
            switch (state.getMode()) {
            case 2:
                pendingRequest = 1;
                liveStreamController.stop(request);
                break;
            case 3:
                pendingRequest = 1;
                cameraClient.liveStreamStop(request);
                break;
            default:
                deliverError();
                break;
            }
            break;
        case 22:
            cameraClient.videoRecStart(request, request.arg1);
            break;
        case 23:
            cameraClient.zoomStop(request);
            break;
        case 24:
            cameraClient.burstStart(request, request.flag);
            break;
        case 25:
            cameraClient.teleZoom(request, request.flag);
            break;
        case 26:
            cameraClient.wideZoom(request, request.flag);
            break;
        case 27:
            cameraClient.touchAfMagnifyOn(request);
            break;
        case 28:
            cameraClient.execCommand(request, (String)request.payload);
            break;
        case 29:
            cameraClient.touchAfMove(request, request.arg1, request.arg2);
            break;
        case 30:
            // Can block the command thread for about 20 seconds while the camera stays busy.
            releaseTouchAf(request);
            break;
        case 31:
            cameraClient.execCommand(request, "/cam.cgi?mode=camcmd&value=autoreviewunlock");
            break;
        case 32:
            cameraClient.execCommand(request, "/cam.cgi?mode=camcmd&value=halfshutter");
            break;
        case 33:
            cameraClient.execCommand(request, "/cam.cgi?mode=camcmd&value=halfshuttercancel");
            break;
        case 34:
            cameraClient.execCommand(request, "/cam.cgi?mode=camcmd&value=poweroff");
            break;
        case 35:
            // The preview mode chosen here decides, in command 38, whether the count comes from
            // the camera or from the cache.
            previewMode = request.arg1;
            contentManager.setSourceType(previewMode);
            break;
        case 38:
            // In preview mode 0, the camera's content count is fetched and stored in the content
            // manager. Otherwise the cached count goes straight to the session as event 113 (last
            // index, 0 when empty) and event 114 (count). For 5 items that is 113 with 4 and 114
            // with 5, and request.session must be set.
            if (previewMode == 0) {
                int[] count = new int[1];
                cameraClient.getContentInfo(request, count);
                contentManager.setItemCount(count[0]);
            } else {
                int count = contentManager.getCount();
                if (count == 0) {
                    request.session.onStatus(113, null, 0, 0);// なしの時position:0
                } else {
                    request.session.onStatus(113, null, count - 1, 0);// ありの時position:count-1
                }
                request.session.onStatus(114, null, count, 0);
            }
            break;
        case 39:
            cameraClient.setPaValue(request, (String)request.payload);
            break;
        case 40:
            cameraClient.getSettingMenu(request, request.flag ? 1 : 0);
            break;
        case 41:
            cameraClient.burstStop(request);
            break;
        case 42:
            cameraClient.cancelSelftimer(request);
            break;
        case 43:
            cameraClient.touchAfMagnifyOff(request);
            break;
        case 44:
            cameraClient.lcdOn(request);
            break;
        case 50:
            cameraClient.touchAfChangeArea(request, request.arg1);
            break;
        case 51:
            cameraClient.touchAfChangePosition(request, request.arg1, request.arg2);
            break;
        case 52:
            cameraClient.setAfAeLock(request, request.arg1);
            break;
        case 53:
            cameraClient.moveFocus(request, request.arg1, request.arg2);
            break;
        case 54:
            cameraClient.mfAssist(request, request.arg1, request.arg2);
            break;
        case 55:
            cameraClient.programShift(request, request.arg1);
            break;
        case 56:
            cameraClient.touchShutterStart(request, request.arg1, request.arg2);
            break;
        case 57:
            cameraClient.touchShutterStop(request);
            break;
        case 58:
            cameraClient.touchShutterBurstStart(request, request.arg1, request.arg2, request.flag);
            break;
        case 59:
            cameraClient.touchShutterBurstStop(request);
            break;
        case 302:
            // arg1 and arg2 are the browse range from sendCommandWithData.
            contentManager.browse(request.arg1, request.arg2);
            break;
        case 303:
            // A no-op. registerContents removes any queued copies when the listener changes.
            break;
        case 304:
            surfaceManager.setContent(request, (ContentItem)request.payload);
            break;
        case 305:
            surfaceManager.play(request, request.arg1);
            break;
        case 306:
            surfaceManager.stop(request);
            break;
        case 307:
            surfaceManager.pause(request);
            break;
        case 308:
            // arg1 is narrowed to a byte, and payload must be a Long or the cast fails.
            surfaceManager.seek(request, (byte)request.arg1, ((Long)request.payload).longValue());
            break;
        case 309:
            surfaceManager.skip(request.arg1);
            break;
        case 310:
            // The list in payload is handed to the content manager, and then the cache is saved
            // and browsing paused, as in 312.
            contentManager.setPendingPhotos((List)request.payload);
            contentManager.saveCache();
            contentManager.pauseBrowse();
            break;
        case 311:
            cameraClient.synchronizeClock(request);
            break;
        case 312:
            contentManager.saveCache();
            contentManager.pauseBrowse();
            break;
        case 313:
            contentManager.setRootPath((String)request.payload);
            break;
        case 400:
            // arg1 is the count that sendItemList set to 1.
            downloadPictures(request, request.arg1);
            break;
        case 402:
            // data must hold the list of items. transferItems releases and empties it.
            transferItems(request, (List)request.data);
            break;
        case 403:
            // data must hold the list. streamItems removes only its first entry.
            streamItems(request, (List)request.data);
            break;
        case 404:
            {
                ContentItem selected = (ContentItem)request.payload;
                if (selected != null) {
                    // A null payload is ignored without reply.
                    contentManager.requestThumbnail(request, selected);
                }
                break;
            }
        case 405:
            {
                ContentItem current = (ContentItem)request.payload;
                if (current != null) {
                    // A null payload is ignored without reply.
                    contentManager.requestLargeImage(request, current);
                }
                break;
            }
        case 406:
            cameraClient.sendGeotagData(request);
            break;
        case 4097:
            cancelCommand(request);
            break;
        case 4098:
            // Marks the camera client as connected and attaches the CameraInfo from payload to the
            // content manager.
            cameraClient.setConnected(true);
            contentManager.attachObserver(request, (CameraInfo)request.payload);
            break;
        case 4099:
            contentManager.setSession(request);
            break;
        case 4100:
            contentManager.reset();
            break;
        case 4101:
            contentManager.cancelAll();
            contentManager.setSession(request);
            break;
        case 4102:
            // Modes 1 to 3 do the same thing. Recording mode is requested unless playModeState is
            // already 0, pendingRequest becomes 2, and the local stream opens whatever setRecMode
            // returned. playModeState becomes 0 on success and -1 on failure, so the next request
            // tries again.
            contentManager.resetBrowse();
            contentManager.releaseAll();
            // 状態を処理する
            switch (state.getMode()) {
            case 1:
                {
                    pendingRequest = 2;
                    int error = 0;
                    if (playModeState != 0) {
                        error = cameraClient.setRecMode(request);
                    }
                    liveStreamController.start(request);
                    if (error == 0) {
                        playModeState = 0;
                    } else {
                        playModeState = -1;
                    }
                }
                break;
            case 2:
            case 3:
                {
                    pendingRequest = 2;
                    int error = 0;
                    if (playModeState != 0) {
                        error = cameraClient.setRecMode(request);
                    }
                    liveStreamController.start(request);
                    if (error == 0) {
                        playModeState = 0;
                    } else {
                        playModeState = -1;
                    }
                }
                break;
            default:
                deliverError();
                break;
            }
            break;
        case 4103:
            // If playModeState is already 2, the session is told 130 at once without contacting
            // the camera, and polling is not re-enabled.
            if (playModeState == 2) {// 再生モードに切り替え済み
                request.session.onStatus(130, null, 0, 0);
                break;
            }
            cameraClient.enablePolling();
            {
                int error;
                switch (state.getMode()) {
                case 1:
                    // In mode 1 the command is sent directly. In mode 2 pendingRequest 1 makes the
                    // stream events that follow end in a stop, and mode 3 stops the camera stream
                    // before sending. Other modes report an error and return.
                    error = cameraClient.execCommand(request, "/cam.cgi?mode=camcmd&value=playmode");
                    break;
                case 2:
                    pendingRequest = 1;
                    error = cameraClient.execCommand(request, "/cam.cgi?mode=camcmd&value=playmode");
                    liveStreamController.stop(request);
                    break;
                case 3:
                    pendingRequest = 1;
                    cameraClient.liveStreamStop(request);
                    error = cameraClient.execCommand(request, "/cam.cgi?mode=camcmd&value=playmode");
                    liveStreamController.stop(request);
                    break;
                default:
                    deliverError();
                    return false;
                }
                if (error == 0) {
                    playModeState = 2;
                    playModeRetries = 0;
                    request.session.onStatus(130, null, 0, 0);
                } else if (error == -2147418111) {
                    DebugLog.debug(TAG, "setPlayMode busy " + playModeRetries);
                    playModeState = -1;
                    // Busyの間は最大20回まで再試行
                    if (playModeRetries >= 20) {
                        playModeRetries = 0;
                        request.session.onStatus(132, null, 0, -2147417959);
                    } else {
                        playModeRetries++;
                        DebugLog.debug(TAG, "delay 1000 : setPlayMode count=" + playModeRetries);
                        request.code = 4103;

                        handler.sendMessageDelayed(handler.obtainMessage(4103, request), 1000L);
                    }
                } else {
                    // Any other error also reports 132 with the fixed code and resets the retry
                    // counter.
                    DebugLog.error(TAG, "setPlayMode error=" + error);
                    playModeState = -1;
                    playModeRetries = 0;
                    request.session.onStatus(132, null, 0, -2147417959);
                }
            }
            break;
        default:
            // 内部イベントの処理
            if ((msg.what & ~0xffff) == 65536) {
                if ((msg.what & 0xffff) == 210) {
                    DebugLog.debug(TAG, "handleMessage connected");
                }
                if (request != null) {
                    dispatchStatus(request, msg.what & 0xffff, request.result, msg.arg1, msg.arg2);
                } else {
                    dispatchStatus(null, msg.what & 0xffff, null, msg.arg1, msg.arg2);
                }
            }
            break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false;
    }
    public final void pause() {
        // Cancels any wait in progress in the camera client, on the caller's thread.
        cameraClient.cancelWait();
    }
    public final void resume() {
        // Clears the content cache when the caller resumes.
        contentManager.clearCache();
    }
    public final Collection getContents() {
        // Returns the content manager's cached items directly, without posting to the command
        // thread.
        return contentManager.getCachedItems();
    }
    public final MediaController.MediaPlayerControl getMediaController() {
        // Returns the player control provided by the media player.
        return surfaceManager.getControl();
    }
}
