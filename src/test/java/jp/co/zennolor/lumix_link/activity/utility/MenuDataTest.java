package jp.co.zennolor.lumix_link.activity.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

import jp.co.zennolor.lumix_link.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bundled menu set, read as the app reads it when the camera gives no menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuDataTest {
	private static String raw(int id) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		InputStream in = context.getResources().openRawResource(id);
		byte[] b = new byte[in.available()];
		in.read(b);
		in.close();
		return new String(b);
	}

	@Test
	public void bundledMenuSetParses() throws Throwable {
		XmlNode root = XmlNode.parseWithXml(raw(R.raw.defaultmenuset_gh3));
		assertEquals("ok", root.getChildText("result"));
		assertNotNull(root.getChild("menuset"));
	}
}
