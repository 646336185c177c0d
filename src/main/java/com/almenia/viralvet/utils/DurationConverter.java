/*
 * Formats millisecond durations as zero-padded text, either as minutes and seconds or as total
 * seconds alone; the class cannot be instantiated.
 */
package com.almenia.viralvet.utils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DurationConverter {
	
	private DurationConverter() throws InstantiationException{
		throw new InstantiationException("This is util class, you shouldn't create an instance to use it.");
	}
	
	public static String convertToHumanReadable(long duration){
		
		// Minutes are not wrapped at an hour: 125000 ms gives "02:05" and 3725000 ms gives
		// "62:05".
		return String.format(Locale.getDefault(), "%02d:%02d", 
				TimeUnit.MILLISECONDS.toMinutes(duration),
				TimeUnit.MILLISECONDS.toSeconds(duration) -
				TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
		
	}
	
	public static String convertToHumanReadableSeconds(long duration){
		
		// Whole seconds with no minute part, so 125000 ms gives ":125".
		return String.format(Locale.getDefault(), ":%02d", TimeUnit.MILLISECONDS.toSeconds(duration));
		
	}

}
