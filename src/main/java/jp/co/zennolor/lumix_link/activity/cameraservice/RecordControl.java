package jp.co.zennolor.lumix_link.activity.cameraservice;

import android.graphics.Bitmap;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

/**
 * 記録操作クラス
 */
public final class RecordControl extends CameraControl
{
	/**
	 * Same commander as connection. release() clears only connection, so this field stays set and
	 * these methods still reach the commander afterwards.
	 */
	private CameraCommander sender;

	/**
	 * コンストラクタ
	 * @param comm ＜＜カメラサービス＞＞
	 */
	public RecordControl(final CameraCommander comm)
	{
		super(comm);
		sender = comm;
	}

	/**
	 * 顔検出フレームの表示を行う。
	 */
	public final void enableFaceDetect()
	{
		sender.sendCommand(this, 41);
	}

	/**
	 * 顔検出フレームの非表示を行う。
	 */
	public final void disableFaceDetect()
	{
		sender.sendCommand(this, 42);
	}

	/**
	 * ホワイトバランスをとる。
	 */
	public final void startWhiteBalance()
	{
		sender.sendCommand(this, 43);
	}

	/**
	 * ループ撮影開始コマンドを送信する。
	 */
	public final void startLoopRecording()
	{
		sender.sendCommand(this, 57);
	}

	/**
	 * ループ撮影停止コマンドを送信する。
	 */
	public final void stopLoopRecording()
	{
		sender.sendCommand(this, 59);
	}

	/**
	 * カメラの制御を行う。(All)
	 * @param kind 設定する種類
	 * @param flag 設定 enabled
	 */
	public final void setIso(final int kind, final int flag)
	{
		// Both values are passed unchanged as the two range values.
		sender.sendCommandWithRange(this, 29, kind, flag);
	}

	/**
	 * カメラの制御を行う。
	 * @param kind 設定する種類
	 * @param flag 設定 enabled
	 * @param value enabled
	 */
	public final void setParam(final int kind, final int flag, final boolean value)
	{
		sender.sendCommandWithFlag(this, kind, flag, value);
	}
	/**
	 * カメラの制御を行う。
	 * @param flag フラグ
	 * @param enabled enabled
	 */
	public final void setFlag(final int flag, final boolean enabled)
	{
		// true is sent as 1 and false as 0.
		sender.sendCommandWithRange(this, 53, flag, enabled ? 1 : 0);
	}

	/**
	 * カメラから届いたライブストリームを受け取るリスナーを登録する。
	 * @param listener ライブデータリスナー
	 */
	public final void setStreamListener(final StreamListener listener)
	{
		// The listener is set directly on the commander and is not kept here.
		sender.setLiveStreamListener(listener);
	}
	/**
	 * 録音モードを設定する。
	 * @param flag オーディオ状態
	 */
	public final void setAudioEnabled(final boolean flag)
	{
		sender.sendCommandWithToggle(this, 25, flag);
	}

	/**
	 * シャッタースピードを設定する。
	 * @param offset スピードコード
	 * @param setting 設定値
	 */
	public final void setShutterSpeed(final int offset, final int setting)
	{
		sender.sendCommandWithRange(this, 56, offset, setting);
	}
	/**
	 * マイクモードを設定する。
	 * @param flag オーディオ状態
	 */
	public final void setMicEnabled(final boolean flag)
	{
		sender.sendCommandWithToggle(this, 26, flag);
	}

	/**
	 * ビットマップを取得する。
	 * @param index インデックス
	 * @return ビットマップ
	 */
	@Override
	public final Bitmap getBitmap(final int index)
	{
		// Same call as the base method, but made through sender, so it does not touch the cleared
		// connection after release().
		return sender.getThumbnail(index);
	}

	/**
	 * フォーカス領域を設定する。
	 * @param px X座標
	 * @param py Y座標
	 */
	public final void setFocusArea(final int px, final int py)
	{
		// The X and Y coordinates go out as the two range values, in that order.
		sender.sendCommandWithRange(this, 51, px, py);
	}

	/**
	 * 画像安定化機能の設定を行う。
	 * @param isOn スイッチ状態
	 */
	public final void setStabilizer(final boolean isOn)
	{
		sender.sendCommandWithToggle(this, 40, isOn);
	}

	/**
	 * カメラにビデオの録画開始を送信する。
	 * @param enable 録画開始パラメータ
	 */
	public final void startVideoRecording(final int enable)
	{
		DebugLog.debug("IRecord", "videoRecStart");
		// enable is the first range value, and the second is always 0.
		sender.sendCommandWithRange(this, 22, enable, 0);
	}

	/**
	 * 色調を設定する。
	 * @param kind 種類
	 * @param value 強さ
	 */
	public final void setColorTone(final int kind, final int value)
	{
		sender.sendCommandWithRange(this, 54, kind, value);
	}

	/**
	 * カメラクオリティ設定をする。
	 * @param setting クォリティ
	 */
	public final void setRecordQuality(final int setting)
	{
		// The second range value is always 0.
		sender.sendCommandWithRange(this, 50, setting, 0);
	}

	/**
	 * 画像フォーマットを設定する。
	 * @param setting 設定値
	 */
	public final void setFormat(final int setting)
	{
		// The second range value is always 0.
		sender.sendCommandWithRange(this, 55, setting, 0);
	}

	/**
	 * ライブストリームの取得を開始する。
	 */
	public final void startLiveStream()
	{
		DebugLog.debug("IRecord", "liveStreamStart");
		sender.sendCommand(this, 20);
	}

	/**
	 * ライブストリームの取得を停止する。
	 */
	public final void stopLiveStream()
	{
		DebugLog.debug("IRecord", "liveStreamStop");
		sender.sendCommand(this, 21);
	}

	/**
	 * ムービー録画の終了を通知する。
	 */
	public final void stopVideoRecording()
	{
		DebugLog.debug("IRecord", "videoRecStop");
		sender.sendCommand(this, 23);
	}

	/**
	 * 静止画を撮影する。
	 */
	public final void takePicture()
	{
		DebugLog.debug("IRecord", "takePicture");
		sender.sendCommand(this, 24);
	}

	/**
	 * 連写を開始する。
	 * @param fixedFps 固定フレームレート（オートブラケット）
	 */
	public final void burstCapture(final boolean fixedFps)
	{
		sender.sendCommandWithToggle(this, 24, fixedFps);
	}

	/**
	 * 露出ロックを行う。
	 */
	public final void lockExposure()
	{
		sender.sendCommand(this, 27);
	}

	/**
	 * 露出ロック解除を行う。
	 */
	public final void unlockExposure()
	{
		sender.sendCommand(this, 30);
	}

	/**
	 * 露出を戻す
	 */
	public final void resetExposure()
	{
		sender.sendCommand(this, 31);
	}


}
