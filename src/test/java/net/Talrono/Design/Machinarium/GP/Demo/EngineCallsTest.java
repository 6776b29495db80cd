package net.Talrono.Design.Machinarium.GP.Demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.input.InputManager;
import android.media.AudioManager;
import android.os.Build;
import android.view.InputDevice;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import rfapp.EngineLog;

@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {

  private ActivityMain activity;

  @Before
  public void launch() throws Exception {
    LaunchTest.freeSpace(500, 500);
    // The log is cleared before the launch here, so reports made at startup stay visible to the
    // tests.
    LaunchTest.placeObb(27797592L);
    EngineLog.clear();
    activity = LaunchTest.launch();
  }

  @Test
  public void joystickPresenceIsReportedAtStartAndOnDeviceChanges() {
    // No input devices are registered at launch, so the startup report is false.
    assertTrue(EngineLog.lines().contains("native_ReportJoystickPresent false"));
    InputManager inputManager = (InputManager) activity.getSystemService(Context.INPUT_SERVICE);
    shadowOf(inputManager).addInputDevice(
        new InputDevice.Builder().setId(7).setName("pad").setSources(InputDevice.SOURCE_GAMEPAD).build());
    EngineLog.clear();
    // A gamepad source counts as a joystick on a device without the television feature.
    new InputDeviceChangeListener(activity).onInputDeviceAdded(7);
    assertEquals(List.of("native_ReportJoystickPresent true"), EngineLog.lines());

    shadowOf(inputManager).removeInputDevice(7);
    shadowOf(inputManager).addInputDevice(
        new InputDevice.Builder().setId(8).setName("stick").setSources(InputDevice.SOURCE_JOYSTICK).build());
    EngineLog.clear();
    // Once the gamepad is removed, a device with only a joystick source is reported as false when
    // not on a TV.
    new InputDeviceChangeListener(activity).onInputDeviceChanged(8);
    assertEquals(List.of("native_ReportJoystickPresent false"), EngineLog.lines());
  }

  @Test
  public void televisionIsReportedAndTakesAnyJoystick() {
    // The first launch, with the feature unset, sends no TV report at all.
    assertTrue(EngineLog.lines().stream().noneMatch(line -> line.startsWith("native_ReportTVSupport")));
    // With the television feature set before the next launch, TV support is reported and a
    // joystick-only device counts as present.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .setSystemFeature("android.hardware.type.television", true);
    InputManager inputManager = (InputManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_SERVICE);
    shadowOf(inputManager).addInputDevice(
        new InputDevice.Builder().setId(8).setName("stick").setSources(InputDevice.SOURCE_JOYSTICK).build());
    EngineLog.clear();
    LaunchTest.launch();
    assertTrue(EngineLog.lines().contains("native_ReportTVSupport 2"));
    assertTrue(EngineLog.lines().contains("native_ReportJoystickPresent true"));
  }

  @Test
  public void volumeKeysMoveTheMusicStream() {
    AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
    // Key code 1 raises the music stream one step, from 5 to 6, and codes 2 and 0 together bring
    // it down to 4.
    activity.MGJ_KE_UP_DO(1);
    assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    activity.MGJ_KE_UP_DO(2);
    activity.MGJ_KE_UP_DO(0);
    assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
  }

  @Test
  public void engineQueriesAndCounters() {
    assertEquals(activity.getFilesDir().getAbsolutePath(), activity.MGJ_SA_PA());
    assertEquals(Build.VERSION.SDK_INT, activity.MGJ_AP_GT_LV());
    // 777, and a sceneIndex of 1, are what the activity returns and leaves after launch.
    assertEquals(777, ActivityMain.MGJ_AP_EX());
    assertEquals(1, SharedState.sceneIndex);

    activity.MGJ_SFN(3, 4, 5);
    activity.MGJ_FR_BY(6);
    activity.MGJ_CNT_NA_PA_RE("label");
    // The three counters take MGJ_SFN's arguments in order, pushStateCode takes MGJ_FR_BY's, and
    // sceneIndex moves from 1 to 2 over these calls.
    assertEquals(List.of(3, 4, 5, 2, 6), List.of(SharedState.loadCount, SharedState.saveCount,
        SharedState.retryCount, SharedState.sceneIndex, SharedState.pushStateCode));
    assertEquals("label", SharedState.lastLabel);

    SharedState.frameWidth = 640;
    SharedState.frameHeight = 480;
    activity.resetCounters();
    // Both frame dimensions are checked through their sum after resetCounters.
    assertEquals(0, SharedState.frameWidth + SharedState.frameHeight);
  }

  @Test
  public void messageShowsAsToast() {
    activity.MGJ_WLO("Saved");
    // The toast appears once the looper runs the posted work.
    Launch.idle();
    assertEquals("Saved", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void finishEndsTheTask() {
    // Finishing also waits for the looper, and the result code is expected to be 0.
    activity.scheduleFinish();
    Launch.idle();
    assertTrue(activity.isFinishing());
    assertEquals(0, shadowOf(activity).getResultCode());
  }

  @Test
  public void fullscreenIsRestoredWhenTheBarsComeBack() {
    View decor = activity.getWindow().getDecorView();
    // Clearing the flags and dispatching the change triggers the activity's listener, which puts
    // the fullscreen flags back.
    decor.setSystemUiVisibility(0);
    decor.dispatchSystemUiVisibilityChanged(0);
    assertEquals(ActivityBase.getFullscreenFlags(), decor.getSystemUiVisibility());
  }
}
