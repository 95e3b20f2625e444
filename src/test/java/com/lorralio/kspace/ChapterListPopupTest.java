package com.lorralio.kspace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lorralio.common.GetXmlParserMap;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChapterListPopupTest {

	private static final String MANIFEST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<manifest><subjCode>S1</subjCode><lessonName>Lesson 1</lessonName><lessonTotalPage>3</lessonTotalPage><moduleName>M1</moduleName><objects>"
			+ "<object><objectName>Part 1</objectName><objectTotalPage>2</objectTotalPage><pages>"
			+ "<page><mainType>html</mainType><subType></subType><mainFile>p1.html</mainFile><subFile></subFile><syncTotalPage>0</syncTotalPage><syncs/></page>"
			+ "<page><mainType>html</mainType><subType></subType><mainFile>p2.html</mainFile><subFile></subFile><syncTotalPage>0</syncTotalPage><syncs/></page>"
			+ "</pages></object>"
			+ "<object><objectName>Part 2</objectName><objectTotalPage>1</objectTotalPage><pages>"
			+ "<page><mainType>zipImage</mainType><subType></subType><mainFile>p3.zip</mainFile><subFile></subFile><syncTotalPage>0</syncTotalPage><syncs/></page>"
			+ "</pages></object>"
			+ "</objects></manifest>";

	private HttpServer server;

	@Before
	public void loadManifest() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/manifest.xml", exchange -> {
			byte[] body = MANIFEST.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		LorralioActivity.mHashMap = GetXmlParserMap.getXmlParseMapInfo("http://127.0.0.1:" + server.getAddress().getPort() + "/manifest.xml");
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void choosingAPageOfTheListOpensIt() {
		LorralioActivity.bPreview_Play = false;
		LorralioActivity.mszCheck_Progress = "";
		ChapterListPopup popup = Robolectric.buildActivity(ChapterListPopup.class).setup().get();
		ListView list = popup.findViewById(android.R.id.list);

		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Part 2  1/1", list.getAdapter().getItem(2));

		list.performItemClick(null, 2, 2);

		Intent next = shadowOf(popup).getNextStartedActivity();
		assertEquals(EduContView20.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("objectNo", 0));
		assertEquals(1, next.getIntExtra("pageNo", 0));
	}
}
