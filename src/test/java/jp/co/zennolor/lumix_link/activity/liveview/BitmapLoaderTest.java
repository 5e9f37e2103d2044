/*
 * Checks BitmapLoader both against the bundled liveviewicon_gh3 resource and against hand-written
 * icon XML. Each test first calls setIconData and setLanguageCode, whose values the later load
 * calls read. Each load call takes the overlay class, a flag that asks for the language variant,
 * and an icon name, and returns a BitmapHolder or null. The tests cover loading by name, release,
 * unknown names, a broken language variant and unparseable data.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.zennolor.lumix_link.activity.R;

/**
 * The overlay icons the main activity hands to BitmapLoader from raw liveviewicon_gh3, as the
 * live-view overlay asks for them.
 */
@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {
    /**
     * Icon content that the second test expects to load, unlike the entry beside it whose text is
     * not base64.
     */
    private static final String GREY = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAE0lEQVR42mO4c+fOf3yYYWQoAADtw+TBRT5vQgAAAABJRU5ErkJggg==";

    @Test
    public void bundledIconsLoadByNameAndUnknownOnesAreNull() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        InputStream in = context.getResources().openRawResource(R.raw.liveviewicon_gh3);
        // The whole raw resource is read in one call into an array sized by available(), then
        // passed on as text.
        byte[] bytes = new byte[in.available()];
        in.read(bytes);
        in.close();
        BitmapLoader.setIconData(new String(bytes));
        BitmapLoader.setLanguageCode("en");

        // With the flag false, this name loads directly, and its bitmap is 8 pixels wide.
        BitmapHolder icon = BitmapLoader.load(LiveViewOverlay.class, false, "item_01_0");
        assertNotNull(icon);
        assertEquals(8, icon.bitmap.getWidth());
        // Release drops the holder's bitmap, so the field reads null afterwards.
        icon.release();
        assertNull(icon.bitmap);
        // the lower row asks for the language variant first
        assertNotNull(BitmapLoader.load(LiveViewOverlay.class, true, "item_32_0"));
        // The same name without the language lookup finds nothing.
        assertNull(BitmapLoader.load(LiveViewOverlay.class, false, "item_32_0"));
        assertNull(BitmapLoader.load(LiveViewOverlay.class, false, "item_02_0"));
    }

    @Test
    public void languageVariantWinsOverTheFallbackAndBadDataGivesNoIcons() {
        BitmapLoader.setIconData("<liveviewicon><icon name=\"a\">" + GREY + "</icon>"
                + "<icon name=\"a\" lang=\"fr\">not base64 !</icon></liveviewicon>");
        BitmapLoader.setLanguageCode("fr");
        // With "fr", the matching variant's text can't be decoded, so load gives null and does not
        // fall back to the plain entry.
        assertNull(BitmapLoader.load(LiveViewOverlay.class, true, "a"));
        BitmapLoader.setLanguageCode("de");
        // With "de", no variant matches, so the plain entry is loaded.
        assertNotNull(BitmapLoader.load(LiveViewOverlay.class, true, "a"));

        // Text that is not XML leaves the loader with no icons at all.
        BitmapLoader.setIconData("no xml");
        assertNull(BitmapLoader.load(LiveViewOverlay.class, false, "a"));
    }
}
