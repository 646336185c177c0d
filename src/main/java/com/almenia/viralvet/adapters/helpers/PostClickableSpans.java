/*
 * Groups abstract clickable spans for the tag, species and speciality links shown with a post.
 * Each span stores the PostInfo it belongs to plus one value. When tapped, onClick forwards both
 * to an abstract hook that a concrete subclass implements, so the handler learns which post and
 * which value were touched. The underline is removed through PlainClickableSpanBase.
 */
package com.almenia.viralvet.adapters.helpers;

import android.view.View;

import com.almenia.viralvet.data.api.restobjects.Speciality;
import com.almenia.viralvet.data.api.restobjects.Species;
import com.almenia.viralvet.data.entities.PostInfo;

public abstract class PostClickableSpans {

    /**
     * Holds the post shared by all three span kinds; it is private, so only the nested span
     * classes below extend it.
     */
    private static abstract class PostClickableSpanBase extends PlainClickableSpanBase {

        public final PostInfo postInfo;

        protected PostClickableSpanBase(PostInfo postInfo) {
            this.postInfo = postInfo;
        }
    }

    public static abstract class TagClickableSpan extends PostClickableSpanBase {

        public final String tag;

        protected TagClickableSpan(PostInfo postInfo, String tag) {
            super(postInfo);
            this.tag = tag;
        }

        @Override
        public void onClick(View widget) {
            onTagClick(postInfo, tag);
        }

        /**
         * Runs on each tap with the values fixed at construction; the tapped widget is not passed
         * on.
         */
        protected abstract void onTagClick(PostInfo postInfo, String tag);
    }

    public static abstract class SpeciesClickableSpan extends PostClickableSpanBase {

        public final Species species;

        protected SpeciesClickableSpan(PostInfo postInfo, Species species) {
            super(postInfo);
            this.species = species;
        }

        @Override
        public void onClick(View widget) {
            onSpeciesClick(postInfo, species);
        }

        protected abstract void onSpeciesClick(PostInfo postInfo, Species species);
    }

    public static abstract class SpecialityClickableSpan extends PostClickableSpanBase {

        public final Speciality speciality;

        protected SpecialityClickableSpan(PostInfo postInfo, Speciality speciality) {
            super(postInfo);
            this.speciality = speciality;
        }

        @Override
        public void onClick(View widget) {
            onSpecialityClick(postInfo, speciality);
        }

        protected abstract void onSpecialityClick(PostInfo postInfo, Speciality speciality);
    }
}
