/*
 * Leaderboard payload pairing the monthly and all-time standings.
 */
package com.almenia.viralvet.data.api.restobjects.points;

import com.google.gson.annotations.SerializedName;
import com.almenia.viralvet.data.entities.leaderboard.AllTimeInfo;
import com.almenia.viralvet.data.entities.leaderboard.MonthlyInfo;

import java.io.Serializable;

public class LeaderboardResponse implements Serializable {
    /**
     * Gson writes and reads this field under the JSON key "monthly" rather than its field name.
     */
    @SerializedName("monthly")
    public MonthlyInfo monthlyInfo;

    /**
     * Gson writes and reads this field under the JSON key "allTime" rather than its field name.
     */
    @SerializedName("allTime")
    public AllTimeInfo allTimeInfo;

    public LeaderboardResponse(MonthlyInfo monthlyInfo, AllTimeInfo allTimeInfo) {
        this.monthlyInfo = monthlyInfo;
        this.allTimeInfo = allTimeInfo;
    }
}
