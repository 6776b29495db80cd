/*
 * Stand-in for Google Play games services' Achievements (the game's server is not rebuilt here).
 * It keeps the unlocked achievements of the local player in memory; load gives them back, each
 * unlocked (state 0).
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class Achievements {

  public static final class LoadAchievementsResult implements Result {

    private final AchievementBuffer achievements;

    LoadAchievementsResult(AchievementBuffer achievements) {
      this.achievements = achievements;
    }

    @Override
    public Status getStatus() {
      return new Status(0);
    }

    public AchievementBuffer getAchievements() {
      return achievements;
    }
  }

  private final Set<String> unlocked = new LinkedHashSet<>();

  public synchronized void unlock(GoogleApiClient client, String achievementId) {
    unlocked.add(achievementId);
  }

  public synchronized PendingResult load(GoogleApiClient client, boolean forceReload) {
    List<Achievement> list = new ArrayList<>();
    for (String id : unlocked) {
      list.add(new Achievement(id, Achievement.STATE_UNLOCKED));
    }
    return new PendingResult(new LoadAchievementsResult(new AchievementBuffer(list)));
  }

  public Intent getAchievementsIntent(GoogleApiClient client) {
    return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
  }
}
