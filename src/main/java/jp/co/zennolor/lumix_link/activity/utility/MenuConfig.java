/*
 * Holds process-wide menu and camera data in static fields, filled from strings passed to the load
 * methods and read back through static getters. loadMenuSet parses a structure document, with its
 * menu trees and title lists, and a state document. It then builds three MenuItem2 trees for the
 * main menu, the Q menu and drive mode by matching structure nodes to state nodes by id.
 * loadMenuInfo later rebuilds the trees from a new state document and reuses the last structure.
 * loadProductInfo and loadCameraSpecs fill separate maps, which the flag and range getters read;
 * most of those getters throw LumixException when a value is absent or can't be parsed.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import jp.co.zennolor.lumix_link.activity.LumixException;

public final class MenuConfig implements Serializable {
    /**
     * Maps avmax, avmin, tvmax, tvmin, calc_class, motorized_zoom, focal_length_max,
     * focal_length_min and, when present, mf_enable and infinite_point to trimmed strings; null
     * until loadCameraSpecs gets a non-null string.
     */
    static HashMap cameraSpecs;
    /**
     * Tag-to-text map from productinfo nodes; null means nothing was loaded, while an empty map
     * means a load was tried, and isRensoutAlertOn treats the two differently.
     */
    static HashMap productInfo;
    static ArrayList menuSetItems;
    /**
     * Top-level item lists of the three trees; loadMenuInfo clears and refills these same objects,
     * whereas loadMenuSet replaces them with new lists.
     */
    static ArrayList mainMenuItems;
    static ArrayList qMenuItems;
    static ArrayList driveModeItems;
    /**
     * Title id to text, taken from every titlelist entry marked default="yes"; TitleLookup falls
     * back to it.
     */
    static Map defaultTitles;
    /**
     * Maps a titlelist entry's code attribute to that entry's own id-to-text map.
     */
    static Map titlesByCode;
    /**
     * Structure roots come from the menuset document and the info roots from the menuinfo
     * document; the qmenu and drivemode roots are null when the document lacks those children.
     */
    static XmlNode menuSetRoot;
    static XmlNode menuInfoRoot;
    static XmlNode mainMenuRoot;
    static XmlNode qMenuRoot;
    static XmlNode driveModeRoot;
    static XmlNode mainMenuInfoRoot;
    static XmlNode qMenuInfoRoot;
    static XmlNode driveModeInfoRoot;
    private final String settingsPrefName = "sp_embeded_connection_settings";

    static {
        menuSetRoot = null;
        menuInfoRoot = null;
        menuSetItems = null;
        mainMenuItems = null;
        mainMenuRoot = null;
        mainMenuInfoRoot = null;
        qMenuItems = null;
        qMenuRoot = null;
        qMenuInfoRoot = null;
        driveModeItems = null;
        driveModeRoot = null;
        driveModeInfoRoot = null;
        productInfo = null;
        cameraSpecs = null;
    }

    /**
     * Returns a new list holding the same item objects, never null, and empty before any load;
     * changing the list leaves the stored one intact, but changing an item affects every caller.
     */
    public static ArrayList getMainMenuItems() {
        final ArrayList<MenuItem2> list = new ArrayList<MenuItem2>();
        list.clear();
        if (MenuConfig.mainMenuItems != null) {
            for (int i = 0; i < MenuConfig.mainMenuItems.size(); ++i) {
                list.add((MenuItem2)MenuConfig.mainMenuItems.get(i));
            }
        }
        return list;
    }

    /**
     * Scans only top-level main-menu items for the first whose id equals s and returns that item's
     * children field itself, not a copy; null when nothing is loaded or no item matches.
     */
    public static ArrayList getMainSubmenu(final String s) {
        if (MenuConfig.mainMenuItems != null) {
            for (int i = 0; i < MenuConfig.mainMenuItems.size(); ++i) {
                final MenuItem2 menuItem2 = (MenuItem2)MenuConfig.mainMenuItems.get(i);
                if (menuItem2.id.equals(s)) {
                    return menuItem2.children;
                }
            }
        }
        return null;
    }

    /**
     * Same copying as getMainMenuItems, for the drive-mode tree.
     */
    public static ArrayList getDriveModeItems() {
        final ArrayList<MenuItem2> list = new ArrayList<MenuItem2>();
        list.clear();
        if (MenuConfig.driveModeItems != null) {
            for (int i = 0; i < MenuConfig.driveModeItems.size(); ++i) {
                list.add((MenuItem2)MenuConfig.driveModeItems.get(i));
            }
        }
        return list;
    }

    /**
     * Same copying as getMainMenuItems, for the Q menu tree.
     */
    public static ArrayList getQMenuItems() {
        final ArrayList<MenuItem2> list = new ArrayList<MenuItem2>();
        list.clear();
        if (MenuConfig.qMenuItems != null) {
            for (int i = 0; i < MenuConfig.qMenuItems.size(); ++i) {
                list.add((MenuItem2)MenuConfig.qMenuItems.get(i));
            }
        }
        return list;
    }

    /**
     * Same top-level lookup as getMainSubmenu, over the Q menu items.
     */
    public static ArrayList getQMenuSubmenu(final String s) {
        if (MenuConfig.qMenuItems != null) {
            for (int i = 0; i < MenuConfig.qMenuItems.size(); ++i) {
                final MenuItem2 menuItem2 = (MenuItem2)MenuConfig.qMenuItems.get(i);
                if (menuItem2.id.equals(s)) {
                    return menuItem2.children;
                }
            }
        }
        return null;
    }

    /**
     * Same top-level lookup as getMainSubmenu, over the drive-mode items.
     */
    public static ArrayList getDriveModeSubmenu(final String s) {
        if (MenuConfig.driveModeItems != null) {
            for (int i = 0; i < MenuConfig.driveModeItems.size(); ++i) {
                final MenuItem2 menuItem2 = (MenuItem2)MenuConfig.driveModeItems.get(i);
                if (menuItem2.id.equals(s)) {
                    return menuItem2.children;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds all three trees from the new state document s and keeps the structure roots from
     * the last loadMenuSet call; if that call never happened, those roots are null, each
     * buildMenuItems call fails inside its own catch, and the lists end up empty.
     */
    public static void loadMenuInfo(final String s) {
        loadMenuInfoRoots(s);
        // Existing list objects are reused and emptied rather than replaced; copies already handed
        // out by the getters are unaffected.
        if (MenuConfig.mainMenuItems == null) {
            MenuConfig.mainMenuItems = new ArrayList();
        }
        MenuConfig.mainMenuItems.clear();
        if (MenuConfig.qMenuItems == null) {
            MenuConfig.qMenuItems = new ArrayList();
        }
        MenuConfig.qMenuItems.clear();
        if (MenuConfig.driveModeItems == null) {
            MenuConfig.driveModeItems = new ArrayList();
        }
        MenuConfig.driveModeItems.clear();
        // The main menu is read from the mainmenu child, or from the menuset root itself when that
        // child is absent.
        buildMenuItems(MenuConfig.mainMenuRoot, MenuConfig.mainMenuInfoRoot, "menu", MenuConfig.mainMenuItems);
        buildMenuItems(MenuConfig.qMenuRoot, MenuConfig.qMenuInfoRoot, "menu", MenuConfig.qMenuItems);
        buildMenuItems(MenuConfig.driveModeRoot, MenuConfig.driveModeInfoRoot, "menu", MenuConfig.driveModeItems);
    }

    /**
     * s is the structure document and s2 the state document; both must be non-empty, since
     * charAt(0) throws on an empty string. If loadMenuInfoRoots throws, the new roots and titles
     * stay in place, but the item lists stay the ones from before.
     */
    public static void loadMenuSet(final String s, final String s2) {
        String s3 = s;
        // strip a leading byte order mark
        if (s.charAt(0) == '\ufeff') {
            s3 = s.substring(1);
        }
        // A document without a mainmenu child is treated as one flat main menu rooted at menuset;
        // if findMenuNode returns null, getChild throws NullPointerException out of this method.
        if ((MenuConfig.mainMenuRoot = (MenuConfig.menuSetRoot = findMenuNode(s3, "menuset")).getChild("mainmenu")) == null) {
            MenuConfig.mainMenuRoot = MenuConfig.menuSetRoot;
        }
        MenuConfig.qMenuRoot = MenuConfig.menuSetRoot.getChild("qmenu");
        MenuConfig.driveModeRoot = MenuConfig.menuSetRoot.getChild("drivemode");
        // The title maps are replaced, not merged, on each call.
        MenuConfig.defaultTitles = new HashMap();
        MenuConfig.titlesByCode = new HashMap();
        try {
            // Any exception here, such as a missing titlelist child, ends title loading silently
            // and keeps the entries read so far.
            for (final XmlNode xmlNode : (List<XmlNode>) MenuConfig.menuSetRoot.getChild("titlelist").getChildren()) {
                String value = xmlNode.getAttribute("default");
                Label_0199: {
                    if (value != null) {
                        // Entries with default="yes" add their id-to-text pairs to defaultTitles;
                        // several such entries merge, and a later duplicate id wins.
                        if (value.equals("yes")) {
                            final Iterator<XmlNode> iterator2 = xmlNode.getChildren().iterator();
                            while (iterator2.hasNext()) {
                                final XmlNode xmlNode2 = iterator2.next();
                                MenuConfig.defaultTitles.put(xmlNode2.getAttribute("id"), xmlNode2.getText());
                            }
                            // Skips the per-code branch below for default entries.
                            break Label_0199;
                        }
                        // Any other default value is treated like a missing one, so the entry is
                        // stored per code below.
                        value = null;
                    }
                    if (value == null) {
                        final HashMap<String, String> hashMap = new HashMap<String, String>();
                        for (final XmlNode xmlNode3 : (List<XmlNode>) xmlNode.getChildren()) {
                            hashMap.put(xmlNode3.getAttribute("id"), xmlNode3.getText());
                        }
                        // A later entry with the same code replaces the earlier map.
                        MenuConfig.titlesByCode.put(xmlNode.getAttribute("code"), hashMap);
                    }
                }
            }
        }
        catch (Exception ex) {}
        loadMenuInfoRoots(s2);
        (MenuConfig.mainMenuItems = new ArrayList()).clear();
        (MenuConfig.qMenuItems = new ArrayList()).clear();
        (MenuConfig.driveModeItems = new ArrayList()).clear();
        buildMenuItems(MenuConfig.mainMenuRoot, MenuConfig.mainMenuInfoRoot, "menu", MenuConfig.mainMenuItems);
        buildMenuItems(MenuConfig.qMenuRoot, MenuConfig.qMenuInfoRoot, "menu", MenuConfig.qMenuItems);
        buildMenuItems(MenuConfig.driveModeRoot, MenuConfig.driveModeInfoRoot, "menu", MenuConfig.driveModeItems);
    }

    /**
     * Strips a leading byte order mark and resets the four info roots before parsing; if the parse
     * yields null, getChild throws NullPointerException to the caller, and no root from an earlier
     * load is left behind.
     */
    private static void loadMenuInfoRoots(String substring) {
        if (substring.charAt(0) == '\ufeff') {
            substring = substring.substring(1);
        }
        MenuConfig.menuInfoRoot = null;
        MenuConfig.mainMenuInfoRoot = null;
        MenuConfig.qMenuInfoRoot = null;
        MenuConfig.driveModeInfoRoot = null;
        if ((MenuConfig.mainMenuInfoRoot = (MenuConfig.menuInfoRoot = findMenuNode(substring, "menuinfo")).getChild("mainmenu")) == null) {
            MenuConfig.mainMenuInfoRoot = MenuConfig.menuInfoRoot;
        }
        MenuConfig.qMenuInfoRoot = MenuConfig.menuInfoRoot.getChild("qmenu");
        MenuConfig.driveModeInfoRoot = MenuConfig.menuInfoRoot.getChild("drivemode");
    }

    /**
     * Appends one MenuItem2 to list for each child of xmlNode's child named s, recursing for
     * nested menus. Every level receives the same xmlNode2, so nested items are matched against
     * one flat list of state nodes, and an id used twice gets the first state node's values in
     * both places.
     */
    private static void buildMenuItems(final XmlNode xmlNode, final XmlNode xmlNode2, final String s, final ArrayList<MenuItem2> list) {
        try {
            // A missing child named s throws here, and the catch below prints it; a failure later
            // in the loop keeps the items already added.
            final Iterator<XmlNode> iterator = xmlNode.getChild(s).getChildren().iterator();
            while (iterator.hasNext()) {
                final XmlNode xmlNode3 = iterator.next();
                final MenuConfig menuConfig = new MenuConfig();
                final MenuItem2 e = new MenuItem2(Objects.requireNonNull(menuConfig));
                // Defaults used when no state node matches: enabled, with an empty value.
                e.enabled = true;
                e.value = "";
                e.funcType = xmlNode3.getAttribute("func_type");
                e.titleId = xmlNode3.getAttribute("title_id");
                e.id = xmlNode3.getAttribute("id");
                e.cmdMode = xmlNode3.getAttribute("cmd_mode");
                e.cmdType = xmlNode3.getAttribute("cmd_type");
                e.cmdValue = xmlNode3.getAttribute("cmd_value");
                e.cmdValue2 = xmlNode3.getAttribute("cmd_value2");
                e.minVal = xmlNode3.getAttribute("min_val");
                e.maxVal = xmlNode3.getAttribute("max_val");
                e.stepVal = xmlNode3.getAttribute("step_val");
                // Title text isn't stored here; TitleLookup resolves it later for a given title
                // code.
                e.title = new TitleLookup(Objects.requireNonNull(menuConfig), e.titleId);
                // apply the state of the first matching info node
                try {
                    // Any exception while scanning stops the scan and leaves whatever fields were
                    // already set.
                    for (final XmlNode key : (List<XmlNode>) xmlNode2.getChildren()) {
                        if (key.getAttribute("id").equals(e.id)) {
                            // Only the exact string yes enables the item.
                            e.enabled = key.getAttribute("enable").equals("yes");
                            String value;
                            if ((value = key.getAttribute("value")) == null) {
                                value = "";
                            }
                            e.value = value;
                            final String attribute = key.getAttribute("value2");
                            // value2 keeps its previous value when the state node has no value2,
                            // whereas value falls back to an empty string.
                            if (attribute != null) {
                                e.value2 = attribute;
                            }
                            e.option = key.getAttribute("option");
                            e.option2 = key.getAttribute("option2");
                            // Only the first state node with a matching id is applied.
                            break;
                        }
                    }
                } catch (Exception ex2) {}
                if (e.funcType != null) {
                    // A submenu item's children come from its own menu child node, and each child
                    // node of that becomes one item.
                    if (e.funcType.equals("submenu")) {
                        e.children = new ArrayList();
                        buildMenuItems(xmlNode3, xmlNode2, "menu", e.children);
                    }
                    else if (e.funcType.equals("select") || e.funcType.equals("sp_embeded_color_mode") || e.funcType.equals("sp_embeded_exposure") || e.funcType.equals("sp_embeded_ph_sty") || e.funcType.equals("sp_embeded_crtv_ctrl") || e.funcType.equals("sp_embeded_vrect") || e.funcType.equals("sp_embeded_f_and_ss") || e.funcType.equals("sp_embeded_program_shift") || e.funcType.equals("sp_embeded_exposure2") || e.funcType.equals("sp_embeded_sensitivity") || e.funcType.equals("sp_embeded_whitebalance")) {
                        // Selection-style types read their choices from a group child instead; no
                        // children list is built here for any other func_type, or when func_type
                        // is absent.
                        e.children = new ArrayList();
                        buildMenuItems(xmlNode3, xmlNode2, "group", e.children);
                    }
                }
                // Each item is added after its subtree is built.
                list.add(e);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies each node's tag and text into map; a repeated tag keeps the last text.
     */
    private static void fillMapFromItems(final Map map, final List list) {
        for (final XmlNode xmlNode : (List<XmlNode>) list) {
            map.put(xmlNode.getTag(), xmlNode.getText());
        }
    }

    /**
     * Parses s and returns its first direct child tagged s2, or the parsed root itself when no
     * child has that tag, so a document whose root already is the wanted node also works. Returns
     * null when parsing throws LumixException, yields null or gives no children list.
     */
    private static XmlNode findMenuNode(final String s, final String s2) {
        XmlNode xmlNode = null;
        try {
            final XmlNode xmlNode2 = xmlNode = XmlNode.parseWithXml(s);
            if (xmlNode == null || xmlNode.getChildren() == null) {
                return null;
            }
            final List<XmlNode> children = xmlNode2.getChildren();
            for (int i = 0; i < children.size(); ++i) {
                if (children.get(i).getTag().equals(s2)) {
                    xmlNode = children.get(i);
                    return xmlNode;
                }
            }
            xmlNode = xmlNode2;
            return xmlNode;
        }
        catch (LumixException e) {
            e.printStackTrace();
            return xmlNode;
        }
    }

    /**
     * A null s leaves productInfo null. Otherwise the map is created before parsing, so a parse
     * that fails or has no children leaves it empty rather than null. Every productinfo child of
     * the root adds its items, and later ones overwrite equal tags.
     */
    public static void loadProductInfo(final String s) {
        MenuConfig.productInfo = null;
        if (s != null) {
            try {
                MenuConfig.productInfo = new HashMap();
                final XmlNode with_xml = XmlNode.parseWithXml(s);
                if (with_xml == null || with_xml.getChildren() == null) {
                    // Thrown only to reach the catch below, which keeps the empty map.
                    throw new LumixException(-2147418108);
                }
                for (XmlNode xmlNode : (List<XmlNode>) with_xml.getChildren()) {
                    if (xmlNode.getTag().equals("productinfo")) {
                        fillMapFromItems(MenuConfig.productInfo, xmlNode.getChildren());
                    }
                }
            }
            catch (LumixException ex) {}
        }
    }

    /**
     * Returns false when productInfo is null or its rensoutalert text is exactly off; otherwise
     * true, which includes the empty map left by a failed parse.
     */
    public static boolean isRensoutAlertOn() {
        boolean b = false;
        if (MenuConfig.productInfo != null) {
            final String s = (String)MenuConfig.productInfo.get("rensoutalert");
            b = (s == null || !s.equals("off"));
        }
        return b;
    }

    /**
     * Reads a comma-separated reply whose first field must be ok, with at least nine fields
     * present; otherwise the map stays empty and every spec getter throws. With eleven fields all
     * ten keys are filled; with nine, mf_enable and infinite_point are absent.
     */
    public static void loadCameraSpecs(final String s) {
        MenuConfig.cameraSpecs = null;
        if (s != null) {
            MenuConfig.cameraSpecs = new HashMap();
            // String.split drops trailing empty fields, so ok,a,b,c,d,e,f,g,h,, counts as nine
            // fields, not eleven.
            final String[] split = s.split(",");
            if (split != null && split.length >= 9 && split[0].trim().equals("ok")) {
                MenuConfig.cameraSpecs.put("avmax", trimOrNull(split[1]));
                MenuConfig.cameraSpecs.put("avmin", trimOrNull(split[2]));
                MenuConfig.cameraSpecs.put("tvmax", trimOrNull(split[3]));
                MenuConfig.cameraSpecs.put("tvmin", trimOrNull(split[4]));
                MenuConfig.cameraSpecs.put("calc_class", trimOrNull(split[5]));
                MenuConfig.cameraSpecs.put("motorized_zoom", trimOrNull(split[6]));
                MenuConfig.cameraSpecs.put("focal_length_max", trimOrNull(split[7]));
                MenuConfig.cameraSpecs.put("focal_length_min", trimOrNull(split[8]));
                // The later fields are optional, and each is read only when all fields before it
                // exist.
                if (split.length >= 10) {
                    MenuConfig.cameraSpecs.put("mf_enable", trimOrNull(split[9]));
                    if (split.length >= 11) {
                        MenuConfig.cameraSpecs.put("infinite_point", trimOrNull(split[10]));
                    }
                }
            }
        }
    }

    /**
     * Trims a field and passes null through.
     */
    private static String trimOrNull(final String s) {
        if (s != null) {
            return s.trim();
        }
        return null;
    }

    /**
     * Makes every spec getter throw until the next loadCameraSpecs.
     */
    public static void clearSpecs() {
        MenuConfig.cameraSpecs = null;
    }

    /**
     * Parses the text before the first '/' as an int, so 280/100 gives 280. No slash, a slash at
     * index 0, a missing key or no loaded specs all throw LumixException; the
     * NumberFormatException from a non-numeric prefix is rethrown as one.
     */
    public static int getAvMax() throws LumixException {
        try {
            if (MenuConfig.cameraSpecs != null) {
                final String s = (String) MenuConfig.cameraSpecs.get("avmax");
                if (s != null) {
                    // 47 is the char code of '/'.
                    final int index = s.indexOf(47);
                    if (index > 0) {
                        return Integer.parseInt(s.substring(0, index));
                    }
                }
            }
            throw new LumixException(-2147418108);
        } catch (NumberFormatException e) {
            throw new LumixException(-2147418108);
        }
    }

    /**
     * Same parsing as getAvMax, on avmin.
     */
    public static int getAvMin() throws LumixException {
        try {
            if (MenuConfig.cameraSpecs != null) {
                final String s = (String) MenuConfig.cameraSpecs.get("avmin");
                if (s != null) {
                    final int index = s.indexOf(47);
                    if (index > 0) {
                        return Integer.parseInt(s.substring(0, index));
                    }
                }
            }
            throw new LumixException(-2147418108);
        } catch (NumberFormatException e) {
            throw new LumixException(-2147418108);
        }
    }

    /**
     * Same parsing as getAvMax, on tvmax.
     */
    public static int getTvMax() throws LumixException {
        try {
            if (MenuConfig.cameraSpecs != null) {
                final String s = (String) MenuConfig.cameraSpecs.get("tvmax");
                if (s != null) {
                    final int index = s.indexOf(47);
                    if (index > 0) {
                        return Integer.parseInt(s.substring(0, index));
                    }
                }
            }
            throw new LumixException(-2147418108);
        } catch (NumberFormatException e) {
            throw new LumixException(-2147418108);
        }
    }

    /**
     * Same parsing as getAvMax, on tvmin.
     */
    public static int getTvMin() throws LumixException {
        try {
            if (MenuConfig.cameraSpecs != null) {
                final String s = (String) MenuConfig.cameraSpecs.get("tvmin");
                if (s != null) {
                    final int index = s.indexOf(47);
                    if (index > 0) {
                        return Integer.parseInt(s.substring(0, index));
                    }
                }
            }
            throw new LumixException(-2147418108);
        } catch (NumberFormatException e) {
            throw new LumixException(-2147418108);
        }
    }

    /**
     * True only for exactly on; any other present value gives false, and a missing value throws.
     */
    public static boolean isMotorizedZoom() throws LumixException {
        if (MenuConfig.cameraSpecs != null) {
            final String s = (String)MenuConfig.cameraSpecs.get("motorized_zoom");
            if (s != null) {
                return s.equals("on");
            }
        }
        throw new LumixException(-2147418108);
    }

    /**
     * Parses the whole field with no split at '/', so 24/1 ends in LumixException.
     */
    public static int getFocalLengthMax() throws LumixException {
        try {
            if (MenuConfig.cameraSpecs != null) {
                final String s = (String) MenuConfig.cameraSpecs.get("focal_length_max");
                if (s != null) {
                    return Integer.parseInt(s);
                }
            }
            throw new LumixException(-2147418108);
        } catch (NumberFormatException e) {
            throw new LumixException(-2147418108);
        }
    }

    /**
     * Same whole-field parsing as getFocalLengthMax.
     */
    public static int getFocalLengthMin() throws LumixException {
        try {
            if (MenuConfig.cameraSpecs != null) {
                final String s = (String) MenuConfig.cameraSpecs.get("focal_length_min");
                if (s != null) {
                    return Integer.parseInt(s);
                }
            }
            throw new LumixException(-2147418108);
        } catch (NumberFormatException e) {
            throw new LumixException(-2147418108);
        }
    }

    /**
     * mf_enable exists only when the reply had ten or more fields; otherwise this throws.
     */
    public static boolean isMfEnabled() throws LumixException {
        if (MenuConfig.cameraSpecs != null) {
            final String s = (String)MenuConfig.cameraSpecs.get("mf_enable");
            if (s != null) {
                return s.equals("on");
            }
        }
        throw new LumixException(-2147418108);
    }

    /**
     * Returns the trimmed field text, which exists only when the reply had eleven or more fields.
     */
    public static String getInfinitePoint() throws LumixException {
        if (MenuConfig.cameraSpecs != null) {
            final String s = (String)MenuConfig.cameraSpecs.get("infinite_point");
            if (s != null) {
                return s;
            }
        }
        throw new LumixException(-2147418108);
    }
}
