/*
 * Empty type marked as an AndroidAnnotations bean; it holds no state or behavior.
 */
package com.almenia.viralvet.adapters.items;

import org.androidannotations.annotations.EBean;

@EBean
public class ProgressItem {

}
