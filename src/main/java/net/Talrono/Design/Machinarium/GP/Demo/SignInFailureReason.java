/*
 * Holds the service error code and the activity result code of a failed sign-in, with -100 meaning
 * no activity result is known. GooglePlayHelper reads both fields to pick its error dialog.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

public final class SignInFailureReason {

  int activityResultCode;

  int serviceErrorCode;

  public SignInFailureReason(int serviceErrorCode) {
    this(serviceErrorCode, -100);
  }

  public SignInFailureReason(int serviceErrorCode, int responseCode) {
    this.serviceErrorCode = 0;
    this.activityResultCode = -100;
    this.serviceErrorCode = serviceErrorCode;
    this.activityResultCode = responseCode;
  }

  @Override
  public final String toString() {
    // With activityResultCode at -100, only the service error is shown; for example, a code of 7
    // gives SignInFailureReason(serviceErrorCode:NETWORK_ERROR(7)).
    return new StringBuilder().append("SignInFailureReason(serviceErrorCode:").append(
        GooglePlayHelper.describeServiceError(this.serviceErrorCode)).append((this.activityResultCode==-100) ? ")" : (new StringBuilder().append(",activityResultCode:").append(GooglePlayHelper.describeResponseCode(this.activityResultCode)).append(")").toString())).toString();

  }
}
