/*
 * Points summary holding the user's level, points, badge count, levelStartPoints and
 * pointsToNextLevel.
 */
package com.almenia.viralvet.data.api.restobjects.points;

import java.io.Serializable;

public class PointsOverviewResponse implements Serializable {
    /**
     * Each field is a boxed Integer, so it may be null rather than 0.
     */
    public Integer level;
    public Integer points;
    public Integer badges;
    public Integer levelStartPoints;
    public Integer pointsToNextLevel;

    public PointsOverviewResponse(Integer level, Integer points, Integer badges, Integer levelStartPoints, Integer pointsToNextLevel) {
        this.level = level;
        this.points = points;
        this.badges = badges;
        this.levelStartPoints = levelStartPoints;
        this.pointsToNextLevel = pointsToNextLevel;
    }
}
