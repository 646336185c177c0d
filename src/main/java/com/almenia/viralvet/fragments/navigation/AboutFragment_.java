/*
 * Ties the About fragment's views to the lifecycle. onCreate registers this fragment on a private
 * OnViewChangedNotifier. onCreateView inflates fragment_about when the parent supplies no view,
 * and onViewCreated triggers onViewChanged. onViewChanged looks up the two partner containers,
 * collects the title and content partner ImageViews into lists and wires the team button; only
 * then does it call afterViews, which starts the partner tasks. onDestroyView clears the
 * single-view references, and FragmentBuilder_ creates the fragment with an arguments Bundle.
 */
package com.almenia.viralvet.fragments.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.almenia.viralvet.R;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutFragment_
    extends AboutFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The notifier that onViewCreated fires; init_ registers this fragment on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Root view returned by onCreateView; every lookup goes through it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only for init_ and the parent's onCreate, which makes
        // registerOnViewChangedListener bind this fragment to its own notifier. The old notifier
        // is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, that is before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent is kept. Otherwise fragment_about is inflated without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_about, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the single-view fields are cleared here. The two ImageView lists keep their
        // contents until the next onViewChanged replaces them.
        contentView_ = null;
        titlePartners_view = null;
        contentPartners_view = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, so contentView_ is already set when
        // onViewChanged does its lookups.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AboutFragment_.FragmentBuilder_ builder() {
        return new AboutFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Assigned straight from the lookup, so a container field is null when its id is absent
        // from the layout.
        titlePartners_view = hasViews.internalFindViewById(R.id.titlePartners_view);
        contentPartners_view = hasViews.internalFindViewById(R.id.contentPartners_view);
        // The lists are filled in local variables and assigned to the fields only at the end, so
        // the fields never hold a partly filled list.
        ArrayList<ImageView> viewIdTmp_titlePartnersImageViews = new ArrayList<ImageView>();
        ArrayList<ImageView> viewIdTmp_contentPartnersImageViews = new ArrayList<ImageView>();
        {
            // Six title ids and twelve content ids are looked up in index order. Each ImageView's
            // position in its list follows that order.
            ImageView nullableView1_titlePartnersImageViews = ((ImageView) hasViews.internalFindViewById(R.id.titlePartner0_imageView));
            ImageView nullableView2_titlePartnersImageViews = ((ImageView) hasViews.internalFindViewById(R.id.titlePartner1_imageView));
            ImageView nullableView3_titlePartnersImageViews = ((ImageView) hasViews.internalFindViewById(R.id.titlePartner2_imageView));
            ImageView nullableView4_titlePartnersImageViews = ((ImageView) hasViews.internalFindViewById(R.id.titlePartner3_imageView));
            ImageView nullableView5_titlePartnersImageViews = ((ImageView) hasViews.internalFindViewById(R.id.titlePartner4_imageView));
            ImageView nullableView6_titlePartnersImageViews = ((ImageView) hasViews.internalFindViewById(R.id.titlePartner5_imageView));
            ImageView nullableView1_contentPartnersImageViews = ((ImageView) hasViews.internalFindViewById(R.id.contentPartner0_imageView));
            ImageView nullableView2_contentPartnersImageViews = ((ImageView) hasViews.internalFindViewById(R.id.contentPartner1_imageView));
            ImageView nullableView3_contentPartnersImageViews = ((ImageView) hasViews.internalFindViewById(R.id.contentPartner2_imageView));
            ImageView nullableView4_contentPartnersImageViews = ((ImageView) hasViews.internalFindViewById(R.id.contentPartner3_imageView));
            ImageView nullableView5_contentPartnersImageViews = ((ImageView) hasViews.internalFindViewById(R.id.contentPartner4_imageView));
            ImageView nullableView6_contentPartnersImageViews = ((ImageView) hasViews.internalFindViewById(R.id.contentPartner5_imageView));
            ImageView nullableView7_contentPartnersImageViews = ((ImageView) hasViews.internalFindViewById(R.id.contentPartner6_imageView));
            ImageView nullableView8_contentPartnersImageViews = ((ImageView) hasViews.internalFindViewById(R.id.contentPartner7_imageView));
            ImageView nullableView9_contentPartnersImageViews = ((ImageView) hasViews.internalFindViewById(R.id.contentPartner8_imageView));
            ImageView nullableView10_contentPartnersImageViews = ((ImageView) hasViews.internalFindViewById(R.id.contentPartner9_imageView));
            ImageView nullableView11_contentPartnersImageViews = ((ImageView) hasViews.internalFindViewById(R.id.contentPartner10_imageView));
            ImageView nullableView12_contentPartnersImageViews = ((ImageView) hasViews.internalFindViewById(R.id.contentPartner11_imageView));
            View meetTheTeamView = hasViews.internalFindViewById(R.id.meetTheTeam_button);
            // A null lookup is skipped rather than added, so a layout that lacks some ids yields a
            // shorter list. For example, if titlePartner2 is absent the title list has five
            // entries and titlePartner3 moves to index 2.
            if (nullableView1_titlePartnersImageViews!= null) {
                viewIdTmp_titlePartnersImageViews.add(nullableView1_titlePartnersImageViews);
            }
            if (nullableView2_titlePartnersImageViews!= null) {
                viewIdTmp_titlePartnersImageViews.add(nullableView2_titlePartnersImageViews);
            }
            if (nullableView3_titlePartnersImageViews!= null) {
                viewIdTmp_titlePartnersImageViews.add(nullableView3_titlePartnersImageViews);
            }
            if (nullableView4_titlePartnersImageViews!= null) {
                viewIdTmp_titlePartnersImageViews.add(nullableView4_titlePartnersImageViews);
            }
            if (nullableView5_titlePartnersImageViews!= null) {
                viewIdTmp_titlePartnersImageViews.add(nullableView5_titlePartnersImageViews);
            }
            if (nullableView6_titlePartnersImageViews!= null) {
                viewIdTmp_titlePartnersImageViews.add(nullableView6_titlePartnersImageViews);
            }
            if (nullableView1_contentPartnersImageViews!= null) {
                viewIdTmp_contentPartnersImageViews.add(nullableView1_contentPartnersImageViews);
            }
            if (nullableView2_contentPartnersImageViews!= null) {
                viewIdTmp_contentPartnersImageViews.add(nullableView2_contentPartnersImageViews);
            }
            if (nullableView3_contentPartnersImageViews!= null) {
                viewIdTmp_contentPartnersImageViews.add(nullableView3_contentPartnersImageViews);
            }
            if (nullableView4_contentPartnersImageViews!= null) {
                viewIdTmp_contentPartnersImageViews.add(nullableView4_contentPartnersImageViews);
            }
            if (nullableView5_contentPartnersImageViews!= null) {
                viewIdTmp_contentPartnersImageViews.add(nullableView5_contentPartnersImageViews);
            }
            if (nullableView6_contentPartnersImageViews!= null) {
                viewIdTmp_contentPartnersImageViews.add(nullableView6_contentPartnersImageViews);
            }
            if (nullableView7_contentPartnersImageViews!= null) {
                viewIdTmp_contentPartnersImageViews.add(nullableView7_contentPartnersImageViews);
            }
            if (nullableView8_contentPartnersImageViews!= null) {
                viewIdTmp_contentPartnersImageViews.add(nullableView8_contentPartnersImageViews);
            }
            if (nullableView9_contentPartnersImageViews!= null) {
                viewIdTmp_contentPartnersImageViews.add(nullableView9_contentPartnersImageViews);
            }
            if (nullableView10_contentPartnersImageViews!= null) {
                viewIdTmp_contentPartnersImageViews.add(nullableView10_contentPartnersImageViews);
            }
            if (nullableView11_contentPartnersImageViews!= null) {
                viewIdTmp_contentPartnersImageViews.add(nullableView11_contentPartnersImageViews);
            }
            if (nullableView12_contentPartnersImageViews!= null) {
                viewIdTmp_contentPartnersImageViews.add(nullableView12_contentPartnersImageViews);
            }
            // The click listener is set only when the button exists, and it forwards to
            // meetTheTeam_button_click in the parent.
            if (meetTheTeamView!= null) {
                meetTheTeamView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        meetTheTeam_button_click();
                    }

                }
                );
            }
        }
        titlePartnersImageViews = viewIdTmp_titlePartnersImageViews;
        contentPartnersImageViews = viewIdTmp_contentPartnersImageViews;
        // afterViews runs last, after both lists and both containers are assigned, so the views
        // that the task results fill are already in place.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AboutFragment_.FragmentBuilder_, AboutFragment>
    {


        @Override
        public AboutFragment build() {
            // build returns this subclass so that the lifecycle wiring above runs. The args Bundle
            // becomes the fragment's arguments.
            AboutFragment_ fragment_ = new AboutFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
