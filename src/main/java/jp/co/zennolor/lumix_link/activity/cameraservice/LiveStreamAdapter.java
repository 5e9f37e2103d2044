package jp.co.zennolor.lumix_link.activity.cameraservice;

/**
 * Hands the stream of the commander (StreamListener, set with RecordControl.setStreamListener)
 * on to a live-view listener.
 */
public final class LiveStreamAdapter implements StreamListener
{
	private final LiveStreamListener listener;

	public LiveStreamAdapter(final LiveStreamListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void onData(final byte[] data, final int offset, final int size)
	{
		listener.onData(data, offset, size);
	}

	@Override
	public final void onStatus(final ModeInfo info)
	{
		listener.onLiveStatus(new LiveStatus(info));
	}

	@Override
	public final void onChunk(final DataChunk chunk)
	{
		listener.onChunk(chunk);
	}
}
