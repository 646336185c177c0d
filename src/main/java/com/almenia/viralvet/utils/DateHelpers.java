/*
 * Turns a past Date into a localized "N units ago" string, or the Now string when the date is null
 * or under a minute old. Elapsed time is cut into whole minutes, hours, days, weeks, months and
 * years, and the largest unit whose minute, hour or day threshold is reached is chosen.
 */
package com.almenia.viralvet.utils;

import android.content.Context;
import android.content.res.Resources;

import com.almenia.viralvet.R;

import java.util.Date;

public class DateHelpers {

	public static String createTimeAgoString(Context context, Date date){

		Resources res = context.getResources();

		if(date==null) return res.getString(R.string.Now);

		Date now = new Date();

		long timeInMilliseconds = now.getTime() - date.getTime();

		// A date in the future is clamped to zero elapsed time, so it also yields Now.
		if(timeInMilliseconds  < 0)	timeInMilliseconds = 0;

		int minutesTotal = (int) (timeInMilliseconds / 1000 / 60);
		int hoursTotal = minutesTotal / 60;
		int daysTotal = hoursTotal / 24;
		int weeksTotal = daysTotal / 7;
		// Months are 30-day and years 365-day blocks; e.g. 45 days gives weeksTotal 6, but it
		// falls to the month branch with monthsTotal 1.
		int monthsTotal = daysTotal / 30;
		int yearsTotal = daysTotal / 365;

		if(minutesTotal < 1 ) return res.getString(R.string.Now);

		String timeFrameWord;
		int timeFrameLength;

		if(minutesTotal < 60){
			timeFrameWord = res.getQuantityString(R.plurals.min, minutesTotal); 
			timeFrameLength = minutesTotal;
		}else{
			if(hoursTotal < 24){
				timeFrameWord = res.getQuantityString(R.plurals.hour, hoursTotal); 
				timeFrameLength = hoursTotal;
			}else{
				if(daysTotal < 7){
					timeFrameWord = res.getQuantityString(R.plurals.day,daysTotal); 
					timeFrameLength = daysTotal;
				}else{
					if(daysTotal < 30){
						timeFrameWord = res.getQuantityString(R.plurals.week,weeksTotal); 
						timeFrameLength = weeksTotal;
					}else{
						if(daysTotal < 365){
							timeFrameWord = res.getQuantityString(R.plurals.month,monthsTotal); 
							timeFrameLength = monthsTotal;
						}else{
							timeFrameWord = res.getQuantityString(R.plurals.year,yearsTotal); 
							timeFrameLength = yearsTotal;
						}
					}
				}
			}
		}

		// e.g. 90 minutes gives hoursTotal 1, so the length 1 and the hour plural for 1 are
		// formatted into the ago template.
		return context.getString(R.string._1s_2s_ago, timeFrameLength, timeFrameWord);

	}

}
