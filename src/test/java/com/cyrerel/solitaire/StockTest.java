/*
 * Drives a dealt game by clicks, taps and drags on the stock and the waste, then reads the board's
 * fields to check the result. Each scenario first plants cards with placeInStock or
 * placeInTableau, and card(rank, suit) gives the id that is compared with stockCards, cardIds and
 * the foundation next-card counters. The tests expect cardViews[133] to show the waste top and
 * wasteBelowView the card under it, and they use index 135 as a foundation drop target.
 */
package com.cyrerel.solitaire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;
import res.DrawableRes;

/** The stock and the waste: draws, the recycle, and moves of the waste card. */
public class StockTest extends GameDriver {
    @Test
    public void tappingTheStockTurnsItsCardsOntoTheWasteUntilItIsEmpty() {
        startGame();
        int[] stock = board().stockCards.clone();
        // Twenty-four draws must empty the stock: for i = 0 to 22 the stock view still shows the
        // card back, and at i = 23 its background becomes 0.
        for (int i = 0; i < 24; i++) {
            click(board().stockView);
            // wasteTopIndex is the drawn card's slot in stockCards, and nextDrawIndex runs one
            // ahead, so after the third draw they are 2 and 3.
            assertEquals(i, board().wasteTopIndex);
            assertEquals(i + 1, board().nextDrawIndex);
            assertEquals(CardLists.cardIdMap[stock[i]], background(board().cardViews[133]));
            if (i > 0) assertEquals(CardLists.cardIdMap[stock[i - 1]], background(board().wasteBelowView));
            assertEquals(i < 23 ? DrawableRes.cardBack : 0, background(board().stockView));
        }
        assertEquals(DrawableRes.stockEmpty, background(board().stockSlot));
    }

    @Test
    public void theEmptyStockTakesTheWasteBackInOrder() {
        startGame();
        placeInStock(1, card(1, SPADES));
        int[] stock = board().stockCards.clone();
        click(board().stockView);
        click(board().stockView);
        // The waste top is the planted ace of spades, and the tap plays it away, which leaves a
        // gap in stockCards that the recycle must close.
        tap(133);
        // Twenty-three more clicks: 22 of them draw the cards at indexes 2 to 23, and the last one
        // hits the empty stock and turns the waste back over.
        for (int i = 2; i < 25; i++) click(board().stockView);
        // The expected stock is the original order with the played ace and any -1 entries dropped,
        // packed to the front.
        int[] packed = Arrays.stream(stock).filter(c -> c != -1 && c != card(1, SPADES)).toArray();
        assertArrayEquals(packed, Arrays.copyOf(board().stockCards, packed.length));
        assertEquals(-1, board().wasteTopIndex);
        assertEquals(0, board().nextDrawIndex);
        // The waste is empty after the recycle, so view 133 has no background until the next click
        // draws packed[0].
        assertEquals(0, background(board().cardViews[133]));
        click(board().stockView);
        assertEquals(CardLists.cardIdMap[packed[0]], background(board().cardViews[133]));
    }

    @Test
    public void theWasteCardIsDraggedOntoAColumnOrAFoundation() {
        startGame();
        placeInStock(0, card(6, HEARTS));
        placeInStock(1, card(1, CLUBS));
        placeInStock(2, card(9, HEARTS));
        placeInTableau(8, card(7, SPADES));
        click(board().stockView);
        // The red 6 of hearts goes onto the 7 of spades at position 8, and the test expects it at
        // cardIds[15].
        drag(133, 8);
        assertEquals(card(6, HEARTS), board().cardIds[15]);
        assertEquals(-1, board().wasteTopIndex);
        click(board().stockView);
        // The ace of clubs is dropped on 135, so foundationNextCard2 moves to the id after it.
        drag(133, 135);
        assertEquals(card(1, CLUBS) + 1, board().foundationNextCard2);
        click(board().stockView);
        // A 9 of hearts cannot go on the 6 of hearts, so the column stays as it is and the 9
        // remains the waste top, still drawn on view 133.
        drag(133, 8);
        assertEquals(card(6, HEARTS), board().cardIds[15]);
        assertEquals(card(9, HEARTS), board().stockCards[board().wasteTopIndex]);
        assertEquals(CardLists.cardIdMap[card(9, HEARTS)], background(board().cardViews[133]));
    }

    @Test
    public void aWasteCardThatGoesUpByItselfFromTheWastesBottomLeavesNoCardBeneathIt() {
        // An ace, then the next card of a suit, each under a card that a tap plays onto a column.
        for (int bottom : new int[] {card(1, CLUBS), card(2, HEARTS)}) {
            startGame();
            placeInTableau(0, card(1, HEARTS));
            tap(0);
            placeInTableau(8, card(7, SPADES));
            placeInStock(0, bottom);
            placeInStock(1, card(6, HEARTS));
            click(board().stockView);
            click(board().stockView);
            // With auto on, tapping the 6 of hearts onto the 7 of spades lets the bottom waste
            // card go up to its foundation by itself.
            click(activity.autoButton);
            tap(133);
            // The card that went up must have its slot cleared to -1, and no card may be drawn
            // below the waste.
            assertEquals(-1, board().stockCards[0]);
            assertEquals(0, background(board().wasteBelowView));
            // The switch is kept from one game to the next, so it is turned off again before the
            // next pass.
            click(activity.autoButton);
        }
    }

    @Test
    public void aWasteKingGoesToAnEmptyColumn() {
        startGame();
        placeInTableau(0, card(1, HEARTS));
        // Tapping the lone ace at position 0 sends it up and empties that column for the king.
        tap(0);
        placeInStock(0, card(13, DIAMONDS));
        click(board().stockView);
        drag(133, 0);
        assertEquals(card(13, DIAMONDS), board().cardIds[0]);
    }

    @Test
    public void aTappedWasteCardGoesWhereItFits() {
        startGame();
        placeInStock(0, card(1, DIAMONDS));
        click(board().stockView);
        tap(133);
        // foundations() gives the four next-card counters; only the fourth one moves, to the
        // diamond ace's id plus one.
        assertArrayEquals(new int[] {0, 0, 0, card(1, DIAMONDS) + 1}, foundations());
        assertEquals(-1, board().wasteTopIndex);
    }

    @Test
    public void aStockTapWhileAMoveAnimatesDoesNothing() {
        startGame();
        placeInTableau(8, card(1, SPADES));
        // The touch down and up tap the ace and start its animated move. The stock click that
        // follows at once must be ignored, and idle(1000) lets the move finish.
        touch(android.view.MotionEvent.ACTION_DOWN, x(8), y(8));
        touch(android.view.MotionEvent.ACTION_UP, x(8), y(8));
        board().stockView.performClick();
        idle(1000);
        assertEquals(-1, board().wasteTopIndex);
        assertEquals(0, board().nextDrawIndex);
        assertEquals(card(1, SPADES) + 1, board().foundationNextCard4);
    }
}
