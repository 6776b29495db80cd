/*
 * A second Runnable whose empty run leaves all state unchanged.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

final class NoOpDemoTaskSecond implements Runnable
{
	@Override
	public final void run()
	{
		// nop
	}
}
