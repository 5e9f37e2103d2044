package jp.co.zennolor.lumix_link.activity.cameraservice;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

/**
 * 撮影操作クラス（ライブビュー画面用）
 * Each operation is queued on the commander as its command code (CameraCommander.handleMessage);
 * the camera's answers come back as events through setListener, like for every control.
 */
public final class ShootingMediator extends CameraControl
{
	/**
	 * Kept apart from connection, which release() clears, as in RecordControl.
	 */
	private CameraCommander sender;

	/**
	 * コンストラクタ
	 * @param comm ＜＜カメラサービス＞＞
	 */
	ShootingMediator(final CameraCommander comm)
	{
		super(comm);
		sender = comm;
	}

	/**
	 * ライブストリームのリスナーを登録する。null で解除する。
	 * @param listener ライブストリームリスナー
	 */
	public final void setLiveStreamListener(final LiveStreamListener listener)
	{
		sender.setLiveStreamListener(listener == null ? null : new LiveStreamAdapter(listener));
	}

	/**
	 * ライブストリームの取得を開始する。
	 */
	public final void startLiveStream()
	{
		DebugLog.debug("IShooting", "liveStreamStart");
		sender.sendCommand(this, 20);
	}

	/**
	 * ライブストリームの取得を停止する。
	 */
	public final void stopLiveStream()
	{
		DebugLog.debug("IShooting", "liveStreamStop");
		sender.sendCommand(this, 21);
	}

	/**
	 * 静止画を1枚撮影する。(camcmd capture)
	 */
	public final void takePicture()
	{
		DebugLog.debug("IShooting", "takePicture");
		sender.sendCommand(this, 10);
	}

	/**
	 * 連写・オートブラケット撮影を開始する。(camcmd capture, event 153)
	 * @param fixedFps オートブラケットの時 true（event 153 の arg1 になる）
	 */
	public final void burstCapture(final boolean fixedFps)
	{
		DebugLog.debug("IShooting", "burstStart");
		sender.sendCommandWithToggle(this, 24, fixedFps);
	}

	/**
	 * タッチ位置で撮影する。(touchcapt on)
	 * @param x X座標 (0..1000)
	 * @param y Y座標 (0..1000)
	 */
	public final void captureAt(final int x, final int y)
	{
		sender.sendCommandWithRange(this, 56, x, y);
	}

	/**
	 * タッチ位置で連写を開始する。(touchcapt on, event 164)
	 * @param x X座標 (0..1000)
	 * @param y Y座標 (0..1000)
	 * @param fixedFps オートブラケットの時 true
	 */
	public final void burstCaptureAt(final int x, final int y, final boolean fixedFps)
	{
		// sendCommandWithFlag always queues command 58.
		sender.sendCommandWithFlag(this, x, y, fixedFps);
	}

	/**
	 * タッチシャッターを離す。(touchcapt off)
	 */
	public final void startLoopRecording()
	{
		sender.sendCommand(this, 57);
	}

	/**
	 * タッチ連写を止める。(touchcapt off, event 165)
	 */
	public final void stopLoopRecording()
	{
		sender.sendCommand(this, 59);
	}

	/**
	 * 連写を止める。(camcmd capture_cancel, event 154)
	 */
	public final void enableFaceDetect()
	{
		sender.sendCommand(this, 41);
	}

	/**
	 * セルフタイマーを取り消す。(camcmd capture_cancel, event 156)
	 */
	public final void disableFaceDetect()
	{
		sender.sendCommand(this, 42);
	}

	/**
	 * タッチAF拡大を終了する。(camcmd touchaf_magnify_off, event 157)
	 */
	public final void startWhiteBalance()
	{
		sender.sendCommand(this, 43);
	}

	/**
	 * タッチAF拡大を開始する。
	 */
	public final void lockExposure()
	{
		sender.sendCommand(this, 27);
	}

	/**
	 * タッチAFを解除する。(camcmd touchafrelease)
	 */
	public final void unlockExposure()
	{
		sender.sendCommand(this, 30);
	}

	/**
	 * オートレビューを解除する。(camcmd autoreviewunlock)
	 */
	public final void resetExposure()
	{
		sender.sendCommand(this, 31);
	}

	/**
	 * AF位置を移動する。(touchaf_chg_pos, event 160)
	 * @param px X座標 (0..1000)
	 * @param py Y座標 (0..1000)
	 */
	public final void setFocusArea(final int px, final int py)
	{
		sender.sendCommandWithRange(this, 51, px, py);
	}

	/**
	 * AF枠を移動する。setFocusArea と同じ要求で、答えは event 160。
	 * @param px X座標 (0..1000)
	 * @param py Y座標 (0..1000)
	 */
	public final void moveAfFrame(final int px, final int py)
	{
		sender.sendCommandWithRange(this, 51, px, py);
	}

	/**
	 * AF枠の大きさを変える。(touchaf_chg_area up/down)
	 * @param direction 正で大きく、それ以外で小さく
	 */
	public final void setRecordQuality(final int direction)
	{
		// The second range value is always 0.
		sender.sendCommandWithRange(this, 50, direction, 0);
	}

	/**
	 * MFアシストの拡大位置を移動する。(mf_asst, event 162 / 163)
	 * @param px X座標 (0..1000)
	 * @param py Y座標 (0..1000)
	 */
	public final void moveMfAssistArea(final int px, final int py)
	{
		sender.sendCommandWithRange(this, 54, px, py);
	}

	/**
	 * フォーカスを1段動かす。(camctrl focus, event 161)
	 * @param speed 0 通常, 1 高速
	 * @param tele true で tele 側, false で wide 側
	 */
	public final void stepFocus(final int speed, final boolean tele)
	{
		// moveFocus takes the direction first (non-zero = tele) and then the speed (non-zero = fast).
		sender.sendCommandWithRange(this, 53, tele ? 1 : 0, speed);
	}

	/**
	 * ズームを開始する。(camcmd tele-normal / wide-normal)
	 * @param tele true で望遠側
	 */
	public final void zoom(final boolean tele)
	{
		sender.sendCommandWithToggle(this, tele ? 25 : 26, false);
	}

	/**
	 * 高速ズームを開始する。(camcmd tele-fast / wide-fast)
	 * @param tele true で望遠側
	 */
	public final void fastZoom(final boolean tele)
	{
		sender.sendCommandWithToggle(this, tele ? 25 : 26, true);
	}

	/**
	 * ズームを止める。(camcmd zoomstop)
	 */
	public final void stopZoom()
	{
		sender.sendCommand(this, 23);
	}

	/**
	 * 録画時間を設定して動画撮影を開始する。(videorectime, video_recstart, event 150 / 152)
	 * @param seconds 録画時間（秒）
	 */
	public final void startTimedRecording(final int seconds)
	{
		DebugLog.debug("IShooting", "videoRecStart");
		// seconds is the first range value, and the second is always 0.
		sender.sendCommandWithRange(this, 22, seconds, 0);
	}
}
