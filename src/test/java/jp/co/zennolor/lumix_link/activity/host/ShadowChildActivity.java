package jp.co.zennolor.lumix_link.activity.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Host part: an ActivityGroup child's getParent() is the group that started it, as on a phone. */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {
	@Implementation
	protected Activity getParent() {
		Activity parent = ReflectionHelpers.getField(realActivity, "mParent");
		return parent != null ? parent : super.getParent();
	}
}
