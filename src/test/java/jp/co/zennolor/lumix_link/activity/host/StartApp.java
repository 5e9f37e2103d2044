/*
 * Brings up the camera on the loopback network and launches the app. It then waits until the
 * current child screen is LiveViewActivity, saves a picture of the whole window and prints the
 * texts shown on it. AppHost.stop in finally ends the activity, the services and the camera even
 * when a step fails.
 */
package jp.co.zennolor.lumix_link.activity.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;
import jp.co.zennolor.lumix_link.activity.liveview.LiveViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the camera stand-in and the app in Robolectric, connected as on a phone; the screen
 * goes to target/start.png and its texts to the output. Run with: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppHost host = new AppHost().withCamera().joinCameraNetwork();
		try {
			final LumixLinkActivity activity = host.launch();
			AppHost.runUntil("live view", 30000,
					() -> activity.getLocalActivityManager().getCurrentActivity() instanceof LiveViewActivity);
			// Three more seconds give the live view time to draw what it receives before the
			// picture is taken.
			AppHost.run(3000);
			View root = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			// With NATIVE graphics mode the draw gives real pixels; the bitmap has the decor
			// view's laid-out size.
			root.draw(new Canvas(bitmap));
			File png = new File("target/start.png");
			try (OutputStream out = new FileOutputStream(png)) {
				// PNG is lossless, so the quality value 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			Activity current = activity.getLocalActivityManager().getCurrentActivity();
			System.out.println("Screen: " + current.getClass().getSimpleName() + ", picture: " + png.getAbsolutePath());
			for (TextView text : Views.all(root, TextView.class)) {
				// Only visible texts that are not empty are printed.
				if (text.isShown() && text.getText().length() > 0) {
					System.out.println("  text: " + text.getText());
				}
			}
		} finally {
			host.stop();
		}
	}
}
