/*
 * Manages app files on external storage: a tree ViralVet/tmp/.files is built lazily, one level at
 * a time, through createDirectory, and can be removed recursively. New empty .jpg and .mp4 files
 * get millisecond-timestamped names in a directory the caller passes in. copyFile streams one file
 * into another through FileChannels. Failures the code detects surface as a plain Exception whose
 * message names the step, so callers cannot tell the underlying I/O causes apart.
 */
package com.almenia.viralvet.data.io;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Date;

public class FileSystem {
    private static final String filesDirName = ".files";

    public static File getAndCreateTmpFilesDir() throws Exception {
        return getAndCreateTmpDir(filesDirName);
    }

    public static void deleteTmpFilesDir() throws Exception {
        deleteTmpDir(filesDirName);
    }

    /**
     * The name is the suffix followed by the current epoch milliseconds, so suffix "img" at time
     * 1234 ms gives img1234.jpg. createNewFile returns false when the name already exists. Two
     * calls with the same suffix and directory in one millisecond therefore make the second one
     * throw.
     */
    public static File getAndCreateNewPhotoFile(String suffix, File dir) throws Exception {
        Date date = new Date();
        File file = new File(String.format(dir + "/%s%s.jpg", suffix, date.getTime()));
        if (!file.createNewFile()) {
            throw new Exception("Cannot create file");
        }

        return file;
    }

    /**
     * Uses the same naming as getAndCreateNewPhotoFile but with an .mp4 extension, and the file is
     * created empty.
     */
    public static File getAndCreateNewVideoFile(String suffix, File dir) throws Exception {
        Date date = new Date();
        File file = new File(String.format(dir + "/%s%s.mp4", suffix, date.getTime()));
        if (!file.createNewFile()) {
            throw new Exception("Cannot create file");
        }

        return file;
    }

    // Source file must exist
    public static void copyFile(File src, File des) throws Exception {
        // The channels start null so the finally block can tell which ones were opened. A missing
        // source or an unwritable destination throws FileNotFoundException, which is an
        // IOException, and is reported as "Cannot copy file".
        FileChannel in = null;
        FileChannel out = null;
        try {
            in = new FileInputStream(src).getChannel();
            out = new FileOutputStream(des).getChannel();

            long p = 0;
            // The chunk is the smaller of 256 MiB and the source size. An empty source gives a
            // chunk of 0, so the first transfer moves nothing and the destination is left empty.
            long chunkSize = Math.min(256 * 1024 * 1024, in.size());
            // Copy in chunks until the source channel is exhausted
            while (out.transferFrom(in, p, chunkSize) > 0) {
                // transferFrom writes at destination position p and reads from the source
                // channel's own position, which advances. For a 100-byte source, 100 bytes are
                // copied and p becomes 100. The next call finds the source at its end and returns
                // 0, which ends the loop.
                p += chunkSize;
            }

            // The channels are closed here on success; when an IOException is thrown the finally
            // block closes them.
            in.close();
            out.close();

        } catch (IOException e) {
            throw new Exception("Cannot copy file");
        } finally {
            // Closing an already closed channel has no effect, so these calls only matter when the
            // try block exited early.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Swallows close errors so that cleanup cannot replace the exception being thrown from
     * copyFile.
     */
    private static void closeQuietly(FileChannel channel) {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static File getAndCreateDataDir() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        dir = new File(dir, "ViralVet");
        createDirectory(dir);
        return dir;
    }

    /**
     * Resolves ViralVet/tmp/<dirname>, creating each missing level.
     */
    private static File getAndCreateTmpDir(String dirname) throws Exception {
        File directory = getAndCreateTmpDir();
        directory = new File(directory, dirname);
        createDirectory(directory);
        return directory;
    }

    /**
     * Resolving the tmp root creates ViralVet/tmp even when the caller is only deleting. A missing
     * <dirname> is silently ignored.
     */
    private static void deleteTmpDir(String dirname) throws Exception {
        File directory = getAndCreateTmpDir();
        directory = new File(directory, dirname);
        if (directory.exists()) {
            deleteFileSystemObject(directory);
        }
    }

    /**
     * Works depth-first: children are removed before their directory because File.delete only
     * removes empty directories. The first failed delete throws and leaves the rest of the tree in
     * place.
     */
    private static void deleteFileSystemObject(File obj) throws Exception {
        if (obj.isFile()) {
            if (!obj.delete()) {
                throw new Exception("Cannot delete file");
            }
        } else {
            File[] list = obj.listFiles();
            for (File f : list) {
                deleteFileSystemObject(f);
            }

            if (!obj.delete()) {
                throw new Exception("Cannot delete directory");
            }
        }
    }

    private static File getAndCreateTmpDir() throws Exception {
        File directory = getAndCreateDataDir();
        directory = new File(directory, "tmp");
        createDirectory(directory);
        return directory;
    }

    /**
     * mkdirs also creates missing parents. An existing path is left untouched and counts as
     * success.
     */
    private static void createDirectory(File directory) throws Exception {
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                throw new Exception("Cannot create directory");
            }
        }
    }
}
