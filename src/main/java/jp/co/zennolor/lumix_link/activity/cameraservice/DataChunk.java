/*
 * Plain holder of a payload byte array with short index and count.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

/**
 * ライブビュー通信データチャンク
 */
public final class DataChunk
{
	public byte[] payload;
	public short index;
	public short count;
}
