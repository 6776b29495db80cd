/*
 * Keeps one GoogleApiClient for Play Games sign-in, achievements and snapshot cloud saves, and
 * passes results to native code through MGJ_Native. setup() must run once before client is used;
 * signIn() or startSignIn() then connect, and the client answers through onConnected,
 * onConnectionFailed or onConnectionSuspended. A failure that has a resolution launches it under
 * request code 9001, and handleActivityResult carries the flow on when that result comes back. On
 * success, notifySignInResult sends the player hash, starts one SnapshotLoadTask per sign-in and
 * loads achievements; saveToCloud later writes SharedState.sharedBuffer into the snapshot that
 * load kept.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.plus.Plus;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class GooglePlayHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

  /**
   * Built by setup() and null before it. isSignedIn, getClient and notifySignInResult check for
   * null, but most other methods dereference it directly.
   */
  GoogleApiClient client;

  /**
   * Assigned directly by SnapshotLoadTask on its background thread and read by saveToCloud.
   */
  Snapshot savedSnapshot;

  private Activity activity;

  private Context appContext;

  /**
   * Set by a successful sign-in and by signIn(), and cleared on failure, cancellation and signOut.
   * startSignIn connects only while it is set.
   */
  private boolean autoSignIn;

  private GoogleApiClient.Builder clientBuilder;

  /**
   * Compared with the stored cancellation count in onConnectionFailed. With the default of 2,
   * automatic attempts stop resolving once two cancellations are stored.
   */
  private int maxSignInAttempts;

  /**
   * Bit mask read by setup and signOut: 1 selects Games and 2 selects Plus. The constructor sets
   * it to 1, so only Games is requested.
   */
  private int requestedClients;

  private Games.GamesOptions gamesOptions;

  private SignInFailureReason failureReason;

  private boolean loadPending;

  private boolean setUpDone;

  private boolean showErrorDialogs;

  /**
   * Holds the last failure from onConnectionFailed. signIn resolves it instead of reconnecting
   * while it is present, and nothing in this class sets it back to null.
   */
  private ConnectionResult connectionResult;

  /**
   * Set when the user cancels the resolution screen. It blocks automatic resolution in
   * onConnectionFailed until signIn() clears it.
   */
  private boolean signInCancelled;

  private String playerId;

  /**
   * True while a sign-in started by signIn() is pending. It makes onConnectionFailed resolve
   * whatever the cancellation count is.
   */
  private boolean userInitiated;

  /**
   * Set while a resolution activity is running, so resolveConnectionResult does not launch a
   * second one. handleActivityResult and disconnect clear it.
   */
  private boolean resolvingError;

  /**
   * Marks a connect or resolution in progress. handleActivityResult ignores resolution results
   * unless it is set, and signIn starts no new attempt while it is.
   */
  private boolean signInInProgress;

  /**
   * Sets every field to its default, then keeps the activity and its application context and
   * requests only Games. The client itself is not built until setup().
   */
  public GooglePlayHelper(Activity activity) {
    this.setUpDone = false;
    this.signInInProgress = false;
    this.playerId = null;
    this.resolvingError = false;
    this.signInCancelled = false;
    this.loadPending = false;
    this.activity = null;
    this.appContext = null;
    this.client = null;
    this.clientBuilder = null;
    this.gamesOptions = Games.GamesOptions.builder().build();
    this.requestedClients = 0;
    this.maxSignInAttempts = 2;
    this.showErrorDialogs = true;
    this.autoSignIn = false;
    this.userInitiated = false;
    this.connectionResult = null;
    this.failureReason = null;
    this.activity = activity;
    this.appContext = activity.getApplicationContext();
    this.requestedClients = 1;
    new Handler();
  }

  /**
   * Plain alert with the message and an OK button; the null listener means the button just
   * dismisses the dialog.
   */
  private static Dialog createErrorDialog(Activity parent, String message) {
    return new AlertDialog.Builder(parent).setMessage(message).setNeutralButton(
        android.R.string.ok, null).create();
  }

  /**
   * Maps an activity result code to a label for logs and SignInFailureReason.toString. Codes
   * without a case come back as their decimal text; for example, 42 gives "42".
   */
  static String describeResponseCode(int responseCode) {
    String label;
    switch (responseCode) {
      case Activity.RESULT_OK:
        label = "RESULT_OK";
        break;
      case Activity.RESULT_CANCELED:
        label = "RESULT_CANCELED";
        break;
      case 10001:
        label = "RESULT_RECONNECT_REQUIRED";
        break;
      case 10002:
        label = "SIGN_IN_FAILED";
        break;
      case 10003:
        label = "RESULT_LICENSE_FAILED";
        break;
      case 10004:
        label = "RESULT_APP_MISCONFIGURED";
        break;
      case 10005:
        label = "RESULT_LEFT_ROOM";
        break;
      default:
        label = String.valueOf(responseCode);
    }
    return label;
  }

  /**
   * Ends a sign-in attempt as failed: it stops auto sign-in, disconnects, stores the reason and
   * shows a dialog. It then calls notifySignInResult(false), which sends code 2 because the reason
   * is now non-null.
   */
  private void handleSignInFailure(SignInFailureReason failureReason) {
    autoSignIn = false;
    disconnectClient();
    this.failureReason = failureReason;
    // For 10004, which describeResponseCode labels RESULT_APP_MISCONFIGURED, it builds diagnostic
    // lines with the package name, the certificate SHA1 fingerprint and the app_id string.
    if (failureReason.activityResultCode == 10004 && appContext != null) {
      new StringBuilder().append("**** Package name         : ").append(
          appContext.getPackageName()).toString();
      new StringBuilder().append("**** Cert SHA1 fingerprint: ").append(getCertFingerprint()).toString();
      new StringBuilder().append("**** App ID from          : ").append(getAppId()).toString();
    }
    if (this.failureReason != null) {
      int errorCode = this.failureReason.serviceErrorCode;
      int activityResultCode = this.failureReason.activityResultCode;
      // showErrorDialogs starts true and nothing in this class changes it, so a dialog is
      // attempted whenever an activity is set.
      if (showErrorDialogs) {
        final Activity safeActivity = activity;
        // Both Exception and Error are caught, so a failing dialog still lets signInInProgress
        // reset and the failure report below run.
        try {
          if (safeActivity == null) {
            Log.e("RF_APP", "*** No Activity. Can't show failure dialog!");
          }
          else {
            Dialog box;
            String message;
            // Result codes 10002 to 10004 get a fixed message. Anything else, including the -100
            // used when there is no activity result, falls through to the Play services dialog for
            // the service error code.
            switch (activityResultCode) {
              case 10002:
                message = "SIGN IN FAILED";
                box = createErrorDialog(safeActivity, message);
                break;
              case 10003:
                message = "LICENSE FAILED";
                box = createErrorDialog(safeActivity, message);
                break;
              case 10004:
                message = "APP MISCONFIGURED";
                box = createErrorDialog(safeActivity, message);
                break;
              default:
                Log.e("RF_APP", new StringBuilder().append("Error dialog CODE=").append(errorCode).toString());
                // getErrorDialog returns null when it has no dialog for the code, which is why the
                // fallback dialog below exists.
                box = GooglePlayServicesUtil.getErrorDialog(errorCode, safeActivity,
                    9002, null);
                if (box == null) {
                  Log.e("RF_APP", "No standard error dialog available. Making fallback dialog.");
                  message = new StringBuilder().append("UNKNOWN_ERROR: ").append(describeServiceError(errorCode)).toString();
                  box = createErrorDialog(safeActivity, message);
                }
            }
            box.show();
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        catch (Error error) {
          Log.e("RF_APP", new StringBuilder().append("System error: ").append(error.toString()).toString());
        }
      }

      else {
        new StringBuilder().append("Not showing error dialog because mShowErrorDialogs==false. Error was: ").append(
            this.failureReason).toString();
      }

    }
    signInInProgress = false;
    notifySignInResult(false);
  }

  /**
   * Reports a sign-in outcome to native code. On success it sends the player ID hash, starts the
   * cloud load when allowed, loads achievements and calls reportSignedIn. On failure it sends code
   * 1 when no failure reason is stored and 2 when one is.
   */
  private void notifySignInResult(boolean success) {
    new StringBuilder().append("notifyListener of sign-in ").append(
        success ? "SUCCESS" : (this.failureReason != null) ? "FAILURE (error)" : "FAILURE (no error)").toString();

    if (success) {
      // One cloud load a sign-in: the flag stays set until clearLoadPending() at sign-out.
      boolean firstLoad = !loadPending;
      if (!loadPending) {
        loadPending = true;
      }
      if (client != null) {
        playerId = Games.Players.getCurrentPlayerId(client);
        // The ID is sent as its String.hashCode(), an int; for example, "a" gives 97.
        int playerHashCode = playerId.hashCode();

        StringBuilder builder = (new StringBuilder()).append("<ActivityMain> getCurrentPlayerId = ").append(playerId).append(" hash: ").append(playerHashCode);
        MGJ_Native.native_COoJVM(10, 1, playerHashCode, 0);
      }

      // A repeated success, such as signIn() on a client that is already connected, skips the
      // cloud load but still loads achievements and reports the sign-in.
      boolean shouldLoad = SharedState.cloudEnabled && firstLoad;
      (new StringBuilder()).append("((CLOUD)) MGJ_Cloud_LoadFromCloud CALLED: true | ").append(SharedState.cloudEnabled).toString();
      if (shouldLoad) {
        SnapshotLoadTask loadTask = new SnapshotLoadTask(this);
        loadTask.execute(new Void[0]);
      }

      loadAchievements();
      MGJ_Native.reportSignedIn();
    }
    else if (failureReason == null) {
      MGJ_Native.native_REoSIoINoST(false, false, 1);
    }
    else {
      MGJ_Native.native_REoSIoINoST(false, false, 2);
    }
  }

  /**
   * Turns a ConnectionResult error code into its name with the code in parentheses; for example, 7
   * gives NETWORK_ERROR(7). Codes outside 0 to 11 give "Unknown error code" followed by the
   * number.
   */
  static String describeServiceError(int errorCode) {
    String message;

    switch (errorCode) {
      case 0:
        message = new StringBuilder().append("SUCCESS(").append(errorCode).append(")").toString();
        break;
      case 1:
        message = new StringBuilder().append("SERVICE_MISSING(").append(errorCode).append(")").toString();
        break;
      case 2:
        message = new StringBuilder().append("SERVICE_VERSION_UPDATE_REQUIRED(").append(errorCode).append(
            ")").toString();
        break;
      case 3:
        message = new StringBuilder().append("SERVICE_DISABLED(").append(errorCode).append(")").toString();
        break;
      case 4:
        message = new StringBuilder().append("SIGN_IN_REQUIRED(").append(errorCode).append(")").toString();
        break;
      case 5:
        message = new StringBuilder().append("INVALID_ACCOUNT(").append(errorCode).append(")").toString();
        break;
      case 6:
        message = new StringBuilder().append("RESOLUTION_REQUIRED(").append(errorCode).append(")").toString();
        break;
      case 7:
        message = new StringBuilder().append("NETWORK_ERROR(").append(errorCode).append(")").toString();
        break;
      case 8:
        message = new StringBuilder().append("INTERNAL_ERROR(").append(errorCode).append(")").toString();
        break;
      case 9:
        message = new StringBuilder().append("SERVICE_INVALID(").append(errorCode).append(")").toString();
        break;
      case 10:
        message = new StringBuilder().append("DEVELOPER_ERROR(").append(errorCode).append(")").toString();
        break;
      case 11:
        message = new StringBuilder().append("LICENSE_CHECK_FAILED(").append(errorCode).append(")").toString();
        break;
      default:
        message = new StringBuilder().append("Unknown error code ").append(errorCode).toString();
    }


    return message;
  }

  /**
   * Clears the failure and user-initiated state and turns auto sign-in back on before notifying,
   * so a later startSignIn reconnects by itself.
   */
  private void onSignInSuccess() {
    failureReason = null;
    autoSignIn = true;
    userInitiated = false;
    signInInProgress = false;
    notifySignInResult(true);
    MGJ_Native.reportSignedIn();
  }

  /**
   * Reads the stored count of cancelled sign-in screens, which is 0 if none was ever stored.
   * handleActivityResult raises it and signIn resets it to 0.
   */
  private int getCancellationCount() {
    return appContext.getSharedPreferences("GP_SharedPrefs", Context.MODE_PRIVATE).getInt(
        "KEY_SIGN_IN_CANCELLATIONS", 0);
  }

  /**
   * Launches the resolution for the stored failure under request code 9001, whose result returns
   * through handleActivityResult. It does nothing while a resolution is already running or when no
   * activity is held.
   */
  private void resolveConnectionResult() {
    if (!resolvingError) {
      if (activity == null) {
        return;
      }
      else {
        new StringBuilder().append("resolveConnectionResult: trying to resolve result: ").append(
            connectionResult).toString();
        if (connectionResult.hasResolution()) {
          try {
            // Set before launching, so a second failure callback cannot open another screen.
            resolvingError = true;
            connectionResult.startResolutionForResult(activity, 9001);
          }
          catch (IntentSender.SendIntentException unused) {
            // If the resolution intent cannot be sent, a plain reconnect is tried instead.
            connectClient();
          }

        }
        else {
          // Without a resolution the failure is final and carries only the service error code, so
          // activityResultCode becomes -100.
          handleSignInFailure(new SignInFailureReason(connectionResult.getErrorCode()));
        }
      }

    }

  }

  private void disconnectClient() {
    if (client.isConnected()) {
      client.disconnect();
    }
  }

  /**
   * Looks up the string resource named app_id by name. If it is missing, the lookup throws inside
   * the try and the placeholder text is returned.
   */
  private String getAppId() {
    String appId;

    try {
      Resources res = appContext.getResources();
      int appIdResId = res.getIdentifier("app_id", "string", appContext.getPackageName());
      appId = res.getString(appIdResId);
    }
    catch (Exception e) {
      e.printStackTrace();
      appId = "??? (failed to retrieve APP ID)";
    }

    return appId;
  }

  /**
   * Formats the SHA1 digest of the app's single signing certificate as colon-separated uppercase
   * hex pairs; for example, bytes 0x0A and 0xFF give 0A:FF. Zero or several signatures give an
   * error text instead.
   */
  private String getCertFingerprint() {
    String fingerprint;

    try {
      PackageManager packManager = appContext.getPackageManager();
      String packageName = appContext.getPackageName();
      int flags = PackageManager.GET_SIGNATURES;
      PackageInfo packageInfo = packManager.getPackageInfo(packageName, flags);
      Signature[] signatureArr = packageInfo.signatures;

      if (signatureArr.length == 0) {
        fingerprint = "ERROR: NO SIGNATURE.";
      }
      else if (signatureArr.length > 1) {
        fingerprint = "ERROR: MULTIPLE SIGNATURES";
      }
      else {
        final String DIGEST_ALGORITHM = "SHA1";
        final String HEX_DIGITS = "0123456789ABCDEF";
        byte[] signatureBytes = signatureArr[0].toByteArray();
        MessageDigest messageDigest = MessageDigest.getInstance(DIGEST_ALGORITHM);
        byte[] cert = messageDigest.digest(signatureBytes);
        StringBuilder strBuilder = new StringBuilder();

        for (int i = 0; i < cert.length; i++) {
          if (i > 0) {
            strBuilder.append(":");
          }

          int b = cert[i];
          // Java bytes are signed, so -1 becomes 255 and then splits into a high digit 255/16 = 15
          // (F) and a low digit 255%16 = 15 (F).
          if (b < 0) {
            b += 256;
          }
          int first = b / 16;
          int second = b % 16;
          strBuilder.append(HEX_DIGITS.substring(first, first + 1));
          strBuilder.append(HEX_DIGITS.substring(second, second + 1));
        }
        fingerprint = strBuilder.toString();
      }
    }
    catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      fingerprint = "(ERROR: package not found)";
    }
    catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
      fingerprint = "(ERROR: SHA1 algorithm not found)";
    }
    return fingerprint;
  }

  /**
   * Returns a usable snapshot from an open or resolve result and follows conflicts recursively.
   * Status 0 and 4002 return the snapshot as it is; 4004 resolves with the later-modified version
   * and checks the new result. Other statuses, exceptions, or a third conflict in a row give null,
   * since retryCount reaches 3 on the third call.
   */
  final Snapshot resolveSnapshotConflict(Snapshots.OpenSnapshotResult result, int retryCount) {
    try {
      ++retryCount;
      int status = result.getStatus().getStatusCode();
      new StringBuilder().append("((CLOUD-GAMES_SAVE)) Save Result status: ").append(status).toString();

      if (status == 0) {
        return result.getSnapshot();
      }
      else if (status == 4002) {
        return result.getSnapshot();
      }
      else if (status == 4004) {
        Snapshot localSnapshot = result.getSnapshot();
        Snapshot conflictingSnapshot = result.getConflictingSnapshot();

        Snapshot selectedSnapshot = localSnapshot;
        // On a tie the local snapshot stays, because only a strictly newer conflicting version
        // replaces it.
        if (localSnapshot.getMetadata().getLastModifiedTimestamp() < conflictingSnapshot.getMetadata().getLastModifiedTimestamp()) {
          selectedSnapshot = conflictingSnapshot;
        }

        // await() blocks, so this must run off the main thread, as it does inside
        // SnapshotLoadTask.
        Snapshots.OpenSnapshotResult resolveResult = (Snapshots.OpenSnapshotResult)Games.Snapshots.resolveConflict(client, result.getConflictId(), selectedSnapshot).await();
        if (retryCount < 3) {
          return resolveSnapshotConflict(resolveResult, retryCount);
        }
      }
    }
    catch (Exception e) {
      Log.e("SnapshotResolve", "Error while resolving snapshot.", e);
      return null;
    }
    return null;
  }

  final void saveToCloud() {
    // Needs the snapshot kept by SnapshotLoadTask or SnapshotReopenCallback. Without one, nothing
    // is saved.
    if (SharedState.cloudEnabled && null != savedSnapshot) {
      (new StringBuilder()).append("((CLOUD)) data: ").append(SharedState.sharedBuffer.get(0)).append(" | ").append(SharedState.sharedBuffer.get(1)).append(" | ").append(SharedState.sharedBuffer.get(2)).append(" | ").append(SharedState.sharedBuffer.get(3)).toString();
      // Copies the first 65536 bytes of sharedBuffer by absolute index, which leaves the buffer's
      // position unchanged. A shorter buffer throws before anything is written.
      SharedState.cloudSaveData = new byte[65536];

      for (int i = 0; i < 65536; i++) {
        SharedState.cloudSaveData[i] = SharedState.sharedBuffer.get(i);
      }

      (new StringBuilder()).append("((CLOUD)) data3: ").append(SharedState.cloudSaveData[0]).append(" | ").append(SharedState.cloudSaveData[1]).append(" | ").append(SharedState.cloudSaveData[2]).append(" | ").append(SharedState.cloudSaveData[3]).toString();
      if (SharedState.cloudEnabled) {
        try {
          // writeBytes replaces the snapshot contents with the whole 65536-byte array, the same
          // size that SnapshotLoadTask copies back.
          savedSnapshot.getSnapshotContents().writeBytes(SharedState.cloudSaveData);
          SnapshotMetadataChange metadataChange = (new SnapshotMetadataChange.Builder()).setDescription("machinarium_save").build();
          // Not awaited. It closes the snapshot, which is opened again once the commit is done.
          Games.Snapshots.commitAndClose(getClient(), savedSnapshot, metadataChange).setResultCallback(
              new SnapshotReopenCallback(this));
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Carries on a sign-in after the resolution screen from resolveConnectionResult returns. It acts
   * only on request code 9001 while signInInProgress is set. OK or 10001 reconnects; cancel
   * records the cancellation and reports failure as code 1; any other code ends in
   * handleSignInFailure with both codes.
   */
  public final void handleActivityResult(int requestCode, int responseCode) {
    new StringBuilder().append("onActivityResult: req=").append(
        (requestCode == 9001) ? "RC_RESOLVE" : String.valueOf(requestCode)).append(
        ", resp=").append(describeResponseCode(responseCode)).toString();
    if (requestCode == 9001) {
      resolvingError = false;
      if (signInInProgress) {
        if (responseCode == Activity.RESULT_OK) {
          connectClient();
        }
        else if (responseCode == 10001) {
          connectClient();
        }
        else if (responseCode == Activity.RESULT_CANCELED) {
          signInCancelled = true;
          autoSignIn = false;
          userInitiated = false;
          failureReason = null;
          signInInProgress = false;
          client.disconnect();
          // Both reads return the same stored value, so the count rises by exactly one. For
          // example, 1 becomes 2, which with maxSignInAttempts of 2 stops automatic resolution.
          int currentCount = getCancellationCount();
          int newCount = getCancellationCount();
          SharedPreferences.Editor prefsEditor = appContext.getSharedPreferences(
              "GP_SharedPrefs", Context.MODE_PRIVATE).edit();
          prefsEditor.putInt("KEY_SIGN_IN_CANCELLATIONS", newCount + 1);
          // commit() writes synchronously, so onConnectionFailed sees the new count on the next
          // attempt.
          prefsEditor.commit();
          new StringBuilder().append("onActivityResult: # of cancellations ").append(
              currentCount).append(" --> ").append(newCount + 1).append(", max ").append(
              maxSignInAttempts).toString();
          notifySignInResult(false);
        }
        else {
          new StringBuilder().append(
              "onActivityResult: responseCode=").append(describeResponseCode(responseCode)).append(
              ", so giving up.").toString();
          handleSignInFailure(new SignInFailureReason(connectionResult.getErrorCode(),
              responseCode));
        }
      }
    }

  }

  /**
   * Resumes sign-in with the current activity. With autoSignIn set and no connection, it calls
   * native_REoSIoINoST(false, true, 0) and connects; if already connected, it does nothing.
   * Without autoSignIn it only reports success, and only when the client is already connected.
   */
  public final void startSignIn(Activity initActivity) {
    activity = initActivity;
    appContext = activity.getApplicationContext();

    if (setUpDone) {
    }
    else {
      new StringBuilder().append("Operation attempted without setup: onStart").append(
          ". The setup() method must be called before attempting any other operation.").toString();
    }
    if (autoSignIn) {
      if (!client.isConnected()) {
        MGJ_Native.native_REoSIoINoST(false, true, 0);
        signInInProgress = true;
        client.connect();
      }
    }
    else {
      if (client.isConnected()) {
        onSignInSuccess();
        return;
      }
    }

  }

  /**
   * Builds the client once from requestedClients and cloudEnabled. cloudEnabled is read only here,
   * so changing it later does not add or remove Drive. A second call throws IllegalStateException
   * inside the try, where it is only printed.
   */
  public final void setup() {
    try {
      if (setUpDone) {
        throw new IllegalStateException("MGJ_GooglePlay_Helper: you cannot call setup() more than once!");
      }
      new StringBuilder().append("(( GP )) Setup: requested clients: ").append(requestedClients).toString();
      if (clientBuilder == null) {
        if (setUpDone) {
          throw new IllegalStateException("Wrong call error");
        }

        // The helper registers itself as both the connection and the failure listener, which
        // routes results to onConnected and onConnectionFailed.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity, this, this);
        if ((1 & requestedClients) != 0) {
          builder.addApi(Games.API, gamesOptions);
          builder.addScope(Games.SCOPE_GAMES);
        }

        if ((2 & requestedClients) != 0) {
          builder.addApi(Plus.API);
          builder.addScope(Plus.SCOPE_PLUS_LOGIN);
        }

        if (SharedState.cloudEnabled) {
          builder.addApi(Drive.API);
          builder.addScope(Drive.SCOPE_APPFOLDER);
        }

        clientBuilder = builder;
      }

      client = clientBuilder.build();
      clientBuilder = null;
      setUpDone = true;
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Lets the next successful sign-in start a new cloud load.
   */
  public final void clearLoadPending() {
    loadPending = false;
  }

  /**
   * Throws IllegalStateException before setup(). SnapshotLoadTask catches this as a failure to
   * open the snapshot.
   */
  public final GoogleApiClient getClient() {
    if (client == null) {
      throw new IllegalStateException("No GoogleApiClient. Did you call setup()?");
    }
    return client;
  }

  /**
   * Returns false before setup() instead of throwing.
   */
  public final boolean isSignedIn() {
    return client != null && client.isConnected();
  }

  /**
   * Drops the activity reference, so no resolution can start until startSignIn supplies a new one.
   * autoSignIn is kept, so the next startSignIn reconnects.
   */
  public final void disconnect() {
    if (client.isConnected()) {
      client.disconnect();
    }
    signInInProgress = false;
    resolvingError = false;
    activity = null;
  }


  /**
   * Does nothing when not connected. Otherwise it signs out of the requested APIs while the client
   * is still connected, then disconnects and sends code 1 to native code.
   */
  public final void signOut() {
    if (client.isConnected()) {
      if ((2 & requestedClients) != 0) {
        Plus.AccountApi.clearDefaultAccount(client);
      }

      if ((1 & requestedClients) != 0) {
        Games.signOut(client);
      }

      autoSignIn = false;
      signInInProgress = false;
      client.disconnect();
      MGJ_Native.native_REoSIoINoST(false, false, 1);
    }
  }

  public final void loadAchievements() {
    // Passing false asks for cached data rather than forcing a network reload; the result goes to
    // AchievementsResultCallback.
    PendingResult result = Games.Achievements.load(client, false);
    AchievementsResultCallback callback = new AchievementsResultCallback();
    result.setResultCallback(callback);
  }

  /**
   * Sign-in started by the user. It resets the cancellation count and the cancelled flag, then
   * reports success at once if connected, resolves a stored failure if there is one, or otherwise
   * connects. A call made while an attempt is in progress only updates those flags.
   */
  public final void signIn() {
    SharedPreferences.Editor prefsEditor = appContext.getSharedPreferences("GP_SharedPrefs", Context.MODE_PRIVATE).edit();
    prefsEditor.putInt("KEY_SIGN_IN_CANCELLATIONS", 0);
    prefsEditor.commit();
    signInCancelled = false;
    autoSignIn = true;

    if (client.isConnected()) {
      notifySignInResult(true);
    }
    else if (!signInInProgress) {
      userInitiated = true;
      if (connectionResult != null) {
        signInInProgress = true;
        resolveConnectionResult();
      }
      else {
        signInInProgress = true;
        connectClient();
      }
    }
  }

  /**
   * Marks the attempt in progress before connect(), because the result comes later through
   * onConnected or onConnectionFailed.
   */
  final void connectClient() {
    if (!client.isConnected()) {
      signInInProgress = true;
      client.connect();
    }
  }

  /**
   * A successful connect goes straight to onSignInSuccess.
   */
  @Override
  // com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks

  public final void onConnected(Bundle connectionHint) {
    this.onSignInSuccess();
  }

  /**
   * Decides whether to show a resolution. User-initiated attempts always try. Automatic ones stop
   * if the user cancelled this session or once maxSignInAttempts cancellations are stored; for
   * example, a count of 1 < 2 resolves and 2 does not. Not resolving reports failure without
   * setting a failure reason.
   */
  @Override
  // com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener

  public final void onConnectionFailed(ConnectionResult result) {
    int resolve = 1;
    this.connectionResult = result;
    new StringBuilder().append("   - code: ").append(describeServiceError(this.connectionResult.getErrorCode())).toString();
    new StringBuilder().append("   - resolvable: ").append(this.connectionResult.hasResolution()).toString();
    new StringBuilder().append("   - details: ").append(this.connectionResult.toString()).toString();
    int cancellationCount = this.getCancellationCount();


    String message;
    if (!userInitiated) {
      if (signInCancelled) {
        resolve = 0;
      }
      else if (cancellationCount < maxSignInAttempts) {
        message = new StringBuilder().append("onConnectionFailed: WILL resolve because we have below the max# of attempts, ").append(
            cancellationCount).append(
            " < ").append(maxSignInAttempts).toString();
      }
      else {
        message = new StringBuilder().append("onConnectionFailed: Will NOT resolve; not user-initiated and max attempts reached: ").append(
            cancellationCount).append(" >= ").append(maxSignInAttempts).toString();
        resolve = 0;
      }
    }

    if (resolve == 0) {
      this.connectionResult = result;
      this.signInInProgress = false;
      this.notifySignInResult(false);
    }else {
      this.resolveConnectionResult();
    }
  }

  /**
   * Treats a suspension as a lost sign-in: it disconnects, clears the failure reason and reports
   * failure, which native code receives as code 1.
   */
  @Override
  // com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks

  public final void onConnectionSuspended(int cause) {
    new StringBuilder().append("onConnectionSuspended, cause=").append(cause).toString();
    this.disconnectClient();
    this.failureReason = null;
    this.signInInProgress = false;
    this.notifySignInResult(false);
  }
}
