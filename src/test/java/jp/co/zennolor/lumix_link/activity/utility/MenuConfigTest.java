/*
 * Loads the bundled menu set and menu info into MenuConfig before each test, then checks the item
 * lists and submenus its lookups return. The set supplies the items, their structure and their
 * titles per language. The info supplies each item's enabled flag, value and options. loadMenuInfo
 * alone replaces the info state and keeps the set loaded earlier. The tests use MenuConfig's
 * static methods, so each one relies on the @Before reload to start again from the bundled menu,
 * even after a test that loads its own set.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import jp.co.zennolor.lumix_link.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * MenuConfig building MenuItem2 from the bundled menu set and info, as the app does when the
 * camera gives no menu, and the lookups the screens make on the result.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuConfigTest {
	/** A raw resource read whole, the way the app reads it. */
	public static String raw(int id) throws Exception {
		// Sizes the buffer from available(), reads it with one read call, and decodes the bytes
		// with the platform's default charset.
		Context context = RuntimeEnvironment.getApplication();
		InputStream in = context.getResources().openRawResource(id);
		byte[] b = new byte[in.available()];
		in.read(b);
		in.close();
		return new String(b);
	}

	/**
	 * Scans the list in order and returns the first MenuItem2 whose id matches, or null when none
	 * does.
	 */
	private static MenuItem2 find(ArrayList items, String id) {
		for (Object o : items) {
			if (((MenuItem2) o).id.equals(id)) {
				return (MenuItem2) o;
			}
		}
		return null;
	}

	/** Loads the bundled menu set and info, as the app does when the camera gives none. */
	@Before
	public void loadBundledMenu() throws Exception {
		// The set and the info are passed together, so items and their state come from one load.
		MenuConfig.loadMenuSet(raw(R.raw.defaultmenuset_gh3), raw(R.raw.defaultmenuinfo_gh3));
	}

	@Test
	public void mainMenuHasTheItemsTheOptionsMenuOpens() {
		ArrayList items = MenuConfig.getMainMenuItems();
		String[] ids = { "menu_item_id_connection_settings", "menu_item_id_photo_settings",
				"menu_item_id_liveview_settings", "menu_item_id_playview_settings", "menu_item_id_appset",
				"menu_item_id_help", "menu_item_id_tou" };
		// Both the count and the order of the main menu items must match the ids array.
		assertEquals(ids.length, items.size());
		for (int i = 0; i < ids.length; i++) {
			MenuItem2 item = (MenuItem2) items.get(i);
			assertEquals(ids[i], item.id);
			assertTrue(item.enabled);
		}
		MenuItem2 photo = (MenuItem2) items.get(1);
		assertEquals("submenu", photo.funcType);
		assertEquals("Photo settings", photo.title.getText("en"));
		// a copy: changing it leaves the stored list alone
		items.clear();
		assertEquals(ids.length, MenuConfig.getMainMenuItems().size());
	}

	@Test
	public void selectItemGetsItsOptionsAndTheCurrentValueFromTheInfo() {
		// The item's kind, command fields and its three options come from the set, and its value
		// "16m" comes from the info.
		MenuItem2 size = find(MenuConfig.getMainSubmenu("menu_item_id_photo_settings"), "menu_item_id_pctsiz");
		assertEquals("select", size.funcType);
		assertEquals("setsetting", size.cmdMode);
		assertEquals("pictsize", size.cmdType);
		assertEquals("16m", size.value);
		assertEquals(3, size.children.size());
		MenuItem2 current = null;
		// The option whose value equals the item's value is the selected one. If several matched,
		// the last would win.
		for (Object o : size.children) {
			if (((MenuItem2) o).value.equals(size.value)) {
				current = (MenuItem2) o;
			}
		}
		assertEquals("menu_item_id_pctsiz_16m", current.id);
		assertEquals("16M", current.title.getText("en"));
		// leaf kinds build no children; a submenu finds its own by id, an unknown id finds none
		assertNull(find(MenuConfig.getMainSubmenu("menu_item_id_liveview_settings"), "menu_item_id_self_shot").children);
		// An id that names no submenu returns null, not an empty list.
		assertNull(MenuConfig.getMainSubmenu("menu_item_id_none"));
	}

	@Test
	public void infoEntriesSetStateAndOptions() {
		ArrayList q = MenuConfig.getQMenuItems();
		assertTrue(find(q, "menu_item_id_program_shift").enabled);
		// The enabled flags of the Q menu come from the info, so entries next to each other can
		// differ.
		assertFalse(find(q, "menu_item_id_aperture").enabled);
		MenuItem2 temp = find(MenuConfig.getQMenuSubmenu("menu_item_id_whitebalance"), "menu_item_id_whitebalance_color_temp");
		// value2 and option are filled from the info entry, in addition to value.
		assertEquals("-2/3", temp.value2);
		assertEquals("5500K", temp.option);
		MenuItem2 style = find(MenuConfig.getMainSubmenu("menu_item_id_photo_settings"), "menu_item_id_ph_sty");
		MenuItem2 custom = find(style.children, "menu_item_id_ph_sty_custom");
		assertEquals("no_detail", custom.option);
		// drive modes: the options of the chosen mode, and the mode the camera is in
		ArrayList burst = MenuConfig.getDriveModeSubmenu("menu_item_id_burst");
		// The burst submenu has four options. Each is a burst command, and the first has value
		// "sh".
		assertEquals(4, burst.size());
		assertEquals("burst", ((MenuItem2) burst.get(0)).cmdType);
		assertEquals("sh", ((MenuItem2) burst.get(0)).value);
		assertFalse(find(MenuConfig.getDriveModeItems(), "menu_item_id_1shoot").enabled);
	}

	@Test
	public void itemWithoutInfoEntryIsEnabledWithEmptyValue() throws Exception {
		// The info names only two items. All items it leaves out, such as help, must come back
		// enabled with an empty value.
		String info = "<camrply><menuinfo><mainmenu>"
				+ "<item id=\"menu_item_id_connection_settings\" enable=\"no\"/>"
				+ "<item id=\"menu_item_id_pctsiz\" enable=\"yes\" value=\"12m\"/>"
				+ "</mainmenu></menuinfo></camrply>";
		// Only the info is replaced here. The menu set from setUp stays in place.
		MenuConfig.loadMenuInfo(info);
		ArrayList main = MenuConfig.getMainMenuItems();
		assertFalse(find(main, "menu_item_id_connection_settings").enabled);
		MenuItem2 help = find(main, "menu_item_id_help");
		assertTrue(help.enabled);
		assertEquals("", help.value);
		// the new info replaces the old state; the set stays the one loaded before
		assertEquals("12m", find(MenuConfig.getMainSubmenu("menu_item_id_photo_settings"), "menu_item_id_pctsiz").value);
	}

	@Test
	public void titleComesFromTheLanguageCodeThenTheDefault() {
		// The default language has titles t_a and t_b, while "de" has only t_a, so the lookup must
		// fall back per title.
		String set = "<camrply><menuset><titlelist>"
				+ "<language default=\"yes\"><title id=\"t_a\">Alpha</title><title id=\"t_b\">Beta</title></language>"
				+ "<language code=\"de\"><title id=\"t_a\">Anfang</title></language>"
				+ "</titlelist><mainmenu><menu>"
				+ "<item id=\"a\" title_id=\"t_a\"/><item id=\"b\" title_id=\"t_b\"/>"
				+ "</menu></mainmenu></menuset></camrply>";
		// The info names only item a. Item b still appears, which shows the main menu list is
		// built from the set.
		MenuConfig.loadMenuSet(set, "<camrply><menuinfo><item id=\"a\" enable=\"yes\"/></menuinfo></camrply>");
		ArrayList items = MenuConfig.getMainMenuItems();
		MenuItem2 a = (MenuItem2) items.get(0);
		// "de" finds its own title. "en" has no language block, so it gets the default. Item b has
		// no German title, so "de" also falls back to the default "Beta".
		assertEquals("Anfang", a.title.getText("de"));
		assertEquals("Alpha", a.title.getText("en"));
		assertEquals("Beta", ((MenuItem2) items.get(1)).title.getText("de"));
	}

	@Test
	public void itemSurvivesAnIntentExtraRoundTrip() throws Exception {
		// screens hand a MenuItem2 on as a Serializable extra
		MenuItem2 style = find(MenuConfig.getMainSubmenu("menu_item_id_photo_settings"), "menu_item_id_ph_sty");
		// Writes the item with Java serialization and reads it back, which also needs its children
		// and title to be serializable.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(style);
		out.close();
		MenuItem2 copy = (MenuItem2) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(style.id, copy.id);
		assertEquals(style.children.size(), copy.children.size());
		assertEquals("Photo style", copy.title.getText("en"));
	}
}
