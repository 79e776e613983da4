/*
 * Reads an HTTP response or any input stream line by line into a single string. When asked to, it
 * posts ProgressEvent objects on the default EventBus as its estimate of bytes read grows against
 * the response's declared length. Only the connection overload sets url, postProgress and
 * contentLength. The stream overload reuses whatever the last connection read left in those
 * fields.
 */
package de.ms4.deinteam.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

/**
 * Utility to convert InputStream to its string representation
 */
public class StringStreamHandler {
	/**
	 * Holds the value from getContentLength, which is -1 when the length is unknown; that blocks
	 * progress events.
	 */
	private int contentLength;
	/**
	 * Per instance, counting the bytes of the current read. It is reset at the start of each read.
	 */
	private int readBytes = 0;
	private URL url;
    private boolean postProgress = false;

	public String readString(HttpURLConnection connection, boolean postProgress) throws IOException {
		url = connection.getURL();
        this.postProgress = postProgress;
		// The connection must be opened before its content length and input stream are read.
		connection.connect();
		contentLength = connection.getContentLength();
		return readString(connection.getInputStream());
	}

	public String readString(InputStream inputStream) throws IOException {
		return readString(new InputStreamReader(inputStream));
	}

	private String readString(final Reader streamReader) throws IOException {
		return readString(new BufferedReader(streamReader));
	}

	private String readString(BufferedReader streamReader) throws IOException {
		final StringBuilder result = new StringBuilder();
		readBytes = 0;
		try {
			String tmp;
			while ((tmp = streamReader.readLine()) != null) {
				// Every line, including the last, ends with "\n" in the result, so CRLF line
				// endings come out as LF.
				result.append(tmp).append("\n");
				// This is an estimate: it counts the line's bytes in the default charset plus 2
				// for a terminator. A 10-byte line adds 12 whatever its actual ending, so progress
				// can pass 1.0.
				readBytes += tmp.getBytes().length + 2;
                if(postProgress && contentLength > 0 && readBytes > 0) {
                    // For example, 600 bytes of 1200 gives 0.5.
                    double progress = (double) readBytes / contentLength;
                    EventBus.getDefault().post(new ProgressEvent(progress, url));
                }
			}
		} finally {
			// Closing in finally releases the reader chain and the stream beneath it, even when a
			// read throws.
			streamReader.close();
		}
		return result.toString();
	}

	/**
	 * This is an inner class, so each event keeps a reference to the handler that created it.
	 */
	public class ProgressEvent {
		public final double progress;
		public final URL url;

		public ProgressEvent(double progress, URL url) {
			this.progress = progress;
			this.url = url;
		}
	}

}
