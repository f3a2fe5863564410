package com.unity3d.player;

final class SoftInputTask extends UnityPlayer.c {
  final UnityPlayer unityPlayer;
  final boolean closeInput;
  final String inputString;
  final int status;

  SoftInputTask(UnityPlayer player, boolean shouldClose, String text, int inputStatus) {
    // Inner superclass needs the enclosing player passed explicitly.
    player.super((byte) 0);
    unityPlayer = player;
    closeInput = shouldClose;
    inputString = text;
    status = inputStatus;
  }

  @Override
  public final void a() {
    // When closing, the text is never forwarded; null text is skipped either way.
    if (closeInput) {
      UnityPlayer.access$4700(unityPlayer);
    } else if (inputString != null) {
      unityPlayer.nativeSetInputString(inputString);
    }

    // A status of 1 tells the native side that the soft input has been closed
    if (status == 1)
      unityPlayer.nativeSoftInputClosed();
  }
}
