/*
 * Runnable with an empty run, posted by ActivityBase.resetCounters.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

final class NoOpRunnable implements Runnable
{
    @Override
    public final void run( )
    {

    }
}
