/*
 * Asks SettingShareActivity for settings by key through two string-array extras, one for the app's
 * preference file and one for the service's, and checks what comes back in the result Intent.
 * Values are stored first with mixed types (string, int, boolean, long), so each must come back
 * with its own type. Building the activity only to create shows that it answers and finishes
 * inside onCreate.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A companion app asks for chosen settings by key and gets them back as the result. */
@RunWith(RobolectricTestRunner.class)
public class SettingShareTest {
	@Test
	public void chosenSettingsAreHandedBackAndNothingElse() {
		Context context = RuntimeEnvironment.getApplication();
		// PicmatePassword is stored but not asked for, so it must stay out of the result.
		context.getSharedPreferences("jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE).edit()
				.putString("PlayWebSendPicsize", "PalyPicsizeSmall").putInt("webView", 5)
				.putBoolean("PlayPictureJumpInit", false).putString("PicmatePassword", "secret").commit();
		context.getSharedPreferences("jp.co.zennolor.lumix_link.activity.service", Context.MODE_PRIVATE).edit()
				.putLong("LastSync", 42L).commit();

		Intent ask = new Intent(context, SettingShareActivity.class);
		// "Missing" is asked for but never stored.
		ask.putExtra("LumixLink.App.Preference", new String[] { "PlayWebSendPicsize", "webView", "PlayPictureJumpInit", "Missing" });
		ask.putExtra("LumixLink.Service.Preference", new String[] { "LastSync" });
		SettingShareActivity share = Robolectric.buildActivity(SettingShareActivity.class, ask).create().get();

		assertTrue(share.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
		Bundle result = shadowOf(share).getResultIntent().getExtras();
		assertEquals("PalyPicsizeSmall", result.getString("PlayWebSendPicsize"));
		assertEquals(5, result.getInt("webView"));
		assertFalse(result.getBoolean("PlayPictureJumpInit", true));
		assertEquals(42L, result.getLong("LastSync"));
		// Keys not asked for, or not stored, are not handed out.
		assertFalse(result.containsKey("PicmatePassword"));
		assertFalse(result.containsKey("Missing"));
		// Four entries: three found app keys plus LastSync from the service file.
		assertEquals(4, result.size());
	}
}
