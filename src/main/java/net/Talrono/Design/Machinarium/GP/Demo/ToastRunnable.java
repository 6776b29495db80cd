package net.Talrono.Design.Machinarium.GP.Demo;

import android.widget.Toast;

/**
 * Shows the message MGJ_WLO stored in SharedState.lastText; posted to the UI thread.
 */
final class ToastRunnable implements Runnable
{
    @Override
    public final void run( )
    {
        Toast.makeText (SharedState.appContext, SharedState.lastText, Toast.LENGTH_LONG).show ();
    }
}
