package jp.co.zennolor.lumix_link.activity.cameraservice;

/**
 * ライブビュー表示データ（オーバーレイのステータス列）
 */
public final class PreviewChunk
{
	/**
	 * The overlay status bytes; the overlay needs at least 40 of them.
	 */
	public byte[] data;
}
