/*
 * Carries an activity into a Runnable so scheduleFinish can run finishWithResult on the UI thread.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

final class FinishRunnable implements Runnable
{
    private ActivityBase activity;

    FinishRunnable( ActivityBase activity )
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        this.activity.finishWithResult ();
    }
}
