package com.cyrerel.solitaire;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import resources.DrawableRes;
import resources.MenuRes;
import config.CardImageSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that draws the board and turns drops and flips into calls on game, passing it the
 * shared state object.
 */
public class MainActivity extends Activity implements View.OnClickListener, SolitaireMoves.BoardCallback {

    //region binding and logic classes
    SolitaireMoves game = new SolitaireMoves();
    BoardViews state = new BoardViews();
    RelativeLayout rootLayout;
    ImageView foundationView, bottomImageView, drawPileView, foundationImageA, menuButtonB;
    MenuRes dialogHelper;
    CardImageSet adapterHelper;
    //endregion

    //region all card references
    int columnTopE, columnTopF, columnCursor, pileTopA, pileTopB, pileTopC, pileTopD;
    int columnStart3, columnStart4, columnStart5, columnStart6;
    /**
     * One flag per cell 0..137. It is set when a cell is flipped face up and cleared by the pile
     * resets in revealExposedCards.
     */
    boolean[] revealed = new boolean[138];
    /**
     * The touch point read by isTouchInCell, with animStartX as the x coordinate and animEndX as
     * the y coordinate.
     */
    float animStartX, animEndX;
    //endregion

    //region animations
    long startTime;
    float animProgress;
    private final Runnable flipTask;
    //endregion

    //region boolean flags
    static boolean autoMoveEnabled2;
    /**
     * Set by updateLayoutMode from the helper's status.
     */
    boolean adsRemoved;
    //endregion

    //region numeric tracking
    int moveCount2, hintIndex, animIndex, moveCount, countC;
    /**
     * Per-cell hit bounds for isTouchInCell, indexed by slot 0..137. They are static, so every
     * instance shares them.
     */
    static int[] cardRight = new int[138], cardLeft = new int[138], cardTop = new int[138], cardBottom = new int[138];
    static int[] foundationRow = new int[14];
    //endregion

    //Clamp each pile's top index, flip the next face-down card and reset the views of piles that went back
    public void revealExposedCards(boolean runAutoMove) {
        // 1. For each pile: pull the top index back past emptied cells
        if (state.cardIds[8] == -1 && state.offset1 > 1) {//pile 2
            // Each rule pulls a pile's top index back by one stride of 7, and only when it points
            // past an empty cell. A top index already at or below the bound is left alone.
            state.offset1 = 1;
        }
        if (state.cardIds[16] == -1 && state.offset2 > 9) {//pile 3
            state.offset2 = 9;
        }
        // This check must come after the one for cell 16. When 16 and 9 are both empty, offset2
        // drops from 16 to 9 above and from 9 to 2 here, in the same call. Swapping the two checks
        // would leave it at 9. Every pile below keeps this deepest-first order.
        if (state.cardIds[9] == -1 && state.offset2 > 2) {
            state.offset2 = 2;
        }
        if (state.cardIds[24] == -1 && state.offset3 > 17) {//pile 4
            state.offset3 = 17;
        }
        if (state.cardIds[17] == -1 && state.offset3 > 10) {
            state.offset3 = 10;
        }
        if (state.cardIds[10] == -1 && state.offset3 > 3) {
            state.offset3 = 3;
        }
        if (state.cardIds[32] == -1 && state.offset4 > 25) {//pile 5
            state.offset4 = 25;
        }
        if (state.cardIds[25] == -1 && state.offset4 > 18) {
            state.offset4 = 18;
        }
        if (state.cardIds[18] == -1 && state.offset4 > 11) {
            state.offset4 = 11;
        }
        if (state.cardIds[11] == -1 && state.offset4 > 4) {
            state.offset4 = 4;
        }
        if (state.cardIds[40] == -1 && state.offset5 > 33) {//pile 6
            state.offset5 = 33;
        }
        if (state.cardIds[33] == -1 && state.offset5 > 26) {
            state.offset5 = 26;
        }
        if (state.cardIds[26] == -1 && state.offset5 > 19) {
            state.offset5 = 19;
        }
        if (state.cardIds[19] == -1 && state.offset5 > 12) {
            state.offset5 = 12;
        }
        if (state.cardIds[12] == -1 && state.offset5 > 5) {
            state.offset5 = 5;
        }
        if (state.cardIds[48] == -1 && state.offset6 > 41) {//pile 7
            state.offset6 = 41;
        }
        if (state.cardIds[41] == -1 && state.offset6 > 34) {
            state.offset6 = 34;
        }
        if (state.cardIds[34] == -1 && state.offset6 > 27) {
            state.offset6 = 27;
        }
        if (state.cardIds[27] == -1 && state.offset6 > 20) {
            state.offset6 = 20;
        }
        if (state.cardIds[20] == -1 && state.offset6 > 13) {
            state.offset6 = 13;
        }
        if (state.cardIds[13] == -1 && state.offset6 > 6) {
            state.offset6 = 6;
        }

        // 2. Flip the first pile top that is not revealed yet
        if (state.cardIds[state.offset1] != -1 && !revealed[state.offset1]) {
            revealed[state.offset1] = true;
            flipCard(state.backView1, state.offset1);
            // Clearing runAutoMove here leaves autoMove to the flip animation's end listener, so
            // it runs once, after the card has turned. Because of the else-if chain, at most one
            // card flips per call.
            runAutoMove = false;
        } else if (state.cardIds[state.offset2] != -1 && !revealed[state.offset2]) {//pile3
            revealed[state.offset2] = true;
            if (state.offset2 == 2)
                flipCard(state.backView2, state.offset2);
            else if (state.offset2 == 9)
                flipCard(state.backView9, state.offset2);
            runAutoMove = false;
        } else if (state.cardIds[state.offset3] != -1 && !revealed[state.offset3]) {//pile 4
            revealed[state.offset3] = true;
            if (state.offset3 == 3)
                flipCard(state.backView3, state.offset3);
            else if (state.offset3 == 10)
                flipCard(state.backView10, state.offset3);
            else if (state.offset3 == 17)
                flipCard(state.backView17, state.offset3);
            runAutoMove = false;
        } else if (state.cardIds[state.offset4] != -1 && !revealed[state.offset4]) {//pile 5
            revealed[state.offset4] = true;
            if (state.offset4 == 4)
                flipCard(state.backView4, state.offset4);
            else if (state.offset4 == 11)
                flipCard(state.backView11, state.offset4);
            else if (state.offset4 == 18)
                flipCard(state.backView18, state.offset4);
            else if (state.offset4 == 25)
                flipCard(state.backView25, state.offset4);
            runAutoMove = false;
        } else if (state.cardIds[state.offset5] != -1 && !revealed[state.offset5]) {//pile 6
            revealed[state.offset5] = true;
            if (state.offset5 == 5)
                flipCard(state.backView5, state.offset5);
            else if (state.offset5 == 12)
                flipCard(state.backView12, state.offset5);
            else if (state.offset5 == 19)
                flipCard(state.backView19, state.offset5);
            else if (state.offset5 == 26)
                flipCard(state.backView26, state.offset5);
            else if (state.offset5 == 33)
                flipCard(state.backView33, state.offset5);
            runAutoMove = false;
        } else if (state.cardIds[state.offset6] != -1 && !revealed[state.offset6]) {//pile 7
            revealed[state.offset6] = true;
            if (state.offset6 == 6)
                flipCard(state.backView6, state.offset6);
            else if (state.offset6 == 13)
                flipCard(state.backView13, state.offset6);
            else if (state.offset6 == 20)
                flipCard(state.backView20, state.offset6);
            else if (state.offset6 == 27)
                flipCard(state.backView27, state.offset6);
            else if (state.offset6 == 34)
                flipCard(state.backView34, state.offset6);
            else if (state.offset6 == 41)
                flipCard(state.backView41, state.offset6);
            runAutoMove = false;
        }

        // 3. Reset the card views of piles whose top index is at one of these cells
        //pile 2
        if (state.offset1 == 8) {
            // Only the cell one stride below the top gets its flag cleared, so step 2 can flip it
            // again on a later call. The deeper cells of the pile only get their views turned back
            // to the card back.
            revealed[1] = false;
            animateCardFlip(state.backView1);
            animateCardFlip(state.cardViews[1]);
            state.cardViews[1].setBackgroundResource(DrawableRes.cardBack);
        }
        //pile 3
        if (state.offset2 == 16) {
            revealed[9] = false;
            animateCardFlip(state.backView9);
            animateCardFlip(state.backView2);
            animateCardFlip(state.cardViews[9]);
            animateCardFlip(state.cardViews[2]);
            state.cardViews[9].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[2].setBackgroundResource(DrawableRes.cardBack);
        }
        // This can match in the same call where step 2 just flipped cell 9. Only cell 2, below it,
        // is reset, so the newly flipped card keeps its face.
        if (state.offset2 == 9) {
            revealed[2] = false;
            animateCardFlip(state.backView2);
            animateCardFlip(state.cardViews[2]);
            state.cardViews[2].setBackgroundResource(DrawableRes.cardBack);
        }
        //pile 4
        if (state.offset3 == 24) {
            revealed[17] = false;
            animateCardFlip(state.backView17);
            animateCardFlip(state.backView10);
            animateCardFlip(state.backView3);
            animateCardFlip(state.cardViews[17]);
            animateCardFlip(state.cardViews[10]);
            animateCardFlip(state.cardViews[3]);
            state.cardViews[17].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[10].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[3].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.offset3 == 17) {
            revealed[10] = false;
            animateCardFlip(state.backView10);
            animateCardFlip(state.backView3);
            animateCardFlip(state.cardViews[10]);
            animateCardFlip(state.cardViews[3]);
            state.cardViews[10].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[3].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.offset3 == 10) {
            revealed[3] = false;
            animateCardFlip(state.backView3);
            animateCardFlip(state.cardViews[3]);
            state.cardViews[3].setBackgroundResource(DrawableRes.cardBack);
        }
        //pile 5
        if (state.offset4 == 32) {
            revealed[25] = false;
            animateCardFlip(state.backView25);
            animateCardFlip(state.backView18);
            animateCardFlip(state.backView11);
            animateCardFlip(state.backView4);
            animateCardFlip(state.cardViews[25]);
            animateCardFlip(state.cardViews[18]);
            animateCardFlip(state.cardViews[11]);
            animateCardFlip(state.cardViews[4]);
            state.cardViews[25].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[18].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[11].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[4].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.offset4 == 25) {
            revealed[18] = false;
            animateCardFlip(state.backView18);
            animateCardFlip(state.backView11);
            animateCardFlip(state.backView4);
            animateCardFlip(state.cardViews[18]);
            animateCardFlip(state.cardViews[11]);
            animateCardFlip(state.cardViews[4]);
            state.cardViews[18].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[11].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[4].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.offset4 == 18) {
            revealed[11] = false;
            animateCardFlip(state.backView11);
            animateCardFlip(state.backView4);
            animateCardFlip(state.cardViews[11]);
            animateCardFlip(state.cardViews[4]);
            state.cardViews[11].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[4].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.offset4 == 11) {
            revealed[4] = false;
            animateCardFlip(state.backView4);
            animateCardFlip(state.cardViews[4]);
            state.cardViews[4].setBackgroundResource(DrawableRes.cardBack);
        }
        //pile 6
        if (state.offset5 == 40) {
            revealed[33] = false;
            animateCardFlip(state.backView33);
            animateCardFlip(state.backView26);
            animateCardFlip(state.backView19);
            animateCardFlip(state.backView12);
            animateCardFlip(state.backView5);
            animateCardFlip(state.cardViews[33]);
            animateCardFlip(state.cardViews[26]);
            animateCardFlip(state.cardViews[19]);
            animateCardFlip(state.cardViews[12]);
            animateCardFlip(state.cardViews[5]);
            state.cardViews[33].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[26].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[19].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[12].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[5].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.offset5 == 33) {
            revealed[26] = false;
            animateCardFlip(state.backView26);
            animateCardFlip(state.backView19);
            animateCardFlip(state.backView12);
            animateCardFlip(state.backView5);
            animateCardFlip(state.cardViews[26]);
            animateCardFlip(state.cardViews[19]);
            animateCardFlip(state.cardViews[12]);
            animateCardFlip(state.cardViews[5]);
            state.cardViews[26].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[19].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[12].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[5].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.offset5 == 26) {
            revealed[19] = false;
            animateCardFlip(state.backView19);
            animateCardFlip(state.backView12);
            animateCardFlip(state.backView5);
            animateCardFlip(state.cardViews[19]);
            animateCardFlip(state.cardViews[12]);
            animateCardFlip(state.cardViews[5]);
            state.cardViews[19].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[12].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[5].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.offset5 == 19) {
            revealed[12] = false;
            animateCardFlip(state.backView12);
            animateCardFlip(state.backView5);
            animateCardFlip(state.cardViews[12]);
            animateCardFlip(state.cardViews[5]);
            state.cardViews[12].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[5].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.offset5 == 12) {
            revealed[5] = false;
            animateCardFlip(state.backView5);
            animateCardFlip(state.cardViews[5]);
            state.cardViews[5].setBackgroundResource(DrawableRes.cardBack);
        }
        //pile 7
        if (state.offset6 == 48) {
            revealed[41] = false;
            animateCardFlip(state.backView41);
            animateCardFlip(state.backView34);
            animateCardFlip(state.backView27);
            animateCardFlip(state.backView20);
            animateCardFlip(state.backView13);
            animateCardFlip(state.backView6);
            animateCardFlip(state.cardViews[41]);
            animateCardFlip(state.cardViews[34]);
            animateCardFlip(state.cardViews[27]);
            animateCardFlip(state.cardViews[20]);
            animateCardFlip(state.cardViews[13]);
            animateCardFlip(state.cardViews[6]);
            state.cardViews[41].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[34].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[27].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[20].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[13].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[6].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.offset6 == 41) {
            revealed[34] = false;
            animateCardFlip(state.backView34);
            animateCardFlip(state.backView27);
            animateCardFlip(state.backView20);
            animateCardFlip(state.backView13);
            animateCardFlip(state.backView6);
            animateCardFlip(state.cardViews[34]);
            animateCardFlip(state.cardViews[27]);
            animateCardFlip(state.cardViews[20]);
            animateCardFlip(state.cardViews[13]);
            animateCardFlip(state.cardViews[6]);
            state.cardViews[34].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[27].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[20].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[13].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[6].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.offset6 == 34) {
            revealed[27] = false;
            animateCardFlip(state.backView27);
            animateCardFlip(state.backView20);
            animateCardFlip(state.backView13);
            animateCardFlip(state.backView6);
            animateCardFlip(state.cardViews[27]);
            animateCardFlip(state.cardViews[20]);
            animateCardFlip(state.cardViews[13]);
            animateCardFlip(state.cardViews[6]);
            state.cardViews[27].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[20].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[13].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[6].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.offset6 == 27) {
            revealed[20] = false;
            animateCardFlip(state.backView20);
            animateCardFlip(state.backView13);
            animateCardFlip(state.backView6);
            animateCardFlip(state.cardViews[20]);
            animateCardFlip(state.cardViews[13]);
            animateCardFlip(state.cardViews[6]);
            state.cardViews[20].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[13].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[6].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.offset6 == 20) {
            revealed[13] = false;
            animateCardFlip(state.backView13);
            animateCardFlip(state.backView6);
            animateCardFlip(state.cardViews[13]);
            animateCardFlip(state.cardViews[6]);
            state.cardViews[13].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[6].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.offset6 == 13) {
            revealed[6] = false;
            animateCardFlip(state.backView6);
            animateCardFlip(state.cardViews[6]);
            state.cardViews[6].setBackgroundResource(DrawableRes.cardBack);
        }
        // only when no card was flipped above; otherwise the flip animation triggers it
        if (autoMoveEnabled2) {
            if (runAutoMove) autoMove();
        }
    }

    //Ensure top piles are properly layered
    public void refreshBoardOrder() {
        for (int foundationA = 0; foundationA < 7; foundationA++) {
            if (state.cardIds[foundationA] == -1) state.cardViews[foundationA].bringToFront();    // empty top slots first
        }
        // Cells are raised in index order, so where two cards overlap the higher cell ends up
        // above the lower one.
        for (int foundationA = 0; foundationA < state.cardViews.length; foundationA++) {
            if (state.cardIds[foundationA] != -1) state.cardViews[foundationA].bringToFront();    // real cards on top of empties
        }
        refreshDisplay();
        layoutCards();
        relayoutColumns();
    }

    //Flip face-down card to face-up when exposed
    public void flipCard(ImageView view, int id) {
        // The back view is raised and shows the card back, so it covers the face of the card view
        // until the swap animation turns it away.
        view.bringToFront();
        view.setBackgroundResource(DrawableRes.cardBack);
        // state.cardIds[id] must not be -1 here because it indexes the image table.
        // revealExposedCards checks this before every call.
        state.cardViews[id].setBackgroundResource(CardLists.cardImages[state.cardIds[id]]);
        animateCardSwap(state.cardViews[id], view);
    }

    //True when position is in 27..38 and tileId is 14 below or 12 above it
    public boolean isSideMoveInRow3(int tileId, int position) {
        // Example: position 30 accepts tileId 16 or 42.
        return (position > 26 && position < 39) && ((tileId == position - 14) || (tileId == position + 12));
    }

    //Set the flag from the helper's status, then start a new game on the layout's thread
    public void updateLayoutMode() {
        // Status 1 clears the flag, and 0, 2 and 3 set it. Any other status leaves the flag as it
        // was.
        if (adapterHelper.getStatus() == 1) {
            adsRemoved = false;
        }
        else if (adapterHelper.getStatus() == 2 || adapterHelper.getStatus() == 0 || adapterHelper.getStatus() == 3) {
            adsRemoved = true;
        }
        // post queues startNewGame on the UI thread's message queue, so it runs after the current
        // call returns rather than inside it.
        rootLayout.post(this::startNewGame);
    }

    //True when position is in 40..51 and tileId is 14 or 40 below it
    public boolean isSideMoveInRow4(int tileId, int position) {
        // Example: position 45 accepts tileId 31 or 5.
        return (position > 39 && position < 52) && ((tileId == position - 14) || (tileId == position - 40));
    }

    //Map cells 7..47 to the last cell of their pile's first run (8, 16, 24, 32, 40, 48)
    public int baseIndexOf(int tileId) {
        if (tileId == 7) {
            return 8;
        } else if (tileId == 14 || tileId == 15) {
            return 16;
        } else if (tileId == 21 || tileId == 22 || tileId == 23) {
            return 24;
        } else if (tileId == 28 || tileId == 29 || tileId == 30 || tileId == 31) {
            return 32;
        } else if (tileId == 35 || tileId == 36 || tileId == 37 || tileId == 38 || tileId == 39) {
            return 40;
        } else if (tileId == 42 || tileId == 43 || tileId == 44 || tileId == 45 || tileId == 46 || tileId == 47) {
            return 48;
        }
        // Cells outside the listed ranges come back unchanged: 9 returns 9, while 29 returns 32.
        return tileId;
    }

    //Hit-detect whether finger is inside a card's bounds
    public boolean isTouchInCell(int slot) {
        // animStartX is tested against the horizontal bounds and animEndX against the vertical
        // ones. All four edges count as inside.
        return animStartX <= cardRight[slot] && animStartX >= cardLeft[slot] &&
                animEndX >= cardTop[slot] && animEndX <= cardBottom[slot];
    }

    //Route a dropped run of cards to the correct move by empty-slot presence
    public void dropCard(int tileId, int position, int baseIndex) {
        // The checks run in this order, so an empty slot 0..6 wins over the cell-below test. A
        // filled slot 0..6 falls through to that test with cell 7..13. The position + 7 < 133
        // guard keeps that lookup at cells up to 132.
        if (position >= 0 && position <= 6 && state.cardIds[position] == -1) game.moveStackToEmptyColumn(tileId, position, foundationRow, state);
        else if (position + 7 < 133 && state.cardIds[position + 7] == -1) game.moveStackOntoCard(tileId, position, foundationRow, state);
        else if (position >= 134 && position <= 137) tryDrop(tileId, baseIndex);
        else tryAutoMove();
    }

    //Detect a move onto an empty top slot from cell 12, 25, 38 or 51
    public boolean isColumnEndMove(int slot, int position) {
        // All three conditions must hold: slot is in 0..6, slot is empty, and position is one of
        // the four listed cells.
        return (slot >= 0 && slot <= 6) && (state.cardIds[slot] == -1) && (position == 12 || position == 25 || position == 38 || position == 51);
    }

    //Place a single card on an empty slot, below another card, or on cells 134..137
    public void dropOnEmptySlot(int tileId, int position) {
        if (position >= 0 && position <= 6 && state.cardIds[position] == -1) {
            game.moveCardToEmptyColumn(tileId, position, state);
        }
        else if (state.selectedPile != -1 && position < 134 && state.cardIds[position + 7] == -1 && state.columnX[state.selectedPile] != -1) {
            game.moveCardOntoCard(tileId, position, state);
        }
        else if (position >= 134 && position <= 137) tryDrop(133, tileId);
        else tryAutoMove();
    }

    //True when position is in 14..25 and tileId is 14 below or 12 above it
    public boolean isSideMoveInRow2(int tileId, int position) {
        // Example: position 20 accepts tileId 6 or 32.
        return (position > 13 && position < 26) && ((tileId == position - 14) || (tileId == position + 12));
    }

    //Flip animation: the rising view turns in, the falling view turns away
    public void animateCardSwap(ImageView rising, ImageView falling) {
        //------rising view
        final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(rising, "alpha", 1f, 0f);
        final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(rising, "alpha", 0f, 1f);
        final ObjectAnimator fadeFall = ObjectAnimator.ofFloat(rising, "rotationY", -180, 0);
        final List<Animator> animatorList = new ArrayList<>();
        // The rising view goes transparent at once, turns from -180 to 0 degrees over startTime
        // milliseconds, and becomes opaque again halfway through. With startTime 300, its face
        // appears at 150 ms, when it is edge-on.
        fadeOut.setDuration(0);
        fadeFall.setDuration(startTime);
        fadeIn.setDuration(0);
        fadeIn.setStartDelay(startTime / 2);
        fadeIn.start();
        animatorList.add(fadeOut);
        animatorList.add(fadeFall);
        animatorList.add(fadeIn);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.start();
        //------falling view
        final ObjectAnimator flipRise = ObjectAnimator.ofFloat(falling, "rotationY", 0, 180);
        final ObjectAnimator fadeSink = ObjectAnimator.ofFloat(falling, "alpha", 1f, 0f);
        final List<Animator> animatorList2 = new ArrayList<>();
        // The falling view turns from 0 to 180 degrees and vanishes at the same halfway mark, so
        // the two faces never show together.
        flipRise.setDuration(startTime);
        fadeSink.setDuration(0);
        fadeSink.setStartDelay(startTime / 2);
        animatorList2.add(flipRise);
        animatorList2.add(fadeSink);
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(animatorList2);
        animatorSet2.start();
        animatorSet2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This runs once the falling view's animation ends, which is why
                // revealExposedCards skips its own autoMove call after a flip.
                if (autoMoveEnabled2) autoMove();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    //True when position is in 1..12 and tileId is 12 or 38 above it
    public boolean isSideMoveInRow1(int tileId, int position) {
        // Example: position 5 accepts tileId 17 or 43.
        return (position > 0 && position < 13) && ((tileId == position + 12) || (tileId == position + 38));
    }
}
