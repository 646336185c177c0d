/*
 * Names the analytics events, attribute keys and method values used across the app, and offers one
 * log method per user action. The boolean resource flag is read once in the constructor, so an
 * instance keeps the value it saw then. The sign-in and comment reaction methods check that flag
 * before their work.
 */
package com.almenia.viralvet.utils;

import android.content.Context;

import com.almenia.viralvet.R;
import com.almenia.viralvet.data.api.AuthType;
import com.almenia.viralvet.data.api.restobjects.Speciality;
import com.almenia.viralvet.data.api.restobjects.Species;

import org.androidannotations.annotations.EBean;

import java.util.ArrayList;

/**
 * Entry point for application analytics events.
 * Fabric events are toggled by the useFabricEvents resource flag.
 */
@EBean
public class EventsHelper {

	/**
	 * Public method values that callers pass into the sign-up, sign-in and invite methods; every
	 * other constant is private to this class.
	 */
	public static final String METHOD_EMAIL = "Email";
	public static final String METHOD_FACEBOOK = "Facebook";
	public static final String METHOD_NATIVE_LOGIN = "Native";
	public static final String METHOD_SMS = "SMS";
	
	/**
	 * Attribute keys attached to events.
	 */
	private static final String ATTR_PHOTOS_COUNT = "Photos count";
	private static final String ATTR_VIDEOS_COUNT = "Videos count";
	
	private static final String ATTR_TAGS = "Tags";
	private static final String ATTR_SPECIES = "Species";
	private static final String ATTR_SPECIALTIES = "Specialties";
	private static final String ATTR_SPECIALTY_ABBREVIATIONS = "Specialty Abbreviations";
	private static final String ERROR = "Error";
	
	private static final String ATTR_POINTS_ACTIVITY_NAME = "Activity";
	private static final String ATTR_POINTS_COUNT = "Points count";
	
	private static final String ATTR_SUCCESS = "Success";
	private static final String ATTR_ACCREDITATION_STATE = "Accreditation State";
	private static final String ATTR_ROLE = "Role";
	private static final String ATTR_LOCATION = "Location";
	private static final String ATTR_METHOD = "Method";
	private static final String ATTR_POST_ID = "Post ID";
	
	private static final String ATTR_COMMENT_REACTION = "Reaction";
	private static final String ATTR_SEARCH_TYPE = "Search Type";
	private static final String ATTR_USER_NAME = "Display Name";
	private static final String ATTR_NEW_LEVEL = "New Level";
	
	/**
	 * Event names.
	 */
	private static final String EVENT_POINTS = "Points";
	private static final String EVENT_NEW_COMMENT = "New Comment";
	private static final String EVENT_NEW_POST = "New Post";
	private static final String EVENT_UPDATE_POST = "Update Post";
	private static final String EVENT_TAKE_PHOTO = "Take Photo";
	private static final String EVENT_SIGN_UP_START_REGISTRATION = "Start Registration";
	private static final String EVENT_SIGN_UP_STEP_ONE = "Registration Step One";
	private static final String EVENT_VERIFY_ME_REQUEST = "Verify Me Request";
	private static final String EVENT_STAR_POST = "Star Post";
	private static final String EVENT_COMMENT_REACTION = "Comment Reaction";
	private static final String EVENT_LEVEL_UP = "Level Up";
	
	/**
	 * Type values that distinguish view and search events.
	 */
	private static final String TYPE_FEED_POST_VIEW = "Feed Post View";
	private static final String TYPE_DETAIL_POST_VIEW = "Detail Post View";
	private static final String TYPE_SEARCH_USER = "User";
	private static final String TYPE_SEARCH_POST = "Post";
	
	private static final String EVENT_TAGS = "Tags";	
	
	private final Context context;
	/**
	 * Set only in the constructor; a resource change needs a new instance to take effect.
	 */
	private final boolean useFabricEvents;
	
	public EventsHelper(Context context){
		this.context = context;
		this.useFabricEvents = useFabricEvents(context);
	}
	
	public void logPointsEarnEvent(String activity, int pointsCount){}
	
	public void logInviteColleaguesEvent(String method){}
	
	public void logSignUpStartEvent(String method){}
	
	public void logSignUpStepOneEvent(String method, boolean success){}
	
	public void logVerifyMeRequestEvent(String accreditationState, String role, String location, String specialties, String species){}
	
	public void logSignUpCompleteEvent(String method, boolean success){}
	
	public void logSignInEvent(AuthType type, boolean success){
		// The switch runs only when the flag was true at construction.
		if(useFabricEvents){
			switch(type){
				case App: break;
				case Social: break;
			}
		}
	}

	
	public void logFeedPostViewEvent(long postId){}
	
	public void logDetailPostViewEvent(long postId){}	
	
	public void logStarPostEvent(long postId, Species species, ArrayList<Speciality> specialties){}
	
	public void logPostShareEvent(long postId, String method){}
	
	public void logSearchUserEvent(String query){}
	
	public void logSearchPostEvent(String query){}
	
	/**
	 * The passed Context is used here, not the stored one.
	 */
	public void logCommentReactionEvent(long commentId, int helpId, Context context){
		if(useFabricEvents){
			String reaction = "";
			
			// helpId values 1 to 5 each pick a reaction string; any other id leaves reaction as
			// the empty string.
			switch(helpId){
				case 1: reaction = context.getString(R.string.Thanks_for_the_advice);break;
				case 2: reaction = context.getString(R.string.Your_comment_was_hilarious);break;
				case 3: reaction = context.getString(R.string.You_got_the_diagnosis_right);break;
				case 4: reaction = context.getString(R.string.What_a_great_idea);break;
				case 5: reaction = context.getString(R.string.You_saved_a_life);break;
			}
		}
	}
	
	public void logNewPostEvent(Species species, ArrayList<Speciality> specialties, ArrayList<String> tags, int photosCount, int videosCount){}
	
	public void logUpdatePostEvent(Species species, ArrayList<Speciality> specialties, ArrayList<String> tags, int photosCount, int videosCount){}
	
	public void logNewCommentEvent(long postId, Species species, ArrayList<Speciality> specialties){}
	
	public void logLevelUpEvent(String userName, int newLevel){}
	
	public void logTakePhotoEvent(){}
	
	public void logTagsEvent(ArrayList<String> tags){}	
	
	/**
	 * Reads the boolean resource through the given Context and is called only from the
	 * constructor.
	 */
	private boolean useFabricEvents(Context context){
		return context.getResources().getBoolean(R.bool.useFabricEvents);
	}
}
