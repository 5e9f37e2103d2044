/*
 * Hours, minutes and seconds that RecordingTimerDialog.toTime splits out of a second count; the
 * dialog then copies them back into its own fields.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

final class TimeValue
{
	public int hours;
	public int minutes;
	public int seconds;
	final RecordingTimerDialog owner;

	public TimeValue(RecordingTimerDialog timerDialog, int hours,
                     int minutes, int seconds)
	{
		this.owner = timerDialog;
		this.hours = 0;
		this.minutes = 0;
		this.seconds = 0;
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
	}
}
