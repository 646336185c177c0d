/*
 * Keeps per-user feed post view counts in two places: an in-memory list for the current session,
 * and a JSON map in preferences keyed by user id. Saving reads the whole map, merges the incoming
 * list into that user's entry and writes the whole map back, so every write replaces the stored
 * JSON. Sending passes a list to SendFeedPostViewsStatsTask along with this manager. Clearing
 * removes one user's entry from the stored map.
 */
package com.almenia.viralvet.managers.stats;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almenia.viralvet.data.api.restobjects.stats.FeedPostViewsInfo;
import com.almenia.viralvet.data.tasks.SendFeedPostViewsStatsTask;
import com.almenia.viralvet.managers.auth.IAuthManager;
import com.almenia.viralvet.properties.Preferences_;

import java.util.ArrayList;
import java.util.HashMap;

public class StatsManager {

    /**
     * Every method that reaches getSavedHashMap or saveFeedStatsInternal dereferences this, so it
     * must be assigned first; StatsManager_ assigns it in its constructor.
     */
    protected Preferences_ preferences;

    private Gson gson = new Gson();

    /**
     * Handed out by reference from getCurrentSessionPostList, so callers add to it directly;
     * nothing in this class fills it.
     */
    private ArrayList<FeedPostViewsInfo> currentSessionPostList = new ArrayList<FeedPostViewsInfo>();

    /**
     * Merge list of FeedPostViewsInfo into saved stats of the user, summing counts of the same posts
     *
     * @param feedPostViewsInfoList
     * @param userId
     */
    public void saveFeedStats(ArrayList<FeedPostViewsInfo> feedPostViewsInfoList, Integer userId) {
        // Null or empty input, or a missing user id, leaves the stored JSON untouched.
        if (feedPostViewsInfoList == null
                || feedPostViewsInfoList.isEmpty()
                || userId == null) {
            return;
        }

        // Null here means nothing is stored yet, because the stored JSON string is absent or
        // empty.
        HashMap<Integer, ArrayList<FeedPostViewsInfo>> savedHashMap = getSavedHashMap();
        if (savedHashMap == null || savedHashMap.isEmpty()) {
            // With no stored map, the incoming list is stored as it is, without merging any
            // duplicates inside it.
            HashMap<Integer, ArrayList<FeedPostViewsInfo>> newHashMap = new HashMap<Integer, ArrayList<FeedPostViewsInfo>>();
            newHashMap.put(userId, feedPostViewsInfoList);
            saveFeedStatsInternal(newHashMap);
        } else {
            if (savedHashMap.containsKey(userId)) {
                ArrayList<FeedPostViewsInfo> newFeedPostViewsInfoList = savedHashMap.get(userId);
                if (newFeedPostViewsInfoList != null && !newFeedPostViewsInfoList.isEmpty()) {
                    for (FeedPostViewsInfo feedPostViewsInfo : feedPostViewsInfoList) {
                        // Matching relies on FeedPostViewsInfo.equals through contains and
                        // indexOf, and a match gets the incoming count added. Example: stored post
                        // A with count 3, plus incoming A with count 2 and B with count 1, gives A
                        // with count 5 and a new B entry with count 1.
                        if (newFeedPostViewsInfoList.contains(feedPostViewsInfo)) {
                            FeedPostViewsInfo foundFeedPostViewsInfo = newFeedPostViewsInfoList.get(newFeedPostViewsInfoList.indexOf(feedPostViewsInfo));
                            foundFeedPostViewsInfo.count += feedPostViewsInfo.count;
                        } else {
                            newFeedPostViewsInfoList.add(feedPostViewsInfo);
                        }
                    }

                    // The merged list is the same object taken from the map, so this write stores
                    // the new counts for this user and leaves the other users' entries as they
                    // were.
                    savedHashMap.put(userId, newFeedPostViewsInfoList);
                    saveFeedStatsInternal(savedHashMap);
                } else {
                    // A stored key whose list is null or empty is simply replaced by the incoming
                    // list.
                    savedHashMap.put(userId, feedPostViewsInfoList);
                    saveFeedStatsInternal(savedHashMap);
                }
            } else {
                // A user not yet in the map gets the incoming list as a new entry.
                savedHashMap.put(userId, feedPostViewsInfoList);
                saveFeedStatsInternal(savedHashMap);
            }
        }
    }

    /**
     * Send feed stats by task
     *
     * @param authManager
     * @param feedStatsList
     * @param application
     */
    public boolean sendFeedStats(IAuthManager authManager, ArrayList<FeedPostViewsInfo> feedStatsList, Application application) {
        // Sending needs a signed-in user with user info and a non-empty list; otherwise false is
        // returned and no task starts.
        if (authManager.isSignedIn()
                && authManager.getGeneralUserInfo() != null
                && feedStatsList != null
                && !feedStatsList.isEmpty()) {
            // A null user id also gives false, even when the other conditions hold.
            if (authManager.getGeneralUserInfo().id == null) {
                return false;
            }
            Integer userId = authManager.getGeneralUserInfo().id;
            // The task runs asynchronously, so true only means it was started, not that the stats
            // were delivered.
            String sessionHash = authManager.getSessionInfo().sessionHash;

            SendFeedPostViewsStatsTask sendFeedStatsTask = new SendFeedPostViewsStatsTask(application,
                                                                                          this,
                                                                                          feedStatsList,
                                                                                          userId,
                                                                                          sessionHash);
            sendFeedStatsTask.execute();
            return true;
        } else {
            return false;
        }
    }



    /**
     * Clear saved stats list
     *
     * @param userId which posts has been viewed
     */
    public void clearSavedFeedStats(Integer userId) {
        // Does nothing when no map is stored or the user has no entry; otherwise only that user's
        // entry is dropped and the rest are written back.
        HashMap<Integer, ArrayList<FeedPostViewsInfo>> savedHashMap = getSavedHashMap();
        if (savedHashMap == null) {
            return;
        }

        if (savedHashMap.containsKey(userId)) {
            savedHashMap.remove(userId);
            saveFeedStatsInternal(savedHashMap);
        } else {
            return;
        }
    }

    /**
     * Starts a new list rather than emptying the old one, which a send task may still be reading.
     */
    public void clearCurrentFeedStats() {
        currentSessionPostList = new ArrayList<FeedPostViewsInfo>();
    }

    /**
     * Get saved collection of posts that client opened since last app start
     *
     * @return null or posts list
     */
    public ArrayList<FeedPostViewsInfo> getSavedFeedStats(Integer userId) {
        // Each call parses the stored JSON anew, so changing the returned list does not change
        // what is stored unless it is saved again.
        HashMap<Integer, ArrayList<FeedPostViewsInfo>> savedHashMap = getSavedHashMap();

        if (savedHashMap == null || savedHashMap.isEmpty()) {
            return null;
        } else {
            if (savedHashMap.containsKey(userId)) {
                ArrayList<FeedPostViewsInfo> savedPostsList = savedHashMap.get(userId);
                return savedPostsList;
            } else {
                return null;
            }
        }
    }

    /**
     * Get list of posts that client opened since last app launch
     *
     * @return current posst list
     */
    public ArrayList<FeedPostViewsInfo> getCurrentSessionPostList() {
        return currentSessionPostList;
    }




    //region Private helpers

    private HashMap<Integer, ArrayList<FeedPostViewsInfo>> getSavedHashMap() {
        // Every read parses the whole stored JSON. The TypeToken keeps the generic type, so Gson
        // rebuilds Integer keys and FeedPostViewsInfo lists rather than plain maps.
        String savedFeedStatsJson = preferences.savedFeedStats().get();

        if (savedFeedStatsJson == null || savedFeedStatsJson.isEmpty()) {
            return null;
        } else {
            TypeToken<HashMap<Integer, ArrayList<FeedPostViewsInfo>>> typeToken = new TypeToken<HashMap<Integer, ArrayList<FeedPostViewsInfo>>>() {};
            HashMap<Integer, ArrayList<FeedPostViewsInfo>> savedPostsHashMap = gson.fromJson(savedFeedStatsJson, typeToken.getType());
            return savedPostsHashMap;
        }
    }

    /**
     * A null map is ignored; otherwise the whole map is serialized and replaces the stored JSON.
     */
    private void saveFeedStatsInternal(HashMap<Integer, ArrayList<FeedPostViewsInfo>> feedPostViewsInfoHashMap) {
        if (feedPostViewsInfoHashMap != null) {
            String feedStatsJson = gson.toJson(feedPostViewsInfoHashMap);
            preferences.savedFeedStats().put(feedStatsJson);
        }
    }

    //endregion
}
