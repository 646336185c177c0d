/*
 * Sends one reaction to a comment as a small integer code, with the constants below naming the
 * codes the app uses.
 */
package com.almenia.viralvet.data.api.restobjects;

import com.google.gson.annotations.SerializedName;

public class CommentReactionRequest {
    /**
     * Zero stands apart as the empty choice; the five named reactions use codes 1 to 5.
     */
    public static final int REACTION_EMPTY = 0;

    public static final int REACTION_THANKS_FOR_ADVICE = 1;
    public static final int REACTION_YOUR_COMMENT_HILARIOUS = 2;
    public static final int REACTION_YOU_GOT_DIAGNOSIS_RIGHT = 3;
    public static final int REACTION_WHAT_A_GREAT_IDEA = 4;
    public static final int REACTION_YOU_SAVED_A_LIFE = 5;


    /**
     * Serialized under the key reaction_id; the field is an Integer rather than int, so it can be
     * null.
     */
    @SerializedName("reaction_id")
    public Integer reactionId;

    public CommentReactionRequest(Integer reactionId) {
        this.reactionId = reactionId;
    }
}
