/*
 * Retrofit TypedFile whose upload body is streamed from the file in 4096-byte chunks. After each
 * chunk is written, the running byte count goes to an optional listener.
 */
package com.almenia.viralvet.data.mime;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almenia.viralvet.data.io.ProgressUpdateListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedFile;

public class CountingTypedFile extends TypedFile {

	private static final int BUFFER_SIZE = 4096;
	private final ProgressUpdateListener listener;

	public CountingTypedFile(String mimeType, File file, ProgressUpdateListener listener) {
		super(mimeType, file);

		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];

		FileInputStream in = new FileInputStream(super.file());
		long total = 0;
		try {
			for (;;) {
				int read;
				read = in.read(buffer);

				if (read == -1) {
					break;
				}
				Thread.sleep(10);
				total += read;
				out.write(buffer, 0, read);
				// total is cumulative: when every read fills the buffer, a 10000-byte file reports
				// 4096, 8192, then 10000.
				if (listener != null) listener.transferred(total);
			}
		} catch (Exception e) {
			// Failures are logged and rethrown, so the caller sees an exception when only
			// part of the file was written.
			FirebaseCrashlytics.getInstance().recordException(e);
			if (e instanceof IOException) throw (IOException) e;
			// Other exceptions, such as an InterruptedException from the pause, are wrapped
			// because writeTo may only throw IOException.
			throw new IOException(e);
		} finally {
			// The input stream is closed on every path, including failures.
			in.close();
		}
	}
}
