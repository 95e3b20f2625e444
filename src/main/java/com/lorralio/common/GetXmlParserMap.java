package com.lorralio.common;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import android.util.Log;

/**
 * Reads a lesson manifest XML into a HashMap that the screens query by backslash key paths.
 *
 * Manifest shape (only child elements are read, texts are trimmed):
 * <pre>
 * &lt;manifest&gt;
 *   &lt;subjCode/&gt; &lt;lessonName/&gt; &lt;lessonTotalPage/&gt; &lt;moduleName/&gt;
 *   &lt;objects&gt;
 *     &lt;object&gt; &lt;objectName/&gt; &lt;objectTotalPage/&gt;
 *       &lt;pages&gt;
 *         &lt;page&gt; &lt;mainType/&gt; &lt;subType/&gt; &lt;mainFile/&gt; &lt;subFile/&gt; &lt;syncTotalPage/&gt;
 *           &lt;syncs&gt; &lt;sync&gt;&lt;start&gt;seconds&lt;/start&gt;&lt;/sync&gt; ... &lt;/syncs&gt;
 *         &lt;/page&gt; ...
 *       &lt;/pages&gt;
 *     &lt;/object&gt; ...
 *   &lt;/objects&gt;
 * &lt;/manifest&gt;
 * </pre>
 *
 * Map layout: every element is a node map. A node map holds its trimmed text under TEXT and, under
 * each backslash path relative to it (for example "pages\page"), the list of descendant nodes at
 * that path in document order. The map returned is the node map of the document, so its keys are
 * paths such as "manifest\objects\object\objectName".
 */
public class GetXmlParserMap {

	private static final String TAG = "GetXmlParserMap";
	private static final String TEXT = "#text";
	private static final String SYNC_PATH = "syncs\\sync";
	private static final String[] PAGE_KEYS = { "mainType", "subType", "mainFile", "subFile", "syncTotalPage" };

	public GetXmlParserMap() {
	}

	/** Fetches the manifest at url and parses it. A failure gives an empty map. */
	public static HashMap getXmlParseMapInfo(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setUseCaches(false);
			InputStream in = conn.getInputStream();
			try {
				return parse(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "getXmlParseMapInfo " + url + " : " + e);
			return new HashMap();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private static HashMap parse(InputStream in) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		HashMap doc = new HashMap();
		addChild(doc, root.getTagName(), toNode(root));
		return doc;
	}

	private static HashMap toNode(Element element) {
		HashMap node = new HashMap();
		StringBuilder text = new StringBuilder();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				addChild(node, ((Element) child).getTagName(), toNode((Element) child));
			} else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(child.getNodeValue());
			}
		}
		node.put(TEXT, text.toString().trim());
		return node;
	}

	/** Adds child under name, and the child's descendants under name\path. */
	private static void addChild(HashMap node, String name, HashMap child) {
		nodes(node, name).add(child);
		for (Object entry : child.entrySet()) {
			Map.Entry e = (Map.Entry) entry;
			if (!TEXT.equals(e.getKey()))
				nodes(node, name + "\\" + e.getKey()).addAll((List) e.getValue());
		}
	}

	private static List nodes(HashMap node, String path) {
		List list = (List) node.get(path);
		if (list == null) {
			list = new ArrayList();
			node.put(path, list);
		}
		return list;
	}

	/** The index-th (0-based) node at path, or null. */
	private static HashMap find(HashMap node, String path, int index) {
		if (node == null)
			return null;
		List list = (List) node.get(path);
		if (list == null || index < 0 || index >= list.size())
			return null;
		return (HashMap) list.get(index);
	}

	/** Text of the index-th (0-based) element at path, or null when there is none. */
	public static String getXmlInfoKeyTextValue(HashMap map, String path, int index) {
		HashMap node = find(map, path, index);
		return node == null ? null : (String) node.get(TEXT);
	}

	/** The pageNo-th page of the objNo-th object (both 1-based), or null. */
	private static HashMap findPage(HashMap map, String objPath, int objNo, String pagePath, int pageNo) {
		return find(find(map, objPath, objNo - 1), pagePath.substring(objPath.length() + 1), pageNo - 1);
	}

	/** Leaf child elements of node as string keys. */
	private static JSONObject leaves(HashMap node, JSONObject json) throws JSONException {
		for (Object entry : node.entrySet()) {
			Map.Entry e = (Map.Entry) entry;
			String key = (String) e.getKey();
			if (TEXT.equals(key) || key.contains("\\"))
				continue;
			HashMap child = (HashMap) ((List) e.getValue()).get(0);
			if (child.size() == 1)
				json.put(key, child.get(TEXT));
		}
		return json;
	}

	/**
	 * Page info {mainType, subType, mainFile, subFile, syncTotalPage}. objNo and pageNo are
	 * 1-based. A missing page gives empty values (syncTotalPage "0").
	 */
	public static JSONObject getPageInfo2JSon(HashMap map, String objPath, int objNo, String pagePath, int pageNo) {
		JSONObject json = new JSONObject();
		try {
			for (String key : PAGE_KEYS)
				json.put(key, "");
			json.put("syncTotalPage", "0");
			HashMap page = findPage(map, objPath, objNo, pagePath, pageNo);
			if (page != null)
				leaves(page, json);
		} catch (JSONException e) {
			Log.e(TAG, "getPageInfo2JSon : " + e);
		}
		return json;
	}

	/** One JSON object per sync entry ({start} in seconds) of the page; empty when there is none. */
	public static ArrayList<JSONObject> getSyncInfo2JSonList(HashMap map, String objPath, int objNo, String pagePath, int pageNo) {
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		HashMap page = findPage(map, objPath, objNo, pagePath, pageNo);
		if (page == null || page.get(SYNC_PATH) == null)
			return list;
		try {
			for (Object sync : (List) page.get(SYNC_PATH))
				list.add(leaves((HashMap) sync, new JSONObject()));
		} catch (JSONException e) {
			Log.e(TAG, "getSyncInfo2JSonList : " + e);
		}
		return list;
	}
}
