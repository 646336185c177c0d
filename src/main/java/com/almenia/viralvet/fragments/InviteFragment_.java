/*
 * Subclass of InviteFragment that assigns its managers, inflates fragment_invite and wires up the
 * email and SMS buttons. Before the base onCreate, init_ registers this fragment for view-change
 * callbacks on its own notifier and fetches the PopupManager, AuthManager, RateUsManager and
 * EventsHelper instances. It then restores message from saved state. onViewCreated triggers
 * onViewChanged, which sets click listeners that call emailClick and smsClick. message is saved in
 * onSaveInstanceState under the same key it is restored from.
 */
package com.almenia.viralvet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.almenia.viralvet.R;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.managers.popup.PopupManager_;
import com.almenia.viralvet.managers.rateus.RateUsManager_;
import com.almenia.viralvet.utils.EventsHelper_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InviteFragment_ extends InviteFragment implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while onViewChangedNotifier_ is the current notifier so its listener
        // registration lands there. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null when no content view exists, in which case onViewChanged binds no buttons.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // fragment_invite is inflated only if the base onCreateView returns no view.
            contentView_ = inflater.inflate(R.layout.fragment_invite, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the root is cleared, because the buttons are never stored in fields.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate, so the base fields are set before any click or activity
        // result can arrive.
        popupManager = PopupManager_.getInstance_(getActivity());
        authManager = AuthManager_.getInstance_(getActivity());
        rateUsManager = RateUsManager_.getInstance_(getActivity());
        eventsHelper = EventsHelper_.getInstance_(getActivity());
        // Runs last. With no saved state, message stays null until a button is clicked.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InviteFragment_.FragmentBuilder_ builder() {
        return new InviteFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_email_button = hasViews.internalFindViewById(R.id.email_button);
        View view_sms_button = hasViews.internalFindViewById(R.id.sms_button);
        // A layout without one of the buttons simply gets no listener for it.
        if (view_email_button!= null) {
            view_email_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    InviteFragment_.this.emailClick();
                }
            });
        }
        if (view_sms_button!= null) {
            view_sms_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    InviteFragment_.this.smsClick();
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the invite text survives recreation; init_ restores it.
        outState.putString("message", message);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        message = (savedInstanceState.getString("message"));
    }

    public static class FragmentBuilder_ extends FragmentBuilder<InviteFragment_.FragmentBuilder_, InviteFragment> {


        @Override
        public InviteFragment build() {
            // Always builds this subclass. No arguments are defined, so the bundle is passed
            // through as given.
            InviteFragment_ fragment_ = new InviteFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
