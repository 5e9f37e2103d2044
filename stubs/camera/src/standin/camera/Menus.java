package standin.camera;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The camera's menus: the menu set (getinfo allmenu) is served as the file holds it; the current
 * menu (getinfo curmenu) is the info file with each setting's current value written in, so a
 * setting set with setsetting is read back there. The files are the app's menu examples
 * (allmenuset_gh3.xml, crntmenuinfo_gh3.xml in res/raw).
 */
final class Menus {
	private static final String[] SECTIONS = { "mainmenu", "qmenu", "drivemode" };

	private final String menuSet;
	private final byte[] menuInfo;
	/** section + "/" + item id -> cmd_type, for items that hold a setting (no cmd_value). */
	private final Map<String, String> holders = new HashMap<String, String>();
	/** cmd_type -> the drive mode entry (top-level item id in drivemode) that it selects. */
	private final Map<String, String> driveEntries = new HashMap<String, String>();
	private String firstDriveEntry;

	Menus(File dir) throws IOException {
		menuSet = new String(Files.readAllBytes(new File(dir, "allmenuset_gh3.xml").toPath()), StandardCharsets.UTF_8);
		menuInfo = Files.readAllBytes(new File(dir, "crntmenuinfo_gh3.xml").toPath());
		Document set = parse(menuSet.getBytes(StandardCharsets.UTF_8));
		for (String section : SECTIONS) {
			Element sec = firstElement(set.getDocumentElement(), section);
			if (sec == null) {
				continue;
			}
			Element menu = child(sec, "menu");
			if (menu == null) {
				continue;
			}
			for (Node n = menu.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					scan(section, (Element) n, (Element) n);
				}
			}
		}
	}

	private void scan(String section, Element top, Element item) {
		String type = item.getAttribute("cmd_type");
		if (type.length() > 0) {
			if (!item.hasAttribute("cmd_value")) {
				holders.put(section + "/" + item.getAttribute("id"), type);
			}
			if (section.equals("drivemode") && !driveEntries.containsKey(type)) {
				driveEntries.put(type, top.getAttribute("id"));
			}
		}
		if (section.equals("drivemode") && firstDriveEntry == null && "drivemode".equals(type)) {
			firstDriveEntry = top.getAttribute("id");
		}
		for (Node n = item.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (((Element) n).getTagName().equals("menu") || ((Element) n).getTagName().equals("group"))) {
				for (Node m = n.getFirstChild(); m != null; m = m.getNextSibling()) {
					if (m instanceof Element) {
						scan(section, top, (Element) m);
					}
				}
			}
		}
	}

	String menuSet() {
		return menuSet;
	}

	/** The settings' values as the info file has them, to start from. */
	Map<String, String> initialSettings() {
		Map<String, String> values = new HashMap<String, String>();
		Document info = parse(menuInfo);
		for (String section : SECTIONS) {
			for (Element e : infoItems(info, section)) {
				String type = holders.get(section + "/" + e.getAttribute("id"));
				if (type != null && e.hasAttribute("value") && !values.containsKey(type)) {
					values.put(type, e.getAttribute("value"));
				}
			}
		}
		return values;
	}

	/** The drive mode entry a setting of this type selects, or null. */
	String driveEntryFor(String type) {
		return driveEntries.get(type);
	}

	/** The single-shot entry: the drive item set through the "drivemode" setting. */
	String singleShotEntry() {
		return firstDriveEntry;
	}

	/** The info file with the current values, and only the selected drive mode entry enabled. */
	String currentMenu(Map<String, String> settings, String driveEntry) {
		Document info = parse(menuInfo);
		for (String section : SECTIONS) {
			for (Element e : infoItems(info, section)) {
				String id = e.getAttribute("id");
				String type = holders.get(section + "/" + id);
				if (type != null && settings.containsKey(type)) {
					e.setAttribute("value", settings.get(type));
				}
				if (section.equals("drivemode") && driveEntry != null && driveEntries.containsValue(id)) {
					e.setAttribute("enable", id.equals(driveEntry) ? "yes" : "no");
				}
			}
		}
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(info), new StreamResult(w));
			return w.toString();
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	/** The items of one section of the info file (a flat list). */
	private static List<Element> infoItems(Document info, String section) {
		List<Element> items = new ArrayList<Element>();
		Element sec = firstElement(info.getDocumentElement(), section);
		if (sec != null) {
			for (Node n = sec.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					items.add((Element) n);
				}
			}
		}
		return items;
	}

	private static Document parse(byte[] xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
		} catch (Exception e) {
			throw new IllegalStateException("menu file does not parse: " + e, e);
		}
	}

	/** The first element of that tag among the root's children (or the root's menuset/menuinfo). */
	private static Element firstElement(Element root, String tag) {
		Element found = child(root, tag);
		if (found != null) {
			return found;
		}
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				found = child((Element) n, tag);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Element child(Element parent, String tag) {
		NodeList list = parent.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node n = list.item(i);
			if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
				return (Element) n;
			}
		}
		return null;
	}
}
