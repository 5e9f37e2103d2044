/*
 * Builds a tree of pooled nodes from an XML string. parse or parseWithXml skips to the first start
 * tag, and parseNode then descends recursively, storing each attribute as a node whose tag is the
 * attribute name and whose text is its value. Nodes come from a static pool through obtain and go
 * back through recycle, which releases a whole subtree; refCount is 1 while a node is in use and 0
 * while it is pooled. Do not read a tree after recycle, because obtain clears those same objects
 * and hands them out again.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import jp.co.zennolor.lumix_link.activity.LumixException;

public final class XmlNode{
	private XmlNode(){	}
	
	private LinkedList children = null;
	private LinkedList attributes = null;
	private String tag = null;
	private String text = null;
	private static List pool = new LinkedList();
	private static int maxPoolSize = 0;
	private int refCount = 1;

	
	/**
	 * A null input, a parser error or a document with no start tag each end in a LumixException
	 * with the same code; parser errors are logged first.
	 */
	public static XmlNode parse(String xml) throws LumixException{		
		try {
			if (xml == null){
				throw new LumixException(-2147418108);
			}
			
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(xml));
	        int eventType = parser.getEventType();

	        while(true){
	        	if(eventType == XmlPullParser.END_DOCUMENT){break;}
	        	
	        	if(eventType == XmlPullParser.START_TAG){
	        		@SuppressWarnings("unused")
					String tagName = parser.getName();
	        		XmlNode ret = parseNode(parser);
	        		return ret; 
	        	}
	        	eventType = parser.next();
	        }
		} catch (XmlPullParserException e) {
			DebugLog.error("XmlNode","XmlPullParserException!!");
		} catch (IOException e) {
			DebugLog.error("XmlNode","IOException!!");
		} catch (LumixException e) {
			DebugLog.error("XmlNode","input string is null!!");
			throw e;
		}
        throw new LumixException(-2147418108);
	}

	private static XmlNode parseNode(XmlPullParser parser) throws IOException, XmlPullParserException {
		//開始処理
		while(parser.getEventType() != XmlPullParser.START_TAG){
			if((parser.getEventType() == XmlPullParser.END_TAG) || (parser.getEventType() == XmlPullParser.END_DOCUMENT)){
				return null;
			}
			parser.next();
		}
		XmlNode ret = obtain();
		ret.tag = parser.getName();
		LinkedList attributes = new LinkedList();
		int c = parser.getAttributeCount();
		for (int i = 0; i < c; ++i){
			XmlNode n = obtain();
			n.tag = parser.getAttributeName(i);
			n.text = parser.getAttributeValue(i);
			attributes.add(n);
		}
		ret.attributes = attributes;
		
		//再帰処理
		while(true){
			int eventType = parser.next();
			// A later TEXT event replaces an earlier one, so only the element's last text segment
			// is kept.
			if (eventType == XmlPullParser.TEXT){	//テキスト文
				ret.text = parser.getText();
			} else if(eventType == XmlPullParser.START_TAG){	//タグ
				if(ret.children == null){
					ret.children = new LinkedList();
				}
				// Each nested call consumes its own end tag, so the END_TAG that this loop sees
				// belongs to this element.
				ret.children.add(parseNode(parser));
			} else if((eventType == XmlPullParser.END_TAG) || (eventType == XmlPullParser.END_DOCUMENT)){	//終了条件
				return ret;				
			}
        }
	}
	
	public static XmlNode parseWithXml(String xml) throws LumixException {
		try {
			if (xml == null) {
				throw new LumixException(-2147418108);
			}

			XmlPullParserFactory.newInstance();
			// Follows the same flow as parse but takes its parser from android.util.Xml.
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			
			int eventType = parser.getEventType();

			while (true) {
				if (eventType == XmlPullParser.END_DOCUMENT) {
					break;
				}

				if (eventType == XmlPullParser.START_TAG) {
					parser.getName();
					XmlNode ret = parseNode(parser);
					return ret; 
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			DebugLog.error("XmlNode","XmlPullParserException!!");
		} catch (IOException e) {
			DebugLog.error("XmlNode","IOException!!");
		} catch (LumixException e) {
			DebugLog.error("XmlNode","input string is null!!");			
			throw e;
		}
		throw new LumixException(-2147418108);
	}

	private static XmlNode obtain() {
		synchronized (pool) {
			if (!pool.isEmpty()) {
				// Takes the oldest pooled node. A nonzero count here is only logged.
				XmlNode ret = (XmlNode) pool.remove(0);
				if (ret.refCount != 0){
					DebugLog.error("XmlNode", "mRefCnt=" + ret.refCount);
				}
				// Clears the fields so that nothing from the earlier tree carries over.
				++ret.refCount;
				ret.tag = null;
				ret.children = null;
				ret.attributes = null;
				ret.text = null;
				return ret;
			} else {
				return new XmlNode();
			}
		}
	}
	public final void recycle() {
		if (attributes != null) {
			Iterator i = attributes.iterator();
			while (i.hasNext()) {
				((XmlNode)i.next()).recycle();
			}
		}
		if (children != null) {
			Iterator i = children.iterator();
			while (i.hasNext()) {
				((XmlNode)i.next()).recycle();
			}
		}
		synchronized (pool) {
			if (refCount != 1){
				DebugLog.error("XmlNode", "mRefCnt=" + refCount);
			}
			// A node already at zero is not pooled twice, so a repeated recycle only logs.
			if (refCount > 0) {
				--refCount;
				if (refCount <= 0) {
					pool.add(this);
					if (pool.size() > maxPoolSize) {
						maxPoolSize = pool.size();
					}
				}
			}
		}
	}
	
	public final String getTag(){return this.tag;}
	public final String getText(){return this.text;}
	/**
	 * A linear search that returns the first attribute with this name, or null.
	 */
	public final String getAttribute(String tag){
		if(attributes != null){
			Iterator i = attributes.iterator();
			while (i.hasNext()) {
				XmlNode n = (XmlNode) i.next();
				if (n.tag.equals(tag)){
					return n.text;
				}
			}
		}
		return null;
	}
	/**
	 * Returns the node's own list, or null when the element has no child elements.
	 */
	public final List getChildren(){return this.children;}
	public final XmlNode getChild(String tag){
		if(children != null){
			Iterator i = children.iterator();
			while (i.hasNext()) {
				XmlNode n = (XmlNode) i.next();
				if (n.tag.equals(tag)){
					return n;
				}
			}
		}
		return null;
	}
	public final String getChildText(String tag){
		if(children != null){
			Iterator i = children.iterator();
			while (i.hasNext()) {
				XmlNode n = (XmlNode) i.next();
				if (n.tag.equals(tag)){
					return n.text;
				}
			}
		}
		return null;
	}
}
