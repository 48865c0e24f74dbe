/*
 * Makes one kind of move at a time, presses undo, and compares a text snapshot of the tableau, the
 * stock, the foundations and the waste and draw indexes with the snapshot taken before the move.
 * Each press is expected to take back exactly one step. Undo must do nothing right after a new
 * deal or while a move is still animating.
 */
package com.cyrerel.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;
import org.junit.Test;
import res.DrawableRes;

/** The undo button takes back each kind of forward step, one step per press. */
public class UndoTest extends GameDriver {
    /**
     * Joins every part of the board that the tests compare into one string, so a single
     * assertEquals catches any difference and prints both states.
     */
    String snapshot() {
        return Arrays.toString(tableau()) + Arrays.toString(board().stockCards) + Arrays.toString(foundations())
                + " waste " + board().wasteTopIndex + " next " + board().nextDrawIndex;
    }

    void undo() {
        click(activity.undoButton);
    }

    @Test
    public void undoesATableauMoveAndTurnsTheExposedCardBack() {
        startGame();
        placeInTableau(8, card(7, SPADES));
        placeInTableau(16, card(8, HEARTS));
        String before = snapshot();
        drag(8, 16);
        undo();
        assertEquals(before, snapshot());
        // Undo must redraw the board as well: the card the move uncovered, view 1, shows its back
        // again, and the 7 of spades is shown at 8 again.
        assertEquals(DrawableRes.cardBack, background(board().cardViews[1]));
        assertEquals(CardLists.cardIdMap[card(7, SPADES)], background(board().cardViews[8]));
    }

    @Test
    public void undoesACardToAFoundationFromTheTableauAndFromTheWaste() {
        startGame();
        placeInTableau(8, card(1, SPADES));
        placeInStock(0, card(1, HEARTS));
        String before = snapshot();
        tap(8);
        undo();
        assertEquals(before, snapshot());
        click(board().stockView);
        before = snapshot();
        // Once the waste ace is played and undone, it must be the waste top again, drawn on view
        // 133.
        tap(133);
        undo();
        assertEquals(before, snapshot());
        assertEquals(CardLists.cardIdMap[card(1, HEARTS)], background(board().cardViews[133]));
    }

    @Test
    public void undoesADrawAndARecycle() {
        startGame();
        String before = snapshot();
        click(board().stockView);
        undo();
        assertEquals(before, snapshot());
        // Twenty-four draws empty the stock, so the 25th click is the recycle that is then undone.
        for (int i = 0; i < 24; i++) click(board().stockView);
        before = snapshot();
        click(board().stockView);
        undo();
        assertEquals(before, snapshot());
    }

    @Test
    public void undoesAWasteCardMovedToTheTableau() {
        startGame();
        placeInStock(0, card(6, HEARTS));
        placeInTableau(8, card(7, SPADES));
        click(board().stockView);
        String before = snapshot();
        drag(133, 8);
        undo();
        assertEquals(before, snapshot());
    }

    @Test
    public void twoPressesTakeBackTwoSteps() {
        startGame();
        placeInTableau(8, card(7, SPADES));
        placeInTableau(16, card(8, HEARTS));
        String before = snapshot();
        drag(8, 16);
        click(board().stockView);
        undo();
        // The two presses take back the draw first and then the drag, newest first.
        undo();
        assertEquals(before, snapshot());
    }

    @Test
    public void undoesNothingRightAfterTheDealOrWhileAMoveAnimates() {
        startGame();
        String dealt = snapshot();
        // Right after the deal there is no step to take back, so the snapshot must stay the same.
        undo();
        assertEquals(dealt, snapshot());
        click(board().stockView);
        String drawn = snapshot();
        // A second draw is started and undo is pressed while it still animates. The undo must be
        // ignored, so after idle(1000) the waste top is at index 1, not back at 0.
        board().stockView.performClick();
        activity.undoButton.performClick();
        idle(1000);
        assertNotEquals(drawn, snapshot());
        assertEquals(1, board().wasteTopIndex);
    }
}
