/*
 * Receives live-view output: raw frames with size, ModeInfo status and DataChunk pieces.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

/**
 * ライブビューストリームリスナー
 */
public interface StreamListener
{
	void onData(byte[] data, int width, int height);
	void onStatus(ModeInfo info);
	void onChunk(DataChunk chunk);
}
