package io.norvanex.gameskit;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;

/**
 * Maps Play Games Services outcomes onto the status values reported to the native layer.
 */
final class StatusCodes {

  /**
   * These values cross JNI as plain ints, so the native side must use the same numbering.
   */
  static final int OK = 0;
  static final int NOT_AUTHENTICATED = 1;
  static final int CANCELED = 2;
  static final int NETWORK_ERROR = 3;
  static final int NOT_FOUND = 4;
  static final int CONFLICT = 5;
  static final int PLATFORM_ERROR = 6;

  private StatusCodes() {}

  /** The raw PGS status-code of a failed task, or {@code 0} when there is none. */
  static int platformCode(Throwable t) {
    // 0 also covers null and any non-ApiException, so 0 means there is no platform code.
    return t instanceof ApiException ? ((ApiException) t).getStatusCode() : 0;
  }

  /** The status a failed task maps to; anything but an {@link ApiException} is a platform error. */
  static int fromThrowable(Throwable t) {
    return t instanceof ApiException
        ? fromStatusCode(((ApiException) t).getStatusCode())
        : PLATFORM_ERROR;
  }

  /** Never {@code null}. */
  static String message(Throwable t) {
    // Null gives "", and a throwable without a message falls back to toString.
    if (t == null) return "";
    String message = t.getMessage();
    return message != null ? message : t.toString();
  }

  /** Maps a Play Games status code onto a status value. */
  static int fromStatusCode(int code) {
    switch (code) {
      case CommonStatusCodes.SIGN_IN_REQUIRED:
      case CommonStatusCodes.CANCELED:
        return CANCELED;
      case CommonStatusCodes.NETWORK_ERROR:
      case CommonStatusCodes.TIMEOUT:
      case 26504:
      case 26506:
        return NETWORK_ERROR;
      case 26570:
        return NOT_FOUND;
      case 26576:
        return CONFLICT;
      // Any code not listed above becomes PLATFORM_ERROR.
      default:
        return PLATFORM_ERROR;
    }
  }
}
