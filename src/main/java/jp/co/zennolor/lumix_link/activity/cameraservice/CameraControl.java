/*
 * Wraps a CameraCommander so screens can drive the camera through plain method calls. Most methods
 * send a numeric command code to the commander with this object as the callback target, and some
 * add string, list or integer arguments. Results come back through onResult and onStatus, which
 * pass them on to the listeners set by setResultListener and setListener. The getters read state
 * straight from the commander. release tells the ControlListener given at construction that this
 * instance is going away, then drops every reference, so it must be the last call made on the
 * instance.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.MutableInt;

/**
 * <PRE>
 * === カメラ操作クラス ===
 * 
 * <B>サービスを操作してカメラを制御する。</B>
 * </PRE>
 */
public class CameraControl implements ResultListener, StatusCallback
{
	/** サービスへの接続 */
	protected CameraCommander connection;

	/** ステータスリスナー */
	private StatusCallback listener = null;

	/** リザルトリスナー */
	private ResultListener resultListener;

	/** コントロールリスナー（コントロール解放通知用） */
	private ControlListener controlListener;

	/**
	 * コンストラクタ
	 * @param comm ＜＜カメラサービス＞＞
	 */
	protected CameraControl(final CameraCommander comm)
	{
		// Leaves controlListener null, so release notifies nobody; PlaybackControl and
		// RecordControl build through this constructor.
		connection = comm;
	}

	/**
	 * コンストラクタ
	 * @param comm ＜＜カメラサービス＞＞
	 */
	public CameraControl(final CameraCommander comm, final ControlListener listener)
	{
		// With a listener set here, release hands this instance to the listener before clearing
		// its references.
		connection = comm;
		controlListener = listener;
	}

	/**
	 * 現在のステータスバイトの値を取得する。
	 * @return 現在のステータスバイトの値
	 */
	public final byte getStatus()
	{
		return connection.getState();
	}

	/**
	 *  カメラ内の特定のデータを取得する。
	 * @param cb MutableInt
	 * @return カメラ内の特定のデータ
	 */
	public final int queryValue(final MutableInt cb)
	{
		return connection.countItems(cb);
	}

	/**
	 * デバイス情報を問い合わせる。
	 * @param src デバイス情報
	 * @return 作成処理数
	 */
	public final int queryValues(final String[] src)
	{
		return connection.splitDeviceInfo(src);
	}

	/**
	 * フラグをクリアする。
	 * @param kind 設定する種類
	 */
	public final void setIndex(final int kind)
	{
		connection.clearFlags(kind);
	}

	/**
	 * ステータス更新をリスナーに通知する。
	 */
	@Override
	public final void onStatus(final int state, final Object tag, final int current, final int total)
	{
		// The field is read once into a local so the null check and the call see the same listener
		// even if setListener or release clears it meanwhile; status updates are dropped while no
		// listener is registered.
		StatusCallback l = listener;
		if (l != null) {
			if (state == 120 || state == 121) {
				l.onStatus(state, tag, current, total);
			} else {
				l.onStatus(state, tag, current, total);
			}
		}
	}

	/**
	 * テキストコマンドを送信する。
	 * @param cmd コマンド
	 */
	public final void sendText(final String cmd)
	{
		// Uses the first object slot for the text and leaves the second null, as the other
		// single-object commands do.
		connection.sendCommandWithObjects(this, 313, cmd, null);
	}

	/**
	 * ファイルパスを送信する。
	 * @param mime 種別
	 * @param path パス
	 */
	public final void sendFilePath(final String mime, final String path)
	{
		// For example, mime "image" and path "a.jpg" give "image/a.jpg"; a null part is
		// concatenated as the text "null".
		String full = mime + "/" + path;
		connection.sendCommandWithObjects(this, 39, full, null);
	}

	/**
	 * 項目 id に設定を送信する。
	 * @param name 項目名称
	 * @param min
	 * @param dmid
	 */
	public final void setSetting2(final String name, final String min, final String dmid)
	{
		DebugLog.debug("IControl", "setSetting("+name+", "+min+", "+dmid+")");
		// Unlike setSettingValue, this passes no command code and sends all three strings through
		// sendCommandWithExtras.
		connection.sendCommandWithExtras(this, name, min, dmid);
	}

	/**
	 * アイテムのリストを送信する。
	 * @param list リスト
	 */
	public final void sendList(final List list)
	{
		connection.sendCommandWithObjects(this, 310, list, null);
	}

	/**
	 * 非同期タスクのリザルトリスナを登録する。
	 * @param listener リザルトリスナ
	 */
	public final void setResultListener(final ResultListener listener)
	{
		resultListener = listener;
	}

	/**
	 * リクエストを送信する。
	 * @param req リクエスト
	 */
	public final void sendRequest(final CameraInfo req)
	{
		connection.sendCommandWithObjects(this, 4098, req, null);
	}

	/**
	 * 汎用型リザルトリスナー
	 * @param result 結果
	 */

	@Override
	public final void onResult(final PhotoInfo result)
	{
		// Same local-copy pattern as onStatus; a result that arrives after clearResultListener or
		// release is discarded.
		ResultListener l = resultListener;
		if (l != null) {
			l.onResult(result);
		}
	}

	/**
	 * ステータスリスナーを登録する。
	 * @param listener ステータスリスナー
	 */
	public final synchronized void setListener(final StatusCallback listener)
	{
		// Synchronized on the same monitor as release, so a registration cannot interleave with
		// release clearing the fields.
		this.listener = listener;
	}

	/**
	 * サービスのステータスを取得する。
	 * @return ステータス
	 */
	public final PhotoInfo getResult()
	{
		return connection.getStatusCopy();
	}

	/**
	 * 値を設定する。
	 * @param id 設定値
	 */
	public final void setValue(final int id)
	{
		// The id goes as the first range value; the second is always 0.
		connection.sendCommandWithRange(this, 6, id, 0);
	}

	/**
	 * サービスに汎用コマンドを発行する。
	 * @param cmd コマンド
	 */
	public final void sendCommand(final String cmd)
	{
		connection.sendCommandWithObjects(this, 5, cmd, null);
	}

	/**
	 * 設定を送信する。
	 * @param key セットする項目
	 * @param setting 設定コード
	 */
	public final void setSettingValue(final String key, final String setting)
	{
		DebugLog.debug("IControl", "setSetting("+key+", "+setting+")");
		// The key and the setting fill the two object slots in that order.
		connection.sendCommandWithObjects(this, 4, key, setting);
	}

	/**
	 * Not final, unlike the other methods, because RecordControl overrides it.
	 */
	public Bitmap getBitmap(final int index)
	{
		return connection.getThumbnail(index);
	}

	/** 
	 * コマンド実行をキャンセルする。
	 */
	public final void cancel()
	{
		connection.sendCommand(this, 8);
	}

	/**
	 * リザルトリスナの登録を解除する。
	 */
	public final void clearResultListener()
	{
		resultListener = null;
	}

	public final void lockFocus()
	{
		connection.sendCommand(this, 4099);
	}

	public final void releaseFocus()
	{
		connection.sendCommand(this, 4100);
	}

	public final void activate()
	{
		// Goes through requestLiveStream rather than a numeric command, still with this object as
		// the target.
		connection.requestLiveStream(this);
	}

	/**
	 * 記録モードを設定する。
	 */
	public final void setRecordMode()
	{
		DebugLog.debug("IControl", "setRecordMode ");
		connection.sendCommand(this, 4102);
	}

	/**
	 * 再生モードを設定する。
	 */
	public final void setPlayMode()
	{
		DebugLog.debug("IControl", "setPlayMode ");
		connection.sendCommand(this, 4103);
	}

	/**
	 * セッション開始コマンドを送信する。
	 */
	public final void startSession()
	{
		connection.sendCommand(this, 3);
	}

	/**
	 * カメラの時計を合わせる。stopSession で中止できる。
	 */
	public final void synchronizeClock()
	{
		connection.sendCommand(this, 311);
	}

	/**
	 * 接続を一時停止する。
	 */
	public final void stopSession()
	{
		// Sends no command; it only calls pause on the commander, and reset calls the matching
		// resume.
		connection.pause();
	}


	/**
	 *  カメラの電源を切る。
	 */
	public final void powerOff()
	{
		DebugLog.debug("IControl", "camPowerOff ");
		connection.sendCommand(this, 34);
	}

	/**
	 *  カメラの LCD を点灯する。
	 */
	public final void turnOnLcd()
	{
		DebugLog.debug("IControl", "lcdOn");
		connection.sendCommand(this, 44);
	}

	public final void shutterHalfPress()
	{
		connection.sendCommand(this, 4097);
	}

	public final void prepareCapture()
	{
		connection.sendCommand(this, 38);
	}

	/**
	 * リストを取得する。
	 * @return リスト
	 */
	public final Collection getItems()
	{
		// Returns whatever collection the commander holds, as the commander returns it.
		return connection.getContents();
	}

	/**
	 * GPS情報を送信する。
	 */
	public final void sendGeotag()
	{
		DebugLog.debug("IControl", "sendGeotag");
		connection.sendCommand(this, 406);
	}

	/**
	 * サービスの処理を再開する。
	 */
	public final void reset()
	{
		// Counterpart of stopSession: resumes the commander that stopSession paused.
		connection.resume();
	}

	/**
	 * サービスと接続を解除する。
	 */
	public final synchronized void release()
	{
		// The listener is told first, while every field is still set, so it receives the instance
		// intact.
		if (controlListener != null) {
			controlListener.onControlChanged(this);
		}
		// Every forwarding method dereferences connection, so none of them may be called once
		// these fields are cleared.
		controlListener = null;
		listener = null;
		resultListener = null;
		connection = null;
	}

}
