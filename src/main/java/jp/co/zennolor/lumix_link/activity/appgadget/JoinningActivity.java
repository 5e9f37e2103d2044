/*
 * As soon as it is created, the screen schedules a DelayedNavigationTask with zero delay on a
 * daemon timer, passing it a Handler bound to the creating thread.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.os.Bundle;
import android.os.Handler;

import java.util.Timer;

public class JoinningActivity extends LumixLinkBaseActivity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Handler handler = new Handler();
		Timer timer = new Timer("JoinningActivity", true);
		timer.schedule(new DelayedNavigationTask(this, handler), 0);
	}
}
