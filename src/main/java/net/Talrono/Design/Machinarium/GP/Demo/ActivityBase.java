/*
 * Prepares the native game engine inside a NativeActivity and bridges it to Play Games. The static
 * block loads the rfapp library. onCreate publishes the activity through SharedState, derives a
 * device id, hands a 65536-byte direct buffer to native code, routes volume keys to music, keeps
 * the screen on and enters immersive mode. It also creates the GooglePlayHelper that the lifecycle
 * methods connect, disconnect and feed activity results to. The MGJ_ methods either store values
 * in SharedState or post Play Games work to the UI thread as Runnable objects that read the
 * activity's gameHelper.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

import android.Manifest;
import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import java.nio.ByteBuffer;

/**
 * Subclasses must call this onCreate, since it creates gameHelper, which onStart, onStop and
 * onActivityResult use without a null check.
 */
public class ActivityBase extends NativeActivity

{
	// Creates bridge to C shared libraries
	
   	static
    {
        // This loads the shared library (within the loadLibrary call we are implicitly referencing that name)

   		System.loadLibrary ("rfapp");	
    }

   	/**
   	 * runOnUiThread runs the sign-out at once when already on the UI thread and queues it
   	 * otherwise, so this may be called from any thread.
   	 */
   	public void MGJ_PO_ST_S_Out( )
	{
        runOnUiThread (new SignOutRunnable (this));
	}

	/**
	 * One mask hides the status and navigation bars and keeps the layout size fixed while they
	 * come and go. Sticky immersive mode hides swiped-in bars again on their own.
	 */
	public static int getFullscreenFlags(){
        // These will hide the action/navigation bars
        return View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

	private void applyImmersiveMode ()
	{
		// The immersive flags exist from API 19 (KitKat); below that the window keeps its bars.
		if (MGJ_AP_GT_LV () >= Build.VERSION_CODES.KITKAT)
		{
			getWindow ().getDecorView ().setSystemUiVisibility (getFullscreenFlags ());
		}
	}

	public static void doNothing(){
        // do nothing here
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate ( Bundle savedInstanceState )
    {
        // Stores application context and base activity to a shared place
    	
        SharedState.appContext   = this;
        SharedState.baseActivity = this;

        // Cloud support stays enabled only on API 23 (M) and above; a true flag is cleared on
        // older releases.
        if (SharedState.cloudEnabled && MGJ_AP_GT_LV () < Build.VERSION_CODES.M)
        {
            SharedState.cloudEnabled = false;
        }

        // These native calls run before NativeActivity.onCreate, against the library loaded by the
        // static block.
        MGJ_Native.native_COoJVM (0, 1, 2, 3);

		String dev_id_str_full = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + SharedState.appContext.getPackageName ();
		// The id is the String hash of board, brand, device, manufacturer and package name joined
		// without separators. It is stable for a given device and app, can be negative, and two
		// different combinations can collide.
		SharedState.deviceId = dev_id_str_full.hashCode ();

		// A zero hash is replaced by 777, so deviceId is nonzero from here on and the native call
		// below always runs.
		if (SharedState.deviceId == 0)
		{
			SharedState.deviceId = 777;
		}

		String device_id_text = " MGJ_Device_ID_Unique32Bit = " + SharedState.deviceId;

		if (SharedState.deviceId != 0)
		{
			MGJ_Native.native_COoJVM (1, SharedState.deviceId, 0, 0);
		}

        MGJ_Native.native_COoJVM (18, 878719, 0, 0);

        super.onCreate(savedInstanceState);

		Thread thread = new Thread(new NoOpDemoTask());
		thread.start ();

		// The null check keeps one helper per activity object; onStart relies on it having been
		// set here.
		if (gameHelper == null)
		{
			gameHelper = new GooglePlayHelper (this);
		}

        String ak = ">>> CURRENT API LEVEL = " + MGJ_AP_GT_LV ();

		gameHelper.setup ();

        // Create big shared memory block for savegames and cloud...
		
        SharedState.sharedBuffer = ByteBuffer.allocateDirect (65536);

        int apiVersion = MGJ_AP_GT_LV ();

        // cloudReadBuffer is taken from the backing array only on API 14 and above and only when
        // the buffer has one; otherwise this method leaves it untouched.
        if (apiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && SharedState.sharedBuffer.hasArray ())
        {
            SharedState.cloudReadBuffer = SharedState.sharedBuffer.array ();
        }

        // Native code receives the same direct buffer, so Java and native sides work on one block
        // of save memory; pendingFlag is cleared after the hand-off.
        MGJ_Native.native_ReportSaveBufferCreated (SharedState.sharedBuffer);
        SharedState.pendingFlag = false;

        // *****************************************
        // Set audio volume control to system music
        // *****************************************

        SharedState.appContext.getSystemService (Context.AUDIO_SERVICE);

        // Hardware volume keys then adjust the music stream while this activity is in front.
        setVolumeControlStream (AudioManager.STREAM_MUSIC);
        
        // Discourages the phone from turning off the screen
        
        getWindow ().getDecorView ().setKeepScreenOn (true);

	  	// ******************************************
	  	// Android Full Screen Mode
	  	// ******************************************

    	if (apiVersion >= Build.VERSION_CODES.KITKAT)
    	{
    		// The flags are applied here and again on focus change and resume, because the system
    		// can clear them when bars are revealed.
    		applyImmersiveMode ();
        	View decorView = getWindow ().getDecorView ();

        	// FullscreenRestorer receives the decor view and becomes its system UI visibility
        	// listener.
        	decorView.setOnSystemUiVisibilityChangeListener (new FullscreenRestorer (decorView));
   		}

		// Native code hears about the storage permission only when it is granted; nothing is sent
		// on denial.
		if (SharedState.appContext.checkCallingOrSelfPermission (Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
		{
			MGJ_Native.native_COoJVM (19, 1, 0, 0);
		}
    }
    
    @Override
    protected void onNewIntent( Intent intent )
    {
        super.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus)
	{
        super.onWindowFocusChanged (hasFocus);

        applyImmersiveMode ();
    }

	@Override
	public void onResume()
    {
	    super.onResume ();

        applyImmersiveMode ();
    }

	@Override
	public void onPause()
    {
        super.onPause();
    }

	@Override
	protected void onDestroy()
    {
        super.onDestroy();
    }

	@Override
	public void onStart()
	{
	    super.onStart ();
	    // Sign-in starts on every onStart and onStop disconnects, so the Play Games connection
	    // spans onStart to onStop.
	    gameHelper.startSignIn (this);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	public void onStop()
	{
		super.onStop();

		// Native code is told the player is not signed in, with pending set and reason 0, before
		// the helper disconnects.
		MGJ_Native.native_REoSIoINoST( false, true, 0 );
		gameHelper.disconnect();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request and result codes reach the helper; the data intent is not passed on.
		gameHelper.handleActivityResult (requestCode, resultCode);
	}

	/**
	 * Every API-level check in this class goes through this value.
	 */
	public int MGJ_AP_GT_LV()
	{
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Copies the three counts into SharedState without any range check.
	 */
	public void MGJ_SFN( int sysLoadCount, int sysSaveCount, int sysRetryCount )
	{
	    SharedState.loadCount =  sysLoadCount;
	    SharedState.saveCount =  sysSaveCount;
	    SharedState.retryCount = sysRetryCount;
	}

	// ********************************************************************************************
	// * GOOGLE ACHIEVEMENTS
	// * ********************************************************************************************

	GooglePlayHelper gameHelper;

	/**
	 * SignInRunnable reports a pending sign-in to native code before it asks the helper to sign
	 * in.
	 */
	public void MGJ_PO_ST_S_In()
	{
        runOnUiThread (new SignInRunnable (this));
	}

	/**
	 * The id is captured in the runnable; if the player is not signed in when it runs, the unlock
	 * is dropped.
	 */
	public void MGJ_GP_AC_UN(String achievementId)
	{
        runOnUiThread (new UnlockAchievementRunnable (this, achievementId));
	}

	public void MGJ_GO_AC_SH_OV()
	{
		// When signed out, this only starts a connection; the overlay opens on a later call once
		// signed in.
		if (!gameHelper.isSignedIn())
		{
			gameHelper.connectClient();
		}
		else
		{
            runOnUiThread (new ShowAchievementsRunnable (this));
		}
	}

	public void MGJ_AM_GC_AC_SH_OV() {}

	public void MG_AM_GC_SS( String achievement_id, long score )
	{
		String game_code = "<AMAZON> MG_AM_GC_SS -- id: " + achievement_id + " -- score: " + score;
	}

	public void MGJ_AM_GC_AC_UN( String achievement_id )
	{
		String game_code = "<AMAZON> MGJ_AM_GC_AC_UN" + achievement_id;
	}

	public void MGJ_AM_GC_LB_SO( String leaderboard_id )
	{
		String game_code = "<AMAZON> MGJ_AM_GC_LB_SO " + leaderboard_id;
	}

    public void MGJ_AM_GC_LB_SO() {}

    /**
     * Only stores the message in SharedState.lastLabel.
     */
    public void MGJ_CNT_NA_PA_RE( String message )
	{
		String toast_text_key = "<COUNTER-JAVA> NativeParamReport java string: " + message;

		SharedState.lastLabel = message;
	}

    /**
     * ToastRunnable gets no arguments: the message is left in SharedState.lastText and the
     * runnable is posted through SharedState.baseActivity.
     */
    public void MGJ_WLO( String message )
    {
        String toast_text_key = "<JAVA-UTIL> MGJ_Toast_Safe: " + message;

        SharedState.lastText = message;
        SharedState.baseActivity.runOnUiThread (new ToastRunnable ());
    }

	/**
	 * Sets sceneIndex to 2 (MGJ_AP_EX in ActivityMain sets 1) and stores the given code in
	 * SharedState.pushStateCode.
	 */
	public void MGJ_FR_BY( int push_state_code )
	{
	    SharedState.sceneIndex = 2;
	    SharedState.pushStateCode = push_state_code;
	}

    public void MGJ_PO_SH_LE() {}

	/**
	 * All four range getters return 0 for every device and axis.
	 */
	public float MGJ_DE_MO_RA_MAX_X( int device, int axis )
	{
		return 0.0f;
	}

	public float MGJ_DE_MO_RA_MIN_X( int device, int axis )
	{
		return 0.0f;
	}

	public float MGJ_DE_MO_RA_MAX_Y( int device, int axis )
	{
		return 0.0f;
	}

	public float MGJ_DE_MO_RA_MIN_Y( int device, int axis )
	{
		return 0.0f;
	}

	/**
	 * Zeroes the stored frame size, then posts a runnable whose run does nothing.
	 */
	public final void resetCounters()
	{
		SharedState.frameWidth  = 0;
		SharedState.frameHeight = 0;

		runOnUiThread (new NoOpRunnable (  ));
	}

    // Shutdown application

	public final void scheduleFinish()
	{
        // Posting keeps the finish on the UI thread, whatever thread calls this.
        runOnUiThread (new FinishRunnable (this));
	}
	
	/**
	 * RESULT_CANCELED is set before finishing, so a caller that used startActivityForResult sees a
	 * cancel.
	 */
	final void finishWithResult()
	{
		// The finish call depends on API level: finishAndRemoveTask from 21, finishAffinity from 16,
		// plain finish below that.
		setResult (RESULT_CANCELED);

        int apiVersion = MGJ_AP_GT_LV ();

        if (apiVersion >= Build.VERSION_CODES.LOLLIPOP)
        {
            finishAndRemoveTask ();
        }
        else if (apiVersion >= Build.VERSION_CODES.JELLY_BEAN)
        {
            finishAffinity ();
        }
        else
        {
            finish ();
        }
	}
}
