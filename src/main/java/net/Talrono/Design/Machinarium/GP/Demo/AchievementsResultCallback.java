/*
 * Receives the result of the achievements load started by GooglePlayHelper.loadAchievements. It
 * passes each achievement's ID and unlocked flag to native code through
 * MGJ_Native.native_REoACoSTS, then makes one closing call and closes the buffer.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.util.Iterator;

final class AchievementsResultCallback implements ResultCallback {

  @Override
  // com.google.android.gms.common.api.ResultCallback

  public final void onResult(Result result) {
    // Any Result that is not a LoadAchievementsResult throws ClassCastException here.
    AchievementBuffer buffer = ((Achievements.LoadAchievementsResult) result).getAchievements();
    Iterator iterator = buffer.iterator();

    while (iterator.hasNext()) {
      Achievement achievement = (Achievement) iterator.next();
      String achievementId = achievement.getAchievementId();
      // Unlocked achievements send 1; any other state sends 0.
      if (achievement.getState() == Achievement.STATE_UNLOCKED) {
        new StringBuilder().append("<Achievement> ID=").append(achievementId).append(" | OPENED!").toString();
        MGJ_Native.native_REoACoSTS(1, achievementId);
      }
      else {
        new StringBuilder().append("<Achievement> ID=").append(achievement.getAchievementId()).append(" | <unachieved>").toString();
        MGJ_Native.native_REoACoSTS(0, achievementId);
      }

    }

    // This call goes out once after the loop, even when the buffer holds no achievements, so it
    // always follows every per-achievement call.
    MGJ_Native.native_REoACoSTS(77, "");
    buffer.close();
  }
}
