package com.telnonia.support.io;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelpers {
    /**
     * Copies the stream to the file at path, replacing it; the input stream is left open.
     */
    public static void write(InputStream input, String path) throws IOException {
        try (OutputStream output = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
        }
    }
}
