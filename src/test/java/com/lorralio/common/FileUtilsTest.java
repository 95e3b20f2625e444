/*
 * Exercises FileUtils' download, unzip and listing helpers against a local HTTP server that serves
 * one in-memory zip at /c/slides.zip. Any other path gets the server's default 404. Each test
 * works in a fresh temp directory that tearDown removes with FileUtils.deleteDir. The tests
 * establish four behaviours: unzipped names come back sorted, the replace flag decides
 * overwriting, a failed download leaves neither file nor folder, and the web download helpers
 * report failure as a string starting with "[Error]".
 */
package com.lorralio.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	private HttpServer server;
	private String base;
	private File dir;
	private byte[] slides;

	@Before
	public void setUp() throws Exception {
		// Entries are added out of name order, so the sorted list checked in the first test comes
		// from FileUtils and not from the zip.
		slides = zip("p10.jpg", "p02.jpg", "info.txt");
		// Port 0 lets the system pick a free port; base is built from the real port once the
		// server has started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/c/slides.zip", exchange -> {
			byte[] body = slides;
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		dir = Files.createTempDirectory("plan").toFile();
	}

	@After
	public void tearDown() {
		server.stop(0);
		FileUtils.deleteDir(dir);
	}

	private static byte[] zip(String... names) throws Exception {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		try (ZipOutputStream zout = new ZipOutputStream(bytes)) {
			for (String name : names) {
				zout.putNextEntry(new ZipEntry(name));
				// Each entry's content is "new " plus its name, so an extracted file can be told
				// apart from one written beforehand as "old".
				zout.write(("new " + name).getBytes("UTF-8"));
				zout.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	@Test
	public void downloadedZipUnzipsInPageOrderAndListsAgain() throws Exception {
		String name = FileUtils.fileDownload(base + "/c/slides.zip", dir.getPath());
		// The saved file name is the last segment of the URL path.
		assertEquals("slides.zip", name);

		List<String> unzipped = FileUtils.unzipDownloadFile(dir + "/" + name, dir + "/S1_01_slides", false);
		// Names come back in string order: "info.txt" < "p02.jpg" < "p10.jpg". The zero padding is
		// what puts page 2 before page 10.
		assertEquals(Arrays.asList("info.txt", "p02.jpg", "p10.jpg"), unzipped);
		assertEquals("new p02.jpg", new String(Files.readAllBytes(new File(dir, "S1_01_slides/p02.jpg").toPath()), "UTF-8"));
		// Filtering on "jpg" drops info.txt and keeps the same sorted order.
		assertEquals(Arrays.asList("p02.jpg", "p10.jpg"), FileUtils.getFileList(new File(dir, "S1_01_slides"), "jpg"));
	}

	@Test
	public void replaceFlagDecidesWhetherExistingFilesAreOverwritten() throws Exception {
		File zip = new File(dir, "a.zip");
		Files.write(zip.toPath(), zip("p1.jpg"));
		File dest = new File(dir, "out");
		dest.mkdirs();
		Files.write(new File(dest, "p1.jpg").toPath(), "old".getBytes("UTF-8"));

		// With replace false, the existing p1.jpg keeps "old"; the same zip unzipped with true
		// then overwrites it.
		FileUtils.unzipDownloadFile(zip.getPath(), dest.getPath(), false);
		assertEquals("old", new String(Files.readAllBytes(new File(dest, "p1.jpg").toPath()), "UTF-8"));
		FileUtils.unzipDownloadFile(zip.getPath(), dest.getPath(), true);
		assertEquals("new p1.jpg", new String(Files.readAllBytes(new File(dest, "p1.jpg").toPath()), "UTF-8"));
	}

	@Test
	public void failedDownloadLeavesNoUnzipFolderToReuse() throws Exception {
		// No context is registered for /c/missing.zip, so the server answers 404.
		String name = FileUtils.fileDownload(base + "/c/missing.zip", dir.getPath());

		// Unzipping after a failed download returns an empty list. Neither the partial download
		// nor the target folder remains, so a later run cannot mistake them for finished content.
		assertTrue(FileUtils.unzipDownloadFile(dir + "/" + name, dir + "/S1_01_missing", false).isEmpty());
		assertFalse(new File(dir, name).exists());
		assertFalse(new File(dir, "S1_01_missing").exists());
	}

	@Test
	public void webDownloadReportsErrorsWithThePrefix() throws Exception {
		// On success, fileDownloadWeb writes under Lorralio/download on external storage and
		// returns a string without the "[Error]" prefix.
		assertFalse(FileUtils.fileDownloadWeb("slides.zip", base + "/c/slides.zip").startsWith("[Error]"));
		File saved = new File(Environment.getExternalStorageDirectory(), "Lorralio/download/slides.zip");
		assertArrayEquals(slides, Files.readAllBytes(saved.toPath()));

		// Both a 404 and an empty URL come back as an "[Error]" string instead of an exception.
		assertTrue(FileUtils.fileDownloadWebPaperPro("x.pdf", base + "/c/none.pdf").startsWith("[Error]"));
		assertTrue(FileUtils.fileDownloadWebPaperPro("x.pdf", "").startsWith("[Error]"));
	}
}
