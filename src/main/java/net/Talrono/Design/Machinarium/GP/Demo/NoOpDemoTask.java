/*
 * Runnable with an empty run, so executing it has no effect.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

final class NoOpDemoTask implements Runnable
{
	@Override
	public final void run()
	{
		// nop
	}
}
