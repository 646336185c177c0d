/*
 * Shows the user's level, points, badges and progress toward the next level, all loaded by a
 * background GetUserPointsTask. The task is queued each time the fragment starts and on every
 * pull-to-refresh. One handler receives both success and failure, stops the refresh spinner, and
 * then either reports the exception or fills the views and passes the level to LevelUpManager.
 */
package com.almenia.viralvet.fragments;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.R;
import com.almenia.viralvet.data.api.restobjects.points.PointsOverviewResponse;
import com.almenia.viralvet.data.tasks.points.GetUserPointsTask;
import com.almenia.viralvet.managers.auth.AuthManager;
import com.almenia.viralvet.managers.levelup.LevelUpManager;

public class OverviewFragment extends BaseAsyncFragment {

  protected SwipeRefreshLayout swipeRefreshLayout;

  protected TextView        level_textView;
  protected TextView        points_textView;
  protected TextView        badges_textView;
  protected TextView        pointsLeft_textView;

  protected ProgressBar     level_progressBar;

  protected AuthManager         authManager;
  protected LevelUpManager      levelUpManager;

  protected void initViews() {
    swipeRefreshLayout.setOnRefreshListener(swipeRefreshListener);
    swipeRefreshLayout.setColorSchemeResources(
        android.R.color.holo_blue_light
    );
  }

  /**
   * A pull gesture queues the same task as onStart, and the spinner it shows is stopped in
   * getUserPointsTask_end.
   */
  private SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
    @Override
    public void onRefresh() {
      startGetUserPointsTask();
    }
  };

  @Override
  public void onStart() {
    super.onStart();

    startGetUserPointsTask();
  }

  /**
   * Failure supplies the exception and success supplies the response, so a non-null ex decides the
   * path. After a failure the views keep whatever they showed before.
   */
  @OnFailure(GetUserPointsTask.class)
  @OnSuccess(GetUserPointsTask.class)
  public void getUserPointsTask_end(
      @Param("RESULT_USER_POINTS") PointsOverviewResponse pointsOverviewResponse,
      @Param("failure_exception") Exception ex) {

    if (swipeRefreshLayout.isRefreshing()) {
      swipeRefreshLayout.setRefreshing(false);
    }

    if (ex != null) {
      handleUnknownException(ex);
      return;
    }

    setData(pointsOverviewResponse);
  }

  private void startGetUserPointsTask() {
    // Requests points for the user id taken from the signed-in user's info held by authManager.
    queueGroundy(GetUserPointsTask.create(authManager.getGeneralUserInfo().id));
  }

  /**
   * The progress bar covers only the current level: its max is the span from the level's start to
   * the next threshold, and its progress is what has been earned within that span. For example,
   * levelStartPoints 100, pointsToNextLevel 250 and points 180 give pointsLeft 70, a max of 150
   * and a progress of 80.
   */
  private void setData(PointsOverviewResponse data) {
    Integer level = data.level;
    levelUpManager.setCurrentLevel(level);
    int pointsLeft = data.pointsToNextLevel - data.points;
    int levelPoints = data.pointsToNextLevel - data.levelStartPoints;

    level_progressBar.setMax(levelPoints);
    level_progressBar.setProgress(levelPoints - pointsLeft);
    level_textView.setText(String.valueOf(level));
    points_textView.setText(String.valueOf(data.points));
    badges_textView.setText(String.valueOf(data.badges));
    pointsLeft_textView.setText(getString(R.string.s_points_to_next_level, pointsLeft));
  }



}
