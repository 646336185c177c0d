/*
 * Stand-in for nl.bravobit android-ffmpeg (FFmpeg), which no registry serves. Instead of a bundled
 * binary it runs the system's `ffmpeg` program from the PATH (Debian's ffmpeg package) on a
 * background thread and reports to the handler on the main thread.
 */
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static final String Program = "ffmpeg";

    private static FFmpeg instance;

    private Boolean isSupported;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Whether the ffmpeg program can be run; checked once with `ffmpeg -version`.
     */
    public synchronized boolean isSupported() {
        if (isSupported == null) {
            try {
                Process process = new ProcessBuilder(Program, "-version").redirectErrorStream(true).start();
                process.getOutputStream().close();
                drain(process);
                isSupported = process.waitFor() == 0;
            } catch (IOException e) {
                isSupported = false;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                isSupported = false;
            }
        }
        return isSupported;
    }

    /**
     * Runs ffmpeg with the given arguments (without the program name). onStart is called before
     * this returns; onProgress, onSuccess or onFailure, and onFinish follow on the main thread.
     */
    public void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        handler.onStart();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> command = new ArrayList<String>();
                command.add(Program);
                command.addAll(Arrays.asList(cmd));
                final StringBuilder output = new StringBuilder();
                boolean succeeded;
                try {
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    process.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(progress);
                            }
                        });
                    }
                    succeeded = process.waitFor() == 0;
                } catch (IOException e) {
                    output.append(e.getMessage());
                    succeeded = false;
                } catch (InterruptedException e) {
                    output.append(e.getMessage());
                    succeeded = false;
                }
                final boolean isSuccess = succeeded;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            handler.onSuccess(output.toString());
                        } else {
                            handler.onFailure(output.toString());
                        }
                        handler.onFinish();
                    }
                });
            }
        }, "ffmpeg");
        thread.setDaemon(true);
        thread.start();
    }

    private static void drain(Process process) throws IOException {
        byte[] buffer = new byte[4096];
        while (process.getInputStream().read(buffer) != -1) {
            // discard
        }
    }
}
