package jp.co.zennolor.lumix_link.activity.cameraservice;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.widget.MediaController;

import java.util.LinkedList;
import java.util.List;

/**
 * 再生操作クラス
 */
public final class PlaybackControl extends CameraControl
{

	/**
	 * コンストラクタ
	 * @param comm ＜＜カメラサービス＞＞
	 */
	public PlaybackControl(final CameraCommander comm)
	{
		super(comm);
	}

	/**
	 * 指定の種類の設定を送信する。
	 * @param kind 設定する種類
	 * @param dev 設定値
	 */
	public final void setOption(final int kind, final int dev)
	{
		connection.sendCommandWithData(this, kind, dev, 1);
	}

	/**
	 * スライドショーを開始する。
	 * @param activity activity (parent)
	 * @param list リスト
	 */
	public final void startSlideshow(final Activity activity, final List list)
	{
		// Copies the list so that later changes by the caller do not alter what is sent.
		List reverseList = new LinkedList(list);
		CameraCommander conn = connection;
		// Flags of kind 3 are cleared before the slideshow command is queued.
		conn.clearFlags(3);	
		conn.sendCommandWithObjects(this, 402, activity.getIntent(), reverseList);
	}

	/**
	 * SurfaceHolderをセットする。
	 * @param holder ビューのホルダ
	 */
	public final void setSurface(final SurfaceHolder holder)
	{
		connection.setSurface(holder);
	}

	/**
	 * フォトリスナを登録する。
	 * @param listener フォトリスナ
	 */
	public final void queryValue(final PhotoListener listener)
	{
		// Overloads the MutableInt version and discards the commander's return value.
		connection.registerContents(listener);
	}

	/**
	 * フォトを表示する。
	 * @param ci ContentItem
	 */
	public final void displayPhoto(final ContentItem ci)
	{
		// Adds a use count before the item is handed to the commander, as store does for the page
		// cache.
		ci.retain();
		connection.sendCommandWithObjects(this, 404, ci, null);
	}

	/**
	 * アイテムを複数消去する。
	 * @param list 消去するアイテムのリスト
	 */
	public final void deletePhotos(final List list)
	{
		// Flags of kind 12 are cleared before the list is sent.
		connection.clearFlags(12);
		connection.sendItemList(this, list);
		
	}

	/**
	 * アイテムを消去する。
	 * @param ci コンテントアイテム
	 */
	public final void deletePhoto(final ContentItem ci)
	{
		// Counted for the same reason as in displayPhoto.
		ci.retain();
		connection.sendCommandWithObjects(this, 405, ci, null);
	}

	/**
	 * アイテムを要求する。
	 * @param ci コンテントアイテム
	 */
	public final void sendPhoto(final ContentItem ci)
	{
		// Counted for the same reason as in displayPhoto.
		ci.retain();
		connection.requestItem(this, ci);
	}

	/**
	 * 表示モードを設定する。
	 * @param option オプション値
	 */
	public final void setViewMode(final int option)
	{
		connection.sendCommandWithRange(this, 35, option, 0);
	}

	/**
	 * 動画再生の表示サイズを変更する。
	 * @param kind 種類
	 */
	public final void setDisplayIndex(final int kind)
	{
		connection.setPlaybackSize(kind);
	}

	/**
	 * メディアプレーヤを取得する。
	 * @return メディアプレーヤ
	 */
	public final MediaController.MediaPlayerControl getPlayer()
	{
		return connection.getMediaController();
	}

	/**
	 * ムービーの再生を開始する。
	 */
	public final void startMovie()
	{
		connection.sendCommandWithRange(this, 305, 100, 0);
	}

	/**
	 * ムービーの再生を終了する。
	 */
	public final void stopMovie()
	{
		connection.sendCommand(this, 306);
	}

	/**
	 * 処理を停止する。
	 */
	public final void pauseView()
	{
		connection.abort();
	}

	/**
	 * 停止を要求する。
	 */
	public final void resumeView()
	{
		connection.requestStop();
	}

}
