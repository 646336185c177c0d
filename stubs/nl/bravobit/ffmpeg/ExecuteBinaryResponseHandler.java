/*
 * Stand-in for nl.bravobit android-ffmpeg, which no registry serves; see FFmpeg.
 */
package nl.bravobit.ffmpeg;

/**
 * Receives the course of one ffmpeg run on the main thread; override what is needed.
 */
public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    /**
     * One line of ffmpeg's output (stdout and stderr together).
     */
    public void onProgress(String message) {
    }

    /**
     * ffmpeg exited with 0; message is its whole output.
     */
    public void onSuccess(String message) {
    }

    /**
     * ffmpeg exited with an error or could not be started; message is its output or the error.
     */
    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
