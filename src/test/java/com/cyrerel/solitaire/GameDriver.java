package com.cyrerel.solitaire;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app on a phone-sized screen and plays it as a finger would: presses, drags and lifts
 * dispatched to the game screen's root layout. Cards are arranged by swapping them within the
 * dealt deck, so the 52 cards stay one of each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class GameDriver {
    static final int SPADES = 0, HEARTS = 13, CLUBS = 26, DIAMONDS = 39;

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void resetProcessState() {
        // The activity's static settings outlive an activity, as they would in one app process.
        MainActivity.soundEnabled = true;
        MainActivity.autoMoveSetting = false;
        MainActivity.moveAnimating = false;
        MainActivity.wasteCardSelected = false;
    }

    /** The id of a card: rank 1 (ace) to 13 (king) of a suit. */
    static int card(int rank, int suit) {
        return suit + rank - 1;
    }

    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(100);
        return activity;
    }

    /** Starts the app and presses Play: the game screen with a dealt board. */
    MainActivity startGame() {
        start();
        activity.playButton.performClick();
        idle(1000);
        return activity;
    }

    BoardViews board() {
        return activity.state;
    }

    /** Puts card at a tableau cell by swapping it with the card there, wherever it was dealt. */
    void placeInTableau(int cell, int card) {
        swap(board().cardIds, cell, card);
    }

    /** Puts card at an index of the stock (stockCards), the same way. */
    void placeInStock(int index, int card) {
        swap(board().stockCards, index, card);
    }

    /** Swaps card into target[index]; the undo history then starts from the rearranged board. */
    private void swap(int[] target, int index, int card) {
        for (int[] cards : new int[][] {board().cardIds, board().stockCards}) {
            for (int i = 0; i < cards.length; i++) {
                if (cards[i] == card) {
                    cards[i] = target[index];
                    target[index] = card;
                    CardLists.clearAll();
                    activity.saveState();
                    return;
                }
            }
        }
    }

    /** With three foundations full and the fourth up to the queen, plays the last king onto it. */
    void playTheLastCard() {
        board().foundationNextCard1 = 13;
        board().foundationNextCard2 = 26;
        board().foundationSuitBase2 = 13;
        board().foundationNextCard3 = 39;
        board().foundationSuitBase3 = 26;
        board().foundationNextCard4 = 51;
        board().foundationSuitBase4 = 39;
        placeInTableau(8, card(13, DIAMONDS));
        tap(8);
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.rootLayout.dispatchTouchEvent(event);
        event.recycle();
    }

    float x(int slot) {
        View view = board().cardViews[slot];
        return view.getLeft() + view.getWidth() / 2f;
    }

    float y(int slot) {
        return board().cardViews[slot].getTop() + 16;
    }

    /** Presses the card at from, drags it onto to and lifts it there, then lets the animations end. */
    void drag(int from, int to) {
        touch(MotionEvent.ACTION_DOWN, x(from), y(from));
        float toX = x(to);
        float toY = y(to) + 24;
        touch(MotionEvent.ACTION_MOVE, (x(from) + toX) / 2, (y(from) + toY) / 2);
        idle(20);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        idle(20);
        touch(MotionEvent.ACTION_UP, toX, toY);
        idle(1000);
    }

    /** Presses and lifts the finger on the card at slot. */
    void tap(int slot) {
        touch(MotionEvent.ACTION_DOWN, x(slot), y(slot));
        touch(MotionEvent.ACTION_UP, x(slot), y(slot));
        idle(1000);
    }

    void click(View view) {
        view.performClick();
        idle(1000);
    }

    /** Presses a button of the dialog shown last. */
    AlertDialog answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle(1000);
        return dialog;
    }

    int[] tableau() {
        return Arrays.copyOf(board().cardIds, 133);
    }

    /** The four foundation tops, 134 to 137 (card id + 1, 0 when empty). */
    int[] foundations() {
        return new int[] {board().foundationNextCard1, board().foundationNextCard2, board().foundationNextCard3, board().foundationNextCard4};
    }

    int background(View view) {
        return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
