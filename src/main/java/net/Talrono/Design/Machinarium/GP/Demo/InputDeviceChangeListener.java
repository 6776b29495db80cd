/*
 * Sends every input device event, whether a device is added, changed or removed, to
 * ActivityMain.registerJoystickListener. The device ID is ignored, so each event simply reruns
 * that registration on the stored activity.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

import android.hardware.input.InputManager;

final class InputDeviceChangeListener implements InputManager.InputDeviceListener {

  private ActivityMain activity;

  InputDeviceChangeListener(ActivityMain parent) {
    activity = parent;
  }

  @Override
  // InputManager.InputDeviceListener

  public final void onInputDeviceAdded(int id) {
    activity.registerJoystickListener();
  }

  @Override
  // InputManager.InputDeviceListener

  public final void onInputDeviceChanged(int id) {
    activity.registerJoystickListener();
  }

  @Override
  // InputManager.InputDeviceListener

  public final void onInputDeviceRemoved(int id) {
    activity.registerJoystickListener();
  }
}
