package jp.co.zennolor.lumix_link.activity.cameraservice;

/**
 * ライブストリームリスナー（ライブビュー画面用）
 * Set with RecordControl.setStreamListener(new LiveStreamAdapter(listener)); all three are called
 * on the receiving thread.
 */
public interface LiveStreamListener
{
	/**
	 * One whole JPEG frame, data[offset] up to data[size - 1].
	 */
	void onData(byte[] data, int offset, int size);

	void onChunk(DataChunk chunk);

	void onLiveStatus(LiveStatus status);
}
