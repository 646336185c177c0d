/*
 * Collects what a user needs to request verification: a state, specialty certificates, comments
 * and a photo of their documents taken with the camera or picked from the gallery. Submitting runs
 * a VerifyMeTask in the background. The current role, read from the auth manager, decides which
 * fields are shown and which hint and footer texts are used. The photo path is chooser dialog,
 * then a permission check or request, then a fresh work file in photoFile, then the camera or
 * gallery activity, then its result sets photoState and photoOfDocumentationFile and refreshes the
 * preview. Submit validates first and queues the task; the task's success and failure callbacks
 * both end in submit_end, which logs an event and shows the final dialog.
 */
package com.almenia.viralvet.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telnonia.support.helpers.StringHelpers;
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.R;
import com.almenia.viralvet.data.entities.RoleConverter;
import com.almenia.viralvet.data.entities.RoleTypes;
import com.almenia.viralvet.data.entities.SpecialityCert;
import com.almenia.viralvet.data.entities.user.AdditionalUserInfo;
import com.almenia.viralvet.data.entities.user.GeneralUserInfo;
import com.almenia.viralvet.data.tasks.VerifyMeTask;
import com.almenia.viralvet.data.validation.ValidationException;
import com.almenia.viralvet.data.validation.ValidationMessage;
import com.almenia.viralvet.data.validation.Validators;
import com.almenia.viralvet.managers.auth.AuthManager;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.managers.auth.IAuthManager;
import com.almenia.viralvet.utils.AlertDialogHelper;
import com.almenia.viralvet.utils.AvatarHelper;
import com.almenia.viralvet.utils.EventsHelper;
import com.almenia.viralvet.utils.Objects;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.ArrayList;

/**
 * The layout is set from verify_me_activity; views and beans are injected by AndroidAnnotations,
 * so annotated fields are filled in by the time initViews runs.
 */
@EActivity(R.layout.verify_me_activity)
public class VerifyMeActivity extends BaseAsyncActivity
{

    private static final int RequestCode_TakePhotoFromCamera = 0;
    private static final int RequestCode_LoadPhotoFromGallery = 1;
    private static final int RequestCode_Crop = 2;
    private static final int RequestCode_SpecialtyCerts = 3;

    /**
     * photoState values: it stays NOT_LOADED until a camera or gallery result succeeds, and
     * onCreate uses it to pick which permissions to check again.
     */
    private static final int STATE_NOT_LOADED = 0;
    private static final int STATE_PHOTO_FROM_CAMERA = 1;
    private static final int STATE_PHOTO_FROM_GALLERY = 2;
    /**
     * Permission request codes, told apart in onRequestPermissionsResult; each one expects the
     * exact number of grant results that its request asked for.
     */
    private static final int REQUEST_PERMISSION_STORAGE = 111;
    private static final int REQUEST_PERMISSION_CAMERA_STORAGE = 222;

    /**
     * Views bound by id from the layout; they can be used from initViews on, not from onCreate.
     */
    @ViewById(R.id.toolbar)
    protected Toolbar toolbar;

    @ViewById(R.id.specialtyCerts_textView)
    protected MaterialEditText specialtyCerts_textView;

    @ViewById(R.id.states_autoCompleteTextView)
    protected MaterialAutoCompleteTextView states_autoCompleteTextView;

    @ViewById(R.id.comments_editText)
    protected EditText comments_editText;

    @ViewById(R.id.photo_imageView)
    protected ImageView photo_imageView;

    @ViewById(R.id.addPhoto_textView)
    protected TextView addPhoto_textView;

    @ViewById(R.id.footer_textView)
    protected TextView footer_textView;

    @Bean
    protected AlertDialogHelper alertDialogHelper;

    @Bean
    protected EventsHelper eventsHelper;

    /**
     * The injected auth manager is used only in submit_end; getCurrentRole fetches its own
     * instance instead.
     */
    @Bean
    protected AuthManager authManager;

    /**
     * General state of photo loading.
     */
    protected int photoState = STATE_NOT_LOADED;

    /**
     * Work file for photos.
     */
    protected File photoFile;

    /**
     * Photo of verification documents (for Server).
     */
    protected File photoOfDocumentationFile;

    /**
     * Built in onCreate, before any view exists, and attached to the state field in initViews.
     */
    private ArrayAdapter<String> states_adapter;

    /**
     * Sent to the picker as the current selection and replaced by the list it returns; its
     * abbreviations fill the certificates field and its ids go to the task.
     */
    protected ArrayList<SpecialityCert> selectedSpecialties;

    /**
     * Only sets up non-view state here, because the bound views are not available yet at this
     * point.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Makes sure the list is non-null before initViews and the picker read it.
        if (selectedSpecialties == null)
            selectedSpecialties = new ArrayList<>();

        states_adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line);

        // On re-creation with a photo already chosen, checks again the permissions that its source
        // needs; if any is missing, a non-cancelable error leaves the screen through
        // onBackPressed.
        if (savedInstanceState != null)
        {
            int permissionStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean isRequirePermissions = photoState != STATE_NOT_LOADED;
            if (isRequirePermissions)
            {
                if (photoState == STATE_PHOTO_FROM_CAMERA)
                {
                    int permissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    if (permissionStorage != PackageManager.PERMISSION_GRANTED || permissionCamera != PackageManager.PERMISSION_GRANTED)
                        alertDialogHelper.showErrorNotCancelable(R.string.You_cant_send_us_your_photo_from_the_camera_without_READ_STORAGE_and_CAMERA_permissions, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                onBackPressed();
                            }
                        });
                }
                else if (photoState == STATE_PHOTO_FROM_GALLERY)
                {
                    if (permissionStorage != PackageManager.PERMISSION_GRANTED)
                        alertDialogHelper.showErrorNotCancelable(R.string.You_cant_send_us_your_photo_from_the_gallery_without_READ_STORAGE_permission, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                onBackPressed();
                            }
                        });
                }
            }
        }
    }

    /**
     * Leaving this screen, by Back or by the permission error dialogs, always opens the profile
     * editing screen after the default back handling.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        EditProfileActivity_.intent(this).start();
        overridePendingTransition(4);
    }

    /**
     * The button and the photo preview open the same camera/gallery chooser.
     */
    @Click(R.id.takePhoto_button)
    void takePhoto_button_click()
    {
        takePhoto_showDialog();
    }

    @Click(R.id.photo_imageView)
    void photo_imageView_click()
    {
        takePhoto_showDialog();
    }

    /**
     * A null role counts as not a veterinarian, so the picker is told false in that case.
     */
    @Click(R.id.specialtyCerts_textView)
    protected void specialtyCerts_textView_click()
    {
        RoleTypes currentRole = getCurrentRole();
        boolean isVeterinarian = (currentRole != null && currentRole.equals(RoleTypes.Veterinarian));

        ChooseSpecialtyCertActivity_.intent(this)
                .isVeterinarian(isVeterinarian)
                .selectedSpecialties(selectedSpecialties)
                .startForResult(RequestCode_SpecialtyCerts);
    }

    /**
     * A RESULT_OK with no list in the extra sets the selection to null but keeps the old text;
     * getSelectedSpecialtyIds then sends an empty id list. Other result codes keep the previous
     * selection.
     */
    @OnActivityResult(RequestCode_SpecialtyCerts)
    protected void specialtyCerts_onActivityResult(int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK)
        {
            selectedSpecialties = Objects.castUnsafe(data.getSerializableExtra("RESULT_KEY_SELECTED_CERTS"));
            if (selectedSpecialties != null)
            {
                setSpecialtyCertsText();
                comments_editText.requestFocus();
            }
        }
    }

    /**
     * The camera writes straight into photoFile, so the photo is accepted only if that work file
     * exists.
     */
    @OnActivityResult(RequestCode_TakePhotoFromCamera)
    void camera_onActivityResult(int resultCode)
    {
        if (resultCode != RESULT_OK) return;
        if (photoFile == null) return;
        photoState = STATE_PHOTO_FROM_CAMERA;
        takePhoto_end(photoFile);
    }

    /**
     * The gallery returns a content URI; its data is copied into photoFile. If copying fails, an
     * error is shown and recorded, and the earlier photo, if any, stays selected.
     */
    @OnActivityResult(RequestCode_LoadPhotoFromGallery)
    void gallery_onActivityResult(int resultCode, Intent data)
    {
        if (resultCode != RESULT_OK) return;
        if (data == null) return;
        if (photoFile == null) return;

        try
        {
            AvatarHelper.copyToLocalFile(this, data.getData(), photoFile);
            photoState = STATE_PHOTO_FROM_GALLERY;
            takePhoto_end(photoFile);
        }
        catch (Exception e)
        {
            alertDialogHelper.showError(e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @OptionsItem(R.id.submit_menuItem)
    void submit_menuItem_click()
    {
        submit();
    }

    /**
     * checkRoles runs first so that field visibility and hints are set before anything is shown.
     * The preview and the certificates text are then drawn from whatever state exists at this
     * point.
     */
    @AfterViews
    void initViews()
    {
        checkRoles();
        setSupportActionBar(toolbar);
        states_autoCompleteTextView.setAdapter(states_adapter);
        states_autoCompleteTextView.setOnEditorActionListener(editorActionListener);
        refreshPhotoImageView();
        setSpecialtyCertsText();
    }

    /**
     * Empty grant results, which come back when the request is dismissed, fail the length checks
     * and show the not-granted error. Only a full grant continues to the camera or the gallery.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            case REQUEST_PERMISSION_STORAGE:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    startGalleryWithPermissions();
                else
                    alertDialogHelper.showError(R.string.Permissions_were_not_granted);
                break;
            case REQUEST_PERMISSION_CAMERA_STORAGE:
                // Indexes 0 and 1 match the camera and storage order used in
                // requestCameraStoragePermission; both must be granted.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                    startCameraWithPermissions();
                else
                    alertDialogHelper.showError(R.string.Permissions_were_not_granted);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Both task callbacks go through submit_end, where a null exception means success.
     */
    @OnSuccess(VerifyMeTask.class)
    public void verifyMeTask_success()
    {
        submit_end(null);
    }

    @OnFailure(VerifyMeTask.class)
    public void verifyMeTask_failed(@Param("failure_exception") Exception exception)
    {
        submit_end(exception);
    }

    /**
     * For example, selected abbreviations A and B give the text "A, B". A null selection leaves
     * the field's current text unchanged.
     */
    private void setSpecialtyCertsText()
    {
        if (selectedSpecialties != null)
        {
            ArrayList<String> s = new ArrayList<>();
            for (SpecialityCert e : selectedSpecialties) s.add(e.abbreviation);
            specialtyCerts_textView.setText(StringHelpers.joinStrings(s, ", "));
        }
    }

    /**
     * Each getCurrentRole call here can sign the user out if profile info is missing, and a null
     * role hides the state field and changes nothing else.
     */
    private void checkRoles()
    {
        boolean stateRequired = isStateRequired();
        states_autoCompleteTextView.setVisibility(stateRequired ?
                View.VISIBLE
                :
                View.GONE);

        RoleTypes currentRole = getCurrentRole();
        if (currentRole != null)
        {
            // The certificates field is only ever made visible here, never hidden, so for other
            // roles its visibility comes from the layout.
            if (currentRole.equals(RoleTypes.Veterinarian) ||
                    currentRole.equals(RoleTypes.VeterinaryTechnician) ||
                    currentRole.equals(RoleTypes.VeterinaryTechnologist))
                specialtyCerts_textView.setVisibility(View.VISIBLE);

            if (currentRole.equals(RoleTypes.VeterinaryAssistantLicensed) ||
                    currentRole.equals(RoleTypes.Veterinarian))
            {
                String hint =  getString(R.string.State_or_Country_of_Credentialing);
                states_autoCompleteTextView.setHint(hint);
                states_autoCompleteTextView.setFloatingLabelText(hint);
            }

            // Roles not matched below, such as Veterinarian, keep this default footer.
            String footerText = getString(R.string.PHOTO_IDENTIFICATION_CURRENT_LICENSE_PROOF_OF_SPECIALITY);

            if (currentRole.equals(RoleTypes.VeterinaryAssistantLicensed) ||
                    currentRole.equals(RoleTypes.VeterinaryAssistantNotLicensed) ||
                    currentRole.equals(RoleTypes.VetTech))
                footerText = getString(R.string.PHOTO_IDENTIFICATION_AND_DIPLOMA);
            else if (currentRole.equals(RoleTypes.VetTechStudent) ||
                    currentRole.equals(RoleTypes.VeterinaryStudent) ||
                    currentRole.equals(RoleTypes.VeterinaryAssistantStudent))
                footerText = getString(R.string.VALID_STUDENT_ID);
            else if (currentRole.equals(RoleTypes.VeterinaryTechnologist) ||
                    currentRole.equals(RoleTypes.VeterinaryTechnician))
                footerText = getString(R.string.PHOTO_IDENTIFICATION_DIPLOMA_AND_CURRENT_LICENSE);

            footer_textView.setText(footerText);

            String hint = getString(R.string.Veterinary_Specialties);
            if (currentRole.equals(RoleTypes.VeterinaryTechnologist) ||
                    currentRole.equals(RoleTypes.VeterinaryTechnician))
                hint = getString(R.string.Veterinary_Tech_Specialties);
            specialtyCerts_textView.setHint(hint);
            specialtyCerts_textView.setFloatingLabelText(hint);
        }
    }

    /**
     * For a veterinarian, Next or Done on the state field opens the specialty picker and consumes
     * the action. In every other case it returns false, so the keyboard's default handling goes
     * on.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE)
                if (v == states_autoCompleteTextView)
                {
                    RoleTypes currentRole = getCurrentRole();
                    if (RoleTypes.Veterinarian.equals(currentRole))
                    {
                        specialtyCerts_textView.performClick();
                        return true;
                    }
                }
            return false;
        }
    };

    /**
     * Decides both whether the state field is shown and whether it is validated. For example,
     * Veterinarian gives true, PracticeManager or VeterinaryStudent gives false, and a null role
     * gives false.
     */
    private boolean isStateRequired()
    {
        RoleTypes currentRole = getCurrentRole();
        return currentRole != null &&
                !currentRole.equals(RoleTypes.PracticeManager) &&
                !currentRole.equals(RoleTypes.VeterinaryAssistantStudent) &&
                !currentRole.equals(RoleTypes.VetTechStudent) &&
                !currentRole.equals(RoleTypes.VeterinaryStudent) &&
                !currentRole.equals(RoleTypes.VeterinaryAssistantLicensed);
    }

    /**
     * Fetches the manager on each call. Missing additional info is recorded, signs the user out
     * and returns null, so every caller has to handle a null role.
     */
    private RoleTypes getCurrentRole()
    {
        IAuthManager authManager = AuthManager_.getInstance_(this);
        AdditionalUserInfo additionalUserInfo = authManager.getAdditionalUserInfo();
        if(additionalUserInfo == null)
        {
            FirebaseCrashlytics.getInstance().recordException(new Exception("additionalUserInfo == null"));
            authManager.signOut();
            return null;
        }
        return RoleConverter.convertToRoleType(additionalUserInfo.role);
    }

    /**
     * Item 0 starts the camera flow and item 1 the gallery flow; Cancel has no listener and only
     * closes the dialog.
     */
    private void takePhoto_showDialog()
    {
        String[] items = new String[]{
                getString(R.string.Take_a_Photo),
                getString(R.string.Choose_from_gallery)
        };

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.Choose_Photo)
                .setItems(items, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (which == 0)
                            startCamera();
                        else if (which == 1)
                            startGallery();
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .create();
        alertDialogHelper.showDialog(dialog);
    }

    /**
     * Only the camera and gallery result handlers call this, after a successful result, so a
     * non-null photoOfDocumentationFile means a usable photo exists.
     */
    private void takePhoto_end(File file)
    {
        photoOfDocumentationFile = file;
        refreshPhotoImageView();
    }

    /**
     * INVISIBLE rather than GONE keeps the layout space for whichever of the two views is hidden.
     * The runnable reads the field when it runs, one second later, so it shows the newest file.
     */
    private void refreshPhotoImageView()
    {
        boolean isOk = photoOfDocumentationFile != null;
        photo_imageView.setVisibility(isOk ? View.VISIBLE : View.INVISIBLE);
        addPhoto_textView.setVisibility(isOk ? View.INVISIBLE : View.VISIBLE);
        if (!isOk) return;
        // delayed load from file
        photo_imageView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Picasso.with(VerifyMeActivity.this)
                        .load(photoOfDocumentationFile)
                        .fit()
                        .centerCrop()
                        .into(photo_imageView);
            }
        }, 1000);
    }

    /**
     * Stops at the first failure; a missing state is reported before a missing photo, and the
     * state is checked only while its field is shown.
     */
    private void validateData() throws ValidationException
    {
        if (isStateRequired()) validateState();
        validatePhotoOfDocumentation();
    }

    /**
     * Fails when the state text is empty and shows a message asking which state the user is
     * certified in.
     */
    private void validateState() throws ValidationException
    {
        Validators.notEmptyTextValidator(new ValidationMessage(
                getString(R.string.Something_s_Missing),
                getString(R.string.Don_t_forget_to_tell_us_which_state_you_re_certified_inD)))
                .validate(states_autoCompleteTextView.getText().toString());
    }

    private void validatePhotoOfDocumentation() throws ValidationException
    {
        if (photoOfDocumentationFile == null)
            throw new ValidationException(
                    getString(R.string.Something_s_Missing),
                    getString(R.string.Please_add_a_photo_of_the_requested_documents_so_that_we_can_verify_you));
    }

    /**
     * On a validation failure the error title and message are shown and no task is queued.
     */
    private void submit()
    {
        try
        {
            validateData();
        }
        catch (ValidationException e)
        {
            alertDialogHelper.showMessage(e.getTitle(), e.getMessage());
            return;
        }
        submit_begin();
    }

    /**
     * The state text is sent as it is, even when its field is hidden; the result comes back
     * through the task callbacks, which end the progress state.
     */
    private void submit_begin()
    {
        queueGroundy(VerifyMeTask.create(
                states_autoCompleteTextView.getText().toString(),
                comments_editText.getText().toString(),
                photoOfDocumentationFile,
                getSelectedSpecialtyIds()));
        showProgressFragment(false);
    }

    private ArrayList<Integer> getSelectedSpecialtyIds()
    {
        ArrayList<Integer> s = new ArrayList<>();
        // selectedSpecialties may be null if the picker returned no list; a null or empty
        // selection yields an empty id list.
        if (selectedSpecialties != null && !selectedSpecialties.isEmpty())
            for (SpecialityCert e : selectedSpecialties)
                s.add(e.id);

        return s;
    }

    /**
     * On failure the progress view is hidden and the exception is handed to the base handler. On
     * success an event is logged with the user name, role, location, state and certificate text,
     * and the success dialog is shown.
     */
    private void submit_end(Exception exception)
    {
        if (exception != null)
        {
            hideProgressFragment();
            handleUnknownException(exception);
            return;
        }

        GeneralUserInfo generalUserInfo = authManager.getGeneralUserInfo();
        AdditionalUserInfo additionalUserInfo = authManager.getAdditionalUserInfo();
        // A hidden state field is logged as an empty string, so stale text from it is not
        // reported.
        String state = !isStateRequired() ? "" : states_autoCompleteTextView.getText().toString();
        eventsHelper.logVerifyMeRequestEvent(generalUserInfo.userName,
                additionalUserInfo.role,
                additionalUserInfo.location,
                state,
                specialtyCerts_textView.getText().toString());
        showSubmittedDialogAndGoBack();
    }

    /**
     * The storage grant leads straight to the gallery. Without it, a rationale dialog is shown
     * first only when the system asks for one, and the request result goes to
     * onRequestPermissionsResult.
     */
    private void startGallery()
    {
        int permissionStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionStorage == PackageManager.PERMISSION_GRANTED)
            startGalleryWithPermissions();
        else
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                alertDialogHelper.showMessageNotCancelable(
                        R.string.Permissions_request,
                        R.string.Application_requires_READ_STORAGE_permission_to_let_you_upload_photos,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                requestStoragePermission();
                            }
                        });
            else
                requestStoragePermission();
        }
    }

    /**
     * Both storage and camera must be granted; a rationale is shown if the system wants one for
     * either of them before both are requested together.
     */
    private void startCamera()
    {
        int permissionStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionStorage == PackageManager.PERMISSION_GRANTED && permissionCamera == PackageManager.PERMISSION_GRANTED)
            startCameraWithPermissions();
        else
        {
            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
            if (shouldShowRequestPermissionRationale)
                alertDialogHelper.showMessageNotCancelable(
                        R.string.Permissions_request,
                        R.string.Application_requires_READ_STORAGE_and_CAMERA_permissions_to_let_you_take_photos,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                requestCameraStoragePermission();
                            }
                        });
            else
                requestCameraStoragePermission();
        }
    }

    private void requestCameraStoragePermission()
    {
        ActivityCompat.requestPermissions(this
                , new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                , REQUEST_PERMISSION_CAMERA_STORAGE);
    }

    private void requestStoragePermission()
    {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
    }

    /**
     * Each attempt creates a new work file and replaces the earlier reference. If creating the
     * file or launching the camera fails, an error is shown and recorded.
     */
    private void startCameraWithPermissions()
    {
        try
        {
            photoFile = AvatarHelper.createImageFile();
            AvatarHelper.takePhotoActivity(this, photoFile, RequestCode_TakePhotoFromCamera);
        }
        catch (Exception e)
        {
            alertDialogHelper.showError(e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The work file is created before the gallery opens because gallery_onActivityResult copies
     * the picked image into it and ignores results when it is null.
     */
    private void startGalleryWithPermissions()
    {
        try
        {
            photoFile = AvatarHelper.createImageFile();
            AvatarHelper.takePhotoFromGalleryActivity(this, RequestCode_LoadPhotoFromGallery);
        }
        catch (Exception e)
        {
            alertDialogHelper.showError(e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Confirming the dialog finishes with RESULT_OK and does not go through onBackPressed, so the
     * profile screen is not started from here.
     */
    private void showSubmittedDialogAndGoBack()
    {
        alertDialogHelper.showMessage(
                R.string.Submission_Successful,
                R.string.VerifyMe_submitMessage,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
