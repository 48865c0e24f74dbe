/*
 * Checks the restart dialog, the win dialog's three buttons and the ads shown around new games,
 * through GameDriver. newGame presses the restart button and accepts; win plays the last king and
 * waits the 3 s before the win dialog shows. The interstitial and restart counters live on the
 * activity, so the ad tests follow them over several restarts of one activity.
 */
package com.cyrerel.solitaire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import ui.UiHelper;

/** The new-game button, the win dialog, and the ads around them. */
public class NewGameTest extends GameDriver {
    void newGame() {
        click(activity.restartButton);
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    /** The last card played: the win image, then the win dialog. */
    void win() {
        playTheLastCard();
        idle(3000);
    }

    @Test
    public void theNewGameDialogDealsAgainOnOkAndKeepsTheGameOtherwise() {
        startGame();
        // Drawing a card sets wasteTopIndex to 0; both the negative answer and a cancel must leave
        // it there.
        click(board().stockView);
        click(activity.restartButton);
        assertEquals(activity.getString(res.StringRes.restartMessage), shadowOf(answer(AlertDialog.BUTTON_NEGATIVE)).getMessage().toString());
        click(activity.restartButton);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle(100);
        assertEquals(0, board().wasteTopIndex);
        newGame();
        // A new deal empties the waste (-1), rewinds the draw index and leaves a single undo
        // entry.
        assertEquals(-1, board().wasteTopIndex);
        assertEquals(0, board().nextDrawIndex);
        assertEquals(1, CardLists.undoDepth);
        assertTrue(activity.gameStarted);
    }

    @Test
    public void theWinDialogDealsANewGame() {
        startGame();
        win();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(activity.gameWon);
        assertArrayEquals(new int[4], foundations());
        assertEquals(24, java.util.Arrays.stream(board().stockCards).filter(card -> card != -1).count());
    }

    @Test
    public void theWinDialogsCancelLeavesTheBoard() {
        startGame();
        win();
        AlertDialog dialog = answer(AlertDialog.BUTTON_NEUTRAL);
        assertFalse(dialog.isShowing());
        // The neutral button closes the dialog over the won board: each top is its king's id + 1
        // (13, 26, 39, 52).
        assertArrayEquals(new int[] {13, 26, 39, 52}, foundations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theWinDialogQuits() {
        startGame();
        win();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyScreenShowsTheBannerAtTheBottom() {
        start();
        // The banner is added last, so it is drawn over the rest; on the game screen its bottom
        // must meet the root layout's.
        assertTrue(activity.rootLayout.getChildAt(activity.rootLayout.getChildCount() - 1) instanceof AdView);
        click(activity.moreButton);
        assertNotNull(findBanner());
        click(activity.backButton);
        click(activity.playButton);
        assertNotNull(findBanner());
        assertEquals(activity.rootLayout.getBottom(), findBanner().getBottom());
    }

    AdView findBanner() {
        for (int i = 0; i < activity.rootLayout.getChildCount(); i++) {
            if (activity.rootLayout.getChildAt(i) instanceof AdView) return (AdView) activity.rootLayout.getChildAt(i);
        }
        return null;
    }

    @Test
    public void anInterstitialShowsBeforeTheSecondGameAndAtTheFifthRestart() {
        startGame();
        InterstitialAd loaded = activity.interstitialAd;
        assertNotNull(loaded);
        // The first restart leaves the count at 3 and replaces the loaded interstitial; the next
        // keeps the same one, and the one after leaves the count at 6 with none loaded, each still
        // dealing a game.
        newGame();
        assertEquals(3, activity.restartCount);
        assertNotSame(loaded, activity.interstitialAd);
        assertTrue(activity.gameStarted);
        loaded = activity.interstitialAd;
        newGame();
        assertSame(loaded, activity.interstitialAd);
        newGame();
        assertEquals(6, activity.restartCount);
        assertNull(activity.interstitialAd);
        assertTrue(activity.gameStarted);
    }

    @Test
    public void withNoInterstitialLoadedTheDealFollowsAtOnce() {
        startGame();
        // With no ad loaded the restart must deal straight away.
        activity.interstitialAd = null;
        newGame();
        assertEquals(3, activity.restartCount);
        assertTrue(activity.gameStarted);
    }

    @Test
    public void withoutConsentToAdsNoAdShows() {
        controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
        // The consent helper is swapped in after create and before start; a status of 2 must mark
        // ads removed, with no banner and no interstitial.
        activity.consentHelper = new UiHelper() {
            @Override
            public int getStatus() {
                return 2;
            }
        };
        controller.start().postCreate(null).resume().visible();
        idle(100);
        click(activity.playButton);
        assertTrue(activity.adsRemoved);
        assertNull(findBanner());
        assertNull(activity.interstitialAd);
    }
}
