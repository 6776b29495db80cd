/*
 * Watches one view's system UI visibility. Whenever the fullscreen flag is cleared, it reapplies
 * ActivityBase.getFullscreenFlags() to that view and gives the view focus again.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

import android.view.View;

final class FullscreenRestorer implements View.OnSystemUiVisibilityChangeListener {

  private View view;

  FullscreenRestorer(View view) {
    this.view = view;
  }

  @Override
  // View.OnSystemUiVisibilityChangeListener

  public final void onSystemUiVisibilityChange(int uiVisibility) {
    if ((uiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
      ActivityBase.doNothing();
      view.setSystemUiVisibility(ActivityBase.getFullscreenFlags());
      view.requestFocus();
    }
  }
}
