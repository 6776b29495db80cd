/*
 * Opens the Play Games achievements screen on the UI thread, with request code 11999, after
 * rechecking sign-in. The result returns through ActivityBase.onActivityResult to gameHelper.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

import com.google.android.gms.games.Games;

final class ShowAchievementsRunnable implements Runnable
{
    private ActivityBase activity;

    ShowAchievementsRunnable( ActivityBase activity )
    {
        this.activity = activity;
    }

    @Override
    public final void run( )
    {
        if (activity.gameHelper.isSignedIn())
        {
            activity.startActivityForResult (Games.Achievements.getAchievementsIntent (activity.gameHelper.getClient ()), 11999);
        }
    }
}
