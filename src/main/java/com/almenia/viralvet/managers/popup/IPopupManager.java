/*
 * Contract for four read/write flags, one each for the post, comment, invite and share popups,
 * recording whether the user has already seen that popup.
 */
package com.almenia.viralvet.managers.popup;

public interface IPopupManager {

    boolean getIsUserSawPostPopupDialog();

    void setIsUserSawPostPopupDialog(boolean isSawFirstPostPopup);

    boolean getIsUserSawCommentPopupDialog();

    void setIsUserSawCommentPopupDialog(boolean isSawFirstCommentPopup);

    boolean getIsUserSawInvitePopupDialog();

    void setIsUserSawInvitePopupDialog(boolean isSawFirstInvitePopup);

    boolean getIsUserSawSharePopupDialog();

    void setIsUserSawSharePopupDialog(boolean isSawFirstSharePopup);
}
