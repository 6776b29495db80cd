/*
 * Tells native code a sign-in is pending, not yet signed in, then asks the activity's gameHelper
 * to sign in.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

final class SignInRunnable implements Runnable
{
    private ActivityBase activity;
    SignInRunnable( ActivityBase activity )
    {
        this.activity = activity;
    }

    @Override
    public final void run( )
    {
        MGJ_Native.native_REoSIoINoST (false, true, 0);
        activity.gameHelper.signIn ();
    }
}
