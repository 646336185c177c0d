/*
 * Runs one image crop at a time through an external activity that handles the
 * com.android.camera.action.CROP intent, and reports the outcome to the view. Starting records the
 * request code and both files. This state is written to the saved bundle and read back from it, so
 * a result that arrives after recreation can still be matched. onActivityResult claims only the
 * result for the pending request, hands it to the view and then resets the state.
 */
package com.almenia.viralvet.presenters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.almenia.viralvet.utils.AvatarHelper;
import com.telnonia.support.presenters.PresenterBase;

import java.io.File;

public class CropIntentPresenter
                                extends PresenterBase<ICropIntentView>
                                implements ICropIntentPresenter {

    private static final String Key_RequestCode = "Key_RequestCode";
    private static final String Key_IsOperationInProgress = "Key_IsOperationInProgress";
    private static final String Key_InputFile = "Key_InputFile";
    private static final String Key_OutputFile = "Key_OutputFile";

    private boolean isOperationInProgress;
    /**
     * -1 marks that no crop is pending.
     */
    private int requestCode = -1;
    private File inputFile;
    private File outputFile;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (bundle != null) {
            requestCode = bundle.getInt(Key_RequestCode);
            isOperationInProgress = bundle.getBoolean(Key_IsOperationInProgress);
            inputFile = (File) bundle.getSerializable(Key_InputFile);
            outputFile = (File) bundle.getSerializable(Key_OutputFile);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        bundle.putInt(Key_RequestCode, requestCode);
        bundle.putBoolean(Key_IsOperationInProgress, isOperationInProgress);
        bundle.putSerializable(Key_InputFile, inputFile);
        bundle.putSerializable(Key_OutputFile, outputFile);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // False means the result was not consumed here: with request 42 pending, a result for 43
        // returns false.
        if (!isOperationInProgress) {
            return false;
        }

        if (requestCode != this.requestCode) {
            return false;
        }

        return cropIntent_end(resultCode, data);
    }

    @Override
    public boolean startCropIntent(File inputFile, File outputFile, int requestCode) {
        return cropIntent_begin(inputFile, outputFile, requestCode);
    }

    //region StartCropIntent

    private boolean cropIntent_begin(File inputFile, File outputFile, int requestCode)
            throws ActivityNotFoundException {
        // A second start while a crop is pending returns false and leaves the first request in
        // place.
        if (isOperationInProgress) {
            return false;
        }

        isOperationInProgress = true;
        this.requestCode = requestCode;
        this.inputFile = inputFile;
        this.outputFile = outputFile;

        // The files go out as content URIs, as Android 7 and later refuse file:// URIs; the clip
        // data lets the grant reach the output too.
        Activity activity = getView().getActivity();
        Uri outputUri = AvatarHelper.getContentUri(activity, outputFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(AvatarHelper.getContentUri(activity, inputFile), "image/*");
        intent.setClipData(ClipData.newRawUri("output", outputUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Asks for the cropped image to be written to the output URI rather than returned inside
        // the result.
        intent.putExtra("return-data", false);
        intent.putExtra("output", outputUri);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            isOperationInProgress = false;
            this.requestCode = -1;
            this.inputFile = null;
            this.outputFile = null;
            throw e;
        }

        return true;
    }

    private boolean cropIntent_end(int resultCode, Intent data) {
        ICropIntentView view = getView();
        // Any result other than RESULT_OK, including a cancel, counts as cancelled. Example:
        // startCropIntent(in, out, 42) followed by RESULT_OK, which is -1, calls
        // onCropCompleted(42, -1, in, out).
        if (resultCode != Activity.RESULT_OK) {
            view.onCropCancelled(requestCode, resultCode, inputFile);
        } else {
            view.onCropCompleted(requestCode, resultCode, inputFile, outputFile);
        }

        // Resetting after the view is told lets the next crop start.
        isOperationInProgress = false;
        requestCode = -1;
        inputFile = null;
        outputFile = null;

        return true;
    }

    //endregion
}
