package com.zensatec.flix.Activity;

/**
 * Hosts the brain game, another Unity engine game, in the same player as Game_Slot.
 */
public class Game_Brain extends Game_Slot {
}
