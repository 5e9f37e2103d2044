/*
 * Checks what each quick setup drum sends, using the bundled gh3 menu set, menu info and lens
 * specs, which are loaded into MenuConfig before every test. Each QuickSetupLayout gets a
 * recording LiveViewListener, and the drum listeners (WbPickerListener, IsoPickerListener and the
 * others) are called directly with drum positions. The recorded strings then show which listener
 * method was called, with which key and value. The last test opens QuickSetupActivity under a
 * LumixLinkActivity parent that is only built, never created, and whose intent names no quick menu
 * entry.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraService;
import jp.co.zennolor.lumix_link.activity.utility.MenuConfig;
import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;
import jp.co.zennolor.lumix_link.activity.widget.ModeButtonBar;

/**
 * Quick setup: what each drum of QuickSetupLayout sends to its LiveViewListener (the activity
 * passes it on to the camera), with the menus and lens specs the app bundles.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickSetupDrumTest {
    /**
     * Calls recorded in order, each as a tag followed by key=value. JUnit makes a new instance for
     * each test, so this list starts empty every time.
     */
    private final List<String> sent = new ArrayList<String>();

    /**
     * Each of the six methods writes its own tag ("setting", "alt", "raw", "scaled", "ex",
     * "step"), so a single string shows which route the drum took.
     */
    private final LiveViewListener recorder = new LiveViewListener() {
        public void setSetting(String key, String value) { sent.add("setting " + key + "=" + value); }
        public void setSettingAlt(String key, String value) { sent.add("alt " + key + "=" + value); }
        public void setSettingRaw(String key, String value) { sent.add("raw " + key + "=" + value); }
        public void setScaledSetting(String key, String value) { sent.add("scaled " + key + "=" + value); }
        public void setSettingEx(String key, String value) { sent.add("ex " + key + "=" + value); }
        public void stepDrum(int step) { sent.add("step " + step); }
    };

    private Context context;

    private static String raw(Context context, int id) throws Exception {
        InputStream in = context.getResources().openRawResource(id);
        byte[] b = new byte[in.available()];
        in.read(b);
        in.close();
        return new String(b);
    }

    /**
     * Keeps only the enabled entries of a submenu, in menu order. The tests take position i on a
     * drum to be the i-th entry of this list.
     */
    private static List<MenuItem2> enabled(String submenu) {
        List<MenuItem2> out = new ArrayList<MenuItem2>();
        for (Object o : MenuConfig.getQMenuSubmenu(submenu)) {
            if (((MenuItem2) o).enabled) {
                out.add((MenuItem2) o);
            }
        }
        return out;
    }

    /**
     * Builds the screen for a quick menu entry and an exposure mode, and sends its output to the
     * recorder.
     */
    private QuickSetupLayout layout(String item, String mode) {
        QuickSetupLayout layout = new QuickSetupLayout(context, item, mode, true);
        layout.setValueListener(recorder);
        return layout;
    }

    @Before
    public void loadBundledMenusAndLens() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Loaded here so that getQMenuSubmenu and the layouts' item arrays come from the bundled
        // files.
        MenuConfig.loadMenuSet(raw(context, R.raw.defaultmenuset_gh3), raw(context, R.raw.defaultmenuinfo_gh3));
        MenuConfig.loadCameraSpecs(raw(context, R.raw.lens_gh3));
    }

    @Test
    public void whiteBalanceAndIsoDrumsSendTheChosenEntryOfTheirMenu() {
        List<MenuItem2> wb = enabled("menu_item_id_whitebalance");
        QuickSetupLayout wbLayout = layout("sp_embeded_whitebalance", "program_ae");
        // every entry, the colour temperature included, goes out unchanged under the menu's type
        for (int i = 0; i < wb.size(); i++) {
            new WbPickerListener(wbLayout).onValueSelected(i);
            // Every white-balance entry goes through setSettingRaw, with the menu's cmdType as key
            // and its value unchanged.
            assertEquals("raw " + wb.get(i).cmdType + "=" + wb.get(i).value, sent.get(sent.size() - 1));
        }

        List<MenuItem2> iso = enabled("menu_item_id_sensitivity");
        QuickSetupLayout isoLayout = layout("sp_embeded_sensitivity", "program_ae");
        // The last enabled ISO entry goes out through setScaledSetting instead.
        new IsoPickerListener(isoLayout).onValueSelected(iso.size() - 1);
        assertEquals("scaled " + iso.get(iso.size() - 1).cmdType + "=" + iso.get(iso.size() - 1).value,
                sent.get(sent.size() - 1));
    }

    @Test
    public void onlyTheDrumsTheExposureModeLeavesToTheUserSendValues() {
        // shutter priority: the shutter drum sends its value, the aperture drum follows the camera
        QuickSetupLayout shutter = layout("sp_embeded_shutter_speed", "shutter_ae");
        new ShutterPickerListener(shutter).onValueSelected(0);
        new AperturePickerListener(shutter).onValueSelected(0);
        // In shutter_ae, only the shutter drum produced a call; the aperture selection produced
        // none.
        assertEquals(1, sent.size());
        assertEquals("setting shtrspeed=" + shutter.shutterSpeedItems[0].value, sent.get(0));

        // aperture priority: the other way round, the aperture goes out under "focal"
        sent.clear();
        QuickSetupLayout aperture = layout("sp_embeded_aperture", "aperture_ae");
        new ShutterPickerListener(aperture).onValueSelected(0);
        new AperturePickerListener(aperture).onValueSelected(1);
        assertEquals(1, sent.size());
        // In aperture_ae, only the aperture drum sends, through setSettingAlt under "focal".
        assertEquals("alt focal=" + aperture.apertureItems[1].value, sent.get(0));
    }

    @Test
    public void programDrumStepsTheShiftOneNotchAtATimeOnlyAfterTheUserScrolled() {
        QuickSetupLayout program = layout("sp_embeded_program_shift", "program_ae");
        ProgramPickerListener drum = new ProgramPickerListener(program);

        // a selection the user did not make puts the drum back and sends nothing
        drum.onValueSelected(5);
        assertTrue(sent.isEmpty());

        // Starting position of the drum. Steps are counted from here once userScrolled is set.
        int start = program.pendingIndex;
        program.userScrolled = true;
        // From start to start+3 gives three "step 1" calls, back to start+1 gives two "step -1"
        // calls, and the repeated start+1 gives none: five calls in all.
        drum.onValueSelected(start + 3);
        drum.onValueSelected(start + 1);
        drum.onValueSelected(start + 1);
        assertEquals("[step 1, step 1, step 1, step -1, step -1]", sent.toString());
    }

    @Test
    public void openedWithoutAQuickMenuEntryTheScreenStillOpens() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .declareComponentUnbindable(new ComponentName(context, CameraService.class));
        // the screen's intent data is there, but names no quick menu entry
        Intent intent = new Intent(context, QuickSetupActivity.class);
        // The intentData extra is an empty Intent, so it carries no quick menu entry.
        intent.putExtra("intentData", new Intent());

        ActivityController<QuickSetupActivity> controller = Robolectric.buildActivity(QuickSetupActivity.class, intent);
        // a screen of the main activity, as LumixLinkActivity opens it
        LumixLinkActivity parent = Robolectric.buildActivity(LumixLinkActivity.class).get();
        // The parent is only built, so its tabBar and the child's mParent are set by hand.
        ReflectionHelpers.setField(parent, "tabBar", new ModeButtonBar(parent));
        ReflectionHelpers.setField(controller.get(), "mParent", parent);

        QuickSetupActivity activity = controller.create().get();
        // With no entry given, the screen's intent ends up with the camera mode "shutter_ae".
        assertEquals("shutter_ae", activity.getIntent().getStringExtra("quickSetupCameraMode"));
    }
}
