/*
 * Drives the menu and the info screen through GameDriver, checking which screen shows by looking
 * up a view id only that screen has. The buttons act after a short press delay, so each click is
 * followed by idling the main looper; the helper more opens the info screen from the menu.
 */
package com.cyrerel.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import res.ViewIds;

/** The menu and info screens' buttons and the Back key. */
public class MenuTest extends GameDriver {
    void more() {
        start();
        click(activity.moreButton);
    }

    @Test
    public void playShowsTheGameScreenWithADealtBoard() {
        start();
        click(activity.playButton);
        assertNotNull(activity.findViewById(ViewIds.board_layout));
        // A new deal fills 28 tableau cells, 1 + 2 + ... + 7.
        assertEquals(28, java.util.Arrays.stream(tableau()).filter(card -> card != -1).count());
        assertTrue(activity.gameStarted);
    }

    @Test
    public void moreShowsTheInfoScreenWhoseInfoButtonShowsTheInfoDialog() {
        more();
        assertNotNull(activity.findViewById(ViewIds.tableauButton));
        click(activity.infoButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(res.StringRes.infoMessage), shadowOf(dialog).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void thePrivacyAndDeveloperButtonsOpenTheirPages() {
        more();
        // Both buttons start an ACTION_VIEW intent for a web page rather than opening a screen of
        // the app.
        click(activity.privacyPolicyButton);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://developer.example/privacypolicy.html", privacy.getDataString());
        click(activity.developerPageButton);
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theBackButtonAndTheBackKeyReturnFromTheInfoScreenToTheMenu() {
        more();
        click(activity.backButton);
        assertNotNull(activity.findViewById(ViewIds.menu_button_a));
        click(activity.moreButton);
        // On the info screen Back returns to the menu and must not raise the quit dialog.
        activity.onBackPressed();
        assertNotNull(activity.findViewById(ViewIds.menu_button_a));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aSecondPressDuringThePressDelayIsIgnored() {
        start();
        // The play press comes within the delay of the more press, so the info screen must show
        // and the game screen must not.
        activity.moreButton.performClick();
        activity.playButton.performClick();
        idle(1000);
        assertNotNull(activity.findViewById(ViewIds.tableauButton));
        assertNull(activity.findViewById(ViewIds.board_layout));
    }

    @Test
    public void backWhereItWouldLeaveAsksFirst() {
        startGame();
        // In a game Back asks first: the negative answer keeps the activity, the positive one
        // finishes it.
        activity.onBackPressed();
        assertEquals(activity.getString(res.StringRes.quitMessage), shadowOf(answer(AlertDialog.BUTTON_NEGATIVE)).getMessage().toString());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
