package jp.co.zennolor.lumix_link.activity.liveview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.Message;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraService;
import jp.co.zennolor.lumix_link.activity.cameraservice.PhotoInfo;
import jp.co.zennolor.lumix_link.activity.cameraservice.RecordControl;

/**
 * The live-view screen refusing to shoot, and showing the camera's refusals, without a camera.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewRefusalTest {
    private Application app;
    private LiveViewActivity activity;

    @Before
    public void createScreen() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // no camera service: the screen only gets what the test hands it
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, CameraService.class));
        activity = Robolectric.buildActivity(LiveViewActivity.class).create().get();
        // A control whose commands would fail: anything sent to the camera ends the test.
        Field mediator = LiveViewActivity.class.getDeclaredField("mMediator");
        mediator.setAccessible(true);
        mediator.set(activity, new RecordControl(null));
    }

    private void status(int remain) {
        PhotoInfo info = PhotoInfo.obtain();
        info.setSize(remain);
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = info;
        activity.handleMessage(msg);
    }

    private String lastDialogMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * The message of the numbered dialog the screen asked for last (showDialog; Robolectric does
     * not build dialogs from onCreateDialog(int, Bundle), so it is built here).
     */
    private String screenDialogMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        int id = shadowOf(activity).getLastShownDialogId();
        AlertDialog dialog = (AlertDialog) activity.onCreateDialog(id, null);
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void shutterIsRefusedWhenFewerShotsRemainThanOnePressTakes() {
        status(0);
        activity.startShooting(500, 500);
        assertEquals(app.getString(R.string.cmn_msg_remain_zero), lastDialogMessage());

        // the remaining count is unknown until the camera reports one
        status(-1);
        activity.startShooting(500, 500);
        assertEquals(app.getString(R.string.rec_msg_lack_of_memory), lastDialogMessage());
    }

    @Test
    public void cameraRefusalsOfAMovieBecomeTheirMessages() {
        // too little room on the card for the recording time
        activity.onStatus(152, null, 0, -2147352063);
        assertEquals(app.getString(R.string.cmn_msg_remain_zero), lastDialogMessage());
        // the camera rejects movie recording in its current mode (err_reject)
        activity.onStatus(152, null, 0, -2147417850);
        assertEquals(app.getString(R.string.rec_msg_not_recmovie_this_mode), screenDialogMessage());
        // any other failure
        activity.onStatus(152, null, 0, -2147418111);
        assertEquals(app.getString(R.string.rec_msg_lens_error), screenDialogMessage());
    }
}
