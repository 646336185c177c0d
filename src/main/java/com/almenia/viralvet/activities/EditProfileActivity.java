/*
 * Lets the signed-in user edit their profile and avatar. At view setup it fills the form from
 * AuthManager's general and additional user info, builds the role list, and shows or hides the
 * school, graduation-year, description and specialty fields for the selected role. Saving
 * validates the fields, may show a verification notice chosen by specialtyCertUpdateMode, then
 * queues an EditProfileTask; its success or failure reaches edit_end, which stores the response in
 * AuthManager and closes the screen. An avatar change checks permissions, fills the shared
 * photoFile from the camera or gallery, crops it, then uploads it with UploadAvatarTask.
 * selectedSpecialties and lastSelectedRoleIndex are shared by role selection, the specialty picker
 * result and the request builder.
 */
package com.almenia.viralvet.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telnonia.support.actions.Action1;
import com.telnonia.support.helpers.StringHelpers;
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.changePassword.ChangePasswordActivity_;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.EditProfileResponse;
import com.almenia.viralvet.data.api.restobjects.auth.EditProfileRequest;
import com.almenia.viralvet.data.entities.Role;
import com.almenia.viralvet.data.entities.RoleConverter;
import com.almenia.viralvet.data.entities.RoleTypes;
import com.almenia.viralvet.data.entities.SpecialityCert;
import com.almenia.viralvet.data.entities.user.AdditionalUserInfo;
import com.almenia.viralvet.data.entities.user.GeneralUserInfo;
import com.almenia.viralvet.data.tasks.EditProfileTask;
import com.almenia.viralvet.data.tasks.UploadAvatarTask;
import com.almenia.viralvet.data.validation.ValidationException;
import com.almenia.viralvet.data.validation.ValidationMessage;
import com.almenia.viralvet.data.validation.Validators;
import com.almenia.viralvet.managers.auth.AuthManager;
import com.almenia.viralvet.utils.AlertDialogHelper;
import com.almenia.viralvet.utils.AvatarHelper;
import com.almenia.viralvet.utils.KeyboardHelper;
import com.almenia.viralvet.utils.Objects;
import com.almenia.viralvet.utils.ResourcesHelper;
import com.almenia.viralvet.utils.ResourcesHelper_;
import com.almenia.viralvet.utils.RoundTransformation;
import com.almenia.viralvet.utils.UserAvatarImageSetter;
import com.almenia.viralvet.views.MaterialSelectPopupTextView;
import com.almenia.viralvet.views.YearPickerTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_edit_profile)
public class EditProfileActivity extends BaseAsyncActivity
{
    private static final int RequestCode_TakePhotoFromCamera = 0;
    private static final int RequestCode_LoadPhotoFromGallery = 1;
    private static final int RequestCode_Crop = 2;
    private static final int RequestCode_SpecialtyCerts = 3;

    /**
     * Codes for the two permission requests, checked in onRequestPermissionsResult. Any other code
     * is passed to the superclass.
     */
    private static final int REQUEST_PERMISSION_STORAGE = 111;
    private static final int REQUEST_PERMISSION_CAMERA_STORAGE = 222;

    /**
     * Each view is injected by id. With no id given, the field name must match a view id in
     * activity_edit_profile.
     */
    @ViewById
    protected Toolbar toolbar;
    @ViewById
    protected ImageView avatar_imageView;
    @ViewById
    protected EditText firstName_editText;
    @ViewById
    protected EditText lastName_editText;
    @ViewById
    protected EditText userName_editText;
    @ViewById
    protected EditText email_editText;
    @ViewById
    protected EditText location_editText;
    @ViewById
    protected MaterialAutoCompleteTextView vetSchool_editText;
    @ViewById
    protected MaterialEditText specialtyCerts_textView;
    @ViewById
    protected MaterialSelectPopupTextView role_selectPopupTextView;
    @ViewById
    protected EditText roleDescription_editText;
    @ViewById
    protected ProgressBar avatarUpload_progressBar;
    @ViewById
    protected View description_container;
    @ViewById
    protected View graduationYear_view;
    @ViewById
    protected View fbLoggedIn_textView;
    @ViewById
    protected TextView verifyMeButton_textView;
    @ViewById
    protected YearPickerTextView graduationYear_yearPickerTextView;
    @ViewById
    protected View changePassword_button;
    @ViewById
    protected ScrollView scrollView;

    /**
     * Stays -1 until initRoles stores the index of the user's role. The selection listener
     * compares against it to tell a real role change from picking the same item again.
     */
    protected int lastSelectedRoleIndex = -1;
    /**
     * Certificates shown in specialtyCerts_textView and sent with the edit request. They are
     * filled from the stored profile, replaced by the specialty picker's result, and cleared when
     * the role changes.
     */
    protected ArrayList<SpecialityCert> selectedSpecialties = new ArrayList<>();
    /**
     * 0 means a regular update. A non-zero value from the specialty picker sends the user to
     * verification and selects the notice shown before saving; 10 and 20 each have their own
     * message.
     */
    protected int specialtyCertUpdateMode = 0;


    @Bean
    protected AlertDialogHelper alertDialogHelper;
    @Bean
    protected KeyboardHelper keyboardHelper;
    @Bean
    protected AuthManager authManager;

    /**
     * Target file for the camera or gallery image. It is created before each launch and then read
     * by the result handlers, the crop step and the upload, so it must not be replaced between
     * those steps.
     */
    protected File photoFile;

    private MaterialSelectPopupTextView.OnSelectionChangedListener selectionChangedListener =
        new MaterialSelectPopupTextView.OnSelectionChangedListener()
        {
            @Override
            public void onSelectionChanged(final MaterialSelectPopupTextView selectPopupTextView)
            {
                // Only the role popup is handled here; any other popup sharing this listener is
                // ignored.
                if (selectPopupTextView == role_selectPopupTextView)
                {
                    Role role = getCurrentRole();

                    int currentRoleIndex = role_selectPopupTextView.getSelectedItemIndex();
                    // Picking the same role again keeps the specialties; moving from index 2 to
                    // index 3 clears them, because certificates belong to one role. The index is
                    // stored either way, so the next comparison uses the latest pick.
                    if (lastSelectedRoleIndex != currentRoleIndex)
                    {
                        specialtyCerts_textView.setText(null);
                        selectedSpecialties.clear();
                    }
                    lastSelectedRoleIndex = currentRoleIndex;
                    // Runs after the specialties are cleared, so for a verified user returning to
                    // their own role, hideOrShowRoleViews can load the stored certificates again.
                    hideOrShowRoleViews(role);
                    refreshUniversities();
                }
            }

        };

    private MaterialSelectPopupTextView.OnCancelPopupListener cancelPopupListener =
        new MaterialSelectPopupTextView.OnCancelPopupListener()
        {
            @Override
            public boolean cancelPopup(MaterialSelectPopupTextView selectPopupTextView)
            {
                // Verified users get a warning first; others see the popup right away
                if (authManager.getGeneralUserInfo().isVerified)
                {
                    showChangeRoleWarningDialog();
                }
                else
                {
                    role_selectPopupTextView.showPopup();
                }
                // Always returns true. In both branches the popup is opened by this listener,
                // either directly or from the warning dialog's positive button.
                return true;
            }
        };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
        {
            // Runs on Next or Done from the keyboard. Each text field validates itself as it is
            // left. A failure shows its message and returns true, so the action is consumed and
            // focus stays put. A field that passes falls through to false, which lets the default
            // action move focus. Location has no check.
            if (actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_DONE)
            {
                try
                {
                    if (textView == firstName_editText)
                    {
                        validateFirstName();
                    }
                    else if (textView == lastName_editText)
                    {
                        validateLastName();
                    }
                    else if (textView == userName_editText)
                    {
                        validateUserName();
                    }
                    else if (textView == email_editText)
                    {
                        validateEmail();
                    }
                    else if (textView == roleDescription_editText)
                    {
                        validateRoleDescription();
                        // Leaving the role description also calls save, which validates every
                        // field again before anything is sent.
                        save();
                    }
                    else if (textView == vetSchool_editText)
                    {
                        // From the vet school field, Next or Done opens the year picker with a
                        // click when the graduation fields are shown, and hides the keyboard
                        // otherwise. Either way the action is consumed, so focus does not move on
                        // by default.
                        boolean showGraduationFields = showGraduationFields();
                        if (showGraduationFields)
                        {
                            graduationYear_yearPickerTextView.performClick();
                        }
                        else
                        {
                            keyboardHelper.hideKeyboard(vetSchool_editText);
                        }
                        return true;
                    }
                }
                catch (ValidationException v)
                {
                    showValidationMessage(v);
                    return true;
                }
            }

            return false;
        }
    };

    private Action1<Integer> onValueChangedListener = new Action1<Integer>()
    {
        @Override
        public void run(Integer year)
        {
            // Passes every picker change on; graduationYearChanged ignores null.
            graduationYearChanged(year);
        }
    };

    @AfterViews
    void initViews()
    {
        // Order matters. The listeners and the length filter are set before loadData fills the
        // fields. loadData must come before refreshUniversities, because it creates the role list
        // through initRoles, and getCurrentRole reads that list.
        setSupportActionBar(toolbar);

        // Shows the avatar from the general user info first. loadData may then replace it with the
        // stored avatar path through Picasso.
        UserAvatarImageSetter.setAvatar(avatar_imageView, authManager.getGeneralUserInfo().avatarUrl);
        // Starts hidden; hideOrShowRoleViews shows it only for the Other role.
        description_container.setVisibility(View.GONE);

        firstName_editText.setOnEditorActionListener(editorActionListener);
        lastName_editText.setOnEditorActionListener(editorActionListener);
        userName_editText.setOnEditorActionListener(editorActionListener);
        email_editText.setOnEditorActionListener(editorActionListener);
        location_editText.setOnEditorActionListener(editorActionListener);
        vetSchool_editText.setOnEditorActionListener(editorActionListener);
        roleDescription_editText.setOnEditorActionListener(editorActionListener);
        graduationYear_yearPickerTextView.setOnValueChangedListener(onValueChangedListener);

        // The username length cap comes from an integer resource. LengthFilter truncates typed or
        // pasted text beyond it, and TextView also applies filters to the name set later in
        // loadData.
        final int USER_NAME_MAX_LENGTH = getResources().getInteger(R.integer.username_max_length);
        userName_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(USER_NAME_MAX_LENGTH) });

        loadData();
        refreshUniversities();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case REQUEST_PERMISSION_STORAGE:
                // The storage request asked for one permission, so exactly one granted result is
                // needed. The camera case asked for two. An empty result array, which the platform
                // returns when the request is interrupted, fails the length check and counts as a
                // denial.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    startGalleryWithPermissions();
                }
                else
                {
                    alertDialogHelper.showError(R.string.Permissions_were_not_granted);
                }
                break;
            case REQUEST_PERMISSION_CAMERA_STORAGE:
                if (grantResults.length == 2 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                {
                    startCameraWithPermissions();
                }
                else
                {
                    alertDialogHelper.showError(R.string.Permissions_were_not_granted);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /*
        GROUNDY EVENTS
     */
    @OnSuccess(UploadAvatarTask.class)
    public void avatarTaskCompleted(@Param("Success_AvatarUrl") String avatarUrl)
    {
        // Groundy hands over the task result under the named @Param key. Success and failure both
        // end in changePhoto_end, which hides the upload progress bar.
        changePhoto_end(avatarUrl, null);
    }

    @OnFailure(UploadAvatarTask.class)
    public void avatarTaskFailed(@Param("failure_exception") Exception e)
    {
        changePhoto_end(null, e);
    }

    @OnSuccess(EditProfileTask.class)
    public void editTaskCompleted(@Param("Success_EditProfileResponse") EditProfileResponse response)
    {
        // Both outcomes of EditProfileTask reach edit_end with one argument null, so edit_end
        // tells them apart by the exception.
        edit_end(response, null);
    }

    @OnFailure(EditProfileTask.class)
    public void editTaskFailed(@Param("failure_exception") Exception e)
    {
        edit_end(null, e);
    }

    /*
        EVENT HANDLERS
     */
    @OnActivityResult(RequestCode_SpecialtyCerts)
    protected void specialtyCerts_onActivityResult(int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            // The picker returns the chosen certificates as a Serializable extra, cast without a
            // check to the list type, together with an update mode.
            ArrayList<SpecialityCert> oldSelectedSpecialties = Objects.castUnsafe(data.getSerializableExtra("RESULT_KEY_SELECTED_CERTS"));
            // A result without the list counts as an empty selection, as in VerifyMeActivity.
            selectedSpecialties = oldSelectedSpecialties != null ? oldSelectedSpecialties : new ArrayList<SpecialityCert>();
            // A missing mode reads as 0, which is a regular update.
            specialtyCertUpdateMode = data.getIntExtra("RESULT_KEY_UPDATE_MODE", 0);
            setSpecialtyCertsData();

            // If not regular update, start verify process
            if (specialtyCertUpdateMode != 0)
            {
                // verifyMeButton_view_click starts verification and finishes this activity, so the
                // screen closes here without running save.
                verifyMeButton_view_click();
            }
        }
    }

    @OnActivityResult(RequestCode_TakePhotoFromCamera)
    protected void camera_onActivityResult(int resultCode)
    {
        if (resultCode != Activity.RESULT_OK)
        {
            return;
        }
        // photoFile was set in startCameraWithPermissions and holds the camera's output. The crop
        // step gets the same file and reports back under RequestCode_Crop.
        if (photoFile != null)
        {
            AvatarHelper.performCropActivity(this, photoFile, RequestCode_Crop);
        }
    }

    @OnActivityResult(RequestCode_LoadPhotoFromGallery)
    protected void gallery_onActivityResult(int resultCode, Intent data)
    {
        if (resultCode != Activity.RESULT_OK ||
            data == null || photoFile == null)
        {
            return;
        }
        try
        {
            // Copies the picked image's Uri into photoFile, which startGalleryWithPermissions
            // created, so the crop and upload steps work on a local file just as they do for the
            // camera. A copy failure is recorded, shown to the user, and crop is skipped.
            AvatarHelper.copyToLocalFile(this, data.getData(), photoFile);
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            alertDialogHelper.showError(e);
            return;
        }
        AvatarHelper.performCropActivity(this, photoFile, RequestCode_Crop);
    }

    @OnActivityResult(RequestCode_Crop)
    void crop_onActivityResult(int resultCode, Intent data)
    {
        if (resultCode != Activity.RESULT_OK)
        {
            return;
        }
        // Only a non-null result starts the upload. The upload reads photoFile, not the returned
        // Intent.
        if (data != null)
        {
            changePhoto_begin();
        }
        else
        {
            Toast.makeText(this, "result empty", Toast.LENGTH_SHORT).show();
        }
    }

    private void showChangeRoleWarningDialog()
    {
        // The positive button opens the role popup. Cancel only closes the dialog and leaves the
        // role unchanged.
        AlertDialog dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.Are_you_sure_you_want_to_change_your_role)
            .setMessage(R.string.Changing_your_role_will_revoke)
            .setPositiveButton(R.string.Change_Role, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    role_selectPopupTextView.showPopup();
                }
            })
            .setNegativeButton(R.string.Cancel, null)
            .create();
        alertDialogHelper.showDialog(dialog);
    }

    @Click(R.id.avatar_imageView)
    void avatarClick()
    {
        changeAvatar_showDialog();
    }

    @Click(R.id.changePassword_button)
    void changePasswordClick()
    {
        ChangePasswordActivity_.intent(this).start();
        overridePendingTransition(4);
    }

    @Click(R.id.verifyMeButton_textView)
    void verifyMeButton_view_click()
    {
        // Hands the current specialties to verification and closes this screen, so going back from
        // verification skips this form.
        VerifyMeActivity_.intent(this)
            .selectedSpecialties(selectedSpecialties)
            .start();
        overridePendingTransition(4);
        finish();
    }

    @Click(R.id.specialtyCerts_textView)
    protected void specialtyCerts_textView_click()
    {
        Role currentRole = getCurrentRole();
        RoleTypes roleType = currentRole.roleType;
        // An empty role with a null roleType counts as not a veterinarian, and the picker opens in
        // its general mode.
        boolean veterinarian = roleType != null && roleType.equals(RoleTypes.Veterinarian);
        ChooseSpecialtyCertActivity_
            .intent(this)
            .isVeterinarian(veterinarian)
            .selectedSpecialties(selectedSpecialties)
            .startForResult(RequestCode_SpecialtyCerts);
    }


    /*
        OPTIONS MENU
     */
    @OptionsItem(R.id.saveMenuItem)
    void saveMenuClick()
    {
        save();
    }

    private void showChangeCertDialog(int updateMode)
    {
        String title = getString(R.string.Thanks_for_updating_your_profile);
        String message = null;

        // Message choice: a verified user with mode 20 gets the specialties-update text, mode 10
        // gets the board-certification text, and an unverified user with mode 20 gets the
        // old-certifications text. Any other non-zero mode leaves the message null and shows the
        // title alone.
        if (authManager.getGeneralUserInfo().isVerified && updateMode == 20)
        {
            message = getString(R.string.We_re_going_to_verify_the_update_you_just_made_to_your_specialties);
        }
        else if (updateMode == 10)
        {
            message = getString(R.string.We_re_going_to_verify_your_AVMA_board_certifications);
        }
        else if (updateMode == 20)
        {
            message = getString(R.string.We_re_going_to_verify_your_AVMA_Your_old_certifications_will_be_shown);
        }

        // Mode 0 saves at once. Every other mode shows a notice that cannot be dismissed, and
        // saving starts only from its button.
        if (updateMode == 0)
        {
            edit_begin();
        }
        else
        {
            alertDialogHelper.showMessageNotCancelable(title, message, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    edit_begin();
                }
            });
        }
    }

    private void graduationYearChanged(Integer newYear)
    {
        // Null means no year is chosen and nothing happens. For a real year the keyboard is hidden
        // and the form scrolls to its end.
        if (newYear != null)
        {
            keyboardHelper.hideKeyboard(graduationYear_yearPickerTextView);
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    private boolean showGraduationFields()
    {
        Role role = getCurrentRole();
        // The empty role hides the graduation fields. Every other role shows them except
        // PracticeManager and Other; VetTech, for example, shows them.
        if (role.isEmpty())
        {
            return false;
        }
        RoleTypes roleType = role.roleType;
        return !(roleType.equals(RoleTypes.PracticeManager) || roleType.equals(RoleTypes.Other));
    }

    private boolean isGraduationYearRequired()
    {
        Role role = getCurrentRole();
        if (role.isEmpty())
        {
            // Only the three student roles need a year. In validateData this check also decides
            // whether the vet school is required.
            return false;
        }
        RoleTypes roleType = role.roleType;
        return roleType.equals(RoleTypes.VeterinaryStudent) || roleType.equals(RoleTypes.VetTechStudent) || roleType.equals(RoleTypes.VeterinaryAssistantStudent);
    }

    private void refreshUniversities()
    {
        // Rebuilds the vet school suggestions for the current role. If reading the list fails, the
        // previous adapter stays in place, and the error is shown and recorded.
        try
        {
            List<String> universities = getUniversities();
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, universities);
            vetSchool_editText.setAdapter(adapter);
        }
        catch (IOException e)
        {
            alertDialogHelper.showError(e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private List<String> getUniversities() throws IOException
    {
        ResourcesHelper resourcesHelper = ResourcesHelper_.getInstance_(this);
        Role role = getCurrentRole();
        // Each non-empty role names its own raw resource; no role or the empty role uses the full
        // list. The resource's lines become the suggestions.
        final int rawResId = (role != null && !role.isEmpty()) ? role.getVetSchoolAutoSuggestRawResId() : R.raw.universities_all;
        return resourcesHelper.getStringLinesFromRawResource(rawResId);
    }

    private void initRoles(String userRole)
    {
        Integer accountStatus = authManager.getGeneralUserInfo().accountStatus;
        Role[] roles;
        // A positive accountStatus builds the list through createListWithCustomRole with the
        // user's role name. Any other status, including null, uses the standard list.
        if (accountStatus != null && accountStatus > 0)
        {
            roles = Role.createListWithCustomRole(this, userRole);
        }
        else
        {
            roles = Role.createList(this);
        }
        // Matches the stored role name against each roleName. No match or a null role selects
        // index 0. For example, if the user's role name sits at index 3, that item is selected and
        // lastSelectedRoleIndex becomes 3.
        int currentIndex = 0;
        if (userRole != null)
        {
            for (int i = 0; i < roles.length; i++)
            {
                if (userRole.equals(roles[i].roleName))
                {
                    currentIndex = i;
                    break;
                }
            }
        }
        lastSelectedRoleIndex = currentIndex;
        Role currentRole = roles[currentIndex];

        // The listeners are attached after setSelectedItem, so setting the initial selection
        // cannot reach the change listener or clear the specialties loaded from the profile.
        role_selectPopupTextView.setItems(roles);
        role_selectPopupTextView.setSelectedItem(currentRole);
        role_selectPopupTextView.setOnSelectionChangedListener(selectionChangedListener);
        role_selectPopupTextView.setOnCancelPopupListener(cancelPopupListener);

        hideOrShowRoleViews(currentRole);
    }

    private boolean isVerifiedRole(RoleTypes roleType, RoleTypes compareRoleType, boolean isVerified)
    {
        // True only when the user is verified and the role being shown equals the user's stored
        // role. A verified Veterinarian viewing Veterinarian gets true; viewing VetTech gets
        // false.
        return isVerified && roleType != null && roleType.equals(compareRoleType);
    }

    private void hideOrShowRoleViews(Role role)
    {
        boolean showRoleDescription = isRoleDescriptionRequired(role);
        description_container.setVisibility(showRoleDescription ? View.VISIBLE : View.GONE);
        graduationYear_view.setVisibility(showGraduationFields() ? View.VISIBLE : View.GONE);
        // Focus moves only for a non-empty role: to the description when it is shown, otherwise to
        // the vet school field.
        if (!role.isEmpty())
        {
            if (showRoleDescription)
            {
                roleDescription_editText.requestFocus();
            }
            else
            {
                vetSchool_editText.requestFocus();
            }
        }

        // The role stored in the profile, not the one on screen, decides whether specialties
        // appear. They appear only when the selection matches the user's verified role.
        Boolean isVerified = authManager.getGeneralUserInfo().isVerified;
        AdditionalUserInfo additionalUserInfo = authManager.getAdditionalUserInfo();
        RoleTypes userRoleType = RoleConverter.convertToRoleType(additionalUserInfo.role);

        RoleTypes notEmptyRoleType = role.roleType;
        // The empty role has no type and stops here, so the school and specialty fields keep their
        // previous state.
        if (notEmptyRoleType == null)
        {
            return;
        }

        boolean verifiedRole = isVerifiedRole(userRoleType, notEmptyRoleType, isVerified);
        String vetSchoolHint = null;
        String vetSpecialtiesHint = null;

        // Roles with no case here, such as Other and PracticeManager, leave both hints null, which
        // hides the vet school and specialty fields below.
        switch (notEmptyRoleType)
        {
            case Custom:
                // Custom roles keep the vet school field as it is
                specialtyCerts_textView.setVisibility(View.GONE);
                return;
            case VeterinaryStudent:
                vetSchoolHint = getString(R.string.Vet_School);
                break;
            case VetTechStudent:
                vetSchoolHint = getString(R.string.Vet_Tech_School);
                break;
            case Veterinarian:
                vetSchoolHint = getString(R.string.Vet_School_Attended);
                vetSpecialtiesHint = getString(R.string.Veterinary_Specialties);
                break;
            case VeterinaryAssistantLicensed:
            case VeterinaryAssistantNotLicensed:
                vetSchoolHint = getString(R.string.Vet_Assistant_School_Attended);
                break;
            case VeterinaryAssistantStudent:
                vetSchoolHint = getString(R.string.Vet_Assistant_School);
                break;
            case VetTech:
                vetSchoolHint = getString(R.string.Vet_Tech_School_Attended);
                vetSpecialtiesHint = getString(R.string.Veterinary_Tech_Specialties);
                // Hint is set, but the specialties field stays hidden
                verifiedRole = false;
                break;
            case VeterinaryTechnician:
            case VeterinaryTechnologist:
                vetSchoolHint = getString(R.string.Vet_Tech_School_Attended);
                vetSpecialtiesHint = getString(R.string.Veterinary_Tech_Specialties);
                break;
        }

        if (vetSchoolHint != null)
        {
            vetSchool_editText.setVisibility(View.VISIBLE);
            vetSchool_editText.setHint(vetSchoolHint);
            vetSchool_editText.setFloatingLabelText(vetSchoolHint);
        }
        else
        {
            vetSchool_editText.setVisibility(View.GONE);
        }

        if (vetSpecialtiesHint != null)
        {
            // The hint and label are set even when the field stays hidden.
            specialtyCerts_textView.setVisibility(verifiedRole ? View.VISIBLE : View.GONE);
            specialtyCerts_textView.setHint(vetSpecialtiesHint);
            specialtyCerts_textView.setFloatingLabelText(vetSpecialtiesHint);
            if (verifiedRole)
            {
                // For the matching verified role, the stored certificates replace the current
                // selection. If the stored list is null, the current selection is kept.
                ArrayList<SpecialityCert> optionalRoleCerts = additionalUserInfo.specialityCerts;
                if (optionalRoleCerts != null)
                {
                    selectedSpecialties.clear();
                    selectedSpecialties.addAll(optionalRoleCerts);
                }
                setSpecialtyCertsData();
            }
        }
        else
        {
            specialtyCerts_textView.setVisibility(View.GONE);
        }
    }

    private Role getCurrentRole()
    {
        // The popup returns its selected item without the Role type. The items are the Role array
        // from initRoles, so the cast holds.
        return (Role)role_selectPopupTextView.getSelectedItem();
    }

    private boolean isRoleDescriptionRequired()
    {
        return isRoleDescriptionRequired(getCurrentRole());
    }

    private boolean isRoleDescriptionRequired(Role role)
    {
        // Only the Other role needs a description; the empty role never does.
        if (role.isEmpty())
        {
            return false;
        }
        return role.roleType.equals(RoleTypes.Other);
    }

    private void edit_begin()
    {
        // The request is built from the form when the task is queued. The progress fragment stays
        // until edit_end hides it.
        queueGroundy(EditProfileTask.create(createRequest()));
        showProgressFragment(false);
    }

    private void edit_end(@Nullable EditProfileResponse response, @Nullable Exception e)
    {
        // On success, the response replaces the stored general and additional info and the screen
        // closes. On failure, the taken-name error gets its own message, and any other exception
        // goes to handleUnknownException. In both failure cases the screen stays open for another
        // try.
        hideProgressFragment();
        if (e != null)
        {
            if (isDisplayNameAlreadyTakenError(e))
            {
                return;
            }
            handleUnknownException(e);
        }
        else
        {
            authManager.setGeneralUserInfo(response.generalUserInfo);
            authManager.setAdditionalUserInfo(response.additionalUserInfo);
            finish();
        }
    }

    /**
     * Returns true only after it has shown its own message, so the caller must then skip its
     * generic error handling.
     */
    private boolean isDisplayNameAlreadyTakenError(Exception e)
    {
        // The error is detected by the exception details text
        if (e instanceof ApiException)
        {
            ApiException apiE = (ApiException)e;
            if (apiE.getDetails().contains("This username already used"))
            {
                alertDialogHelper.showMessage(getString(R.string.Boo), getString(R.string.That_display_name_is_already_taken));
                return true;
            }
        }
        return false;
    }

    private void changePhoto_begin()
    {
        // Uploads photoFile as the crop step left it. The progress bar stays visible until
        // changePhoto_end.
        avatarUpload_progressBar.setVisibility(View.VISIBLE);
        queueGroundy(UploadAvatarTask.create(photoFile));
    }

    private void changePhoto_end(String url, Exception e)
    {
        // A failure keeps the old avatar and the stored path; both change only after a successful
        // upload.
        avatarUpload_progressBar.setVisibility(View.GONE);
        if (e != null)
        {
            handleUnknownException(e);
            return;
        }
        // This runs only after a successful upload.
        loadAvatarFromUrl(url);
        authManager.setAvatarPath(url);
    }

    private void loadAvatarFromUrl(String url)
    {
        // Picasso rounds the image with RoundTransformation and center-crops it to the view's
        // size. fit waits until the view has been measured before it loads.
        Picasso.with(this)
            .load(url)
            .transform(new RoundTransformation())
            .fit()
            .centerCrop()
            .into(avatar_imageView);
    }

    private void changeAvatar_showDialog()
    {
        String takePhotoDialogTitle = getString(R.string.Take_Photo);
        String selectExistingTitle = getString(R.string.Choose_Existing);

        String[] items = { takePhotoDialogTitle, selectExistingTitle };

        AlertDialog dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.Change_Avatar)
            .setItems(items, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // 0 and 1 match the order of items, Take Photo then Choose Existing. Any other
                    // value does nothing.
                    if (which == 0)
                    {
                        startCamera();
                    }
                    else if (which == 1)
                    {
                        startGallery();
                    }
                }
            })
            .setNegativeButton(R.string.Cancel, null)
            .create();
        alertDialogHelper.showDialog(dialog);
    }

    private void startCamera()
    {
        // The camera path needs both camera and storage permissions. If either is missing and the
        // platform says a rationale should be shown, an explanation that cannot be dismissed comes
        // first and its button makes the request. Otherwise the request is made at once. The
        // answer arrives in onRequestPermissionsResult.
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (storagePermission == PackageManager.PERMISSION_GRANTED &&
            cameraPermission == PackageManager.PERMISSION_GRANTED)
        {
            startCameraWithPermissions();
        }
        else
        {
            boolean shouldShowRequestPermissionRationaleStorage =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean shouldShowRequestPermissionRationaleCamera =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);

            if (shouldShowRequestPermissionRationaleStorage || shouldShowRequestPermissionRationaleCamera)
            {
                alertDialogHelper.showMessageNotCancelable(R.string.Permissions_request, R.string.Application_requires_READ_STORAGE_and_CAMERA_permissions_to_let_you_take_photos,
                                                           new DialogInterface.OnClickListener()
                                                           {
                                                               @Override
                                                               public void onClick(DialogInterface dialog, int which)
                                                               {
                                                                   requestCameraStoragePermission();
                                                               }
                                                           });
            }
            else
            {
                requestCameraStoragePermission();
            }
        }
    }

    private void startGallery()
    {
        // Follows the same flow as startCamera, but with storage permission only.
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storagePermission == PackageManager.PERMISSION_GRANTED)
        {
            startGalleryWithPermissions();
        }
        else
        {
            boolean shouldShowRequestPermissionRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (shouldShowRequestPermissionRationale)
            {
                alertDialogHelper.showMessageNotCancelable(R.string.Permissions_request,
                                                           R.string.Application_requires_READ_STORAGE_permission_to_let_you_upload_photos, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        requestStoragePermission();
                    }
                });
            }
            else
            {
                requestStoragePermission();
            }
        }
    }

    private void requestCameraStoragePermission()
    {
        // onRequestPermissionsResult only checks that both results are granted, so the order of
        // the two permissions does not matter there.
        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_PERMISSION_CAMERA_STORAGE);
    }

    private void requestStoragePermission()
    {
        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                          REQUEST_PERMISSION_STORAGE);
    }

    private void startCameraWithPermissions()
    {
        try
        {
            // A new file is created for each attempt and kept in photoFile for the result handler.
            // A failure to create it or to start the camera is shown, and nothing else happens.
            photoFile = AvatarHelper.createImageFile();
            AvatarHelper.takePhotoActivity(this, photoFile, RequestCode_TakePhotoFromCamera);
        }
        catch (Exception e)
        {
            alertDialogHelper.showError(e);
        }
    }

    private void startGalleryWithPermissions()
    {
        try
        {
            // The gallery does not write to this file; gallery_onActivityResult copies the picked
            // image into it later.
            photoFile = AvatarHelper.createImageFile();
            AvatarHelper.takePhotoFromGalleryActivity(this, RequestCode_LoadPhotoFromGallery);
        }
        catch (Exception e)
        {
            alertDialogHelper.showError(e);
        }
    }

    private void validateData() throws ValidationException
    {
        // The checks run in a fixed order and stop at the first failure, so the user sees one
        // message at a time. The order is email, first name, last name and username, then the
        // description for Other, then the year and school for student roles.
        validateEmail();

        validateFirstName();
        validateLastName();
        validateUserName();

        if (isRoleDescriptionRequired())
        {
            validateRoleDescription();
        }

        if (isGraduationYearRequired())
        {
            validateGraduationYear();
            validateVetSchool();
        }
    }

    private void validateGraduationYear() throws ValidationException
    {
        // Null means the picker has no year yet.
        Integer val = graduationYear_yearPickerTextView.getValue();
        if (val == null)
        {
            throw new ValidationException(getString(R.string.One_Last_Question), getString(R.string.What_year_do_you_plan_on_graduating));
        }
    }

    private void validateEmail() throws ValidationException
    {
        Validators.emailValidator(
            new ValidationMessage(getString(R.string.Something_s_Missing), getString(R.string.Don_t_forget_your_email_address)),
            new ValidationMessage(getString(R.string.Invalid_Email_Address), getString(R.string.Your_email_address_doesn_t_look_quite_rightD_Please_reviewD)))
            .validate(email_editText.getText().toString());
    }

    private void validateFirstName() throws ValidationException
    {
        Validators.notEmptyTextValidator(new ValidationMessage(getString(R.string.Something_s_Missing), getString(R.string.What_s_your_first_name_Q)))
            .validate(firstName_editText.getText().toString());
    }

    private void validateLastName() throws ValidationException
    {
        Validators.notEmptyTextValidator(new ValidationMessage(getString(R.string.Something_s_Missing), getString(R.string.Don_t_forget_to_tell_us_your_last_name_too)))
            .validate(lastName_editText.getText().toString());
    }

    private void validateUserName() throws ValidationException
    {
        Validators.notEmptyTextValidator(new ValidationMessage(getString(R.string.Something_s_Missing),
                                                               getString(R.string.We_show_your_display_name_in_the_app_to_protect_your_privacyD_Think_of_something_cleverD)))
            .validate(userName_editText.getText().toString());
    }

    private void validateRoleDescription() throws ValidationException
    {
        Validators.notEmptyTextValidator(new ValidationMessage(getString(R.string.OopsE), getString(R.string.What_is_your_role_or_industry_Q)))
            .validate(roleDescription_editText.getText().toString());
    }

    private void validateVetSchool() throws ValidationException
    {
        Validators.notEmptyTextValidator(new ValidationMessage(getString(R.string.OopsE), getString(R.string.Don_t_forget_to_fill_in_your_vet_school)))
            .validate(vetSchool_editText.getText().toString());
    }

    private void showValidationMessage(ValidationException v)
    {
        alertDialogHelper.showMessage(v.getTitle(), v.getMessage());
    }

    private void save()
    {
        // On validation failure the message is shown and nothing is sent. On success,
        // showChangeCertDialog either saves at once for mode 0 or saves after its notice.
        keyboardHelper.hideKeyboard(firstName_editText);
        try
        {
            validateData();
            showChangeCertDialog(specialtyCertUpdateMode);
        }
        catch (ValidationException v)
        {
            showValidationMessage(v);
        }
    }

    private void loadData()
    {
        // The stored avatar path, when present, replaces the image set in initViews.
        String avatarUrl = authManager.getAvatarPath();
        if (avatarUrl != null)
        {
            loadAvatarFromUrl(avatarUrl);
        }

        GeneralUserInfo generalInfo = authManager.getGeneralUserInfo();
        AdditionalUserInfo additionalUserInfo = authManager.getAdditionalUserInfo();
        String userRole = additionalUserInfo.role;

        Boolean isVerified = generalInfo.isVerified;
        // A verified user gets a disabled Verified label with an icon chosen from accountStatus.
        if (isVerified)
        {
            verifyMeButton_textView.setText(R.string.Verified);
            verifyMeButton_textView.setEnabled(false);

            Integer accountStatus = generalInfo.accountStatus;
            Drawable icon;

            // Null and 2 show no icon, 1 shows the official icon, and any other value, including
            // 0, shows the regular verified icon.
            if (accountStatus == null)
            {
                icon = null;
            }
            else if (accountStatus.equals(1))
            {
                icon = ContextCompat.getDrawable(this, R.drawable.official_user_verified_icon);
            }
            else if (accountStatus.equals(2))
            {
                icon = null;
            }
            else
            {
                icon = ContextCompat.getDrawable(this, R.drawable.user_verified_icon);
            }
            verifyMeButton_textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
        else
        {
            verifyMeButton_textView.setText(R.string.Verify_Me);
            verifyMeButton_textView.setEnabled(true);
        }

        ArrayList<SpecialityCert> optionalRoleCerts = additionalUserInfo.specialityCerts;
        if (optionalRoleCerts != null)
        {
            // Adds without clearing because loadData runs once, while the list is still empty.
            selectedSpecialties.addAll(optionalRoleCerts);
        }
        setSpecialtyCertsData();

        email_editText.setText(generalInfo.emailAddress);
        firstName_editText.setText(generalInfo.firstName);
        lastName_editText.setText(generalInfo.lastName);
        userName_editText.setText(generalInfo.userName);

        location_editText.setText(additionalUserInfo.location);
        vetSchool_editText.setText(additionalUserInfo.affiliation);
        roleDescription_editText.setText(additionalUserInfo.roleDescription);
        graduationYear_yearPickerTextView.setValue(additionalUserInfo.graduationYear);

        // Runs after the fields are filled. Its hideOrShowRoleViews may replace the specialties
        // and moves focus to the description or the school field.
        initRoles(userRole);
        graduationYear_view.setVisibility(showGraduationFields() ? View.VISIBLE : View.GONE);

        Boolean isLoggedViaFb = additionalUserInfo.isLoggedViaFb;
        // When isLoggedViaFb is true, the email cannot be edited, focus skips from last name to
        // username, and the password change button is replaced by the fbLoggedIn_textView notice.
        if (isLoggedViaFb != null && isLoggedViaFb)
        {
            email_editText.setEnabled(false);
            email_editText.setTextColor(ContextCompat.getColor(this, R.color.gray_bcbec0));

            lastName_editText.setNextFocusForwardId(R.id.userName_editText);

            changePassword_button.setVisibility(View.GONE);
            fbLoggedIn_textView.setVisibility(View.VISIBLE);
        }
        else
        {
            email_editText.setEnabled(true);
            lastName_editText.setNextFocusForwardId(R.id.email_editText);

            changePassword_button.setVisibility(View.VISIBLE);
            fbLoggedIn_textView.setVisibility(View.GONE);
        }

        RoleTypes roleType = RoleConverter.convertToRoleType(userRole);
        if (roleType != null)
        {

            // Verified users in these three roles always see the specialties, even if
            // hideOrShowRoleViews hid them.
            if (isVerified && (roleType.equals(RoleTypes.Veterinarian) ||
                               roleType.equals(RoleTypes.VeterinaryTechnician) ||
                               roleType.equals(RoleTypes.VeterinaryTechnologist)))
            {
                specialtyCerts_textView.setVisibility(View.VISIBLE);
            }
            // These four roles lose the verify button entirely.
            if (roleType.equals(RoleTypes.Custom) ||
                roleType.equals(RoleTypes.Other) ||
                roleType.equals(RoleTypes.VeterinaryAssistantNotLicensed) ||
                roleType.equals(RoleTypes.PracticeManager))
            {
                verifyMeButton_textView.setVisibility(View.GONE);
            }
        }
    }

    private void setSpecialtyCertsData()
    {
        // Shows the abbreviations joined by a comma and a space. Two certificates with
        // abbreviations A and B show as "A, B".
        if (selectedSpecialties != null)
        {
            ArrayList<String> certs = new ArrayList<>();
            for (SpecialityCert specialityCert : selectedSpecialties)
            {
                certs.add(specialityCert.abbreviation);
            }
            specialtyCerts_textView.setText(StringHelpers.joinStrings(certs, ", "));
        }
    }

    private EditProfileRequest createRequest()
    {
        GeneralUserInfo generalUserInfo = GeneralUserInfo.Factory.editProfile(email_editText.getText().toString(),
                                                                              firstName_editText.getText().toString(),
                                                                              lastName_editText.getText().toString(),
                                                                              userName_editText.getText().toString());
        // The role comes from the current selection and is converted back to its stored name. The
        // graduation year may be null, and selectedSpecialties is passed as it stands.
        AdditionalUserInfo additionalUserInfo =
            new AdditionalUserInfo(RoleConverter.convertFromRoleType(getCurrentRole().roleType),
                roleDescription_editText.getText().toString(),
                vetSchool_editText.getText().toString(),
                graduationYear_yearPickerTextView.getValue(),
                location_editText.getText().toString(),
                selectedSpecialties);
        EditProfileRequest editProfileRequest = new EditProfileRequest(generalUserInfo, additionalUserInfo);
        return editProfileRequest;
    }
}
