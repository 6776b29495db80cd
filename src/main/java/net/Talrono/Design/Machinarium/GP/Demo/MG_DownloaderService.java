package net.Talrono.Design.Machinarium.GP.Demo;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class MG_DownloaderService extends DownloaderService
{
	// Placeholder salt; use your own random bytes for your application
	private static byte[] salt = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 };

	@Override
	public final String h ()
	{
		// Placeholder for the license key from the Google Play Developer Console
		return "YOUR_BASE64_PUBLIC_KEY";
	}

	@Override
	public final byte[] i ()
	{
		// Returns the same static array every time, so changes made through it persist for all
		// callers.
		return salt;
	}

	// MG_AlarmReceiver is the BroadcastReceiver subclass handed to the downloader service
	@Override
	public final String getAlarmReceiverClassName ()
	{
		// Built from the class, so this stays in step if the receiver is renamed or moved.
		return MG_AlarmReceiver.class.getName ();
	}
}
