/*
 * Tests that the slot and brain play buttons start Game_Slot and Game_Brain, and that the player
 * view each puts in its content area follows the activity through resume, pause and destroy. Both
 * go through the one loop, with Game_Brain built as a subclass of Game_Slot.
 */
package com.zensatec.flix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.zensatec.flix.Activity.Game_Brain;
import com.zensatec.flix.Activity.Game_Slot;
import com.zensatec.flix.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Game_Slot and Game_Brain from Play_Games: the Unity player follows the activity's life. */
@RunWith(RobolectricTestRunner.class)
public class GameSlotTest {
    @Test
    public void playButtonsOpenUnityPlayerThatFollowsActivityLife() {
        MainActivity main = Backend.signIn().get();
        int[] buttons = {R.id.btn_play_slot, R.id.btn_play_brain};
        Class<?>[] games = {Game_Slot.class, Game_Brain.class};
        for (int i = 0; i < 2; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent in = shadowOf(main).getNextStartedActivity();
            assertEquals(games[i].getName(), in.getComponent().getClassName());
            // asSubclass throws ClassCastException unless the game class extends Game_Slot, so
            // both games are driven as Game_Slot.
            ActivityController<? extends Game_Slot> c = Robolectric.buildActivity(games[i].asSubclass(Game_Slot.class), in).setup();
            // The player is the first child of the content view, set there when the activity is
            // created.
            UnityPlayer player = (UnityPlayer) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("resumed", player.getState());
            c.pause();
            assertEquals("paused", player.getState());
            c.resume();
            assertEquals("resumed", player.getState());
            // Destroying the activity must leave the player in state "quit".
            c.pause().stop().destroy();
            assertEquals("quit", player.getState());
        }
    }
}
