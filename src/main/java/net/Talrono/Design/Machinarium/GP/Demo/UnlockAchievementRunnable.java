/*
 * Holds an achievement id and unlocks it through Play Games when run, but only if gameHelper is
 * signed in at that moment; otherwise the unlock is dropped.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

import com.google.android.gms.games.Games;

final class UnlockAchievementRunnable implements Runnable
{
    private ActivityBase activity;
    private String achievementId;

    UnlockAchievementRunnable( ActivityBase activity, String achievementId )
    {
        this.activity = activity;
        this.achievementId = achievementId;
    }

    @Override
    public final void run( )
    {
        if (activity.gameHelper.isSignedIn())
        {
            Games.Achievements.unlock (activity.gameHelper.getClient (), achievementId);
        }
    }
}
