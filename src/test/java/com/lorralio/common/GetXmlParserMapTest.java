/*
 * Checks GetXmlParserMap, which fetches a lesson manifest over HTTP into a flat map keyed by
 * backslash-joined element paths. The local server serves MANIFEST at a single path. The manifest
 * holds two objects: the first has a movie page with two syncs and an html page with none, and the
 * second has one quiz page with one sync. getXmlInfoKeyTextValue counts occurrences from 0, while
 * the page and sync lookups count objects and pages from 1, and each page index counts within its
 * own object. Missing data comes back as null, empty strings or empty lists, never as an
 * exception.
 */
package com.lorralio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class GetXmlParserMapTest {

	/**
	 * A path is the root element followed by each nested element, joined by one backslash (written
	 * doubled in Java source).
	 */
	private static final String OBJ = "manifest\\objects\\object";
	private static final String PAGE = "manifest\\objects\\object\\pages\\page";

	/**
	 * Empty elements such as <subType></subType> and the self-closing <syncs/> are there to check
	 * how empty values are read.
	 */
	private static final String MANIFEST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<manifest><subjCode>S1</subjCode><lessonName>강의 1</lessonName><lessonTotalPage>3</lessonTotalPage><moduleName>M1</moduleName>"
			+ "<objects>"
			+ "<object><objectName>Part 1</objectName><objectTotalPage>2</objectTotalPage><pages>"
			+ "<page><mainType>movie</mainType><subType>zipImage</subType><mainFile>p1.mp4</mainFile><subFile>p1.zip</subFile>"
			+ "<syncTotalPage>2</syncTotalPage><syncs><sync><start>0</start></sync><sync><start>10</start></sync></syncs></page>"
			+ "<page><mainType>html</mainType><subType></subType><mainFile>p2.html</mainFile><subFile></subFile><syncTotalPage>0</syncTotalPage><syncs/></page>"
			+ "</pages></object>"
			+ "<object><objectName>Part 2</objectName><objectTotalPage>1</objectTotalPage><pages>"
			+ "<page><mainType>quiz</mainType><subType></subType><mainFile>q.html</mainFile><subFile></subFile><syncTotalPage>1</syncTotalPage>"
			+ "<syncs><sync><start>5</start></sync></syncs></page>"
			+ "</pages></object>"
			+ "</objects></manifest>";

	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/S1/docs/01/manifest.xml", exchange -> {
			byte[] body = MANIFEST.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void keyPathsAreIndexedPerObject() {
		HashMap map = GetXmlParserMap.getXmlParseMapInfo(base + "/S1/docs/01/manifest.xml");

		// Elements that occur once are read with index 0.
		assertEquals("3", GetXmlParserMap.getXmlInfoKeyTextValue(map, "manifest\\lessonTotalPage", 0));
		assertEquals("강의 1", GetXmlParserMap.getXmlInfoKeyTextValue(map, "manifest\\lessonName", 0));
		// Index 1 selects the second object ("Part 2", one page). Index 2 is past the two objects,
		// so the lookup gives null.
		assertEquals("1", GetXmlParserMap.getXmlInfoKeyTextValue(map, OBJ + "\\objectTotalPage", 1));
		assertEquals("Part 2", GetXmlParserMap.getXmlInfoKeyTextValue(map, OBJ + "\\objectName", 1));
		assertNull(GetXmlParserMap.getXmlInfoKeyTextValue(map, OBJ + "\\objectTotalPage", 2));
	}

	@Test
	public void pageInfoIsTakenWithinItsObject() throws Exception {
		HashMap map = GetXmlParserMap.getXmlParseMapInfo(base + "/S1/docs/01/manifest.xml");

		// Object 2, page 1 is the quiz, which is the third page in the whole manifest, so page
		// numbers restart inside each object.
		JSONObject page = GetXmlParserMap.getPageInfo2JSon(map, OBJ, 2, PAGE, 1);
		assertEquals("quiz", page.getString("mainType"));
		// An empty element is read as "" rather than being left out.
		assertEquals("", page.getString("subType"));
		assertEquals("q.html", page.getString("mainFile"));
		assertEquals("1", page.getString("syncTotalPage"));

		// Object 2 has no page 2, yet the result still carries every key, each with the value "".
		JSONObject missing = GetXmlParserMap.getPageInfo2JSon(map, OBJ, 2, PAGE, 2);
		assertEquals("", missing.getString("mainType"));
		assertEquals("", missing.getString("subType"));
	}

	@Test
	public void syncListBelongsToThePage() throws Exception {
		HashMap map = GetXmlParserMap.getXmlParseMapInfo(base + "/S1/docs/01/manifest.xml");

		// Object 1, page 1 is the movie page; its two syncs come back in document order.
		ArrayList<JSONObject> syncs = GetXmlParserMap.getSyncInfo2JSonList(map, OBJ, 1, PAGE, 1);
		assertEquals(2, syncs.size());
		assertEquals("0", syncs.get(0).getString("start"));
		assertEquals("10", syncs.get(1).getString("start"));
		// Page 2 of object 1 has <syncs/>, giving an empty list. Object 2's single sync ("5")
		// shows that syncs are not pooled across objects.
		assertEquals(0, GetXmlParserMap.getSyncInfo2JSonList(map, OBJ, 1, PAGE, 2).size());
		assertEquals("5", GetXmlParserMap.getSyncInfo2JSonList(map, OBJ, 2, PAGE, 1).get(0).getString("start"));
	}

	@Test
	public void aManifestThatCannotBeFetchedGivesAnEmptyMap() {
		// No context is registered for /docs/02, so the fetch gets a 404 and the result is an
		// empty map, not null.
		HashMap map = GetXmlParserMap.getXmlParseMapInfo(base + "/S1/docs/02/manifest.xml");

		assertTrue(map.isEmpty());
		// With a null default, getting "" back shows the key is present with an empty value even
		// when the map is empty.
		assertEquals("", GetXmlParserMap.getPageInfo2JSon(map, OBJ, 1, PAGE, 1).optString("mainType", null));
	}
}
