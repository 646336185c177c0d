/*
 * Applies cached asset fonts to TextViews. get wraps a Context in a new instance on each call, and
 * both set methods return that instance so calls can be chained.
 */
package com.almenia.viralvet.utils;

import android.content.Context;
import android.widget.TextView;

public class FontManager {

	/**
	 * Asset-relative paths that also serve as keys in FontLoader's cache.
	 */
	public static final String Font_Roboto_Light = "fonts/Roboto_Light.ttf";
	public static final String Font_Roboto_Bold = "fonts/Roboto_Bold.ttf";

	private final Context context; 
	
	private FontManager(Context context){
		this.context = context;
	} 
	
	public static FontManager get(Context context){
		return new FontManager(context);
	}
	
    public FontManager set(TextView textView, String fontName) {
    	textView.setTypeface(FontLoader.load(context, fontName));
    	return this;
    }
    
    public FontManager set(TextView textView, String fontName, int style) {
    	// The style is passed along with the typeface, so Android can derive bold or italic from
    	// the one loaded font.
    	textView.setTypeface(FontLoader.load(context, fontName), style);
    	return this;
    }
	 
}
