/*
 * Checks two screens that draw on the app's resources. The terms screen is started once per
 * default locale and sent handler message 0. The URL its WebView last loaded must be the licence
 * asset for that locale, and that asset must contain the Apache HttpClient licence text. A
 * ModalDialog built with the fulldialog drawable must open a window that is not floating, has no
 * title feature and carries the full-screen flag.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.Locale;
import java.util.Scanner;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.ModalDialog;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraService;
import jp.co.zennolor.lumix_link.activity.host.Views;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The licence pages the terms screen loads from the assets, and the full-screen dialog theme. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePagesTest {
	@Test
	public void termsPageOfEachLocaleIsABundledPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The webView preference is written before any activity is built, so the terms screen
		// finds it on create. The cloud and camera services are declared unbindable, so the screen
		// cannot bind to either of them.
		app.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).edit().putInt("webView", 6).commit();
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, PicmateService.class));
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, CameraService.class));
		// The default locale is shared by the whole process. It is saved here and restored in
		// finally, even when an assertion fails, so that later tests do not run under the last
		// locale set in the loop.
		Locale saved = Locale.getDefault();
		try {
			Locale[] locales = { Locale.US, Locale.JAPAN, Locale.CANADA_FRENCH, Locale.SIMPLIFIED_CHINESE };
			// Paired by index with locales: CANADA_FRENCH maps to cf and SIMPLIFIED_CHINESE to
			// zh-cn.
			String[] pages = { "en", "ja", "cf", "zh-cn" };
			for (int i = 0; i < locales.length; i++) {
				Locale.setDefault(locales[i]);
				WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).create().get();
				activity.handler.sendMessage(activity.handler.obtainMessage(0));
				shadowOf(Looper.getMainLooper()).idle();
				String url = shadowOf(Views.find(activity.webContent, WebView.class)).getLastLoadedUrl();
				assertEquals("file:///android_asset/license_android_" + pages[i] + ".html", url);
				InputStream in = app.getAssets().open(url.substring("file:///android_asset/".length()));
				// The \\A delimiter matches only at the start of the input, so next() returns the
				// whole page as a single token.
				String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
				in.close();
				assertTrue(url, page.contains("Apache HttpClient") && page.contains("Apache License, Version 2.0"));
			}
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void fullDialogThemeOpensAFullScreenWindowWithoutTitle() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		ModalDialog dialog = new ModalDialog(activity, R.drawable.fulldialog, 1);
		dialog.show();
		assertTrue(dialog.isShowing());
		assertFalse(dialog.getWindow().isFloating());
		assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}
}
