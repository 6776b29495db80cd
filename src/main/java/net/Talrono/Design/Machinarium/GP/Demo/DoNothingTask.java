package net.Talrono.Design.Machinarium.GP.Demo;

/**
 * Fetches the activity from SharedState each time it runs, not at construction.
 */
final class DoNothingTask implements Runnable
{
	@Override
	public final void run()
	{
		// static call made through the shared activity reference
		SharedState.baseActivity.doNothing();
	}
}
