/*
 * Host stand-in: Robolectric runs the app in place of an Android device, but it cannot run
 * NativeActivity.onCreate, which expects dalvik's class loader to find the native engine. This
 * shadow runs Activity.onCreate directly instead; the rest of NativeActivity runs as it is.
 * Registered in src/test/resources/robolectric.properties.
 */
package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {

  @RealObject private NativeActivity realNativeActivity;

  @Implementation
  protected void onCreate(Bundle savedInstanceState) {
    reflector(ActivityReflector.class, realNativeActivity).onCreate(savedInstanceState);
  }

  @ForType(Activity.class)
  interface ActivityReflector {

    @Direct
    void onCreate(Bundle savedInstanceState);
  }
}
