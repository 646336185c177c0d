/*
 * Collects the second sign-up step (display name, role, an optional role description, school,
 * graduation year and location), checks it, and hands it to the host through
 * IAdditionalInfoFragmentCallbacks. The role picked in the spinner is stored only as
 * currentRolePosition, and every role-dependent check rebuilds a Role from it through
 * getCurrentRole. Picking a role shows or hides the description and graduation sections, relabels
 * the school field and reloads its suggestions. On submit, completeRegistration runs the field
 * validators, then the terms check, then packs a FragmentData for the host. The subclass
 * AdditionalInfoFragment_ binds the views and helpers and calls initViews, which needs the
 * callbacks that onAttach fetches.
 */
package com.almenia.viralvet.fragments.signup;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telnonia.support.actions.Action1;
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.almenia.viralvet.ICallbacksReceiver;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.WebViewActivityFactory;
import com.almenia.viralvet.data.entities.Role;
import com.almenia.viralvet.data.entities.RoleTypes;
import com.almenia.viralvet.data.validation.ValidationException;
import com.almenia.viralvet.data.validation.ValidationMessage;
import com.almenia.viralvet.data.validation.Validators;
import com.almenia.viralvet.fragments.BaseAsyncFragment;
import com.almenia.viralvet.fragments.IAsyncStateNotification;
import com.almenia.viralvet.fragments.IFragmentViewCallbacks;
import com.almenia.viralvet.utils.AlertDialogHelper;
import com.almenia.viralvet.utils.HyperlinkHelpers;
import com.almenia.viralvet.utils.KeyboardHelper;
import com.almenia.viralvet.utils.ResourcesHelper;
import com.almenia.viralvet.utils.ResourcesHelper_;
import com.almenia.viralvet.utils.ViewHelpers;
import com.almenia.viralvet.views.MaterialBetterSpinner;
import com.almenia.viralvet.views.YearPickerTextView;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class AdditionalInfoFragment extends BaseAsyncFragment implements ICallbacksReceiver {
	/**
	 * Serializable snapshot handed to the host; graduationYear is boxed so that null can mean no
	 * year was picked, while the text fields carry whatever the inputs held, which may be empty
	 * strings.
	 */
	public static class FragmentData implements Serializable{
		public String userName;
		public RoleTypes role;
		public String roleDescription;
		public String affiliation;
		public Integer graduationYear;
		public String location;

		public FragmentData(){}

		public FragmentData(String userName, RoleTypes role, String roleDescription,
									String affiliation, Integer graduationYear, String location) {
			this.userName = userName;
			this.role = role;
			this.roleDescription = roleDescription;
			this.affiliation = affiliation;
			this.graduationYear = graduationYear;
			this.location = location;
		}
	}

	/**
	 * Besides setDataAndContinue, the host receives this fragment through registerViewCallbacks in
	 * initViews and unregisterViewCallbacks in onDestroyView.
	 */
	public interface IAdditionalInfoFragmentCallbacks extends IFragmentViewCallbacks {
		void setDataAndContinue(FragmentData data);
	}

	protected	ScrollView		scrollView;
	protected	TextView		tellUs_textView;
	protected	EditText		userName_editText;
	protected	MaterialBetterSpinner role_spinner;
	protected	View			roleDescription_view;
	protected	EditText		roleDescription_editText;
	protected	View			graduationYear_view;
	protected	YearPickerTextView
						graduationYear_yearPickerTextView;
	protected	MaterialAutoCompleteTextView
						vetSchool_editText;
	protected	EditText		location_editText;
	protected	CheckBox		termsOfServiceAgree_checkBox;

	/**
	 * Role labels filled by the subclass before the view exists; currentRolePosition indexes into
	 * this array.
	 */
	protected			String[]
					roles;

	private	IAdditionalInfoFragmentCallbacks additionalInfoFragmentCallbacks;

	protected	KeyboardHelper keyboardHelper;

	protected	AlertDialogHelper alertDialogHelper;

	/**
	 * -1 means no role picked yet, which getCurrentRole maps to an empty Role; any other value
	 * must be a valid index into roles.
	 */
	protected int currentRolePosition = -1;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Fetched here so it is set before initViews registers this fragment; onDetach clears it
		// again.
		additionalInfoFragmentCallbacks = getFragmentConnector().getCallbacks(IAdditionalInfoFragmentCallbacks.class);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		additionalInfoFragmentCallbacks = null;
	}

	@Override
	public void onDestroyView() {
		// Runs before super and before onDetach, while the callbacks reference is still non-null.
		additionalInfoFragmentCallbacks.unregisterViewCallbacks(this);

		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		alertDialogHelper.dismissDialog();
	}

	/**
	 * Needs the bound views and non-null callbacks; both optional sections start hidden and only
	 * the role spinner's click listener shows them again.
	 */
	protected void initViews() {
		role_spinner.setOnItemClickListener(itemClickListener);
		additionalInfoFragmentCallbacks.registerViewCallbacks(this);

		roleDescription_view.setVisibility(View.GONE);
		graduationYear_view.setVisibility(View.GONE);

		graduationYear_yearPickerTextView.setOnValueChangedListener(valueChangedListener);

		initEditText(userName_editText);
		initEditText(roleDescription_editText);
		initEditText(vetSchool_editText);
		initEditText(location_editText);

		// Input past username_max_length characters is dropped by the filter, so the display name
		// can never exceed it.
		int maxLength = getResources().getInteger(R.integer.username_max_length);
		userName_editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});

		// No role is picked yet at this point unless one was restored, so this usually loads the
		// universities_all list.
		refreshUniversities();
		HyperlinkHelpers.initTextView(termsOfServiceAgree_checkBox);
		termsOfServiceAgree_checkBox.setText(createTermsOfServiceText());
	}

	protected void completeRegistration_button_click() {
		completeRegistration();
	}

	/**
	 * Only IAsyncStateNotification is answered; any other requested class gets null, which is why
	 * the unchecked cast cannot go wrong.
	 */
	@Override
	public <T> T getCallbacks(Class<T> callbacks) {
		T result = null;

		if (callbacks.equals(IAsyncStateNotification.class)) {
            result = (T)ASYNC_STATE_NOTIFICATION;
		}

		return result;
	}

	/**
	 * On an IOException the school field keeps its previous adapter, and the error is both handled
	 * and recorded to Crashlytics.
	 */
	private void refreshUniversities() {
		try {
			List<String> universities = getUniversities();
			ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, universities);
			vetSchool_editText.setAdapter(adapter);
		} catch (IOException ex) {
			handleUnknownException(ex);
            FirebaseCrashlytics.getInstance().recordException(ex);
		}
	}

	/**
	 * Uses the role's own suggestion resource when a role is picked, otherwise universities_all;
	 * each line of the raw resource becomes one suggestion.
	 */
	private List<String> getUniversities() throws IOException {
		ResourcesHelper resources = ResourcesHelper_.getInstance_(getActivity());
		Role role = getCurrentRole();

		int rawResourceId;
		if (role != null && !role.isEmpty()) {
			rawResourceId = role.getVetSchoolAutoSuggestRawResId();
		} else {
			rawResourceId = R.raw.universities_all;
		}

		List<String> result =  resources.getStringLinesFromRawResource(rawResourceId);

		return result;
	}

	/**
	 * Builds a new Role on each call rather than caching one, so every caller sees the latest
	 * spinner choice.
	 */
	private Role getCurrentRole() {
		Role result;

		if (currentRolePosition == -1) {
			result = Role.createEmptyRole();
		} else {
			result = Role.createRole(getContext(), roles[currentRolePosition]);
		}

		return result;
	}

	/**
	 * True only for the Other role type; an empty role never needs a description.
	 */
	private boolean isRoleDescriptionRequired(Role role) {
		if (role.isEmpty()) return false;

		return role.roleType.equals(RoleTypes.Other);
	}

	/**
	 * True for any picked role except PracticeManager and Other; for example Veterinarian shows
	 * the section even though its year is not required.
	 */
	private boolean showGraduationFields() {
		Role role = getCurrentRole();

		if (role.isEmpty()) return false;

		RoleTypes roleType = role.roleType;

		return (!(roleType.equals(RoleTypes.PracticeManager) || roleType.equals(RoleTypes.Other)));
	}

	/**
	 * True only for the three student role types; for example VetTechStudent returns true and
	 * Veterinarian returns false.
	 */
	private boolean isGraduationYearRequired() {
		Role role = getCurrentRole();

		if (role.isEmpty()) return false;

		RoleTypes roleType = role.roleType;

		return (roleType.equals(RoleTypes.VeterinaryStudent)
									|| roleType.equals(RoleTypes.VetTechStudent)
									|| roleType.equals(RoleTypes.VeterinaryAssistantStudent));
	}

	/**
	 * Repeats the role and year checks with plain Exceptions, which completeRegistration reports
	 * through showError. Texts are taken as typed, so a hidden section still contributes whatever
	 * its input holds.
	 */
	private void setDataToActivityAndContinue() throws Exception {
		Role role = getCurrentRole();

		if (role.isEmpty()) {
			throw new Exception("Role cannot be empty");
		}

		Integer graduationYear = graduationYear_yearPickerTextView.getValue();

		if (isGraduationYearRequired() && (graduationYear == null)) {
			throw new Exception("GraduationYear cannot be empty");
		}

		FragmentData data = new FragmentData(
							userName_editText.getText().toString(),
							role.roleType,
							roleDescription_editText.getText().toString(),
							vetSchool_editText.getText().toString(),
							graduationYear,
							location_editText.getText().toString()
		);

		additionalInfoFragmentCallbacks.setDataAndContinue(data);
	}

	/**
	 * Stops at the first failure, so the user sees messages in this order: name, role, description
	 * (Other only), then year and school (student roles only). For other roles the school field is
	 * optional.
	 */
	private void validateData() throws ValidationException {
		validateUserName();

		validateRole();

		if (isRoleDescriptionRequired(getCurrentRole())) {
			validateRoleDescription();
		}

		if (isGraduationYearRequired()) {
			validateGraduationYear();
			validateVetSchool();
		}
	}

	private void validateUserName() throws ValidationException {
		String userName = userName_editText.getText().toString();
		Validators.notEmptyTextValidator(
				new ValidationMessage(
					getString(R.string.Display_Name),
					getString(R.string.We_show_your_display_name_in_the_app_to_protect_your_privacyD_Think_of_something_cleverD)
		)).validate(userName);
	}

	private void validateRole() throws ValidationException {
		Role role = getCurrentRole();

		if (role.isEmpty()) {
			throw new ValidationException(
					getString(R.string.OopsE),
					getString(R.string.Please_select_your_roleD));
		}
	}

	private void validateGraduationYear() throws ValidationException {
		Integer graduationYear = graduationYear_yearPickerTextView.getValue();
		if (graduationYear == null) {
			throw new ValidationException(
				getString(R.string.One_Last_Question),
				getString(R.string.What_year_do_you_plan_on_graduating));
		}
	}

	private void validateRoleDescription() throws ValidationException {
		String roleDescription = roleDescription_editText.getText().toString();
		Validators.notEmptyTextValidator(
				new ValidationMessage(
					getString(R.string.OopsE),
					getString(R.string.Please_tell_us_a_little_more_about_your_role_or_industry)
		)).validate(roleDescription);
	}

	private void validateVetSchool() throws ValidationException {
		Validators.notEmptyTextValidator(
				new ValidationMessage(
					getString(R.string.OopsE),
					getString(R.string.Don_t_forget_to_fill_in_your_vet_school)
		)).validate(vetSchool_editText.getText().toString());
	}


	/**
	 * Shows the exception's title and message as a dialog.
	 */
	private void showValidationMessage(ValidationException vex) {
		alertDialogHelper.showMessage(vex.getTitle(), vex.getMessage());
	}

	/**
	 * The terms box is checked only after every field passes, so an unchecked box is reported
	 * last; a validation failure returns before anything reaches the host.
	 */
	private void completeRegistration() {
		try {
			validateData();
			checkTermsOfServiceAgree();
		} catch (ValidationException vex) {
			alertDialogHelper.showMessage(vex.getTitle(), vex.getMessage());
			return;
		}

		try {
			setDataToActivityAndContinue();
		} catch (Exception ex) {
			alertDialogHelper.showError(ex);
		}
	}

	/**
	 * Produces the agreement text followed by a space and the Terms of Service text, with only the
	 * latter made clickable.
	 */
	private CharSequence createTermsOfServiceText() {
		SpannableStringBuilder spannableString = new SpannableStringBuilder(getString(R.string.I_agree_to_the));
		spannableString.append(" ");

		SpannableString termsOfServiceLink = new SpannableString(getString(R.string.Terms_of_Service));

		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				termsOfServiceRedirect_click();
			}
		};

		// The span covers the whole link text, from 0 to its length.
		termsOfServiceLink.setSpan(clickableSpan, 0, termsOfServiceLink.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		spannableString.append(termsOfServiceLink);

		return spannableString;
	}

	private void termsOfServiceRedirect_click() {
		// Opens the web view activity through WebViewActivityFactory, then applies the open enter
		// and exit animations to that transition.
		WebViewActivityFactory.startActivity(this, 2);
		getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
	}

	private void checkTermsOfServiceAgree() throws ValidationException {
		if (!termsOfServiceAgree_checkBox.isChecked()) {
			throw new ValidationException(
				getString(R.string.Terms_of_Service),
				getString(R.string.You_can_t_proceed_without_agreeing_to_the_Terms_of_ServiceD_Don_t_forget_to_check_the_boxD)
			);
		}
	}

	/**
	 * Aims to centre the view: its top within the scroll view minus half the scroll view's height,
	 * so a top of 900 in a 600-high scroll view gives a target of 600.
	 */
	private void scrollToView(View view) {
		int scrollTo = ViewHelpers.getViewTopRecursive(view, scrollView) - scrollView.getHeight() / 2;
		scrollView.smoothScrollTo(0, scrollTo);
	}

	/**
	 * While async work runs (state true) the listed inputs are disabled, and they are re-enabled
	 * when it ends.
	 */
	private final IAsyncStateNotification ASYNC_STATE_NOTIFICATION = new IAsyncStateNotification() {
		@Override
		public void setAsyncState(boolean state) {
			boolean enabled = !state;

			ViewHelpers.setEnabled(enabled, tellUs_textView, userName_editText);

			ViewHelpers.setEnabled(enabled, role_spinner);

			ViewHelpers.setEnabled(enabled, roleDescription_editText, vetSchool_editText);

			ViewHelpers.setEnabled(enabled, graduationYear_yearPickerTextView);

			ViewHelpers.setEnabled(enabled, location_editText);
		}
	};

	/**
	 * A picked year hides the keyboard and scrolls to the bottom of the form; a null value changes
	 * nothing.
	 */
	private Action1<Integer> valueChangedListener = new Action1<Integer>() {
		@Override
		public void run(Integer yearValue) {
			if (yearValue != null) {
				keyboardHelper.hideKeyboard(graduationYear_yearPickerTextView);
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		}
	};

	/**
	 * Stores the position first, because showGraduationFields and refreshUniversities both read it
	 * through getCurrentRole. For example PracticeManager hides both sections, focuses location
	 * and, through the default branch, hides the school field.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			currentRolePosition = position;

			Role role = Role.createRole(getContext(), roles[currentRolePosition]);

			boolean roleDescriptionRequired = isRoleDescriptionRequired(role);

			roleDescription_view.setVisibility(roleDescriptionRequired ? View.VISIBLE : View.GONE);
			graduationYear_view.setVisibility(showGraduationFields() ? View.VISIBLE : View.GONE);

			// Focus goes to the description when Other needs it, otherwise straight to location.
			if (!role.isEmpty()) {
				if (roleDescriptionRequired) {
					roleDescription_editText.requestFocus();
				} else {
					location_editText.requestFocus();
				}
			}

			// A role without a type skips relabelling and leaves the school field as it was.
			if (role.roleType != null) {
				switch (role.roleType) {
					case VeterinaryStudent: {
						String title = getString(R.string.Vet_School);
						vetSchool_editText.setVisibility(View.VISIBLE);
						vetSchool_editText.setHint(title);
						vetSchool_editText.setFloatingLabelText(title);
					}
					break;
					case Veterinarian: {
						String title = getString(R.string.Vet_School_Attended);
						vetSchool_editText.setVisibility(View.VISIBLE);
						vetSchool_editText.setHint(title);
						vetSchool_editText.setFloatingLabelText(title);
					}
					break;
					case VetTechStudent: {
						String title = getString(R.string.Vet_Tech_School);
						vetSchool_editText.setVisibility(View.VISIBLE);
						vetSchool_editText.setHint(title);
						vetSchool_editText.setFloatingLabelText(title);
					}
					break;
					case VeterinaryTechnician:
					case VeterinaryTechnologist:
					case VetTech: {
						String title = getString(R.string.Vet_Tech_School_Attended);
						vetSchool_editText.setVisibility(View.VISIBLE);
						vetSchool_editText.setHint(title);
						vetSchool_editText.setFloatingLabelText(title);
					}
					break;
					case VeterinaryAssistantLicensed:
					case VeterinaryAssistantNotLicensed: {
						String title = getString(R.string.Vet_Assistant_School_Attended);
						vetSchool_editText.setVisibility(View.VISIBLE);
						vetSchool_editText.setHint(title);
						vetSchool_editText.setFloatingLabelText(title);
					}
					break;
					case VeterinaryAssistantStudent: {
						String title = getString(R.string.Vet_Assistant_School);
						vetSchool_editText.setVisibility(View.VISIBLE);
						vetSchool_editText.setHint(title);
						vetSchool_editText.setFloatingLabelText(title);
					}
					break;
					// Role types with no case here, such as Other and PracticeManager, have no
					// school field.
					default:
						vetSchool_editText.setVisibility(View.GONE);
				}
			}

			// Reloads the suggestions so the dropdown matches the role just picked.
			refreshUniversities();

			keyboardHelper.showKeyboard(getActivity());
		}
	};

	/**
	 * Handles Next and Done only. The name field always consumes the action, the description only
	 * when it is invalid (keeping focus there), the school field always; location falls through to
	 * the keyboard's default behaviour.
	 */
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
			boolean handled = false;

			switch (actionId) {
				case EditorInfo.IME_ACTION_NEXT:
				case EditorInfo.IME_ACTION_DONE:
					if (textView == userName_editText) {
						try {
							handled = true;
							// A valid name closes the keyboard and opens the role dropdown
							// straight away.
							validateUserName();
							keyboardHelper.hideKeyboard(getActivity());
							role_spinner.requestFocus();
							role_spinner.showDropDown();
						} catch (ValidationException vEx) {
							showValidationMessage(vEx);
						}
					} else if (textView == roleDescription_editText) {
						try {
							validateRoleDescription();
						} catch (ValidationException vEx) {
							handled = true;
							alertDialogHelper.showMessage(vEx.getTitle(), vEx.getMessage());
						}
					} else if (textView == vetSchool_editText) {
						handled = true;

						// Opens the year picker when the graduation section is visible, otherwise
						// just closes the keyboard.
						if (showGraduationFields()) {
							graduationYear_yearPickerTextView.performClick();
						} else {
							keyboardHelper.hideKeyboard(vetSchool_editText);
						}
					}
					break;
			}

			return handled;
		}
	};

	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// Scrolls each focused input towards the middle of the screen.
			if (hasFocus) {
				scrollToView(view);
			}
		}
	};

	/**
	 * Gives each text input the shared editor-action and focus listeners.
	 */
	private void initEditText(EditText editText) {
		editText.setOnEditorActionListener(editorActionListener);
		editText.setOnFocusChangeListener(focusChangeListener);
	}
}
