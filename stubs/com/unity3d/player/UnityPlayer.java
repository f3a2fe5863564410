package com.unity3d.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Unity engine's UnityPlayer, the view that runs a Unity game: a plain view naming
 * what it stands for, which keeps what it was told (getState(): "created", "resumed", "paused" or
 * "quit") and what its soft input handed to the engine's native side.
 */
public class UnityPlayer extends FrameLayout {
    private String state = "created";
    /** The last text forwarded to the native side (nativeSetInputString). */
    String inputString;
    /** The soft input was closed by the engine (access$4700). */
    boolean softInputHidden;
    /** The native side was told that the soft input closed (nativeSoftInputClosed). */
    boolean softInputClosed;

    /** A task that the engine runs on the main thread. */
    abstract class c implements Runnable {
        c(byte b) {
        }

        public abstract void a();

        @Override
        public void run() {
            a();
        }
    }

    public UnityPlayer(Context context) {
        super(context);
        TextView text = new TextView(context);
        text.setText("Unity player stand-in");
        text.setGravity(Gravity.CENTER);
        addView(text);
    }

    public String getState() {
        return state;
    }

    public void pause() {
        state = "paused";
    }

    public void resume() {
        state = "resumed";
    }

    public void quit() {
        state = "quit";
    }

    /** The engine's soft input was closed: the task reports it on the main thread. */
    void reportSoftInputClosed(String text, boolean close, int status) {
        SoftInputTask task = new SoftInputTask(this, close, text, status);
        if (Looper.myLooper() == Looper.getMainLooper())
            task.run();
        else
            new Handler(Looper.getMainLooper()).post(task);
    }

    static void access$4700(UnityPlayer player) {
        InputMethodManager input = (InputMethodManager) player.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        input.hideSoftInputFromWindow(player.getWindowToken(), 0);
        player.softInputHidden = true;
    }

    void nativeSetInputString(String text) {
        inputString = text;
    }

    void nativeSoftInputClosed() {
        softInputClosed = true;
    }
}
