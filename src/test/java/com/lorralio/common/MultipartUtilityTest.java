/*
 * Tests MultipartUtility against a local HTTP server that records the request's Content-Type and
 * body. /up answers a POST with 200 and a JSON line wrapped in newlines; /broken answers 500 with
 * no body. The first test checks the multipart/form-data framing of a text field and a file part,
 * plus the lines finish() returns. The second checks that a failing status makes finish() throw
 * IOException.
 */
package com.lorralio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class MultipartUtilityTest {

	private HttpServer server;
	private String base;
	private String contentType;
	private String body;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/up", exchange -> {
			// Set on the server's handler thread; the test reads it only after finish() has
			// received the reply.
			contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			// The leading newline is why the first line finish() returns is "", giving ["", json].
			byte[] reply = "\n{\"result\":\"OK\",\"filelist\":\"a.jpg\"}\n".getBytes("UTF-8");
			// Any method other than POST gets 405, so a successful finish() also shows the request
			// was a POST.
			exchange.sendResponseHeaders(exchange.getRequestMethod().equals("POST") ? 200 : 405, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.createContext("/broken", exchange -> {
			exchange.getRequestBody().readAllBytes();
			// A length of -1 sends the status with no response body.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void fieldsAndFilesAreSentAsMultipartParts() throws Exception {
		File file = File.createTempFile("photo", ".jpg");
		Files.write(file.toPath(), "JPEGDATA".getBytes("UTF-8"));

		MultipartUtility multipart = new MultipartUtility(base + "/up", "UTF-8");
		multipart.addFormField("p_title", "제목");
		multipart.addFilePart("fileUpload0", file);
		assertEquals(Arrays.asList("", "{\"result\":\"OK\",\"filelist\":\"a.jpg\"}"), multipart.finish());

		// The boundary is everything after "boundary=" (9 characters) in the header.
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
		assertTrue(contentType.startsWith("multipart/form-data"));
		assertTrue(body.contains("--" + boundary + "\r\nContent-Disposition: form-data; name=\"p_title\""));
		// A field's value follows a blank line (CRLF CRLF) and ends with CRLF before the next
		// boundary; the UTF-8 text has to come through unchanged.
		assertTrue(body.contains("\r\n\r\n제목\r\n--" + boundary));
		assertTrue(body.contains("name=\"fileUpload0\"; filename=\"" + file.getName() + "\""));
		// The file bytes are followed by the closing boundary, which ends in "--".
		assertTrue(body.contains("\r\n\r\nJPEGDATA\r\n--" + boundary + "--\r\n"));
		file.delete();
	}

	@Test
	public void aFailedStatusThrows() throws Exception {
		MultipartUtility multipart = new MultipartUtility(base + "/broken", "UTF-8");
		multipart.addFormField("url", "/x");
		try {
			multipart.finish();
			fail();
		} catch (IOException expected) {
		}
	}
}
