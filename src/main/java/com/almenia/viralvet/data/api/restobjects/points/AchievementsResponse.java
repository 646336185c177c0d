/*
 * Achievements payload holding two lists, firsts and milestones, which the constructor sets
 * together.
 */
package com.almenia.viralvet.data.api.restobjects.points;

import com.almenia.viralvet.data.entities.achievements.FirstsInfo;
import com.almenia.viralvet.data.entities.achievements.MilestoneInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class AchievementsResponse implements Serializable {
    public ArrayList<FirstsInfo> firsts;
    public ArrayList<MilestoneInfo> milestones;

    /**
     * Stores the given lists as they are, without copying, so later changes the caller makes to
     * them show here.
     */
    public AchievementsResponse(ArrayList<FirstsInfo> firsts, ArrayList<MilestoneInfo> milestones) {
        this.firsts = firsts;
        this.milestones = milestones;
    }
}
