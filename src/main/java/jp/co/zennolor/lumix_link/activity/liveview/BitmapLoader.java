package jp.co.zennolor.lumix_link.activity.liveview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.XmlNode;

/**
 * The live-view overlay icons. The main activity hands over the text of raw liveviewicon_gh3 and
 * the language code once at start; LiveViewOverlay then asks for icons by name (item_NN_S).
 *
 * The text is an XML document, root liveviewicon, with one child per icon:
 * icon name="item_01_0" [lang="en"], whose text is a base64 PNG. An icon with a lang is taken
 * first when load is called with localized true and the code matches; an icon without lang is the
 * fallback for every language.
 */
public final class BitmapLoader
{
    private static final String TAG = "BitmapLoader";

    /**
     * base64 text by name, and by name + "|" + lang for the language variants.
     */
    private static HashMap icons = new HashMap();

    private static String languageCode = "";

    private BitmapLoader() {
    }

    /**
     * Replaces every icon with those of the given document. Text that does not parse leaves no
     * icons, so every load returns null until valid text is set.
     */
    public static synchronized void setIconData(final String text) {
        icons = new HashMap();
        XmlNode root;
        try {
            root = XmlNode.parseWithXml(text);
        } catch (LumixException e) {
            DebugLog.error(TAG, "icon data is not readable");
            return;
        }
        List children = root.getChildren();
        if (children == null) {
            return;
        }
        Iterator it = children.iterator();
        while (it.hasNext()) {
            XmlNode node = (XmlNode) it.next();
            String name = node.getAttribute("name");
            if (!"icon".equals(node.getTag()) || name == null || node.getText() == null) {
                continue;
            }
            String lang = node.getAttribute("lang");
            if (lang != null) {
                icons.put(name + "|" + lang, node.getText().trim());
            } else {
                icons.put(name, node.getText().trim());
            }
        }
    }

    public static synchronized void setLanguageCode(final String code) {
        languageCode = code == null ? "" : code;
    }

    /**
     * Decodes the named icon into a new bitmap. Returns null when there is no such icon or it does
     * not decode.
     * @param caller class of the asking view, used for the log only
     * @param localized true to take the variant for the language code first
     * @param name icon name
     */
    public static synchronized BitmapHolder load(final Class caller, final boolean localized, final String name) {
        String data = null;
        if (localized) {
            data = (String) icons.get(name + "|" + languageCode);
        }
        if (data == null) {
            data = (String) icons.get(name);
        }
        if (data == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            byte[] png = Base64.decode(data, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        } catch (IllegalArgumentException e) {
            DebugLog.error(TAG, caller.getSimpleName() + ": icon " + name + " is not base64");
        }
        if (bitmap == null) {
            return null;
        }
        return new BitmapHolder(bitmap);
    }
}
