package jp.co.zennolor.lumix_link.activity.cameraservice;

/**
 * ライブストリームリスナー（ライブビュー画面用）
 * Set through ShootingMediator.setLiveStreamListener; all three are called on the receiving thread.
 */
public interface LiveStreamListener
{
	/**
	 * One whole JPEG frame, data[offset] up to data[size - 1].
	 */
	void onData(byte[] data, int offset, int size);

	void onChunk(PreviewChunk chunk);

	void onLiveStatus(LiveStatus status);
}
