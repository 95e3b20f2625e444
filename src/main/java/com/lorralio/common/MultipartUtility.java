/*
 * Builds a multipart/form-data body directly on the connection's output stream. The constructor
 * configures the POST and opens the stream. Callers then add form fields and file parts in the
 * order they should appear, and call finish once to close the body and read the reply. Every part
 * opens with the boundary line, its headers and a blank line, and ends with CRLF.
 */
package com.lorralio.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data POST over HttpURLConnection: form fields, file parts, then the response
 * body as lines.
 */
public class MultipartUtility {

	private static final String CRLF = "\r\n";

	private final String mBoundary;
	private final String mCharset;
	private final HttpURLConnection mConn;
	private final OutputStream mOut;

	public MultipartUtility(String requestURL, String charset) throws IOException {
		mCharset = charset;
		// The boundary comes from the current time in milliseconds and must not occur inside any
		// part's content.
		mBoundary = "----LorralioBoundary" + System.currentTimeMillis();
		mConn = (HttpURLConnection) new URL(requestURL).openConnection();
		mConn.setUseCaches(false);
		mConn.setDoOutput(true);
		mConn.setDoInput(true);
		mConn.setRequestMethod("POST");
		mConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + mBoundary);
		// The method and headers are all set before this call, because opening the output stream
		// starts the request.
		mOut = mConn.getOutputStream();
	}

	private void write(String text) throws IOException {
		mOut.write(text.getBytes(mCharset));
	}

	public void addFormField(String name, String value) throws IOException {
		write("--" + mBoundary + CRLF
				+ "Content-Disposition: form-data; name=\"" + name + "\"" + CRLF
				+ "Content-Type: text/plain; charset=" + mCharset + CRLF + CRLF
				+ value + CRLF);
	}

	public void addFilePart(String fieldName, File uploadFile) throws IOException {
		// The part's type is guessed from the file name. When no type is known, it falls back to
		// application/octet-stream.
		String type = URLConnection.guessContentTypeFromName(uploadFile.getName());
		write("--" + mBoundary + CRLF
				+ "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + uploadFile.getName() + "\"" + CRLF
				+ "Content-Type: " + (type == null ? "application/octet-stream" : type) + CRLF + CRLF);
		InputStream in = new FileInputStream(uploadFile);
		try {
			byte[] buf = new byte[8192];
			int n;
			// The file is streamed in 8 KB chunks, so a large file is never held in memory whole.
			while ((n = in.read(buf)) != -1)
				mOut.write(buf, 0, n);
		} finally {
			in.close();
		}
		write(CRLF);
	}

	/** Ends the request and returns the response lines; a status other than 200 throws. */
	public List<String> finish() throws IOException {
		// The closing delimiter is the boundary followed by two hyphens. The stream is closed
		// before the status is read.
		write("--" + mBoundary + "--" + CRLF);
		mOut.close();
		try {
			int status = mConn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK)
				throw new IOException("Server returned status " + status);
			List<String> lines = new ArrayList<String>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(mConn.getInputStream(), mCharset));
			try {
				String line;
				while ((line = reader.readLine()) != null)
					lines.add(line);
			} finally {
				reader.close();
			}
			return lines;
		} finally {
			// The connection is dropped whether the reply is read or the status check throws.
			mConn.disconnect();
		}
	}
}
