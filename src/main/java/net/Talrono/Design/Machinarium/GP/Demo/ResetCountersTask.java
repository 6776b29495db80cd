/*
 * Runnable that, when run, calls resetCounters on SharedState.baseActivity.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

final class ResetCountersTask implements Runnable
{
	@Override
	public final void run()
	{
		SharedState.baseActivity.resetCounters();
	}
}
