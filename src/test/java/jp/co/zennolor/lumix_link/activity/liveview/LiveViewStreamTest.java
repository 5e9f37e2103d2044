/*
 * Feeds JPEG frames to LiveViewActivity through LiveStreamAdapter.onData and checks what the
 * preview took from them. The activity is built with its camera service unbindable, so the only
 * input is what the test hands over. The preview's source width shows which frame was drawn last,
 * because the frames differ in width (64 against 32). The test also sets live state 7 and checks
 * that frames are thinned out while it holds.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.zennolor.lumix_link.activity.cameraservice.CameraControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraService;
import jp.co.zennolor.lumix_link.activity.cameraservice.LiveStreamAdapter;

/**
 * Live-view frames as the stream receiver hands them on (one JPEG per call) reaching the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewStreamTest {

    /**
     * Encodes a blank bitmap of the given size as JPEG at quality 80. Only its dimensions matter
     * to the test.
     */
    private static byte[] jpeg(int width, int height) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    @Test
    public void framesReachThePreviewAndOnlyEveryEleventhDuringTheSelfTimer() {
        Application app = RuntimeEnvironment.getApplication();
        // Blocks binding to CameraService, so no real camera session starts.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, CameraService.class));
        LiveViewActivity activity = Robolectric.buildActivity(LiveViewActivity.class).create().get();
        // frames are drawn only once the screen has its camera session
        activity.mModel = new CameraControl(null, null);
        LiveStreamAdapter stream = new LiveStreamAdapter(activity);

        byte[] first = jpeg(64, 48);
        stream.onData(first, 0, first.length);
        // The first frame is drawn, so the preview's source is now 64 wide.
        assertEquals(64, activity.mView.videoView.getSourceWidth());

        // self-timer countdown (live state 7): ten frames are skipped, the eleventh is drawn
        activity.mLiveState = 7;
        byte[] other = jpeg(32, 24);
        // Each of these 32-wide frames is dropped, so the width stays at 64 after every call.
        for (int i = 0; i < 10; i++) {
            stream.onData(other, 0, other.length);
            assertEquals(64, activity.mView.videoView.getSourceWidth());
        }
        stream.onData(other, 0, other.length);
        // Only the eleventh call changes the width to 32.
        assertEquals(32, activity.mView.videoView.getSourceWidth());
    }
}
