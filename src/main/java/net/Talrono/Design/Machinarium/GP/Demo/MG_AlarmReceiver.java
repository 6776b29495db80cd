/*
 * Receives the downloader's alarm broadcasts, named by
 * MG_DownloaderService.getAlarmReceiverClassName. On each broadcast it asks the library to restart
 * MG_DownloaderService if a download is still required, printing any exception instead of
 * throwing.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class MG_AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive( Context context, Intent intent ) {
        try
		{
            DownloaderService.startDownloadServiceIfRequired( context, intent, MG_DownloaderService.class );
        }
        catch (Exception ex)
		{
            ex.printStackTrace ();
        }
    }
}
