package com.almenia.viralvet.utils;

import androidx.annotation.IntDef;

import com.almenia.viralvet.R;
import com.almenia.viralvet.properties.Preferences_;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VideoDialogsHelper {

    public static final int DIALOG_TYPE_VIEW_VIDEO = 0;
    public static final int DIALOG_TYPE_UPLOAD_VIDEO = 1;

    @IntDef({ DIALOG_TYPE_VIEW_VIDEO, DIALOG_TYPE_UPLOAD_VIDEO })
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoDialogType {}

    private VideoDialogsHelper() throws InstantiationException {
        throw new InstantiationException("You shouldn't create an instance to use this class.");
    }

    /**
     * Show warning dialog for user (according to passed type)
     * @param type type of the warning dialog.
     * @param properties a global properties instance.
     * @param dialogHelper a dialog helper instance to show the dialog.
     */
    public static void showVideoWarningDialog(@VideoDialogType int type, Preferences_ properties, AlertDialogHelper dialogHelper) {
        // showing warning dialog according to passed type
        int title;
        int message;
        switch (type) {
            case DIALOG_TYPE_VIEW_VIDEO:
                // The "seen" flag is stored before the dialog is shown, so it is set even if
                // showMessage fails.
                properties.isUserSawVideoViewDialog().put(true);
                title = R.string.Slow_Connection;
                message = R.string.It_looks_like_your_connection_is_a_little_slow;
            break;
            case DIALOG_TYPE_UPLOAD_VIDEO:
                properties.isUserSawVideoUploadDialog().put(true);
                title = R.string.Slow_Upload;
                message = R.string.Your_video_upload_has_started_but_it_looks_like_your_connection_is_a_bit_slow;
            break;
            default:
                // Any type outside the @IntDef fails loudly instead of showing an empty dialog.
                throw new RuntimeException("Unsupported dialogType");
        }
        dialogHelper.showMessage(title, message);
    }

}
