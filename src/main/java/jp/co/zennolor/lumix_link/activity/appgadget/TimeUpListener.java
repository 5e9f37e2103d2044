/*
 * Notified by RecordingTimerDialog once its countdown passes zero and it has dismissed itself.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

public abstract interface TimeUpListener
{
	public abstract void onTimeUp();
}
