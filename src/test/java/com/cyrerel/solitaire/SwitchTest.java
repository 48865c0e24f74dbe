/*
 * Checks the auto-move, sound and left-hand buttons of the game screen: each click changes the
 * button's image and what the game does. The setting is kept across a restart in the same process.
 * Before restarting, the tests flip the static settings, so the value read afterwards shows that
 * it was loaded again and not left over in memory.
 */
package com.cyrerel.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import res.DrawableRes;
import res.SoundManager;

/** The game screen's auto-move, sound and left-hand switches, kept across restarts. */
public class SwitchTest extends GameDriver {
    /**
     * Uses Robolectric's shadow to read the drawable resource the button's image was created from,
     * so it can be compared with a DrawableRes id.
     */
    int image(android.widget.ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Finishes the activity and starts the app again in the same process, as after a restart. */
    void restart() {
        // Robolectric's controller takes the activity through pause, stop and destroy before
        // startGame creates a new one; static fields outlive this.
        controller.pause().stop().destroy();
        startGame();
    }

    @Test
    public void theAutoSwitchMovesCardsToTheFoundationsByThemselves() {
        startGame();
        placeInStock(20, card(1, SPADES));
        placeInStock(21, card(1, CLUBS));
        placeInStock(22, card(1, DIAMONDS));
        placeInStock(23, card(3, HEARTS));
        placeInStock(0, card(1, HEARTS));
        placeInStock(1, card(2, HEARTS));
        click(board().stockView);
        assertEquals(card(1, HEARTS), board().stockCards[0]);
        // Turning auto on plays the waste's ace of hearts straight away, so foundationNextCard1
        // moves to the id of the 2 of hearts.
        click(activity.autoButton);
        assertEquals(DrawableRes.auto_on, image(activity.autoButton));
        assertEquals(card(1, HEARTS) + 1, board().foundationNextCard1);
        // On, each finished move is followed by the automatic ones.
        click(board().stockView);
        assertEquals(card(2, HEARTS) + 1, board().foundationNextCard1);
        MainActivity.autoMoveSetting = false;
        restart();
        // The switch was on when autoMoveSetting was forced to false, so reading true after the
        // restart shows the setting was loaded again.
        assertTrue(MainActivity.autoMoveSetting);
        click(activity.autoButton);
        assertEquals(DrawableRes.auto_off, image(activity.autoButton));
        // The read defaults to true, so this assertion fails unless false was really stored under
        // prefAuto.
        assertFalse(activity.getSharedPreferences("prefAuto", 0).getBoolean("prefAuto", true));
    }

    @Test
    public void theSoundSwitchSilencesTheMoves() {
        startGame();
        click(activity.soundButton);
        assertEquals(DrawableRes.sound_off, image(activity.soundButton));
        placeInTableau(8, card(1, SPADES));
        tap(8);
        // With sound off, sending the ace to a foundation must not play the click sound.
        assertFalse(shadowOf(MainActivity.soundPool).wasResourcePlayed(SoundManager.click));
        MainActivity.soundEnabled = true;
        restart();
        assertFalse(MainActivity.soundEnabled);
        click(activity.soundButton);
        placeInTableau(8, card(1, SPADES));
        tap(8);
        assertTrue(shadowOf(MainActivity.soundPool).wasResourcePlayed(SoundManager.click));
    }

    @Test
    public void theLeftHandSwitchPutsTheStockOnTheOtherSide() {
        startGame();
        // Positions are read before the switch: afterwards the stock should sit where the fourth
        // foundation was, and that foundation and cardViews[137] where the stock was.
        int left = board().stockView.getLeft();
        int foundation = board().foundationSlot4.getLeft();
        click(activity.leftHandButton);
        assertEquals(DrawableRes.hand_right, image(activity.leftHandButton));
        assertEquals(foundation, board().stockView.getLeft());
        assertEquals(left, board().foundationSlot4.getLeft());
        assertEquals(left, board().cardViews[137].getLeft());
        restart();
        // After the restart the flag reads false and the stock stays on the swapped side; a
        // further click puts it back.
        assertFalse(activity.leftHanded);
        assertEquals(foundation, board().stockView.getLeft());
        click(activity.leftHandButton);
        assertEquals(left, board().stockView.getLeft());
    }
}
