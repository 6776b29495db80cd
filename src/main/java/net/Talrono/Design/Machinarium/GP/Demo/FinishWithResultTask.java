/*
 * Runnable that calls finishWithResult on the activity held in SharedState.baseActivity.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

final class FinishWithResultTask implements Runnable {

  @Override
  // Runnable

  public final void run() {
    SharedState.baseActivity.finishWithResult();
  }
}
