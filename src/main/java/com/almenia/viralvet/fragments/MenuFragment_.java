/*
 * Adds view lookup, injection, click wiring and state saving to MenuFragment through the
 * AndroidAnnotations runtime. During onCreate it installs its own OnViewChangedNotifier, registers
 * itself, gets the adapter, restores currentSelectedPosition, and then puts the previous notifier
 * back. After onCreateView supplies the fragment_menu layout, onViewCreated fires the listener.
 * The listener finds the list and buttons, attaches click handlers and calls initViews.
 * onDestroyView clears the stored view references, so each new view is looked up afresh.
 */
package com.almenia.viralvet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.MenuAdapter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuFragment_ extends MenuFragment
    implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ so that registerOnViewChangedListener attaches
        // this fragment to its own notifier. The previous notifier is reinstated after the parent
        // onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, and the button lookups below
        // allow for a null result.
        return (contentView_ == null)? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence, and fragment_menu is inflated only
        // when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_menu, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        this.menu_listView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // init_ runs before super.onCreate, so the adapter and the restored position are in place
        // before the parent classes' lifecycle code.
        adapter = MenuAdapter_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MenuFragment_.FragmentBuilder_ builder() {
        return new MenuFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The list is cast and stored without a check, while each button gets its handler only if
        // it exists in the layout.
        this.menu_listView = ((ListView) hasViews.internalFindViewById(R.id.menu_listView));
        View logOutButton = hasViews.internalFindViewById(R.id.logOut_button);
        View Button = hasViews.internalFindViewById(R.id.inviteFriends_button);
        if (logOutButton != null) {
            logOutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuFragment_.this.logOut_button_click();
                }
            });
        }
        if (Button != null) {
            Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuFragment_.this.invite_button_click();
                }
            });
        }
        // initViews runs after menu_listView is set, and it runs again for every newly created
        // view.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MenuFragment_.FragmentBuilder_, MenuFragment> {


        @Override
        public MenuFragment build() {
            MenuFragment_ fragment_ = new MenuFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in restoreSavedInstanceState_.
        outState.putInt("currentSelectedPosition", currentSelectedPosition);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // If the key is absent, getInt yields 0, the feed position.
        this.currentSelectedPosition = savedInstanceState.getInt("currentSelectedPosition");
    }

}
