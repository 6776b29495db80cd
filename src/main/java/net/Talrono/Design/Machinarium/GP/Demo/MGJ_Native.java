/*
 * Declares the static native entry points the activities call. They resolve against the native
 * library loaded in ActivityBase's static block, and calling one before that load throws
 * UnsatisfiedLinkError. reportSignedIn wraps the sign-in report with signed-in set, no pending
 * state and reason 0.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

import java.nio.ByteBuffer;

public final class MGJ_Native
{
    // Native engine objects and functions:

    public static native void native_COoJVM( int mVal1, int mVal2, int mVal3, int mVal4 );

    public static native void native_REoACoSTS( int pushedState, String gPlayId );

    public static native void native_REoSIoINoST( boolean signedIn, boolean pending, int reason );

    public static native void native_ReportCloudLoadResult( boolean filesOK, int metaVersionNumber );

    public static native void native_ReportExpansionFilesStatus( int status, String main_path, String patchPath );

    public static native void native_ReportJoystickPresent( boolean joystickPresence );

    public static native void native_ReportSaveBufferCreated( ByteBuffer mainSaveBuffer );

    public static native void native_ReportTVSupport( int targetPlatform );

    // Utility functions:

    public static void reportSignedIn( )
    {
        native_REoSIoINoST (true, false, 0);
    }
}
