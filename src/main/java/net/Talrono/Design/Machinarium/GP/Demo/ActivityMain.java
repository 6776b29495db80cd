/*
 * Extends ActivityBase with expansion-file (OBB) delivery, joystick and TV detection, and helpers
 * for native code. onCreate warns about low storage and runs ActivityBase setup. Then
 * startDownloadCheck inflates the downloader layout and either reports the existing OBB path to
 * native code or starts MG_DownloaderService through the Play expansion downloader library. The
 * service answers through downloaderClientStub, which is connected in onStart and disconnected in
 * onStop. Its state and progress callbacks update the dashboard views and send status codes to
 * native: 1 with the file path once the file checks out, 2 on state 4, and the negated percentage
 * on each progress update. Joystick presence is scanned on the first onStart of an instance and
 * then followed by an input device listener.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.input.InputManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Messenger;
import android.os.StatFs;
import android.view.InputDevice;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.Constants;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import java.io.File;

/**
 * Receives downloader callbacks through onDownloadStateChanged, onDownloadProgress and
 * onServiceConnected; the views these touch exist only after initViews.
 */
public class ActivityMain extends ActivityBase implements IDownloaderClient
{
	// ******************************************************************************
	// * OBB FILE ALL DOWNLOADS INTIGRATION
	// ******************************************************************************
	
	// Variables...

	boolean paused;

	// CUSTOMIZE THE BLOCK BELOW CAREFULLY

	static
	{
		ObbInfo[] unusedObbInfos = new ObbInfo[] {
			new ObbInfo (true,  2000065, 237092100L),
			new ObbInfo (false,       0,         0L) };
	}
	
	/**
	 * Only obbInfos[0] is read in this class, as isMain, fileVersion and expected size in bytes.
	 * 27797592 bytes is about 26.5 MB, and a size of 0 would skip the file check.
	 */
	private static final ObbInfo[] obbInfos = new ObbInfo[] { 
		new ObbInfo (true,  256, 27797592L),
		new ObbInfo (false,   0,        0L) };
	
	View cellularApprovalView;
	private ProgressBar progressBar;
	private TextView statusText;
	private TextView speedText;
	private TextView timeText;
	private TextView fractionText;
	private TextView percentText;
	/**
	 * Created in initViews and null until then, which is why onStart and onStop check it.
	 */
	private IStub downloaderClientStub;
	/**
	 * Proxy to the download service, set once onServiceConnected runs.
	 */
	IDownloaderService downloaderService;
	private View dashboardView;
	private Button pauseButton;
	private Button wifiSettingsButton;

	/**
	 * Sets sceneIndex to 1 and returns the constant 777.
	 */
	public static int MGJ_AP_EX()
	{
		SharedState.sceneIndex = 1;
		return 777;
	}

	// Get the amount of free space left in megabytes for a given file path	
	private static float getFreeSpaceMb (File path)
	{
		float free_space_mb = 0.0f;

        try
		{
			// StatFs throws for a path it cannot stat; the catch below handles that.
			final StatFs stat = new StatFs (path.getPath ());

			float block_size_bytes = stat.getBlockSizeLong ();
			long number_of_blocks = stat.getAvailableBlocksLong ();

			// Free blocks times block size, in MiB: 10000 blocks of 4096 bytes give 40960000 /
			// 1048576 = 39.0625. The float block size makes the product a float rather than a
			// long.
			free_space_mb = number_of_blocks * block_size_bytes / 1048576.0f;
        }
		catch (Exception e)
		{
			e.printStackTrace ();
			// On any failure 1000 MB is returned, above both thresholds in onCreate, so no warning
			// dialog appears.
			free_space_mb = 1000.0f;
		}

        return free_space_mb;
	}
	
	/**
	 * The field records the state and the button offers the opposite action: paused shows the
	 * resume text, running shows the pause text.
	 */
	void setPausedState (boolean paused)
	{
		this.paused = paused;
		int stringResourceID = paused ? R.string.text_button_resume: R.string.text_button_pause;
		pauseButton.setText (stringResourceID);
	}	

	/**
	 * Returns true when no expansion file is expected (size 0), or when the file exists with
	 * exactly the expected size; false otherwise.
	 */
	private boolean checkIfFilesAreOK()
	{
		String obbReportPath = "GP_ExpansionFiles_Delivered: PATH = { " + Environment.getExternalStorageDirectory ().getPath () + " }";

		boolean doesPackageExist = true;
		ObbInfo obbInfo = obbInfos[0];

		// A zero size (obbInfo.fileSize == 0) means the product ships without expansion files
		
		if (obbInfo.fileSize != 0)
		{
			String filename = Helpers.getExpansionAPKFileName (this, obbInfo.isMain, obbInfo.fileVersion);
			File externalStorage = Environment.getExternalStorageDirectory ();
			String filenameString = "OBB file: " + filename;
			String pathString = externalStorage.toString () + Constants.EXP_PATH + SharedState.appContext.getPackageName ();
			String pathString1 = "OBB path: " + pathString;

			// Checks the file by name and size in the app's expansion folder; the false argument
			// tells the helper not to delete a file whose size does not match.
			boolean result = Helpers.doesFileExist (SharedState.appContext, filename, obbInfo.fileSize, false);
			File obb = new File (Helpers.generateSaveFileName (SharedState.appContext, filename));
			boolean obbExists = obb.exists ();

            String fileExistsStatus = "|| OBB || file exists = " + obbExists;

            String obbfileSize = "|| OBB || file size = " + obb.length ();

			String obbPath = "|| OBB || file full path: " + obb.getPath ();

            // A missing file and a wrong-sized file both make the method return false.
            if (!result)
			{
				doesPackageExist = false;
				if (obbExists)
				{
					String obb_file_size_mismatch = "   the size needs to be =" + obbInfo.fileSize;
				}
				else
				{
					String obb_file_size_mismatch = "   --!-- file does not exist --!--  size=" + obbInfo.fileSize;
				}
			}
		}

		return doesPackageExist;
	}	

	/**
	 * Must run before any downloader callback touches the views. It creates the client stub bound
	 * to MG_DownloaderService, inflates R.layout.main and wires the three buttons to their
	 * listeners.
	 */
	private void initViews()
	{	
        downloaderClientStub = DownloaderClientMarshaller.CreateStub (this, MG_DownloaderService.class);

        setContentView( R.layout.main);

        progressBar    = findViewById (R.id.progressBar);
        statusText     = findViewById (R.id.statusText);
        fractionText   = findViewById (R.id.progressAsFraction);
        percentText    = findViewById (R.id.progressAsPercentage);
        speedText      = findViewById (R.id.progressAverageSpeed);
        timeText       = findViewById (R.id.progressTimeRemaining);
        dashboardView  = findViewById (R.id.downloaderDashboard);
        cellularApprovalView  = findViewById (R.id.approveCellular);
        pauseButton = findViewById (R.id.pauseButton);
        pauseButton.setOnClickListener (new PauseResumeClickListener (this));
        wifiSettingsButton = findViewById (R.id.wifiSettingsButton);
        wifiSettingsButton.setOnClickListener (new WifiSettingsClickListener (this));

        Button resumeOnCell = findViewById (R.id.resumeOverCellular);
        resumeOnCell.setOnClickListener (new ResumeOverCellularClickListener (this));
    }
	
	private void startDownloadCheck ()
	{
		// The views are inflated first, so callbacks that arrive after the service starts find
		// them.
		initViews ();

		boolean download_completed = checkIfFilesAreOK ();

		if (!download_completed)
		{
            try
			{
                Intent launchIntent = getIntent ();
                // Relaunch intent for the download notification: it targets this class and copies
                // the action and categories of the intent that started the activity.
                Intent intentToLaunchThisActivityFromNotification = new Intent (this, getClass ());
                int result = 0;

                // NEW_TASK allows the start from a notification outside a task, and CLEAR_TOP
                // brings an existing instance forward instead of stacking a new one.
                intentToLaunchThisActivityFromNotification.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentToLaunchThisActivityFromNotification.setAction (launchIntent.getAction ());

                // getCategories returns null when the intent has none, hence the check.
                if (launchIntent.getCategories () != null)
                {
                    for (String category : launchIntent.getCategories ()) {
                        intentToLaunchThisActivityFromNotification.addCategory (category);
                    }
                }

                // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and
                // replaces its extras.
                result = DownloaderService.startDownloadServiceIfRequired (this, PendingIntent.getActivity (this, 0, intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT), MG_DownloaderService.class);
                String startResultString = "<APKD> startResult = " + result;

                // Zero means the library found no download needed; any other result runs initViews
                // again, which creates a new stub and inflates the layout anew.
                if (result != 0) {
                    initViews ();
                }
            }
			catch (PackageManager.NameNotFoundException e)
			{
                // Only printed; no status reaches native code in this case.
                e.printStackTrace();
            }
		}		
		else
		{
			ObbInfo obbInfo = obbInfos[0];
			String filename = Helpers.getExpansionAPKFileName (this, obbInfo.isMain, obbInfo.fileVersion);
			String filenameString = "OBB file: " + filename;

            File obb = new File (Helpers.generateSaveFileName (this, filename));
			String obbFilePath = "OBB file full path: " + obb.getPath ();

            // The same status 1 and path are sent from onDownloadStateChanged when state 5 finds
            // the file valid.
            MGJ_Native.native_ReportExpansionFilesStatus (1, obb.getPath (), "");
		}
	}

    // Joypad support via JNI

	private Object inputListener = null;

	/**
	 * Returns true when the device declares the television feature or is currently in TV UI mode;
	 * before API 16 it returns false without checking.
	 */
	private boolean isTelevision ()
	{
		boolean returnValue = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			PackageManager packageManager = getPackageManager ();

			if (packageManager.hasSystemFeature (PackageManager.FEATURE_TELEVISION))
				returnValue |= true;

			UiModeManager uiModeManager = (UiModeManager) getSystemService (Context.UI_MODE_SERVICE);

			if (uiModeManager.getCurrentModeType () == Configuration.UI_MODE_TYPE_TELEVISION)
				returnValue |= true;
		}

		return returnValue;
	}

	/**
	 * Limits joystick detection to the first onStart of each instance.
	 */
	private boolean started = false;

	/**
	 * Reports to native code whether any connected device looks like a gamepad, then registers a
	 * listener for later device changes.
	 */
	final void registerJoystickListener ()
	{
		try
		{
			InputManager inputManager = (InputManager)getSystemService (Context.INPUT_SERVICE);
			if (inputManager != null)
			{
				boolean isTV = isTelevision ();
				boolean foundJoystick = false;

				int[] devices = inputManager.getInputDeviceIds ();

				String deviceList = "# input devices: " + devices.length;

				for (int device : devices)
				{
					InputDevice input_device = inputManager.getInputDevice (device);
					int device_sources = input_device.getSources ();
					boolean joystickDevice = false;

					if (isTV)
					{
						// On TVs, any source in the joystick class counts: masking with
						// SOURCE_CLASS_MASK and SOURCE_CLASS_JOYSTICK leaves only the joystick
						// class bit, so a device reporting SOURCE_JOYSTICK passes.
						if ((device_sources & InputDevice.SOURCE_CLASS_MASK & InputDevice.SOURCE_CLASS_JOYSTICK) != 0)
						{
							joystickDevice = true;
						}
					}

					if (!joystickDevice)
					{
						// Elsewhere, or when the test above fails, every SOURCE_GAMEPAD bit must
						// be set. A device with SOURCE_GAMEPAD among its sources passes; one
						// reporting only SOURCE_KEYBOARD does not.
						if ((device_sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
						{
							joystickDevice = true;
						}
					}

					String device_info = "Input device id=" + device + ", sources=" + device_sources + ", joy=" + joystickDevice;

					// One matching device is enough for the report to say present.
					foundJoystick = foundJoystick || joystickDevice;
				}

				String report_string = "Reporting JOYSTICK " + (foundJoystick ? "PRESENT" : "ABSENT");

				// report native joypad status
				MGJ_Native.native_ReportJoystickPresent (foundJoystick);

				// now start listener for device changes
				if (inputListener == null)
				{
					// Registered at most once per instance. A null handler delivers callbacks on
					// the calling thread's looper, which is the UI thread when this runs from
					// onStart.
					inputListener = new InputDeviceChangeListener (this);
					inputManager.registerInputDeviceListener ((InputManager.InputDeviceListener) inputListener, null);
				}
			}
		}
		catch (Exception e)
		{
			// Any exception is printed; if it comes before them, the native report and the
			// listener registration are skipped.
			e.printStackTrace ();
		}
	}

    public void MGJ_GP_CL_SS( final int state )
	{
		// Cloud saves are posted only while SharedState.cloudEnabled is set, which
		// ActivityBase.onCreate clears below API 23.
		if (SharedState.cloudEnabled)
		{
			runOnUiThread (new CloudSaveRunnable (this));
		}
	}

	public void MGJ_KE_UP_DO( int key )
	{
		String key_code = "MGJ_KE_UP_DO " + key;

		// Key 1 raises the music volume one step and every other value lowers it; FLAG_SHOW_UI
		// shows the system volume panel.
		if (key == 1)
		{
			AudioManager audioManager = (AudioManager)SharedState.appContext.getSystemService( Context.AUDIO_SERVICE );
			audioManager.adjustStreamVolume (AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		}
		else
		{
			AudioManager audioManager = (AudioManager)SharedState.appContext.getSystemService( Context.AUDIO_SERVICE );
			audioManager.adjustStreamVolume (AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		}
	}

	@Override
   	public void MGJ_PO_ST_S_Out( )
	{
		// The helper's pending load is cleared before ActivityBase posts the sign-out.
		gameHelper.clearLoadPending ();
		super.MGJ_PO_ST_S_Out ();
	}

	public String MGJ_SA_PA()
	{	
	    // Returns the app's private internal files directory, which needs no storage permission.
	    String savePath = getFilesDir ().getAbsolutePath ();

        String saveInfo = "Save path (internal memory): " + savePath;

        return savePath;
	}
 
    /**
         * Called when the activity is first created.
         */
    @Override
    public void onCreate (Bundle savedInstanceState)
    {
    	// **************************************************************
    	// Set Application context and Main activity to shared container
    	// **************************************************************
    	
        SharedState.appContext	 = this;
        SharedState.mainActivity = this;

	  	// ******************************************************************************************************
	  	// Check free space on internal and external storage - user may need to delete files and retry
	  	// ******************************************************************************************************
	  	
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
    	{
			// The storage checks run only on API 19 and above; below that onCreate goes straight
			// to super.onCreate.
			float space = getFreeSpaceMb (Environment.getDataDirectory ());

            String infoString = " Free space internal: " + space + " MB";

			// The threshold is in MB, so the dialog appears below about 0.15 MB free. It only
			// informs, and startup continues.
			if (space < 0.15f)
			{
				new AlertDialog.Builder (SharedState.appContext).setMessage ("Android Internal Storage\n\nNot enought free space.").setNeutralButton (android.R.string.ok, null ).create ().show();
			}

			// External space is checked only while the expansion file is missing or wrong, which
			// is when a download will need it.
			boolean gotFiles = checkIfFilesAreOK ();

			if (!gotFiles)
			{
				space = getFreeSpaceMb (Environment.getExternalStorageDirectory ());

                infoString = " Free space external: " + space + " MB";

				// 260 MB is asked for, well above the 27797592-byte file listed in obbInfos.
				if (space < 260)
				{
					new AlertDialog.Builder (SharedState.appContext).setMessage ("Android External Storage\n\nNot enought free space. Please free at least 260MB.").setNeutralButton (android.R.string.ok, null ).create ().show();
				}
			}
    	}

   	    // savedInstanceState is non-null with re-launch

		super.onCreate(savedInstanceState);
		// Runs after ActivityBase.onCreate, so SharedState and the native setup are in place
		// before the downloader check reports to native code.
		startDownloadCheck ();

		if (isTelevision ())
		{
			// TV devices are reported with 2; nothing is sent otherwise.
			MGJ_Native.native_ReportTVSupport (2);
		}
    }

    @Override
    protected void onDestroy()
    {
    	// Killing the process before super.onDestroy ends the native library and all static
    	// SharedState along with it; the next launch starts in a new process.
    	android.os.Process.killProcess (android.os.Process.myPid());
        super.onDestroy();
    }

    @Override
    public void onStart()
    {
        // Connects the stub before the base onStart, matching the disconnect in onStop.
        if (null != downloaderClientStub)
		{
            downloaderClientStub.connect (this);
        }

        super.onStart();

	    // detect joystick support at start
		
        if (!started)
		{
        	started = true;

        	// The InputManager device listing and device listeners need API 16.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
        		registerJoystickListener();
        	}
        }
    }

    @Override
    public void onStop() 
    {
        if (null != downloaderClientStub)
		{
            downloaderClientStub.disconnect (this);
        }

        super.onStop();
    }

	/**
	 * Maps each downloader state to four things: dashboard visibility, cellular approval
	 * visibility, an indeterminate or fixed progress bar, and the pause button label.
	 */
	@Override
    public final void onDownloadStateChanged (int newState)
    {
	    int showDownloadDashboard = 1;

	    String info_text = "<APKD>---*--- onDownloadStateChanged ---*--- [ " + newState + " ]";

		try
		{
			// downloadState starts at 0, so the first state sets the status text, and repeats of
			// the same state leave it alone.
			if (downloadState != newState)
			{
				downloadState = newState;
				statusText.setText (Helpers.getDownloaderStringResourceIDFromState (newState));
			}

			boolean indeterminate;
			boolean approveCellular;
			// This local shadows the field; setPausedState below writes the field.
			boolean paused;

			switch (newState)
			{
				case 1:
		       		indeterminate = true;
		       		approveCellular = false;
					paused = false;
				break;

				case 2:
				case 3:
		       		indeterminate = true;
		       		approveCellular = false;
					paused = false;
				break;

				// State 4 also sends status 2 to native code on every call.
				case 4:
                    MGJ_Native.native_ReportExpansionFilesStatus( 2, "", "" );
					indeterminate = false;
					approveCellular = false;
					paused = false;
				break;

				case 5:
				{
			        // State 5 rechecks the file and reports its path with status 1 only if it is
			        // valid. It returns before the view updates below.
			        boolean successfullyDownloaded = checkIfFilesAreOK ();

			        if (successfullyDownloaded)
			        {
			        	ObbInfo obbInfo = obbInfos[0];
						String filename = Helpers.getExpansionAPKFileName (this, obbInfo.isMain, obbInfo.fileVersion);
						String filenameString = "<APKD> OBB file: " + filename;

						File obb = new File (Helpers.generateSaveFileName (this, filename));
						String obbFilePath = "<APKD> OBB file full path: " + obb.getPath ();

						MGJ_Native.native_ReportExpansionFilesStatus (1, obb.getPath (), "");
			        }

			        // Give the focus back to the decor view once the download is done
					View centralView = getWindow ().getDecorView ();
					centralView.requestFocus ();
					return;
				}

				case 7:
			        indeterminate = false;
			        approveCellular = false;
			        paused = true;
		        break;

				// States 8 and 9 show the cellular approval view, hide the dashboard and leave the
				// button on resume.
				case 8:
				case 9:
		          indeterminate = false;
		          approveCellular = true;
		          paused = true;
		          showDownloadDashboard = 0;
		        break;

		        case 12:
		        case 14:
			        indeterminate = false;
			        approveCellular = false;
			        paused = true;
		        break;

				// These states hide the dashboard without showing the cellular view.
				case 15:
				case 16:
				case 18:
				case 19:
			        indeterminate = false;
			        approveCellular = false;
			        paused = true;
			        showDownloadDashboard = 0;
	        	break;

				// Any other state leaves the bar indeterminate and the button on resume.
				default:
					indeterminate = true;
					approveCellular = false;
					paused = true;
				break;
	        }

	        int newDashboardVisibility = showDownloadDashboard != 0 ? View.VISIBLE : View.GONE;
	        // Visibility is written only when it changes.
	        if (dashboardView.getVisibility () != newDashboardVisibility)
			{
	            dashboardView.setVisibility (newDashboardVisibility);
	        }

	        int cellAppVisibility = approveCellular ? View.VISIBLE : View.GONE;
	        if (cellularApprovalView.getVisibility () != cellAppVisibility) {
	            cellularApprovalView.setVisibility (cellAppVisibility);
	        }

	        progressBar.setIndeterminate (indeterminate);
	        setPausedState (paused);
    	}
    	catch (Exception e)
		{
    		// An exception, such as a view still null before initViews, is printed and the rest of
    		// the update is skipped.
    		e.printStackTrace ();
    	}
    }
    
	/**
	 * Last state whose text was shown; 0 before any callback.
	 */
	private int downloadState;

    @Override
    public final void onDownloadProgress (DownloadProgressInfo progress)
    {
        try
		{
	        speedText.setText (getString (R.string.kilobytes_per_second, Helpers.getSpeedString (progress.mCurrentSpeed)));
	        timeText.setText (getString (R.string.time_remaining, Helpers.getTimeRemaining (progress.mTimeRemaining)));

	        // Shifting by 8 divides both values by 256 so they fit the int ProgressBar range. For
	        // example, 27797592 >> 8 = 108584 and 13898796 >> 8 = 54292, leaving the bar at about
	        // half.
	        progressBar.setMax ((int) (progress.mOverallTotal >> 8));
	        progressBar.setProgress ((int) (progress.mOverallProgress >> 8));
	        
			// Integer percent, rounded down: 13898796 * 100 / 27797592 = 50. A zero total
			// throws here, and the catch skips the rest of the update.
			long real_progress = (progress.mOverallProgress * 100L / progress.mOverallTotal);
			String progress_string = Long.toString (real_progress);

	        percentText.setText (progress_string + " " + "%");	        
	        fractionText.setText (Helpers.getDownloadProgressString (progress.mOverallProgress, progress.mOverallTotal));

	        String fraction_string = "= = = = onDownloadProgress " + progress_string + " " + "%";

            // Encode negative download percentage...
            
			int negative_percentage = (int)-real_progress;
			// Progress is sent negated, 50 % as -50, keeping it apart from the positive statuses 1
			// and 2; 0 % is sent as 0.
			MGJ_Native.native_ReportExpansionFilesStatus (negative_percentage, "", "");

        }
        catch (Exception ex)
		{
            ex.printStackTrace ();
        }
    }
    
    @Override
    public final void onServiceConnected (Messenger msg)
    {
    	try
		{
	        // Exceptions are printed and swallowed; downloaderService is already replaced if only the
	        // second call fails.
	        downloaderService = DownloaderServiceMarshaller.CreateProxy (msg);
	        // Gives the service the stub's messenger so its callbacks reach this activity; a null
	        // stub throws here and is caught below.
	        downloaderService.onClientUpdated (downloaderClientStub.getMessenger ());
    	}
    	catch (Exception ex)
		{
    		ex.printStackTrace ();
    	}
    }
}
// ******************************************************************************
// * END OF OBB FILE ALL DOWNLOADS INTIGRATION
// ******************************************************************************
