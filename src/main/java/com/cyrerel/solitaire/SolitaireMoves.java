/*
 * Animates and then commits the card moves on the solitaire board: stock draws, waste recycling,
 * moves to the foundations and the tableau, dragged stacks sliding back home, and the undo of
 * each. A move is split in two. An animate method sets MainActivity.moveAnimating, slides one or
 * more ImageViews with ObjectAnimator translations and attaches a listener to the last animator.
 * That listener's onAnimationEnd resets the translation and calls the matching finish method.
 * Finish methods write the new card ids into the BoardViews arrays, repaint backgrounds, clear the
 * flags and call back through BoardCallback. Forward finishes record state and reveal with an
 * automatic move, while undo finishes restore from the CardLists snapshot at step - 2 and reveal
 * without one.
 */
package com.cyrerel.solitaire;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.widget.FrameLayout;
import android.widget.ImageView;

import res.DrawableRes;

import java.util.Arrays;
import java.util.List;

// Card view 133 is the waste card, 134 to 137 are the four foundations.
public class SolitaireMoves {
    /**
     * Copied from board.sourceSlot when animateReturnDrag starts. The end listener and
     * finishReturnDrag then work on the cells that were actually animated, even if
     * board.sourceSlot changes during the 200 ms slide.
     */
    int dragSourceSlot;
    /**
     * Host screen callbacks, set through setBoardCallback. It must be set before any animation
     * ends, because each finish method calls through it.
     */
    BoardCallback boardCallback;
    /**
     * Each snapshot holds 13 rows and serves one animation kind: downward stack moves, stack moves
     * and returning a drag. Because they are separate, one kind does not overwrite
     * another's rows.
     */
    int[] stackMoveDownCards = new int[13];
    /**
     * animateStackMove copies the stack rows in, and its end listener and finishStackMove read
     * them back. A second stack move started before the first ends would replace rows the first
     * still needs.
     */
    int[] stackMoveCards = new int[13];
    int[] returnDragCards = new int[13];

    /**
     * Undoes a waste recycle by sliding the stock view onto the waste view's position
     * (cardViews[133]) over 200 ms, while the stock slot behind it shows the empty-stock image. No
     * board data changes here. finishUndoRecycle restores it from the history snapshot once the
     * slide ends.
     */
    public void animateUndoRecycle(int step, BoardViews board) {
        // MainActivity.moveAnimating stays true for the whole move. Only the matching finish method
        // clears it, so every animate path must reach its finish step.
        MainActivity.moveAnimating = true;
        // One animator is enough because only the stock view moves. startTranslation stores it at
        // index 0, so the listener can be attached right after the animation has started.
        ObjectAnimator[] animators = new ObjectAnimator[1];
        board.stockSlot.setBackgroundResource(DrawableRes.stockEmpty);
        // The offsets are the waste view's left and top minus the stock view's own. Translating by
        // them lines the stock view up exactly over the waste card.
        startTranslation(board.cardViews[133].getLeft() - board.stockView.getLeft(), board.cardViews[133].getTop() - board.stockView.getTop(), animators, 0, board.stockView, 200);
        animators[0].addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            // Android calls onAnimationEnd after onAnimationCancel, so the finish step still runs
            // if this animation is cancelled. That keeps MainActivity.moveAnimating from being left
            // set.
            @Override
            public void onAnimationEnd(Animator animator) {
                // The translation is reset before the finish step, so the stock view is back over
                // its own slot when finishUndoRecycle repaints it.
                resetTranslation(board.stockView);
                finishUndoRecycle(step, board);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
    }

    /**
     * Undoes a tableau-to-tableau move by comparing the live cardIds with the snapshot at step - 2
     * and sliding back each card that has to return. Up to 13 source and destination pairs are
     * handled, enough for a full stack. The listener sits on the animator of the highest source
     * index and hands off to finishUndoTableauMove, which swaps the ids and then rewrites the
     * tableau from the snapshot.
     */
    public void animateUndoTableauMove(int step, BoardViews board) {
        MainActivity.moveAnimating = true;
        // undoSourceSlots and undoTargetSlots are scratch lists here. Unused entries stay -1, and the
        // loops below rely on that.
        for (int z = 0; z < board.undoSourceSlots.length; z++) {
            board.undoSourceSlots[z] = -1;
            board.undoTargetSlots[z] = -1;
        }
        // fromCount and toCount grow separately, and the pairing below assumes the move left as
        // many sources as destinations. Both arrays hold 13 entries, so more than 13 differing
        // cells of one kind would run past their end.
        int fromCount = 0;
        int toCount = 0;
        // The snapshot for step - 2 begins at (step - 2) * cardIds.length in historyCards, with
        // one entry per cell. For a board of N cells and step 4, it covers entries 2N to 3N - 1.
        for (int x = 0; x < board.cardIds.length; x++) {
            // A slot that holds a card now but was empty in the snapshot is a source, stored in
            // undoSourceSlots. A slot that is empty now but held a card is a destination, stored in
            // undoTargetSlots. Both are filled in ascending slot order, so the j-th source moves to
            // the j-th destination.
            if (board.cardIds[x] != -1 && CardLists.historyCards.get((step - 2) * board.cardIds.length + x) == -1) {
                board.undoSourceSlots[fromCount] = x;
                fromCount++;
            } else if (board.cardIds[x] == -1 && CardLists.historyCards.get((step - 2) * board.cardIds.length + x) != -1) {
                board.undoTargetSlots[toCount] = x;
                toCount++;
            }
        }
        // last becomes the highest index holding a source. Sources fill from index 0 upward, so
        // this equals fromCount - 1. With two sources it is 1, which gives an animator array of
        // two.
        int last = 0;
        for (int m = 0; m < board.undoSourceSlots.length; m++) {
            if (board.undoSourceSlots[m] != -1) {
                last = m;
            }
        }
        ObjectAnimator[] animators = new ObjectAnimator[last + 1];
        // This loop visits all 13 entries rather than stopping at fromCount. The destination is
        // raised after the source, then each source view slides by the gap between its own left
        // and top and those of its paired destination cell.
        for (int j = 0; j < 13; j++) {
            if (board.undoSourceSlots[j] != -1) {
                board.cardViews[board.undoSourceSlots[j]].bringToFront();
                board.cardViews[board.undoTargetSlots[j]].bringToFront();
                startTranslation(board.cardViews[board.undoTargetSlots[j]].getLeft() - board.cardViews[board.undoSourceSlots[j]].getLeft(), board.cardViews[board.undoTargetSlots[j]].getTop() - board.cardViews[board.undoSourceSlots[j]].getTop(), animators, j, board.cardViews[board.undoSourceSlots[j]], 200);
            }
        }
        // Only the last animator gets a listener. All slides share the 200 ms duration and are
        // started in the same pass, so the end of the last one is taken as the end of the group.
        animators[last].addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Resets stop at the first -1 entry. That covers every source here, because
                // sources were packed from index 0.
                for (int x = 0; x < 13; x++) {
                    int from = board.undoSourceSlots[x];
                    if (from == -1) {
                        break;
                    }
                    resetTranslation(board.cardViews[from]);
                }
                finishUndoTableauMove(step, board);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
    }

    /**
     * Commits an undone tableau move. First each source cell's id is copied to its paired
     * destination and the source is emptied. Then tableau cells, foundation counts and firstFaceUp
     * values are overwritten from the snapshot at step - 2, so the snapshot decides the final
     * layout of every cell it covers.
     */
    public void finishUndoTableauMove(int step, BoardViews board) {
        for (int pair = 0; pair < 13; pair++) {
            if (board.undoSourceSlots[pair] != -1) {
                board.cardViews[board.undoSourceSlots[pair]].clearAnimation();
                board.cardViews[board.undoTargetSlots[pair]].setBackgroundResource(CardLists.cardIdMap[board.cardIds[board.undoSourceSlots[pair]]]);
                board.cardIds[board.undoTargetSlots[pair]] = board.cardIds[board.undoSourceSlots[pair]];
                board.cardIds[board.undoSourceSlots[pair]] = -1;
                board.cardViews[board.undoSourceSlots[pair]].setBackgroundResource(0);
            }
        }
        // The final five cells of cardIds are not copied from the snapshot. An id of -1 marks an
        // empty cell and gets no background.
        for (int cell = 0; cell < board.cardIds.length - 5; cell++) {
            board.cardIds[cell] = CardLists.historyCards.get(((step - 2) * board.cardIds.length) + cell);
            if (board.cardIds[cell] == -1) {
                board.cardViews[cell].setBackgroundResource(0);
            } else {
                board.cardViews[cell].setBackgroundResource(CardLists.cardIdMap[board.cardIds[cell]]);
            }
        }
        // The foundation counts and the six firstFaceUp values come from the same snapshot index
        // as the cards, so the board matches one history step.
        int index = step - 2;
        board.foundationNextCard1 = CardLists.historyFoundationNextCard1.get(index);
        board.foundationNextCard2 = CardLists.historyFoundationNextCard2.get(index);
        board.foundationNextCard3 = CardLists.historyFoundationNextCard3.get(index);
        board.foundationNextCard4 = CardLists.historyFoundationNextCard4.get(index);
        board.firstFaceUp1 = CardLists.historyFirstFaceUp1.get(index);
        board.firstFaceUp2 = CardLists.historyFirstFaceUp2.get(index);
        board.firstFaceUp3 = CardLists.historyFirstFaceUp3.get(index);
        board.firstFaceUp4 = CardLists.historyFirstFaceUp4.get(index);
        board.firstFaceUp5 = CardLists.historyFirstFaceUp5.get(index);
        board.firstFaceUp6 = CardLists.historyFirstFaceUp6.get(index);
        // Foundation views 134, 135, 136 and 137 follow foundationNextCard1, foundationNextCard2, foundationNextCard3
        // and foundationNextCard4 in that order. A count of n shows card n - 1.
        if (board.foundationNextCard1 != 0) {
            board.cardViews[134].setBackgroundResource(CardLists.cardIdMap[board.foundationNextCard1 - 1]);
        }
        if (board.foundationNextCard2 != 0) {
            board.cardViews[135].setBackgroundResource(CardLists.cardIdMap[board.foundationNextCard2 - 1]);
        }
        if (board.foundationNextCard3 != 0) {
            board.cardViews[136].setBackgroundResource(CardLists.cardIdMap[board.foundationNextCard3 - 1]);
        }
        if (board.foundationNextCard4 != 0) {
            board.cardViews[137].setBackgroundResource(CardLists.cardIdMap[board.foundationNextCard4 - 1]);
        }
        // A count of 0 means the foundation is empty. Its slot shows the empty image, the card
        // view is cleared and the suit base goes back to 0, so tryMoveToFoundation again accepts
        // only the four starting ids there.
        if (board.foundationNextCard1 == 0) {
            board.foundationSlot1.setBackgroundResource(DrawableRes.slotEmpty);
            board.cardViews[134].setBackgroundResource(0);
            board.foundationSuitBase1 = 0;
        }
        if (board.foundationNextCard2 == 0) {
            board.foundationSlot2.setBackgroundResource(DrawableRes.slotEmpty);
            board.cardViews[135].setBackgroundResource(0);
            board.foundationSuitBase2 = 0;
        }
        if (board.foundationNextCard3 == 0) {
            board.foundationSlot3.setBackgroundResource(DrawableRes.slotEmpty);
            board.cardViews[136].setBackgroundResource(0);
            board.foundationSuitBase3 = 0;
        }
        if (board.foundationNextCard4 == 0) {
            board.foundationSlot4.setBackgroundResource(DrawableRes.slotEmpty);
            board.cardViews[137].setBackgroundResource(0);
            board.foundationSuitBase4 = 0;
        }
        // undoDepth becomes one less than step. Undoing step 5, for example, restores snapshot
        // index 3 and sets undoDepth to 4.
        CardLists.undoDepth = step - 1;
        board.updateStockImages();
        MainActivity.moveAnimating = false;
        // Every entry of selectedStack is set to -1, the value the loops over it treat as an
        // unused row.
        Arrays.fill(MainActivity.selectedStack, -1);
        // Undo finishes reveal cards without an automatic move, unlike forward moves, which run one in
        // their finish step.
        boardCallback.revealCards(false);
        boardCallback.redrawBoard();
    }

    /**
     * Commits undoing a waste-to-tableau move. The card found by animateUndoWasteToTableau is
     * shown on the waste view, written back into stockCards and removed from the tableau. Then the
     * foundations, firstFaceUp values, nextDrawIndex and the whole stock array are taken from the
     * snapshot at step - 2.
     */
    public void finishUndoWasteToTableau(int step, BoardViews board) {
        board.cardViews[133].clearAnimation();
        // undoSourceSlots[0] is -1 when no tableau cell differed from the snapshot. The card
        // transfer is then skipped and only the snapshot restore runs.
        if (board.undoSourceSlots[0] != -1) {
            board.cardViews[board.undoSourceSlots[0]].clearAnimation();
            board.cardViews[133].setBackgroundResource(CardLists.cardIdMap[board.cardIds[board.undoSourceSlots[0]]]);
            board.cardViews[133].bringToFront();
            // The history waste index becomes both wasteTopIndex and the slot that gets the card
            // back. The restore from historyStockCards below then rewrites the whole waste list.
            int wasteIndex = board.wasteTopIndex = CardLists.historyWasteIndex.get(step - 2);
            board.stockCards[wasteIndex] = board.cardIds[board.undoSourceSlots[0]];
            board.cardIds[board.undoSourceSlots[0]] = -1;
            board.cardViews[board.undoSourceSlots[0]].setBackgroundResource(0);
        }
        int index = step - 2;
        board.foundationNextCard1 = CardLists.historyFoundationNextCard1.get(index);
        board.foundationNextCard2 = CardLists.historyFoundationNextCard2.get(index);
        board.foundationNextCard3 = CardLists.historyFoundationNextCard3.get(index);
        board.foundationNextCard4 = CardLists.historyFoundationNextCard4.get(index);
        board.firstFaceUp1 = CardLists.historyFirstFaceUp1.get(index);
        board.firstFaceUp2 = CardLists.historyFirstFaceUp2.get(index);
        board.firstFaceUp3 = CardLists.historyFirstFaceUp3.get(index);
        board.firstFaceUp4 = CardLists.historyFirstFaceUp4.get(index);
        board.firstFaceUp5 = CardLists.historyFirstFaceUp5.get(index);
        board.firstFaceUp6 = CardLists.historyFirstFaceUp6.get(index);
        board.nextDrawIndex = CardLists.historyStockIndex.get(index);
        // historyStockCards holds one block of stockCards.length entries per step. With a stock of
        // S = 10 slots and step 4, this reads entries 20 to 29.
        for (int stockPosition = 0; stockPosition < board.stockCards.length; stockPosition++) {
            board.stockCards[stockPosition] = CardLists.historyStockCards.get(board.stockCards.length * index + stockPosition);
        }
        // The stock view shows a card back only if the slot the next draw will take holds a card.
        if (board.stockCards[board.nextDrawIndex] == -1) {
            board.stockView.setBackgroundResource(0);
        } else {
            board.stockView.setBackgroundResource(DrawableRes.cardBack);
        }
        CardLists.undoDepth = step - 1;
        MainActivity.moveAnimating = false;
        board.updateStockImages();
        Arrays.fill(MainActivity.selectedStack, -1);
        boardCallback.redrawBoard();
        boardCallback.revealCards(false);
    }

    /**
     * Undoes a waste-to-tableau move. The lowest cell that holds a card now but was empty in the
     * snapshot at step - 2 is taken as the card that left the waste. That card slides back to the
     * waste view's position while wasteBelowView shows the card beneath wasteIndex.
     */
    public void animateUndoWasteToTableau(int step, int wasteIndex, BoardViews board) {
        MainActivity.moveAnimating = true;
        Arrays.fill(board.undoSourceSlots, -1);
        for (int y = 0; y < board.cardIds.length; y++) {
            if (board.cardIds[y] != -1 && CardLists.historyCards.get((step - 2) * board.cardIds.length + y) == -1) {
                board.undoSourceSlots[0] = y;
                break;
            }
        }
        // A wasteIndex of 0 or -1 has nothing below it, so wasteBelowView is left unchanged.
        // Otherwise it shows the nearest filled slot beneath: with wasteIndex 4 and slot 3 empty,
        // it shows slot 2.
        if (wasteIndex != 0 && wasteIndex != -1) {
            for (int x = wasteIndex - 1; x >= 0; x--) {
                int below = board.stockCards[x];
                if (below != -1) {
                    board.wasteBelowView.setBackgroundResource(CardLists.cardIdMap[below]);
                    break;
                }
            }
        }
        // The single animator moves the tableau card to the waste view's coordinates. The listener
        // below is attached to it.
        ObjectAnimator[] animators = new ObjectAnimator[1];
        if (board.undoSourceSlots[0] != -1) {
            board.cardViews[133].bringToFront();
            board.cardViews[board.undoSourceSlots[0]].bringToFront();
            startTranslation(board.cardViews[133].getLeft() - board.cardViews[board.undoSourceSlots[0]].getLeft(), board.cardViews[133].getTop() - board.cardViews[board.undoSourceSlots[0]].getTop(), animators, 0, board.cardViews[board.undoSourceSlots[0]], 200);
        }
        animators[0].addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                resetTranslation(board.cardViews[board.undoSourceSlots[0]]);
                finishUndoWasteToTableau(step, board);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
    }

    /**
     * Tries to put card on the foundation whose view index is foundation. It returns false,
     * changing nothing, when card is -1 or does not fit, and returns true once a slide has
     * started. The foundation data only changes later, in the finish method the listener calls.
     * There are four paths: a starting card or a following card, each coming either from tableau
     * cell source or from the waste view.
     */
    public boolean tryMoveToFoundation(int source, int card, int expectedCard, int suitBase, int foundation, BoardViews board) {
        boolean moved = false;
        // A card of -1 means nothing was picked, and moved stays false.
        if (card != -1) {
            // An expectedCard of 0 marks an empty foundation. Only the ids 0, 13, 26 and 39 pass
            // the check below; an id such as 14 returns false at once.
            if (expectedCard == 0) {
                // Only an ace may start a foundation
                if (card != expectedCard && card != expectedCard + 13 && card != expectedCard + 26 && card != expectedCard + 39) {
                    return moved;
                }
                // selectionFromWaste marks the card as coming from the waste. In that case view 133
                // animates instead of the tableau view at source.
                boolean fromWaste = board.selectionFromWaste;
                MainActivity.moveAnimating = true;
                if (!fromWaste) {
                    board.selectionFromWaste = false;
                    MainActivity.playClickSound();
                    board.cardViews[foundation].bringToFront();
                    board.cardViews[source].bringToFront();
                    ObjectAnimator[] animators = new ObjectAnimator[1];
                    startTranslation(board.cardViews[foundation].getLeft() - board.cardViews[source].getLeft(), board.cardViews[foundation].getTop() - board.cardViews[source].getTop(), animators, 0, board.cardViews[source], 200);
                    animators[0].addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            resetTranslation(board.cardViews[source]);
                            finishAceFromTableau(source, card, foundation, board);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                        }
                    });
                } else {
                    // wasteCardMoving marks the waste top as travelling, and finishMove clears it.
                    // wasteBelowView is set to the nearest card beneath the top, so the waste pile
                    // does not look empty while view 133 is away.
                    board.wasteCardMoving = true;
                    board.selectionFromWaste = false;
                    MainActivity.playClickSound();
                    int wasteTop = board.wasteTopIndex;
                    // Each empty slot passed blanks wasteBelowView before the next check. If no
                    // card lies below, it ends blank: with the top at 2 and slots 1 and 0 empty,
                    // nothing is shown.
                    if (wasteTop != -1 && wasteTop != 0) {
                        for (int x = wasteTop - 1; x >= 0; x--) {
                            int below = board.stockCards[x];
                            if (below != -1) {
                                board.wasteBelowView.setBackgroundResource(CardLists.cardIdMap[below]);
                                break;
                            }
                            board.wasteBelowView.setBackgroundResource(0);
                        }
                    } else {
                        board.wasteBelowView.setBackgroundResource(0);
                    }
                    ObjectAnimator[] animators = new ObjectAnimator[1];
                    // View 133 is repainted with card's image, so the moving view shows exactly
                    // the card being placed.
                    board.cardViews[133].setBackgroundResource(CardLists.cardIdMap[card]);
                    board.cardViews[foundation].bringToFront();
                    board.cardViews[133].bringToFront();
                    startTranslation(board.cardViews[foundation].getLeft() - board.cardViews[133].getLeft(), board.cardViews[foundation].getTop() - board.cardViews[133].getTop(), animators, 0, board.cardViews[133], 200);
                    animators[0].addListener(new Animator.AnimatorListener() {
                        // The waste index is captured when the move starts. The finish step then
                        // clears the slot that was on top at that time, even if wasteTopIndex
                        // changes during the animation.
                        final int wasteIndex = board.wasteTopIndex;

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            resetTranslation(board.cardViews[133]);
                            finishAceFromWaste(card, this.wasteIndex, foundation, board);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                        }
                    });
                }
            } else if (!board.selectionFromWaste || card != expectedCard || expectedCard >= suitBase + 13) {
                if (card != expectedCard || expectedCard >= suitBase + 13) {
                    return moved;
                }
                MainActivity.moveAnimating = true;
                board.selectionFromWaste = false;
                MainActivity.playClickSound();
                board.cardViews[foundation].bringToFront();
                board.cardViews[source].bringToFront();
                ObjectAnimator[] animators = new ObjectAnimator[1];
                startTranslation(board.cardViews[foundation].getLeft() - board.cardViews[source].getLeft(), board.cardViews[foundation].getTop() - board.cardViews[source].getTop(), animators, 0, board.cardViews[source], 200);
                animators[0].addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        resetTranslation(board.cardViews[source]);
                        finishCardFromTableau(source, card, foundation, board);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                    }
                });
            } else {
                // This branch is reached only when selectionFromWaste is set, card equals
                // expectedCard and expectedCard is below suitBase + 13. Unlike the starting-card
                // path, view 133 keeps its current image.
                board.wasteCardMoving = true;
                board.selectionFromWaste = false;
                MainActivity.moveAnimating = true;
                MainActivity.playClickSound();
                int wasteTop = board.wasteTopIndex;
                if (wasteTop != -1 && wasteTop != 0) {
                    for (int x = wasteTop - 1; x >= 0; x--) {
                        int below = board.stockCards[x];
                        if (below != -1) {
                            board.wasteBelowView.setBackgroundResource(CardLists.cardIdMap[below]);
                            break;
                        }
                        board.wasteBelowView.setBackgroundResource(0);
                    }
                } else {
                    board.wasteBelowView.setBackgroundResource(0);
                }
                board.cardViews[foundation].bringToFront();
                board.cardViews[133].bringToFront();
                ObjectAnimator[] animators = new ObjectAnimator[1];
                startTranslation(board.cardViews[foundation].getLeft() - board.cardViews[133].getLeft(), board.cardViews[foundation].getTop() - board.cardViews[133].getTop(), animators, 0, board.cardViews[133], 200);
                animators[0].addListener(new Animator.AnimatorListener() {
                    int wasteIndex = board.wasteTopIndex;

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        resetTranslation(board.cardViews[133]);
                        finishCardFromWaste(card, this.wasteIndex, foundation, board);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                    }
                });
            }
            // Returning true only means a slide is under way. A caller reading the foundation
            // counts right after this call still sees the old values.
            moved = true;
        }
        return moved;
    }

    /**
     * Commits a starting card moved from the waste. It records the card as the foundation's suit
     * base, raises the count, paints the foundation view, empties the waste slot and picks the
     * next waste top. A foundation value outside 134 to 137 changes no count, but that view is
     * still painted.
     */
    public void finishAceFromWaste(int card, int wasteIndex, int foundation, BoardViews board) {
        board.cardViews[133].clearAnimation();
        if (foundation == 134) {
            board.foundationSuitBase1 = card;
            // The count stores the top card id plus one. If the count was 0, placing ace 26 gives
            // 27, and cardIdMap[27 - 1] is the card shown. foundationSuitBase1 keeps the ace id as the suit
            // base.
            board.foundationNextCard1 = board.foundationNextCard1 + 1 + card;
        } else if (foundation == 135) {
            board.foundationSuitBase2 = card;
            board.foundationNextCard2 = board.foundationNextCard2 + 1 + card;
        } else if (foundation == 136) {
            board.foundationSuitBase3 = card;
            board.foundationNextCard3 = board.foundationNextCard3 + 1 + card;
        } else if (foundation == 137) {
            board.foundationSuitBase4 = card;
            board.foundationNextCard4 = board.foundationNextCard4 + 1 + card;
        }
        board.cardViews[foundation].setBackgroundResource(CardLists.cardIdMap[card]);
        board.cardViews[foundation].bringToFront();
        board.cardViews[133].bringToFront();
        // The waste slot is emptied in stockCards itself, because wasteTopIndex is an index into
        // that same array.
        board.stockCards[wasteIndex] = -1;
        // The walk goes down from wasteIndex - 1 to the first filled slot. If wasteIndex is 5,
        // slots 4 and 3 are empty and slot 2 holds a card, slot 2 becomes the top. If every slot
        // down to 0 is empty, wasteTopIndex becomes -1 and the waste view is cleared.
        if (wasteIndex > 0) {
            boolean found = false;
            int belowIndex = wasteIndex - 1;
            while (!found && belowIndex >= 0) {
                if (board.stockCards[belowIndex] != -1) {
                    board.wasteTopIndex = belowIndex;
                    board.cardViews[133].setBackgroundResource(CardLists.cardIdMap[board.stockCards[belowIndex]]);
                    found = true;
                } else {
                    if (belowIndex == 0) {
                        board.wasteTopIndex = -1;
                        board.cardViews[133].setBackgroundResource(0);
                    }
                    belowIndex--;
                }
            }
        } else {
            board.wasteTopIndex = -1;
            board.cardViews[133].setBackgroundResource(0);
        }
        // stockCardsLeft ends up true if any slot of stockCards still holds a card. It ends up false when
        // the last slot checked was empty and none held a card. With no cards left, the stock view
        // is cleared.
        for (int stockCard : board.stockCards) {
            if (stockCard != -1) {
                board.stockCardsLeft = true;
                break;
            } else {
                board.stockCardsLeft = false;
            }
        }
        if (!board.stockCardsLeft) {
            board.stockView.setBackgroundResource(0);
        }
        // finishMove then records the new state and runs the reveal with an automatic move.
        finishMove(board);
    }

    /**
     * Tableau counterpart of finishAceFromWaste. It makes the same suit base and count update,
     * then empties the source cell in cardIds and clears its view.
     */
    public void finishAceFromTableau(int source, int card, int foundation, BoardViews board) {
        board.cardViews[source].clearAnimation();
        if (foundation == 134) {
            board.foundationSuitBase1 = card;
            board.foundationNextCard1 = board.foundationNextCard1 + 1 + card;
        } else if (foundation == 135) {
            board.foundationSuitBase2 = card;
            board.foundationNextCard2 = board.foundationNextCard2 + 1 + card;
        } else if (foundation == 136) {
            board.foundationSuitBase3 = card;
            board.foundationNextCard3 = board.foundationNextCard3 + 1 + card;
        } else if (foundation == 137) {
            board.foundationSuitBase4 = card;
            board.foundationNextCard4 = board.foundationNextCard4 + 1 + card;
        }
        board.cardViews[foundation].setBackgroundResource(CardLists.cardIdMap[card]);
        board.cardViews[foundation].bringToFront();
        board.cardViews[source].bringToFront();
        board.cardIds[source] = -1;
        board.cardViews[source].setBackgroundResource(0);
        finishMove(board);
    }

    /**
     * Commits a following card from the waste. The count goes up by exactly one and the suit base
     * is untouched. If card equalled the old count, say 27, the count becomes 28, so
     * cardIdMap[count - 1] still names the card just placed.
     */
    public void finishCardFromWaste(int card, int wasteIndex, int foundation, BoardViews board) {
        board.cardViews[133].clearAnimation();
        if (foundation == 134) {
            board.foundationNextCard1++;
        } else if (foundation == 135) {
            board.foundationNextCard2++;
        } else if (foundation == 136) {
            board.foundationNextCard3++;
        } else if (foundation == 137) {
            board.foundationNextCard4++;
        }
        board.cardViews[foundation].setBackgroundResource(CardLists.cardIdMap[card]);
        board.cardViews[foundation].bringToFront();
        board.cardViews[133].bringToFront();
        board.stockCards[wasteIndex] = -1;
        // The same downward search for the next waste top as in finishAceFromWaste.
        if (wasteIndex > 0) {
            int x = wasteIndex - 1;
            boolean found = false;
            while (!found && x >= 0) {
                if (board.stockCards[x] != -1) {
                    board.wasteTopIndex = x;
                    board.cardViews[133].setBackgroundResource(CardLists.cardIdMap[board.stockCards[x]]);
                    found = true;
                } else {
                    if (x == 0) {
                        board.wasteTopIndex = -1;
                        board.cardViews[133].setBackgroundResource(0);
                    }
                    x--;
                }
            }
        } else {
            board.wasteTopIndex = -1;
            board.cardViews[133].setBackgroundResource(0);
        }
        // stockCardsLeft is recomputed over the whole array, which covers the stock and the waste
        // slots alike.
        for (int stockCard : board.stockCards) {
            if (stockCard != -1) {
                board.stockCardsLeft = true;
                break;
            } else {
                board.stockCardsLeft = false;
            }
        }
        if (!board.stockCardsLeft) {
            board.stockView.setBackgroundResource(0);
        }
        finishMove(board);
    }

    /**
     * Tableau counterpart of finishCardFromWaste. It raises the count by one and paints the
     * foundation, then empties the source cell and hands over to finishMove.
     */
    public void finishCardFromTableau(int source, int card, int foundation, BoardViews board) {
        board.cardViews[source].clearAnimation();
        if (foundation == 134) {
            board.foundationNextCard1++;
        } else if (foundation == 135) {
            board.foundationNextCard2++;
        } else if (foundation == 136) {
            board.foundationNextCard3++;
        } else if (foundation == 137) {
            board.foundationNextCard4++;
        }
        board.cardViews[foundation].setBackgroundResource(CardLists.cardIdMap[card]);
        board.cardViews[foundation].bringToFront();
        board.cardViews[source].bringToFront();
        board.cardIds[source] = -1;
        board.cardViews[source].setBackgroundResource(0);
        finishMove(board);
    }

    /**
     * Shared end of every forward foundation move. It clears the drag and drop flags and
     * MainActivity.moveAnimating, redraws the board and re-enables input.
     */
    public void finishMove(BoardViews board) {
        boardCallback.clearSelection();
        board.selectionFromWaste = false;
        board.wasteCardMoving = false;
        MainActivity.moveAnimating = false;
        board.updateStockImages();
        Arrays.fill(MainActivity.selectedStack, -1);
        boardCallback.redrawBoard();
        // recordState runs after the board data is final and before revealCards(true) starts any
        // automatic move.
        boardCallback.recordState();
        boardCallback.revealCards(true);
    }

    void setBoardCallback(BoardCallback callback) {
        boardCallback = callback;
    }

    /**
     * Builds one animator that moves translationX and translationY together to x and y pixels, and
     * starts it at once. With a single value per holder, the animator starts from the view's
     * current translation. It is stored in animators[index] so the caller can attach a listener
     * afterwards.
     */
    public void startTranslation(int x, int y, ObjectAnimator[] animators, int index, ImageView view, int duration) {
        PropertyValuesHolder translationXHolder = PropertyValuesHolder.ofFloat("translationX", x);
        PropertyValuesHolder translationYHolder = PropertyValuesHolder.ofFloat("translationY", y);
        animators[index] = ObjectAnimator.ofPropertyValuesHolder(view, translationXHolder, translationYHolder).setDuration(duration);
        animators[index].start();
    }

    /**
     * Same as startTranslation, but leaves the animator unstarted. This lets animateDrawFromStock
     * build two animators and start them one right after the other.
     */
    public void createTranslation(int x, int y, ObjectAnimator[] animators, int index, ImageView view, int duration) {
        PropertyValuesHolder translationXHolder = PropertyValuesHolder.ofFloat("translationX", x);
        PropertyValuesHolder translationYHolder = PropertyValuesHolder.ofFloat("translationY", y);
        animators[index] = ObjectAnimator.ofPropertyValuesHolder(view, translationXHolder, translationYHolder).setDuration(duration);
    }

    /**
     * Slides a stack from column from to column to, row by row, where row x lives at cell column +
     * x * 7. With from 2, to 4 and row 3, the card moves from cell 23 to cell 25. cards must have
     * at least 13 entries, and -1 marks a row that is not part of the stack.
     */
    public void animateStackMove(int from, int to, int[] cards, BoardViews board) {
        MainActivity.moveAnimating = true;
        MainActivity.playClickSound();
        for (int z = 0; z < stackMoveCards.length; z++) {
            stackMoveCards[z] = -1;
            stackMoveCards[z] = cards[z];
        }
        // last is the highest row in the stack and sizes the animator array. Rows below it that
        // hold -1 leave null entries in that array.
        int m = 0, last = 0;
        while (m < stackMoveCards.length) {
            if (stackMoveCards[m] != -1) {
                last = m;
            }
            m++;
        }
        ObjectAnimator[] animators = new ObjectAnimator[last + 1];
        for (int x = 0; x < 13; x++) {
            if (stackMoveCards[x] != -1) {
                int source = from + (x * 7);
                int target = (x * 7) + to;
                board.cardViews[source].bringToFront();
                board.cardViews[target].bringToFront();
                startTranslation(board.cardViews[target].getLeft() - board.cardViews[source].getLeft(), board.cardViews[target].getTop() - board.cardViews[source].getTop(), animators, x, board.cardViews[source], 200);
            }
        }
        // The listener goes on the animator of the highest row, the last one started.
        animators[last].addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The reset stops at the first -1 row, so only rows filled contiguously from row 0
                // get their translation cleared.
                int x = 0;
                while (x < stackMoveCards.length && stackMoveCards[x] != -1) {
                    resetTranslation(board.cardViews[from + (x * 7)]);
                    x++;
                }
                finishStackMove(from, to, board);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
    }

    /**
     * Commits the stack move using stackMoveCards as animateStackMove filled it. Each row's id
     * goes to the same row of column to, and the source cell is emptied. Then the selection is
     * cleared, state is recorded and the reveal with an automatic move runs.
     */
    public void finishStackMove(int from, int to, BoardViews board) {
        for (int row = 0; row < 13; row++) {
            if (stackMoveCards[row] != -1) {
                board.cardViews[from + (row * 7)].clearAnimation();
                board.cardViews[(row * 7) + to].setBackgroundResource(CardLists.cardIdMap[stackMoveCards[row]]);
                board.cardViews[(row * 7) + to].bringToFront();
                board.cardIds[(row * 7) + to] = stackMoveCards[row];
                board.cardIds[from + (row * 7)] = -1;
                board.cardViews[from + (row * 7)].setBackgroundResource(0);
            }
        }
        boardCallback.clearSelection();
        board.selectionFromWaste = false;
        MainActivity.moveAnimating = false;
        board.updateStockImages();
        boardCallback.redrawBoard();
        boardCallback.recordState();
        boardCallback.revealCards(true);
        Arrays.fill(MainActivity.selectedStack, -1);
    }

    /**
     * Slides the waste top (view 133) onto tableau cell target. The image shown comes from
     * stockCards at wasteTopIndex; card itself is only used when the move is committed.
     */
    public void animateWasteToTableau(int card, int target, BoardViews board) {
        MainActivity.moveAnimating = true;
        MainActivity.playClickSound();
        int wasteTop = board.wasteTopIndex;
        // With the top at 0 or -1 there is no card below, so wasteBelowView is cleared. Otherwise
        // it shows the nearest filled slot under the top.
        if (wasteTop != -1 && wasteTop != 0) {
            for (int z = wasteTop - 1; z >= 0; z--) {
                if (board.stockCards[z] != -1) {
                    board.wasteBelowView.setBackgroundResource(CardLists.cardIdMap[board.stockCards[z]]);
                    break;
                }
            }
        } else {
            board.wasteBelowView.setBackgroundResource(0);
        }
        // The waste view is repainted from stockCards at wasteTopIndex, so wasteTopIndex must not be -1
        // when a waste card is moved.
        board.cardViews[133].setBackgroundResource(CardLists.cardIdMap[board.stockCards[board.wasteTopIndex]]);
        board.cardViews[133].bringToFront();
        board.cardViews[target].bringToFront();
        ObjectAnimator[] animators = new ObjectAnimator[1];
        startTranslation(board.cardViews[target].getLeft() - board.cardViews[133].getLeft(), board.cardViews[target].getTop() - board.cardViews[133].getTop(), animators, 0, board.cardViews[133], 200);
        animators[0].addListener(new Animator.AnimatorListener() {
            final int wasteIndex = board.wasteTopIndex;

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                resetTranslation(board.cardViews[133]);
                finishWasteToTableau(card, target, wasteIndex, board);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
    }

    /**
     * Commits the move. The target's view shows card, while cardIds[target] is filled from
     * stockCards at the captured wasteIndex, so the two are expected to name the same card. The
     * waste slot is then emptied and the next waste top is found by walking down, as in the
     * foundation moves.
     */
    public void finishWasteToTableau(int card, int target, int wasteIndex, BoardViews board) {
        board.cardViews[133].clearAnimation();
        board.cardViews[target].setBackgroundResource(CardLists.cardIdMap[card]);
        board.cardIds[target] = board.stockCards[wasteIndex];
        board.stockCards[wasteIndex] = -1;
        if (wasteIndex > 0) {
            for (int belowIndex = wasteIndex - 1; belowIndex >= 0; belowIndex--) {
                int below = board.stockCards[belowIndex];
                if (below != -1) {
                    board.wasteTopIndex = belowIndex;
                    board.cardViews[133].setBackgroundResource(CardLists.cardIdMap[below]);
                    break;
                }
                if (belowIndex == 0) {
                    board.cardViews[133].setBackgroundResource(0);
                    board.wasteTopIndex = -1;
                }
            }
        } else {
            board.wasteTopIndex = -1;
            board.cardViews[133].setBackgroundResource(0);
        }
        boardCallback.clearSelection();
        MainActivity.moveAnimating = false;
        board.selectionFromWaste = false;
        board.wasteCardMoving = false;
        board.updateStockImages();
        Arrays.fill(MainActivity.selectedStack, -1);
        boardCallback.redrawBoard();
        boardCallback.recordState();
        boardCallback.revealCards(true);
    }

    /**
     * Works like animateStackMove, but every card lands one row lower in column to, at x * 7 + to
     * + 7. With to 4 and row 0, the first card goes to cell 11.
     */
    public void animateStackMoveDown(int from, int to, int[] cards, BoardViews board) {
        MainActivity.moveAnimating = true;
        MainActivity.playClickSound();
        for (int z = 0; z < stackMoveDownCards.length; z++) {
            stackMoveDownCards[z] = -1;
            stackMoveDownCards[z] = cards[z];
        }
        int m = 0, last = 0;
        while (m < stackMoveDownCards.length) {
            if (stackMoveDownCards[m] != -1) {
                last = m;
            }
            m++;
        }
        // As in animateStackMove, the array covers rows 0 through last, and the listener below
        // sits on the animator for row last.
        ObjectAnimator[] animators = new ObjectAnimator[last + 1];
        for (int x = 0; x < 13; x++) {
            if (stackMoveDownCards[x] != -1) {
                int source = from + (x * 7);
                int target = (x * 7) + to + 7;
                board.cardViews[source].bringToFront();
                board.cardViews[target].bringToFront();
                startTranslation(board.cardViews[target].getLeft() - board.cardViews[source].getLeft(), board.cardViews[target].getTop() - board.cardViews[source].getTop(), animators, x, board.cardViews[source], 200);
            }
        }
        animators[last].addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                int x = 0;
                while (x < stackMoveDownCards.length && stackMoveDownCards[x] != -1) {
                    resetTranslation(board.cardViews[from + (x * 7)]);
                    x++;
                }
                finishStackMoveDown(from, to, board);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
    }

    /**
     * This uses stackMoveDownCards, which animateStackMoveDown filled, so the two must be used as a
     * pair.
     */
    public void finishStackMoveDown(int from, int to, BoardViews board) {
        for (int row = 0; row < 13; row++) {
            if (stackMoveDownCards[row] != -1) {
                board.cardViews[from + (row * 7)].clearAnimation();
                board.cardViews[(row * 7) + to + 7].setBackgroundResource(CardLists.cardIdMap[stackMoveDownCards[row]]);
                board.cardViews[(row * 7) + to + 7].bringToFront();
                board.cardIds[(row * 7) + to + 7] = stackMoveDownCards[row];
                board.cardIds[from + (row * 7)] = -1;
                board.cardViews[from + (row * 7)].setBackgroundResource(0);
            }
        }
        boardCallback.clearSelection();
        board.selectionFromWaste = false;
        MainActivity.moveAnimating = false;
        board.updateStockImages();
        boardCallback.redrawBoard();
        boardCallback.recordState();
        boardCallback.revealCards(true);
        Arrays.fill(MainActivity.selectedStack, -1);
    }

    /**
     * Waste-to-tableau variant that lands the card at target + 7, one row below target; target 18,
     * for example, becomes cell 25. finishWasteToTableauDown uses the same offset, so both must
     * receive the same target.
     */
    public void animateWasteToTableauDown(int card, int target, BoardViews board) {
        MainActivity.moveAnimating = true;
        MainActivity.playClickSound();
        int wasteTop = board.wasteTopIndex;
        if (wasteTop != -1 && wasteTop != 0) {
            for (int z = wasteTop - 1; z >= 0; z--) {
                if (board.stockCards[z] != -1) {
                    board.wasteBelowView.setBackgroundResource(CardLists.cardIdMap[board.stockCards[z]]);
                    break;
                }
                board.wasteBelowView.setBackgroundResource(0);
            }
        } else {
            board.wasteBelowView.setBackgroundResource(0);
        }
        board.cardViews[133].setBackgroundResource(CardLists.cardIdMap[board.stockCards[board.wasteTopIndex]]);
        board.cardViews[133].bringToFront();
        int below = target + 7;
        board.cardViews[below].bringToFront();
        ObjectAnimator[] animators = new ObjectAnimator[1];
        startTranslation(board.cardViews[below].getLeft() - board.cardViews[133].getLeft(), board.cardViews[below].getTop() - board.cardViews[133].getTop(), animators, 0, board.cardViews[133], 200);
        animators[0].addListener(new Animator.AnimatorListener() {
            final int wasteIndex = board.wasteTopIndex;

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                resetTranslation(board.cardViews[133]);
                finishWasteToTableauDown(card, target, wasteIndex, board);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
    }

    /**
     * Makes the same commit as finishWasteToTableau, but writes the card into cell target + 7 and
     * repaints that view.
     */
    public void finishWasteToTableauDown(int card, int target, int wasteIndex, BoardViews board) {
        board.cardViews[133].clearAnimation();
        int below = target + 7;
        board.cardViews[below].setBackgroundResource(CardLists.cardIdMap[card]);
        board.cardIds[below] = board.stockCards[wasteIndex];
        board.stockCards[wasteIndex] = -1;
        if (wasteIndex > 0) {
            for (int y = wasteIndex - 1; y >= 0; y--) {
                int previous = board.stockCards[y];
                if (previous != -1) {
                    board.wasteTopIndex = y;
                    board.cardViews[133].setBackgroundResource(CardLists.cardIdMap[previous]);
                    break;
                }
                if (y == 0) {
                    board.cardViews[133].setBackgroundResource(0);
                    board.wasteTopIndex = -1;
                }
            }
        } else {
            board.wasteTopIndex = -1;
            board.cardViews[133].setBackgroundResource(0);
        }
        boardCallback.clearSelection();
        MainActivity.moveAnimating = false;
        board.selectionFromWaste = false;
        board.wasteCardMoving = false;
        board.updateStockImages();
        Arrays.fill(MainActivity.selectedStack, -1);
        boardCallback.redrawBoard();
        boardCallback.recordState();
        boardCallback.revealCards(true);
    }

    /**
     * Sets both translations back to 0 through two animators whose start and end values are both
     * 0. The view therefore jumps to its layout position when they start instead of sliding there.
     * The finish methods then repaint the views in place.
     */
    public void resetTranslation(ImageView view) {
        ObjectAnimator.ofFloat(view, "translationX", new float[]{0.0f, 0.0f}).start();
        ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0f, 0.0f}).start();
    }

    /**
     * Commits a waste recycle. Every card still in stockCards is packed to the front,
     * nextDrawIndex goes back to 0 and the waste is emptied: wasteTopIndex becomes -1 and view 133
     * and wasteBelowView go blank. The stock view shows a card back unless slot 0 is empty after
     * packing.
     */
    public void finishRecycleWaste(BoardViews board) {
        board.cardViews[133].clearAnimation();
        board.cardViews[133].setBackgroundResource(0);
        // stockCardsCopy keeps the old contents while stockCards is blanked to -1 and refilled
        // from it.
        for (int x = 0; x < board.stockCards.length; x++) {
            board.stockCardsCopy[x] = board.stockCards[x];
            board.stockCards[x] = -1;
        }
        // Pack the remaining cards back into the stock in order
        int y = 0;
        // Slot m takes the next non-empty entry of stockCardsCopy from position y onward. For example,
        // [5, -1, 9, -1] becomes [5, 9, -1, -1]. The card order is kept and the cards end up at
        // the front. stockCards[m] is still -1 when tested, so the second condition only skips empty
        // entries.
        for (int m = 0; m < board.stockCards.length; m++) {
            int n = y;
            while (true) {
                if (n < board.stockCards.length) {
                    if (board.stockCardsCopy[n] != -1 && board.stockCards[m] != board.stockCardsCopy[n]) {
                        board.stockCards[m] = board.stockCardsCopy[n];
                        y = n + 1;
                        break;
                    }
                    n++;
                } else {
                    break;
                }
            }
        }
        // Draws start again from the front of the packed array.
        board.nextDrawIndex = 0;
        board.wasteBelowView.setBackgroundResource(0);
        board.stockSlot.setBackgroundResource(0);
        board.wasteTopIndex = -1;
        boardCallback.clearSelection();
        Arrays.fill(MainActivity.selectedStack, -1);
        board.stockView.setBackgroundResource(DrawableRes.cardBack);
        if (board.stockCards[board.nextDrawIndex] == -1) {
            board.stockView.setBackgroundResource(0);
        }
        MainActivity.moveAnimating = false;
        board.hasSelection = false;
        board.wasteCardMoving = false;
        board.selectionFromWaste = false;
        board.updateStockImages();
        boardCallback.redrawBoard();
        boardCallback.recordState();
        boardCallback.revealCards(true);
    }

    /**
     * Slides the waste view (133) onto the stock view's position, then finishRecycleWaste rebuilds
     * the stock. wasteBelowView is blanked first, so no card shows behind the moving view.
     */
    public void animateRecycleWaste(BoardViews board) {
        MainActivity.moveAnimating = true;
        board.wasteBelowView.setBackgroundResource(0);
        ObjectAnimator[] animators = new ObjectAnimator[1];
        startTranslation(board.stockView.getLeft() - board.cardViews[133].getLeft(), board.stockView.getTop() - board.cardViews[133].getTop(), animators, 0, board.cardViews[133], 200);
        animators[0].addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                resetTranslation(board.cardViews[133]);
                finishRecycleWaste(board);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
    }

    /**
     * Commits a draw. The drawn card at wasteIndex is painted on the waste view, and the nearest
     * filled slot below it goes on wasteBelowView. The stock view, which carried the card face
     * during the slide, is cleared here.
     */
    public void finishDrawFromStock(int wasteIndex, BoardViews board) {
        board.stockView.setBackgroundResource(0);
        board.stockView.clearAnimation();
        board.cardViews[133].setBackgroundResource(CardLists.cardIdMap[board.stockCards[wasteIndex]]);
        board.cardViews[133].bringToFront();
        // With wasteIndex 0, nothing lies below and wasteBelowView is cleared. If the loop finds
        // no filled slot, the view keeps its previous image.
        if (wasteIndex > 0) {
            for (int belowIndex = wasteIndex - 1; belowIndex >= 0; belowIndex--) {
                if (board.stockCards[belowIndex] != -1) {
                    board.wasteBelowView.setBackgroundResource(CardLists.cardIdMap[board.stockCards[belowIndex]]);
                    break;
                }
            }
        } else {
            board.wasteBelowView.setBackgroundResource(0);
        }
        boardCallback.clearSelection();
        Arrays.fill(MainActivity.selectedStack, -1);
        MainActivity.moveAnimating = false;
        board.hasSelection = false;
        board.wasteCardMoving = false;
        board.selectionFromWaste = false;
        if (board.stockCards[board.nextDrawIndex] == -1) {
            board.stockView.setBackgroundResource(0);
        }
        board.updateStockImages();
        boardCallback.redrawBoard();
        boardCallback.recordState();
        boardCallback.revealCards(true);
    }

    /**
     * Draws the card at nextDrawIndex. The stock view, repainted with that card's face, and
     * stockFlipView both slide to the waste view. wasteTopIndex and nextDrawIndex change before
     * the slide, so the board data already reflects the draw while only the painting waits for
     * finishDrawFromStock. stockCards[nextDrawIndex] must hold a card, because its id indexes
     * cardIdMap.
     */
    public void animateDrawFromStock(BoardViews board) {
        MainActivity.moveAnimating = true;
        ObjectAnimator[] animators = new ObjectAnimator[2];
        createTranslation(board.cardViews[133].getLeft() - board.stockView.getLeft(), board.cardViews[133].getTop() - board.stockView.getTop(), animators, 0, board.stockView, 200);
        createTranslation(board.cardViews[133].getLeft() - board.stockFlipView.getLeft(), board.cardViews[133].getTop() - board.stockFlipView.getTop(), animators, 1, board.stockFlipView, 200);
        animators[0].start();
        animators[1].start();
        board.stockView.setBackgroundResource(0);
        // drawn is the slot being taken. If nextDrawIndex is 24, it is still 24 after this draw.
        int drawn = board.nextDrawIndex;
        board.wasteTopIndex = drawn;
        // nextDrawIndex stops advancing once it reaches 24.
        if (drawn < 24) {
            board.nextDrawIndex = drawn + 1;
        }
        board.stockView.setBackgroundResource(CardLists.cardIdMap[board.stockCards[drawn]]);
        board.cardViews[133].bringToFront();
        board.stockView.bringToFront();
        // The listener sits on the flip view's animator. Both animators were started together with
        // the same 200 ms duration.
        animators[1].addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // stockFlipView is blanked before its translation is reset, so it does not show up
                // again over the stock.
                board.stockFlipView.setBackgroundResource(0);
                resetTranslation(board.stockView);
                resetTranslation(board.stockFlipView);
                // wasteTopIndex was set to the drawn index above, so it names the new waste top
                // here.
                finishDrawFromStock(board.wasteTopIndex, board);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
    }

    /**
     * Puts the dragged views back at their home layout: a single view for a waste card, or each
     * selected row of column board.sourceSlot for a stack. New FrameLayout params built from
     * MainActivity.cardWidth, cardHeight and the cardLeft, cardRight and cardTop tables replace
     * the current ones. cardIds is not touched and recordState is not called. The method then
     * clears the selection and resets moveAnimating.
     */
    public void finishReturnDrag(BoardViews board) {
        if (MainActivity.wasteCardSelected) {
            board.cardViews[dragSourceSlot].clearAnimation();
            board.cardViews[dragSourceSlot].bringToFront();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) MainActivity.cardWidth, (int) MainActivity.cardHeight);
            int source = board.sourceSlot;
            layoutParams.leftMargin = MainActivity.cardLeft[source];
            layoutParams.rightMargin = MainActivity.cardRight[source];
            layoutParams.topMargin = MainActivity.cardTop[source];
            board.cardViews[source].setLayoutParams(layoutParams);
        } else {
            for (int x = 0; x < 13; x++) {
                if (MainActivity.selectedStack[x] != -1) {
                    // Rows whose cell would be 133 or higher are skipped, because those indexes
                    // belong to the waste and foundation views.
                    if (board.sourceSlot + (x * 7) < 133) {
                        board.cardViews[board.sourceSlot + (x * 7)].clearAnimation();
                        board.cardViews[board.sourceSlot + (x * 7)].bringToFront();
                        FrameLayout.LayoutParams rowLayoutParams = new FrameLayout.LayoutParams((int) MainActivity.cardWidth, (int) MainActivity.cardHeight);
                        rowLayoutParams.leftMargin = MainActivity.cardLeft[board.sourceSlot + (x * 7)];
                        rowLayoutParams.rightMargin = MainActivity.cardRight[board.sourceSlot + (x * 7)];
                        rowLayoutParams.topMargin = MainActivity.cardTop[board.sourceSlot + (x * 7)];
                        board.cardViews[board.sourceSlot + (x * 7)].setLayoutParams(rowLayoutParams);
                    }
                }
            }
        }
        MainActivity.wasteCardSelected = false;
        boardCallback.clearSelection();
        board.updateStockImages();
        Arrays.fill(MainActivity.selectedStack, -1);
        boardCallback.redrawBoard();
        MainActivity.moveAnimating = false;
    }

    /**
     * Slides the dragged card or stack back home when a drag ends without a move. Each slide
     * covers the gap between the view's current left and top and the stored cardLeft and cardTop
     * for its cell. finishReturnDrag then sets the layout params back to those stored values.
     */
    public void animateReturnDrag(BoardViews board) {
        MainActivity.moveAnimating = true;
        dragSourceSlot = board.sourceSlot;
        // returnDragCards copies selectedStack at the start. The end listener therefore still
        // knows which rows moved, even though finishReturnDrag clears selectedStack.
        for (int z = 0; z < returnDragCards.length; z++) {
            returnDragCards[z] = -1;
            returnDragCards[z] = MainActivity.selectedStack[z];
        }
        int m = 0;
        // Only a stack drag needs more than one animator. m is the highest row listed in
        // selectedStack.
        if (!MainActivity.wasteCardSelected) {
            int n = 0;
            while (n < returnDragCards.length) {
                if (returnDragCards[n] != -1) {
                    m = n;
                }
                n++;
            }
        }
        // For a waste card, m stays 0 and one animator is made. For a stack, m is the highest
        // selected row.
        ObjectAnimator[] animators = new ObjectAnimator[(m + 1)];
        if (MainActivity.wasteCardSelected) {
            board.cardViews[dragSourceSlot].bringToFront();
            startTranslation(MainActivity.cardLeft[dragSourceSlot] - board.cardViews[dragSourceSlot].getLeft(), MainActivity.cardTop[dragSourceSlot] - board.cardViews[dragSourceSlot].getTop(), animators, 0, board.cardViews[dragSourceSlot], 200);
        } else {
            for (int x = 0; x < 13; x++) {
                if (returnDragCards[x] != -1) {
                    board.cardViews[dragSourceSlot + (x * 7)].bringToFront();
                    startTranslation(MainActivity.cardLeft[dragSourceSlot + (x * 7)] - board.cardViews[dragSourceSlot + (x * 7)].getLeft(), MainActivity.cardTop[dragSourceSlot + (x * 7)] - board.cardViews[dragSourceSlot + (x * 7)].getTop(), animators, x, board.cardViews[dragSourceSlot + (x * 7)], 200);
                }
            }
        }
        // animators[m] stays null when no slide was started. For example, if a stack drag's
        // selectedStack holds only -1, m stays 0 and row 0 is skipped, so finishReturnDrag runs at
        // once without a listener.
        if (animators[m] != null) {
            animators[m].addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!MainActivity.wasteCardSelected) {
                        int x = 0;
                        while (x < returnDragCards.length && returnDragCards[x] != -1) {
                            resetTranslation(board.cardViews[dragSourceSlot + (x * 7)]);
                            x++;
                        }
                    } else {
                        resetTranslation(board.cardViews[dragSourceSlot]);
                    }
                    finishReturnDrag(board);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }
            });
        } else {
            finishReturnDrag(board);
        }
    }

    /**
     * Commits undoing a foundation move that came from the waste. Foundation counts, firstFaceUp
     * values, nextDrawIndex, wasteTopIndex and the whole stock array come from the snapshot at
     * step - 2. The waste view shows the restored top card, and each foundation is repainted from
     * its count.
     */
    public void finishUndoFoundationToWaste(int step, int foundation, BoardViews board) {
        board.cardViews[foundation].clearAnimation();
        int index = step - 2;
        board.foundationNextCard1 = CardLists.historyFoundationNextCard1.get(index);
        board.foundationNextCard2 = CardLists.historyFoundationNextCard2.get(index);
        board.foundationNextCard3 = CardLists.historyFoundationNextCard3.get(index);
        board.foundationNextCard4 = CardLists.historyFoundationNextCard4.get(index);
        board.firstFaceUp1 = CardLists.historyFirstFaceUp1.get(index);
        board.firstFaceUp2 = CardLists.historyFirstFaceUp2.get(index);
        board.firstFaceUp3 = CardLists.historyFirstFaceUp3.get(index);
        board.firstFaceUp4 = CardLists.historyFirstFaceUp4.get(index);
        board.firstFaceUp5 = CardLists.historyFirstFaceUp5.get(index);
        board.firstFaceUp6 = CardLists.historyFirstFaceUp6.get(index);
        board.nextDrawIndex = CardLists.historyStockIndex.get(index);
        board.wasteTopIndex = CardLists.historyWasteIndex.get(index);
        for (int y = 0; y < board.stockCards.length; y++) {
            board.stockCards[y] = CardLists.historyStockCards.get((board.stockCards.length * index) + y);
        }
        if (board.stockCards[board.nextDrawIndex] != -1) {
            board.stockView.setBackgroundResource(DrawableRes.cardBack);
        } else {
            board.stockView.setBackgroundResource(0);
        }
        // This indexes stockCards with the restored waste index, so that index must not be -1 here.
        int wasteCard = board.stockCards[board.wasteTopIndex];
        // An empty slot at the restored waste index leaves view 133 as it was.
        if (wasteCard != -1) {
            board.cardViews[133].setBackgroundResource(CardLists.cardIdMap[wasteCard]);
        }
        if (board.foundationNextCard1 != 0) {
            board.cardViews[134].setBackgroundResource(CardLists.cardIdMap[board.foundationNextCard1 - 1]);
        }
        if (board.foundationNextCard2 != 0) {
            board.cardViews[135].setBackgroundResource(CardLists.cardIdMap[board.foundationNextCard2 - 1]);
        }
        if (board.foundationNextCard3 != 0) {
            board.cardViews[136].setBackgroundResource(CardLists.cardIdMap[board.foundationNextCard3 - 1]);
        }
        if (board.foundationNextCard4 != 0) {
            board.cardViews[137].setBackgroundResource(CardLists.cardIdMap[board.foundationNextCard4 - 1]);
        }
        if (board.foundationNextCard1 == 0) {
            board.foundationSlot1.setBackgroundResource(DrawableRes.slotEmpty);
            board.cardViews[134].setBackgroundResource(0);
            board.foundationSuitBase1 = 0;
        }
        if (board.foundationNextCard2 == 0) {
            board.foundationSlot2.setBackgroundResource(DrawableRes.slotEmpty);
            board.cardViews[135].setBackgroundResource(0);
            board.foundationSuitBase2 = 0;
        }
        if (board.foundationNextCard3 == 0) {
            board.foundationSlot3.setBackgroundResource(DrawableRes.slotEmpty);
            board.cardViews[136].setBackgroundResource(0);
            board.foundationSuitBase3 = 0;
        }
        if (board.foundationNextCard4 == 0) {
            board.foundationSlot4.setBackgroundResource(DrawableRes.slotEmpty);
            board.cardViews[137].setBackgroundResource(0);
            board.foundationSuitBase4 = 0;
        }
        CardLists.undoDepth = step - 1;
        MainActivity.moveAnimating = false;
        board.updateStockImages();
        boardCallback.redrawBoard();
        boardCallback.revealCards(false);
        Arrays.fill(MainActivity.selectedStack, -1);
    }

    /**
     * Slides the foundation's top view back to the waste position. While it moves, wasteBelowView
     * shows the card under wasteIndex, and each foundation slot's background is set through
     * updateFoundationSlot so the card beneath the moving top shows through.
     */
    public void animateUndoFoundationToWaste(int step, int foundation, int wasteIndex, BoardViews board) {
        MainActivity.moveAnimating = true;
        if (wasteIndex != -1 && wasteIndex != 0) {
            for (int x = wasteIndex - 1; x >= 0; x--) {
                if (board.stockCards[x] != -1) {
                    board.wasteBelowView.setBackgroundResource(CardLists.cardIdMap[board.stockCards[x]]);
                    break;
                }
            }
        } else {
            board.wasteBelowView.setBackgroundResource(0);
        }
        ObjectAnimator[] animators = new ObjectAnimator[1];
        board.cardViews[133].bringToFront();
        board.cardViews[foundation].bringToFront();
        startTranslation(board.cardViews[133].getLeft() - board.cardViews[foundation].getLeft(), board.cardViews[133].getTop() - board.cardViews[foundation].getTop(), animators, 0, board.cardViews[foundation], 200);
        animators[0].addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                resetTranslation(board.cardViews[foundation]);
                finishUndoFoundationToWaste(step, foundation, board);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        // These calls use the counts from before the snapshot restore, because
        // finishUndoFoundationToWaste only runs when the slide ends.
        updateFoundationSlot(step, CardLists.historyFoundationNextCard1, board.foundationSlot1, board.foundationNextCard1);
        updateFoundationSlot(step, CardLists.historyFoundationNextCard2, board.foundationSlot2, board.foundationNextCard2);
        updateFoundationSlot(step, CardLists.historyFoundationNextCard3, board.foundationSlot3, board.foundationNextCard3);
        updateFoundationSlot(step, CardLists.historyFoundationNextCard4, board.foundationSlot4, board.foundationNextCard4);
    }

    /**
     * Commits undoing a foundation-to-tableau move. The returned card is the foundation's top,
     * count - 1, read before the counts are restored: with count 30 on view 134, card 29 goes into
     * cardIds[target]. Counts and firstFaceUp values then come from the snapshot and the
     * foundations are repainted. The stock arrays are not restored here.
     */
    public void finishUndoFoundationToTableau(int step, int target, int foundation, BoardViews board) {
        board.cardViews[foundation].clearAnimation();
        if (foundation == 134) {
            board.cardIds[target] = board.foundationNextCard1 - 1;
            board.cardViews[target].setBackgroundResource(CardLists.cardIdMap[board.foundationNextCard1 - 1]);
        } else if (foundation == 135) {
            board.cardIds[target] = board.foundationNextCard2 - 1;
            board.cardViews[target].setBackgroundResource(CardLists.cardIdMap[board.foundationNextCard2 - 1]);
        } else if (foundation == 136) {
            board.cardIds[target] = board.foundationNextCard3 - 1;
            board.cardViews[target].setBackgroundResource(CardLists.cardIdMap[board.foundationNextCard3 - 1]);
        } else if (foundation == 137) {
            board.cardIds[target] = board.foundationNextCard4 - 1;
            board.cardViews[target].setBackgroundResource(CardLists.cardIdMap[board.foundationNextCard4 - 1]);
        }
        // Counts are restored only after the returned card has been read from them above. Putting
        // this block first would return the snapshot's top card instead.
        int index = step - 2;
        board.foundationNextCard1 = CardLists.historyFoundationNextCard1.get(index);
        board.foundationNextCard2 = CardLists.historyFoundationNextCard2.get(index);
        board.foundationNextCard3 = CardLists.historyFoundationNextCard3.get(index);
        board.foundationNextCard4 = CardLists.historyFoundationNextCard4.get(index);
        board.firstFaceUp1 = CardLists.historyFirstFaceUp1.get(index);
        board.firstFaceUp2 = CardLists.historyFirstFaceUp2.get(index);
        board.firstFaceUp3 = CardLists.historyFirstFaceUp3.get(index);
        board.firstFaceUp4 = CardLists.historyFirstFaceUp4.get(index);
        board.firstFaceUp5 = CardLists.historyFirstFaceUp5.get(index);
        board.firstFaceUp6 = CardLists.historyFirstFaceUp6.get(index);
        if (board.foundationNextCard1 != 0) {
            board.cardViews[134].setBackgroundResource(CardLists.cardIdMap[board.foundationNextCard1 - 1]);
        }
        if (board.foundationNextCard2 != 0) {
            board.cardViews[135].setBackgroundResource(CardLists.cardIdMap[board.foundationNextCard2 - 1]);
        }
        if (board.foundationNextCard3 != 0) {
            board.cardViews[136].setBackgroundResource(CardLists.cardIdMap[board.foundationNextCard3 - 1]);
        }
        if (board.foundationNextCard4 != 0) {
            board.cardViews[137].setBackgroundResource(CardLists.cardIdMap[board.foundationNextCard4 - 1]);
        }
        if (board.foundationNextCard1 == 0) {
            board.foundationSlot1.setBackgroundResource(DrawableRes.slotEmpty);
            board.cardViews[134].setBackgroundResource(0);
            board.foundationSuitBase1 = 0;
        }
        if (board.foundationNextCard2 == 0) {
            board.foundationSlot2.setBackgroundResource(DrawableRes.slotEmpty);
            board.cardViews[135].setBackgroundResource(0);
            board.foundationSuitBase2 = 0;
        }
        if (board.foundationNextCard3 == 0) {
            board.foundationSlot3.setBackgroundResource(DrawableRes.slotEmpty);
            board.cardViews[136].setBackgroundResource(0);
            board.foundationSuitBase3 = 0;
        }
        if (board.foundationNextCard4 == 0) {
            board.foundationSlot4.setBackgroundResource(DrawableRes.slotEmpty);
            board.cardViews[137].setBackgroundResource(0);
            board.foundationSuitBase4 = 0;
        }
        CardLists.undoDepth = step - 1;
        MainActivity.moveAnimating = false;
        board.updateStockImages();
        boardCallback.redrawBoard();
        boardCallback.revealCards(false);
        Arrays.fill(MainActivity.selectedStack, -1);
    }

    /**
     * Slides the foundation's top view onto tableau cell target. It then sets each of the four
     * foundation slot backgrounds to the card under its top, count - 2, when the snapshot count is
     * nonzero and count is at least 2, and to the empty-slot image otherwise. A count of 30 shows
     * card 28 on the slot behind the moving card 29.
     */
    public void animateUndoFoundationToTableau(int step, int target, int foundation, BoardViews board) {
        MainActivity.moveAnimating = true;
        ObjectAnimator[] animators = new ObjectAnimator[1];
        board.cardViews[foundation].bringToFront();
        board.cardViews[target].bringToFront();
        startTranslation(board.cardViews[target].getLeft() - board.cardViews[foundation].getLeft(), board.cardViews[target].getTop() - board.cardViews[foundation].getTop(), animators, 0, board.cardViews[foundation], 200);
        animators[0].addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                resetTranslation(board.cardViews[foundation]);
                finishUndoFoundationToTableau(step, target, foundation, board);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        int index = step - 2;
        if (CardLists.historyFoundationNextCard1.get(index) != 0 && board.foundationNextCard1 - 2 >= 0) {
            board.foundationSlot1.setBackgroundResource(CardLists.cardIdMap[board.foundationNextCard1 - 2]);
        } else {
            board.foundationSlot1.setBackgroundResource(DrawableRes.slotEmpty);
        }
        if (CardLists.historyFoundationNextCard2.get(index) != 0 && board.foundationNextCard2 - 2 >= 0) {
            board.foundationSlot2.setBackgroundResource(CardLists.cardIdMap[board.foundationNextCard2 - 2]);
        } else {
            board.foundationSlot2.setBackgroundResource(DrawableRes.slotEmpty);
        }
        if (CardLists.historyFoundationNextCard3.get(index) != 0 && board.foundationNextCard3 - 2 >= 0) {
            board.foundationSlot3.setBackgroundResource(CardLists.cardIdMap[board.foundationNextCard3 - 2]);
        } else {
            board.foundationSlot3.setBackgroundResource(DrawableRes.slotEmpty);
        }
        // The fourth foundation uses a nested check with an early return, which gives the same
        // result as the three above: the empty image is set only when the card branch is not
        // taken.
        if (CardLists.historyFoundationNextCard4.get(index) != 0) {
            if (board.foundationNextCard4 - 2 >= 0) {
                board.foundationSlot4.setBackgroundResource(CardLists.cardIdMap[board.foundationNextCard4 - 2]);
                return;
            }
        }
        board.foundationSlot4.setBackgroundResource(DrawableRes.slotEmpty);
    }

    /**
     * Chooses how to undo a move onto foundation view foundation, by comparing stockIndex and
     * wasteIndex with the snapshot at step - 2. On a match, the card goes back to the lowest cell
     * that is empty now but held a card in the snapshot. When no such cell exists, the method
     * returns without starting anything and moveAnimating is left as it was.
     */
    public void undoFoundationMove(int step, int foundation, int stockIndex, int wasteIndex, BoardViews board) {
        int index = step - 2;
        // Same stock and waste state: the card went to the tableau, else it came from the waste
        if (stockIndex == CardLists.historyStockIndex.get(index) && wasteIndex == CardLists.historyWasteIndex.get(index)) {
            for (int i = 0; i < board.cardIds.length; i++) {
                if (board.cardIds[i] == -1 && CardLists.historyCards.get(board.cardIds.length * index + i) != -1) {
                    animateUndoFoundationToTableau(step, i, foundation, board);
                    return;
                }
            }
            return;
        }
        animateUndoFoundationToWaste(step, foundation, wasteIndex, board);
    }

    /**
     * Sets one foundation slot's background to the card beneath the top, cardIdMap[count - 2],
     * when the snapshot at step - 2 has a nonzero count and count is at least 2. Otherwise it uses
     * the empty-slot image; a count of 1, a lone starting card, shows empty.
     */
    public void updateFoundationSlot(int step, List<Integer> history, ImageView slot, int count) {
        int resId;
        if (history.get(step - 2) != 0 && count - 2 >= 0) {
            resId = CardLists.cardIdMap[count - 2];
        } else {
            resId = DrawableRes.slotEmpty;
        }
        slot.setBackgroundResource(resId);
    }

    /**
     * Commits undoing a draw. The waste view is cleared and the stock slot shows a card back.
     * Counts, firstFaceUp values, nextDrawIndex, wasteTopIndex and stockCards come from the
     * snapshot at step - 2, and the restored waste top is painted on view 133 if it holds a card.
     */
    public void finishUndoDraw(int step, BoardViews board) {
        board.cardViews[133].clearAnimation();
        board.stockView.bringToFront();
        board.cardViews[133].setBackgroundResource(0);
        board.stockSlot.setBackgroundResource(DrawableRes.cardBack);
        int index = step - 2;
        board.foundationNextCard1 = CardLists.historyFoundationNextCard1.get(index);
        board.foundationNextCard2 = CardLists.historyFoundationNextCard2.get(index);
        board.foundationNextCard3 = CardLists.historyFoundationNextCard3.get(index);
        board.foundationNextCard4 = CardLists.historyFoundationNextCard4.get(index);
        board.firstFaceUp1 = CardLists.historyFirstFaceUp1.get(index);
        board.firstFaceUp2 = CardLists.historyFirstFaceUp2.get(index);
        board.firstFaceUp3 = CardLists.historyFirstFaceUp3.get(index);
        board.firstFaceUp4 = CardLists.historyFirstFaceUp4.get(index);
        board.firstFaceUp5 = CardLists.historyFirstFaceUp5.get(index);
        board.firstFaceUp6 = CardLists.historyFirstFaceUp6.get(index);
        board.nextDrawIndex = CardLists.historyStockIndex.get(index);
        board.wasteTopIndex = CardLists.historyWasteIndex.get(index);
        for (int x = 0; x < board.stockCards.length; x++) {
            board.stockCards[x] = CardLists.historyStockCards.get((board.stockCards.length * index) + x);
        }
        if (board.stockCards[board.nextDrawIndex] != -1) {
            board.stockView.setBackgroundResource(DrawableRes.cardBack);
        } else {
            board.stockView.setBackgroundResource(0);
        }
        int wasteTop = board.wasteTopIndex;
        int wasteCard;
        // The -1 check on wasteTop runs first, so stockCards is only indexed with a real slot.
        if (wasteTop != -1 && (wasteCard = board.stockCards[wasteTop]) != -1) {
            board.cardViews[133].setBackgroundResource(CardLists.cardIdMap[wasteCard]);
        } else {
            board.wasteBelowView.setBackgroundResource(0);
        }
        CardLists.undoDepth = step - 1;
        Arrays.fill(MainActivity.selectedStack, -1);
        if (board.stockCards[board.nextDrawIndex] == -1) {
            board.stockView.setBackgroundResource(0);
        }
        MainActivity.moveAnimating = false;
        // The stock view ends on the card-back image, whatever the earlier checks on nextDrawIndex
        // chose.
        board.stockView.setBackgroundResource(DrawableRes.cardBack);
        board.hasSelection = false;
        board.wasteCardMoving = false;
        board.selectionFromWaste = false;
        board.updateStockImages();
        boardCallback.redrawBoard();
        boardCallback.revealCards(false);
    }

    /**
     * Slides the waste top at wasteIndex back to the stock view's position. wasteIndex indexes
     * stockCards directly here, so it must name a filled slot. Meanwhile wasteBelowView shows the
     * nearest filled slot under it, or nothing.
     */
    public void animateUndoDraw(int step, int wasteIndex, BoardViews board) {
        MainActivity.moveAnimating = true;
        if (wasteIndex != -1 && wasteIndex != 0) {
            for (int x = wasteIndex - 1; x >= 0; x--) {
                if (board.stockCards[x] != -1) {
                    board.wasteBelowView.setBackgroundResource(CardLists.cardIdMap[board.stockCards[x]]);
                    break;
                }
                board.wasteBelowView.setBackgroundResource(0);
            }
        } else {
            board.wasteBelowView.setBackgroundResource(0);
        }
        ObjectAnimator[] animators = new ObjectAnimator[1];
        board.cardViews[133].setBackgroundResource(CardLists.cardIdMap[board.stockCards[wasteIndex]]);
        board.cardViews[133].bringToFront();
        startTranslation(board.stockView.getLeft() - board.cardViews[133].getLeft(), board.stockView.getTop() - board.cardViews[133].getTop(), animators, 0, board.cardViews[133], 200);
        animators[0].addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                resetTranslation(board.cardViews[133]);
                finishUndoDraw(step, board);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
    }

    /**
     * Commits undoing a recycle. Everything, including nextDrawIndex, wasteTopIndex and the stock
     * array, is restored from the snapshot at step - 2, and the restored waste top is painted on
     * view 133. The stock view is cleared, and when the next draw slot is empty the stock slot
     * shows the empty-stock image.
     */
    public void finishUndoRecycle(int step, BoardViews board) {
        board.stockView.clearAnimation();
        int index = step - 2;
        board.foundationNextCard1 = CardLists.historyFoundationNextCard1.get(index);
        board.foundationNextCard2 = CardLists.historyFoundationNextCard2.get(index);
        board.foundationNextCard3 = CardLists.historyFoundationNextCard3.get(index);
        board.foundationNextCard4 = CardLists.historyFoundationNextCard4.get(index);
        board.firstFaceUp1 = CardLists.historyFirstFaceUp1.get(index);
        board.firstFaceUp2 = CardLists.historyFirstFaceUp2.get(index);
        board.firstFaceUp3 = CardLists.historyFirstFaceUp3.get(index);
        board.firstFaceUp4 = CardLists.historyFirstFaceUp4.get(index);
        board.firstFaceUp5 = CardLists.historyFirstFaceUp5.get(index);
        board.firstFaceUp6 = CardLists.historyFirstFaceUp6.get(index);
        board.nextDrawIndex = CardLists.historyStockIndex.get(index);
        board.wasteTopIndex = CardLists.historyWasteIndex.get(index);
        for (int x = 0; x < board.stockCards.length; x++) {
            board.stockCards[x] = CardLists.historyStockCards.get((board.stockCards.length * index) + x);
        }
        // This indexes stockCards with the restored waste index, so that index must not be -1 here.
        board.cardViews[133].setBackgroundResource(CardLists.cardIdMap[board.stockCards[board.wasteTopIndex]]);
        board.cardViews[133].bringToFront();
        board.stockView.setBackgroundResource(0);
        CardLists.undoDepth = step - 1;
        Arrays.fill(MainActivity.selectedStack, -1);
        // An empty next draw slot means no stock remains, so the slot behind the stock view gets
        // the empty-stock image.
        if (board.stockCards[board.nextDrawIndex] == -1) {
            board.stockView.setBackgroundResource(0);
            board.stockSlot.setBackgroundResource(DrawableRes.stockEmpty);
        }
        MainActivity.moveAnimating = false;
        board.hasSelection = false;
        board.wasteCardMoving = false;
        board.selectionFromWaste = false;
        board.updateStockImages();
        boardCallback.redrawBoard();
        boardCallback.revealCards(false);
    }

    /**
     * Calls back into the screen that hosts the board. This class only uses them to clear the
     * selection, reveal cards, redraw and record each finished forward move.
     */
    interface BoardCallback {
        void clearSelection();

        /**
         * Called at the end of the forward finish methods; undo finishes and finishReturnDrag
         * never call it.
         */
        void recordState();

        /**
         * Forward finish methods pass true and undo finish methods pass false.
         */
        void revealCards(boolean runAutoMove);

        void redrawBoard();
    }
}
