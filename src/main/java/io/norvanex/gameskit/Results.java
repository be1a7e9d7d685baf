package io.norvanex.gameskit;

import android.util.Log;

/**
 * Bridges task outcomes back to the native layer. Every completion funnels through here:
 * success goes out with status {@code OK} and an empty message, failures map PGS exceptions
 * onto the status values of {@link StatusCodes}.
 */
final class Results {

  private Results() {}

  /** Raw delivery; used for error paths that have no task behind them. */
  static void send(long cb, int status, int nativeStatus, String message, String payloadJson) {
    // Deliveries to NO_CALLBACK stop here, so fire-and-forget calls never reach native code.
    if (cb == GameServicesBridge.NO_CALLBACK) return;
    // A null message or payload is sent as "", so the native side never receives a null string.
    GameServicesBridge.onResult(cb, status, nativeStatus,
        message == null ? "" : message, payloadJson == null ? "" : payloadJson);
  }

  static void ok(long cb, String payloadJson) {
    send(cb, StatusCodes.OK, 0, "", payloadJson);
  }

  /** Maps a PGS task exception onto status + native code + message. */
  static void failure(long cb, Throwable t) {
    // A null t maps to PLATFORM_ERROR with native code 0 and an empty message.
    int status = StatusCodes.fromThrowable(t);
    int nativeStatus = StatusCodes.platformCode(t);
    Log.w(GameServicesBridge.TAG,
        "PGS error: status=" + status + " code=" + nativeStatus + " " + StatusCodes.message(t));
    send(cb, status, nativeStatus, StatusCodes.message(t), "");
  }

  /** Fails {@code cb} with a status the PGS exception cannot express. */
  static void error(long cb, int status, String message) {
    send(cb, status, 0, message, "");
  }

  /** Binary {@code loadGame}: bytes plus the metadata payload. */
  static void bytes(long cb, byte[] data, String metaJson) {
    // Same NO_CALLBACK filter as send. Null data is sent as an empty array and null metadata as
    // "".
    if (cb == GameServicesBridge.NO_CALLBACK) return;
    GameServicesBridge.onResultBytes(cb, StatusCodes.OK, 0, "",
        data == null ? new byte[0] : data, metaJson == null ? "" : metaJson);
  }
}
