/*
 * Starts one crop; false means a crop is already pending.
 */
package com.almenia.viralvet.presenters;

import java.io.File;

public interface ICropIntentPresenter {

    boolean startCropIntent(File inputFile, File outputFile, int requestCode);
}
