/*
 * Runs gameHelper.signOut on the UI thread for ActivityBase.MGJ_PO_ST_S_Out.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

final class SignOutRunnable implements Runnable
{
    private ActivityBase activity;
    SignOutRunnable( ActivityBase activity )
    {
        this.activity = activity;
    }

    @Override
    public final void run( )
    {
        activity.gameHelper.signOut ();
    }
}
