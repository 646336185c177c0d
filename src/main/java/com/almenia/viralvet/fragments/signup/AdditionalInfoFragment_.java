/*
 * Wires the fragment to its layout using the AndroidAnnotations library. onCreate installs this
 * instance's notifier so that init_ registers this fragment as the view listener, loads the role
 * labels and helpers, and restores the saved role position. onCreateView inflates the layout, then
 * onViewCreated fires onViewChanged, which binds every view field, hooks up the submit button and
 * calls initViews. onDestroyView drops the view references, and the builder creates instances of
 * this subclass.
 */
package com.almenia.viralvet.fragments.signup;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.almenia.viralvet.R;
import com.almenia.viralvet.utils.AlertDialogHelper_;
import com.almenia.viralvet.utils.KeyboardHelper_;
import com.almenia.viralvet.views.MaterialBetterSpinner;
import com.almenia.viralvet.views.YearPickerTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdditionalInfoFragment_ extends AdditionalInfoFragment implements HasViews, OnViewChangedListener {


    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in init_ attach to this fragment's
        // notifier; the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, when there is no content view.
        return (contentView_ == null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the parent supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_sign_up_additional_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // super runs first, so the base class unregisters its callbacks before the view references
        // are cleared.
        super.onDestroyView();
        contentView_ = null;
        this.scrollView = null;
        this.tellUs_textView = null;
        this.userName_editText = null;
        this.role_spinner = null;
        this.roleDescription_view = null;
        this.roleDescription_editText = null;
        this.graduationYear_view = null;
        this.graduationYear_yearPickerTextView = null;
        this.vetSchool_editText = null;
        this.location_editText = null;
        this.termsOfServiceAgree_checkBox = null;
    }

    /**
     * Runs before super.onCreate, so roles and both helpers exist before any view or click
     * listener can use them.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        roles = resources_.getStringArray(R.array.role_array);
        keyboardHelper = KeyboardHelper_.getInstance_(getActivity());
        alertDialogHelper = AlertDialogHelper_.getInstance_(getActivity());

        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once for each newly created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        tellUs_textView = ((TextView) hasViews.internalFindViewById(R.id.tellUs_textView));
        userName_editText = ((EditText) hasViews.internalFindViewById(R.id.userName_editText));
        role_spinner = ((MaterialBetterSpinner) hasViews.internalFindViewById(R.id.role_spinner));
        roleDescription_view = hasViews.internalFindViewById(R.id.roleDescription_view);
        roleDescription_editText = ((EditText) hasViews.internalFindViewById(R.id.roleDescription_editText));
        graduationYear_view = hasViews.internalFindViewById(R.id.graduationYear_view);
        graduationYear_yearPickerTextView = ((YearPickerTextView) hasViews.internalFindViewById(R.id.graduationYear_yearPickerTextView));
        vetSchool_editText = ((MaterialAutoCompleteTextView) hasViews.internalFindViewById(R.id.vetSchool_editText));
        location_editText = ((EditText) hasViews.internalFindViewById(R.id.location_editText));
        termsOfServiceAgree_checkBox = ((CheckBox) hasViews.internalFindViewById(R.id.termsOfServiceAgree_checkBox));
        View view_completeRegistration_button = hasViews.internalFindViewById(R.id.completeRegistration_button);
        if (view_completeRegistration_button!= null) {
            view_completeRegistration_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    completeRegistration_button_click();
                }
            });
        }

        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the role position is stored here, under the same key that
        // restoreSavedInstanceState_ reads.
        outState.putInt("currentRolePosition", currentRolePosition);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first creation has no saved state, so the position stays at its default of -1.
        if (savedInstanceState == null) {
            return ;
        }
        currentRolePosition = savedInstanceState.getInt("currentRolePosition");
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, AdditionalInfoFragment> {


        @Override
        public AdditionalInfoFragment build() {
            AdditionalInfoFragment_ fragment_ = new AdditionalInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
