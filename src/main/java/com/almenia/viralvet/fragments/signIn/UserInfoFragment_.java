/*
 * Subclass of UserInfoFragment that supplies its beans, view fields and click listeners. onCreate
 * registers this fragment on a per-instance OnViewChangedNotifier and fetches the
 * AlertDialogHelper and FieldValidator beans. After the view exists, onViewCreated triggers
 * onViewChanged, which binds the five views, wires three click listeners to the parent's handlers
 * and then calls initViews. onDestroyView drops the root and the view fields, and FragmentBuilder_
 * produces this subclass.
 */
package com.almenia.viralvet.fragments.signIn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.almenia.viralvet.R;
import com.almenia.viralvet.utils.AlertDialogHelper_;
import com.almenia.viralvet.utils.FieldValidator_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserInfoFragment_
    extends UserInfoFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public void onCreate(Bundle savedInstanceState) {
        // Swapped in around init_ so the registration lands on this instance's notifier. The
        // earlier notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends android.view.View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so each listener target is
        // null-checked.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback inflation when the superclass supplies no view. false leaves attaching to
            // the fragment manager.
            contentView_ = inflater.inflate(R.layout.fragment_sign_in_user_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Runs after the parent's onDestroyView, which notifies the host callbacks while these
        // fields are still set.
        forgotPassword_imageView = null;
        emailAddress_editText = null;
        password_editText = null;
        signIn_button = null;
        facebook_button = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Beans are obtained from the activity, which is attached by onCreate. The parent's
        // onDestroy relies on alertDialogHelper being set here.
        alertDialogHelper = AlertDialogHelper_.getInstance_(getActivity());
        fieldValidator = FieldValidator_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens only now, after the view hierarchy exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UserInfoFragment_ .FragmentBuilder_ builder() {
        return new UserInfoFragment_ .FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        forgotPassword_imageView = ((ImageView) hasViews.internalFindViewById(R.id.forgotPassword_imageView));
        emailAddress_editText = ((EditText) hasViews.internalFindViewById(R.id.emailAddress_editText));
        password_editText = ((EditText) hasViews.internalFindViewById(R.id.password_editText));
        signIn_button = ((Button) hasViews.internalFindViewById(R.id.signIn_button));
        // Bound as a plain View, since only clicks and the enabled state are used on it.
        facebook_button = hasViews.internalFindViewById(R.id.facebook_button);
        if (signIn_button!= null) {
            signIn_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    signIn_button_click();
                }

            }
            );
        }
        if (facebook_button!= null) {
            facebook_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    facebook_button_click();
                }

            }
            );
        }
        if (forgotPassword_imageView!= null) {
            forgotPassword_imageView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    forgotPassword_imageView_click();
                }

            }
            );
        }
        // Runs after binding so initViews can attach the editor listeners to fields that are
        // already set.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UserInfoFragment_ .FragmentBuilder_, UserInfoFragment>
    {


        @Override
        public UserInfoFragment build() {
            // Builds the subclass so the beans and binding are in place. args carries the
            // builder's arguments.
            UserInfoFragment_ fragment_ = new UserInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
