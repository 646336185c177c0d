/*
 * View that supplies the Context used to queue tasks and to build dialogs.
 */
package com.almenia.viralvet.presenters;

import android.content.Context;

public interface IAsyncPresenterView {

    Context getContext();
}
