/*
 * Subclass of SupportFragment that inflates its layout, binds its view fields and attaches its
 * click handlers. Binding runs through an OnViewChangedNotifier. onCreate registers this fragment
 * with a per-instance notifier, and onViewCreated fires it. onViewChanged then looks up the two
 * labels and the five clickable views, attaches listeners that call the parent's click methods,
 * and finally runs initViews. onDestroyView clears the stored root and the view fields so nothing
 * holds the destroyed hierarchy. FragmentBuilder_ creates instances of this subclass, so the
 * binding is always present.
 */
package com.almenia.viralvet.fragments.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almenia.viralvet.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SupportFragment_
    extends SupportFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ adds to whichever notifier is current. The
        // instance notifier is therefore swapped in around init_, and the previous one is restored
        // afterwards so other registrations stay apart.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends android.view.View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is why onViewChanged
        // null-checks each clickable view before attaching a listener.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the superclass supplies no view, fragment_support is inflated instead. Passing false
        // leaves attaching it to the container to the fragment manager.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_support, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent's onDestroyView runs first, while the fields still point at the old views.
        super.onDestroyView();
        contentView_ = null;
        contest_textView = null;
        versionName_textView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the binding only once the view exists, so onViewChanged can find views through
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SupportFragment_ .FragmentBuilder_ builder() {
        return new SupportFragment_ .FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // contest_textView is both a bound field and a click target, and its listener leads to
        // contest_textView_click.
        contest_textView = ((TextView) hasViews.internalFindViewById(R.id.contest_textView));
        versionName_textView = ((TextView) hasViews.internalFindViewById(R.id.versionName_textView));
        View view_faqs_button = hasViews.internalFindViewById(R.id.faqs_button);
        View view_emailSupport_button = hasViews.internalFindViewById(R.id.emailSupport_button);
        View view_privacyPolicy_textView = hasViews.internalFindViewById(R.id.privacyPolicy_textView);
        View view_termsOfService_textView = hasViews.internalFindViewById(R.id.termsOfService_textView);
        if (view_faqs_button!= null) {
            view_faqs_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    faqs_button_click();
                }

            }
            );
        }
        if (view_emailSupport_button!= null) {
            view_emailSupport_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    email_button_click();
                }

            }
            );
        }
        if (view_privacyPolicy_textView!= null) {
            view_privacyPolicy_textView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    privacyPolicy_click();
                }

            }
            );
        }
        if (view_termsOfService_textView!= null) {
            view_termsOfService_textView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    termsOfService_click();
                }

            }
            );
        }
        if (contest_textView!= null) {
            contest_textView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    contest_textView_click();
                }

            }
            );
        }
        // Called last so that versionName_textView is already bound when initViews sets its text.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SupportFragment_ .FragmentBuilder_, SupportFragment>
    {


        @Override
        public SupportFragment build() {
            // Instantiates the subclass rather than SupportFragment, so the binding above applies.
            // args holds any arguments added through the builder.
            SupportFragment_ fragment_ = new SupportFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
