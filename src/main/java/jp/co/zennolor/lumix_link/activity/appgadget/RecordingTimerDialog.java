/*
 * Movie-recording countdown dialog. It shows the configured recording length, counts a remaining
 * time down once a second through a Handler, then dismisses itself and fires
 * TimeUpListener.onTimeUp. The length comes from the RecTimeHour, RecTimeMin and RecTimeSec
 * preferences, defaulting to 0:03:00, and setRemaining can replace it before the dialog is shown.
 * onStart starts the ticks, while onStop and stop cancel them and restore the preference values.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import jp.co.zennolor.lumix_link.activity.R;

public final class RecordingTimerDialog extends BaseDialog implements Handler.Callback
{
	private static final int MSG_UPDATE = 0;
	private TextView remainLabel;
	private TextView timeLabel;
	private TextView rectimeLabel;
	private TextView countdownLabel;
	private TextView recordingLabel;
	/**
	 * When true, the next tick stops the countdown instead of decrementing it. It is also set
	 * after time-up.
	 */
	private boolean run;
	private int hours;
	private int minutes;
	private int seconds;
	private TimeUpListener listener;
	private Handler handler;
	private SharedPreferences prefs;

	private static int toSeconds(int hours,int minutes,int seconds)
	{
		// Example: 1, 2, 3 gives 3600 + 120 + 3 = 3723.
		return hours * 60 * 60 + minutes * 60 + seconds;
	}
	/**
	 * Example: 3723 becomes 1 h, 2 min, 3 s. Hours are not capped, so 90000 gives 25 h.
	 */
	private TimeValue toTime(int seconds)
	{
		int hrs = seconds / 60 / 60;
		int mins = (seconds % 3600) / 60;
		int secs = ((seconds % 3600) % 60) / 1;
		return new TimeValue(this,hrs,mins,secs);
	}
	private void loadSettings()
	{
		this.hours   = this.prefs.getInt("RecTimeHour",0);
		this.minutes = this.prefs.getInt("RecTimeMin",3);
		this.seconds = this.prefs.getInt("RecTimeSec",0);
	}
	/**
	 * Pads 0 to 9 with a leading zero, e.g. 7 gives "07". Larger values keep all their digits, so
	 * 123 gives "123".
	 */
	private static String twoDigits(int i)
	{
		int tens = i / 10;
		int ones = i % 10;
		return Integer.toString(tens) + Integer.toString(ones);
	}
	/**
	 * Leaves run false and restores the full configured time, so a later onStart counts from the
	 * start.
	 */
	public final void stop()
	{
		this.handler.removeMessages(MSG_UPDATE);
		this.run = false;
		loadSettings();
	}
	/**
	 * Splits a total in seconds into the three fields. Call it before show so that onStart
	 * compares and displays it.
	 */
	public final void setRemaining(int seconds)
	{
		TimeValue time = toTime(seconds);
		this.hours = time.hours;
		this.minutes = time.minutes;
		this.seconds = time.seconds;
	}
	public RecordingTimerDialog(Context context)
	{
		super(context);
		this.run = false;
		this.hours = 0;
		this.minutes = 3;
		this.seconds = 0;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		hours   = prefs.getInt("RecTimeHour", 0);
		minutes = prefs.getInt("RecTimeMin", 3);
		seconds = prefs.getInt("RecTimeSec", 0);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams param = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.setMargins(0, 10, 0, 0);
		param.gravity = Gravity.CENTER_HORIZONTAL;
		recordingLabel = new TextView(getContext());
		recordingLabel.setTextSize(20);
		recordingLabel.setText(R.string.rec_msg_movie_recording);
		recordingLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(recordingLabel);
		rectimeLabel = new TextView(getContext());
		rectimeLabel.setTextSize(20);
		rectimeLabel.setText(R.string.rec_msg_video_rectime_crnt);
		rectimeLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(rectimeLabel, param);
		timeLabel = new TextView(getContext());
		timeLabel.setTextSize(20);
		timeLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(timeLabel);
		remainLabel = new TextView(getContext());
		remainLabel.setTextSize(20);
		// A trailing colon is removed from the remain label, whose value countdownLabel shows on
		// the line below.
		String remainLabelText = (String)getContext().getText(R.string.cm_msg_remain);
		if(remainLabelText.endsWith(":")){
			remainLabelText=remainLabelText.substring(0,remainLabelText.length() - 1);
		}
		remainLabel.setText(remainLabelText);
		remainLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(remainLabel, param);
		countdownLabel = new TextView(getContext());
		countdownLabel.setTextSize(20);
		countdownLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(countdownLabel);
		super.setContentView(layout);
		// Messages on this handler come back to handleMessage, which drives the countdown.
		this.handler = new Handler(this);
	}

	public final void setListener(TimeUpListener l)
	{
		this.listener = l;
	}
	// Counts down one second per message; when the time runs out the dialog closes and the listener is told.
	@Override
	public boolean handleMessage(Message msg)
	{
		Message localMessage = null;
		TimeValue time = null;
		boolean flag = true;
		switch (msg.what)
		{
		case MSG_UPDATE:
			// Works on the total in seconds, so toTime handles borrowing across minutes and hours.
			int seconds = toSeconds(hours,minutes,this.seconds);
			if (run)
			{
				flag = false;
				handler.removeMessages(MSG_UPDATE);
			}
			else
			{
				seconds--;
				// Time-up comes on the tick after 00:00:00 is shown: from 0:00:01 one tick shows
				// zero and the next goes to -1. Settings are reloaded before the label update
				// below, so the label then shows the full configured time.
				if (seconds < 0)
				{
					dismiss();
					loadSettings();
					handler.removeMessages(MSG_UPDATE);
					if (this.listener != null)
					{
						this.listener.onTimeUp();
					}
					this.run = true;
					flag = false;
				}
				else
				{
					time = toTime(seconds);
					this.hours = time.hours;
					this.minutes = time.minutes;
					this.seconds = time.seconds;
				}
			}
			// Runs on every path, the stopping one included, so the label matches the current
			// fields.
			countdownLabel.setText(twoDigits(hours) + " : " + twoDigits(minutes) + " : " + twoDigits(this.seconds));
			countdownLabel.requestLayout();
			if (flag)
			{
				localMessage = handler.obtainMessage(MSG_UPDATE);
				handler.sendMessageDelayed(localMessage, 1000L);
			}
			break;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onStart()
	{
		Message localMessage = null;
		super.onStart();
		// Configured length in seconds. If it exceeds the current remaining time (e.g. 180
		// configured but setRemaining(120)), the label switches to the lack-of-memory message.
		int RecSec=prefs.getInt("RecTimeHour",0)*60*60+prefs.getInt("RecTimeMin", 3)*60+prefs.getInt("RecTimeSec", 0);
		int NowSec=toSeconds(hours,minutes,seconds);
		if(RecSec>NowSec){
			rectimeLabel.setText(R.string.rec_msg_lack_of_memory_for_movie);
		}else{
			rectimeLabel.setText(R.string.rec_msg_video_rectime_crnt);
		}
		// Both labels start equal. timeLabel keeps this starting value, while countdownLabel is
		// rewritten on every tick.
		timeLabel.setText(twoDigits(hours) + " : " + twoDigits(minutes) + " : " + twoDigits(seconds));
		countdownLabel.setText(twoDigits(hours) + " : " + twoDigits(minutes) + " : " + twoDigits(seconds));
		// The first tick comes after one second, and each tick schedules the next while counting
		// continues.
		localMessage = handler.obtainMessage(MSG_UPDATE);
		handler.sendMessageDelayed(localMessage, 1000L);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// stop() then cancels pending ticks, resets run to false and reloads the configured time.
		this.run = true;
		stop();
	}
}
