/*
 * Plays the game screen's rules through GameDriver: each test deals a board, swaps chosen cards
 * into tableau cells or the stock, then drags or taps and checks the card id arrays, the
 * foundation tops and the views' backgrounds. A tableau cell is column + 7 * row, so row r of
 * column c sits at c + 7r; dropping onto a card puts the moving card in the cell seven higher. The
 * foundation tops hold card id + 1, 0 when empty.
 */
package com.cyrerel.solitaire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import res.DrawableRes;

/** The game screen's rules, played through the root layout's touch listener. */
public class GameTest extends GameDriver {
    @Test
    public void dealsSevenColumnsWithOnlyTheLastCardFaceUp() {
        startGame();
        for (int column = 0; column < 7; column++) {
            for (int row = 0; row <= column; row++) {
                // Column c is dealt c + 1 cards in rows 0 to c; only row c is face up.
                int cell = column + 7 * row;
                int face = CardLists.cardIdMap[board().cardIds[cell]];
                assertEquals(row == column ? face : DrawableRes.cardBack, background(board().cardViews[cell]));
                assertEquals(row == column || row == 0 && column == 0, activity.revealed[cell]);
            }
            // The cell just below each column's last card is empty (-1).
            assertEquals(-1, board().cardIds[column + 7 * (column + 1)]);
        }
        // 28 tableau cards plus these 24 stock cards make the 52, with index 24 left empty.
        for (int i = 0; i < 24; i++) assertTrue(board().stockCards[i] != -1);
        assertEquals(-1, board().stockCards[24]);
        assertArrayEquals(new int[4], foundations());
        // The bounds come from the laid-out views, the top row's cards from their slots.
        assertEquals(board().cardViews[0].getWidth(), MainActivity.cardRight[0] - MainActivity.cardLeft[0]);
        // marginLeft is indexed by slot: 133 is the waste, 134 to 137 the four foundations.
        assertEquals(board().wasteBelowView.getLeft(), MainActivity.marginLeft[133]);
        assertEquals(board().foundationSlot4.getLeft(), MainActivity.marginLeft[137]);
    }

    @Test
    public void dragsAStackOntoTheNextHigherCardOfTheOtherColour() {
        startGame();
        placeInTableau(8, card(7, SPADES));
        placeInTableau(16, card(8, HEARTS));
        placeInTableau(24, card(9, CLUBS));
        // 7 of spades (cell 8, column 1) goes below the 8 of hearts at 16, into 23; then the 8
        // with the 7 on it moves onto the 9 of clubs at 24, landing in 31 and 38 and emptying 16
        // and 23.
        drag(8, 16);
        drag(16, 24);
        assertEquals(card(8, HEARTS), board().cardIds[31]);
        assertEquals(card(7, SPADES), board().cardIds[38]);
        assertEquals(-1, board().cardIds[16]);
        assertEquals(-1, board().cardIds[23]);
        assertEquals(CardLists.cardIdMap[card(7, SPADES)], background(board().cardViews[38]));
    }

    @Test
    public void movesOnlyAKingToAnEmptyColumn() {
        startGame();
        placeInTableau(0, card(1, HEARTS));
        // Tapping the ace of hearts sends it to a foundation, which leaves column 0 empty for the
        // next drops.
        tap(0);
        placeInTableau(8, card(12, CLUBS));
        placeInTableau(48, card(13, SPADES));
        // A queen is refused by the empty column; the king from cell 48 (column 6, row 6) is taken
        // into cell 0.
        drag(8, 0);
        assertEquals(card(12, CLUBS), board().cardIds[8]);
        drag(48, 0);
        assertEquals(card(13, SPADES), board().cardIds[0]);
        assertEquals(-1, board().cardIds[48]);
    }

    @Test
    public void aDropAgainstTheRulesPutsTheCardBack() {
        startGame();
        placeInTableau(8, card(7, SPADES));
        placeInTableau(16, card(8, CLUBS));
        int[] before = tableau();
        int left = ((ViewGroup.MarginLayoutParams) board().cardViews[8].getLayoutParams()).leftMargin;
        // Same colour, so the card must return to its cell with its old left margin and no move
        // animation left running.
        drag(8, 16);
        assertArrayEquals(before, tableau());
        assertEquals(left, ((ViewGroup.MarginLayoutParams) board().cardViews[8].getLayoutParams()).leftMargin);
        assertFalse(MainActivity.moveAnimating);
        // A drop on nothing puts it back too.
        drag(8, 125);
        assertArrayEquals(before, tableau());
        // The failed drops leave no selection behind: the next drag still moves.
        placeInTableau(24, card(8, HEARTS));
        drag(8, 24);
        assertEquals(card(7, SPADES), board().cardIds[31]);
    }

    @Test
    public void buildsAFoundationFromTheAceUpInOneSuit() {
        startGame();
        placeInTableau(8, card(1, SPADES));
        placeInTableau(16, card(2, HEARTS));
        placeInTableau(24, card(2, SPADES));
        // Slot 134 is the first foundation: the ace of spades (id 0) makes its top 1, the 2 of
        // hearts is refused, and the 2 of spades (id 1) raises it to 2.
        drag(8, 134);
        assertArrayEquals(new int[] {card(1, SPADES) + 1, 0, 0, 0}, foundations());
        drag(16, 134);
        assertEquals(card(2, HEARTS), board().cardIds[16]);
        drag(24, 134);
        assertArrayEquals(new int[] {card(2, SPADES) + 1, 0, 0, 0}, foundations());
        assertEquals(CardLists.cardIdMap[card(2, SPADES)], background(board().cardViews[134]));
        // A card with another below it does not go: the stack is put back whole.
        placeInTableau(32, card(3, SPADES));
        placeInTableau(48, card(2, HEARTS));
        // The 2 of hearts goes onto the 3 of spades (into 39), so dragging 32 drags both cards,
        // and a stack cannot go to a foundation.
        drag(48, 32);
        drag(32, 134);
        assertEquals(card(3, SPADES), board().cardIds[32]);
        assertEquals(card(2, HEARTS), board().cardIds[39]);
        assertEquals(card(2, SPADES) + 1, board().foundationNextCard1);
        // After the king the foundation is full: the next suit's ace, one id higher, does not go.
        board().foundationNextCard1 = card(13, SPADES) + 1;
        placeInTableau(32, card(1, HEARTS));
        drag(32, 134);
        assertEquals(card(1, HEARTS), board().cardIds[32]);
    }

    @Test
    public void theColourAndRankRuleHoldsForEveryPairOfCards() {
        startGame();
        for (int moving = 0; moving < 52; moving++) {
            for (int target = 0; target < 52; target++) {
                // A suit counts as red when its index (id / 13) is odd: hearts 1 and diamonds 3.
                // For example, 6 (7 of spades) on 20 (8 of hearts) fits since 6 == 20 % 13 - 1 and
                // the colours differ.
                boolean red = moving / 13 % 2 == 1;
                boolean fits = moving % 13 == target % 13 - 1 && red != (target / 13 % 2 == 1);
                // The pair passes if any one of the four per-suit checks accepts it.
                assertEquals(moving + " on " + target, fits, activity.fitsOnSuit1(moving, target) || activity.fitsOnSuit2(moving, target)
                        || activity.fitsOnSuit3(moving, target) || activity.fitsOnSuit4(moving, target));
            }
        }
    }

    @Test
    public void aTappedCardGoesWhereItFitsOrStays() {
        startGame();
        placeInTableau(8, card(7, SPADES));
        placeInTableau(16, card(8, DIAMONDS));
        // The 8 of hearts is in the stock, so the tapped 7 of spades has to end below the 8 of
        // diamonds at 16, in cell 23.
        placeInStock(0, card(8, HEARTS));
        placeInTableau(24, card(13, HEARTS));
        tap(8);
        assertEquals(card(7, SPADES), board().cardIds[23]);
        int[] before = tableau();
        // No card takes the king of hearts and no column is empty, so the tap changes nothing.
        tap(24);
        assertArrayEquals(before, tableau());
    }

    @Test
    public void theExposedCardTurnsFaceUpAndAFaceDownCardCannotBePicked() {
        startGame();
        placeInTableau(8, card(7, SPADES));
        placeInTableau(16, card(8, HEARTS));
        placeInTableau(9, card(6, DIAMONDS));
        placeInTableau(24, card(7, CLUBS));
        // Cell 9 is face down under 16: pressing it picks nothing, though it would fit on 24.
        drag(9, 24);
        assertEquals(card(6, DIAMONDS), board().cardIds[9]);
        // Moving 8 away leaves column 1 with only cell 1, which must turn face up and show its
        // face, with its back view faded to alpha 0.
        drag(8, 16);
        assertTrue(activity.revealed[1]);
        assertEquals(CardLists.cardIdMap[board().cardIds[1]], background(board().cardViews[1]));
        assertEquals(0f, board().backView1.getAlpha(), 0f);
    }

    @Test
    public void aStackTakenFromAFlippedCardTurnsTheCardAboveItFaceUp() {
        startGame();
        placeInTableau(16, card(9, SPADES));
        placeInTableau(9, card(10, HEARTS));
        placeInTableau(24, card(10, DIAMONDS));
        placeInTableau(32, card(9, CLUBS));
        placeInTableau(40, card(11, CLUBS));
        // The 9 of spades leaving 16 exposes the 10 of hearts at 9; then the 9 of clubs from 32
        // goes onto it, into 16.
        drag(16, 24);
        assertTrue(activity.revealed[9]);
        drag(32, 9);
        // Cells 9 and 16 empty at once: column 2's offset falls back two rows and cell 2 turns up.
        drag(9, 40);
        assertEquals(card(10, HEARTS), board().cardIds[47]);
        assertEquals(card(9, CLUBS), board().cardIds[54]);
        assertEquals(2, board().firstFaceUp2);
        assertTrue(activity.revealed[2]);
        assertEquals(CardLists.cardIdMap[board().cardIds[2]], background(board().cardViews[2]));
    }

    @Test
    public void fillingTheLastFoundationShowsTheWinThenTheWinDialog() {
        startGame();
        // Filling the last foundation must set gameWon, show the win image and play the win sound
        // at once.
        playTheLastCard();
        assertTrue(activity.gameWon);
        assertEquals(DrawableRes.winImage, shadowOf(activity.winImageView.getDrawable()).getCreatedFromResId());
        assertTrue(shadowOf(activity.effectSoundPool).wasResourcePlayed(res.SoundManager.win));
        // After 3000 ms the image is gone and the win dialog is showing.
        idle(3000);
        assertEquals(null, activity.winImageView.getDrawable());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }
}
