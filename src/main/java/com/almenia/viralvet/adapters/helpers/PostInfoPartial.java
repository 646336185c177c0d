/*
 * Binds the child views of a post info layout: the nested user info block, the description, and
 * three labelled sections for tags, species and specialties. Each section has a container and a
 * TextView. Its setter writes the text and hides the whole container when there is nothing to
 * show, so empty sections take no space.
 */
package com.almenia.viralvet.adapters.helpers;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.almenia.viralvet.R;

public class PostInfoPartial {

    public final UserInfoPartial userInfoPartial;
    public final TextView description_textView;
    public final View specialtiesContainer_view;
    public final View speciesContainer_view;

    private final View tagsСontainer_view;

    private final TextView specialties_textView;
    private final TextView species_textView;
    private final TextView tags_textView;

    public static PostInfoPartial findById(View parent, int viewId) {
        View view = parent.findViewById(viewId);
        return new PostInfoPartial(view);
    }

    public PostInfoPartial(View view) {
        // The user info block is located by a fixed id inside this view, so the layout must
        // include it.
        userInfoPartial = UserInfoPartial.findById(view, R.id.userInfo_view);
        description_textView = (TextView) view.findViewById(R.id.description_textView);
        tagsСontainer_view = view.findViewById(R.id.tagsСontainer_view);
        speciesContainer_view = view.findViewById(R.id.speciesContainer_view);
        specialtiesContainer_view = view.findViewById(R.id.specialtiesContainer_view);
        tags_textView = (TextView) view.findViewById(R.id.tags_textView);
        // LinkMovementMethod makes clickable spans in the text respond to taps; without it the
        // spans are drawn but clicks do nothing.
        tags_textView.setMovementMethod(LinkMovementMethod.getInstance());
        species_textView = (TextView) view.findViewById(R.id.species_textView);
        species_textView.setMovementMethod(LinkMovementMethod.getInstance());
        specialties_textView = (TextView) view.findViewById(R.id.specialties_textView);
        specialties_textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setTags(CharSequence tags) {
        // Null and empty are treated the same: an empty string has length 0, so the container
        // becomes GONE. The text is still set, so an earlier value never stays behind a hidden
        // container.
        boolean isHide = tags == null || tags.length() < 1;
        tags_textView.setText(tags);
        tagsСontainer_view.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    public void setSpeciesText(CharSequence species) {
        boolean isHide = species == null || species.length() < 1;
        species_textView.setText(species);
        speciesContainer_view.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    public void setSpecialtiesText(CharSequence specialties) {
        boolean isHide = specialties == null || specialties.length() < 1;
        specialties_textView.setText(specialties);
        specialtiesContainer_view.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }
}
