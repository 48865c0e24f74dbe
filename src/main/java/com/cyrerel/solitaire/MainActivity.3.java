package com.cyrerel.solitaire;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import res.DrawableRes;
import res.LayoutRes;
import res.MenuRes;
import res.ViewIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Main screen of the solitaire game.
 */
public class MainActivity extends Activity implements View.OnClickListener, SolitaireMoves.BoardCallback {

    /**
     * Static, so the setting is shared by every instance of the activity.
     */
    static boolean soundEnabled = true;

    // Game logic and board state
    SolitaireMoves game = new SolitaireMoves();
    BoardViews state = new BoardViews();
    MenuRes dialogHelper;

    int clickCount = 0;

    // State flags
    boolean autoPlay = false;
    boolean gameWon = false;

    /**
     * One entry for each position 0-137, which covers the four positions 134-137 used in
     * autoDropCard.
     */
    boolean[] revealed = new boolean[138];
    boolean cardsMoving;
    boolean isFlipping;
    boolean drawThree;
    boolean autoMoveEnabled;  // On a failed drop, hand the move over to the game logic
    boolean adsRemoved;       // When set, no ads are shown
    boolean animateFlip = true;  // Selects the turning direction of the flip animation

    // Thread handler and runnables
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so the same Runnable object is posted each time and can be matched
     * later.
     */
    private final Runnable hideWinRunnable = this::hideWin;
    // Ad views and RelativeLayout container
    private AdView adView;
    // SoundPool for game sound effects
    SoundPool effectSoundPool;
    /**
     * Sound ID passed to SoundPool.play for the win sound.
     */
    int cardCountA;
    /**
     * Stream ID returned by SoundPool.play, which is 0 when playback could not start.
     */
    int cardCountB;

    protected InterstitialAd interstitialAd;
    RelativeLayout rootLayout; // top-level layout container
    FrameLayout frameLayout;
    ImageView drawPileView;
    int pileTopB;
    int pileTopC;
    ImageView cardImageB;
    ImageView cardImageC;
    ImageView cardImageD;
    ImageView cardImageE;
    int pileTopE;
    ImageView menuButtonB;

    int gridRows;
    int gridCols;
    int baseIndex;
    int targetIndex;
    int cardWidth2;
    int cardHeight;

    int cardCountC;

    int columnTopA;
    int columnTopB;
    int columnTopC;
    int columnTopD;
    int columnTopE;
    int columnTopF;
    int columnTopG;

    int countA;
    int countC;

    int animStartY;
    float animProgress;

    ViewGroup.MarginLayoutParams[] leftMargins;

    ViewGroup.MarginLayoutParams[] cardParams;

    ImageView backgroundImage;

    ImageView extraImageView;
    ImageView foundationImageA;
    ImageView bottomImageView;
    int aceCount;
    int hintIndex;

    int moveCount;
    long startTime;
    long elapsedTime;  // Also the duration of the flip animation
    ImageView wasteView;
    ImageView foundationView;


    boolean hasMoved;

    boolean dealing;

    private final Runnable redoTask;


    private final Runnable autoMoveRunnable;


    /**
     * Flip animation between two card views: the first view turns into sight while the
     * second turns away. {@link #animateFlip} selects the turning direction.
     */
    public void flipCard(ImageView view, ImageView otherView) {
        List<Animator> otherAnimators;
        AnimatorSet otherSet;
        // The two branches differ only in rotation signs. With animateFlip set, view turns in from
        // -180 and otherView turns out to +180; otherwise both are mirrored.
        if (animateFlip) {
            ObjectAnimator hide = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
            ObjectAnimator turn = ObjectAnimator.ofFloat(view, "rotationY", -180f, 0f);
            ObjectAnimator show = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            List<Animator> animators = new ArrayList<>();
            // Zero duration hides view at once, so its turning back half is not seen.
            hide.setDuration(0L);
            turn.setDuration(elapsedTime);
            show.setDuration(0L);
            // At half the duration the -180 to 0 turn is at -90, edge-on, so the jump back to full
            // alpha is hidden. With elapsedTime 400 it happens at 200 ms.
            show.setStartDelay(elapsedTime / 2L);
            show.start();
            animators.add(hide);
            animators.add(turn);
            animators.add(show);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            set.start();
            // Uses the same elapsedTime as view, so both turns stay in step.
            ObjectAnimator otherTurn = ObjectAnimator.ofFloat(otherView, "rotationY", 0f, 180f);
            ObjectAnimator otherShow = ObjectAnimator.ofFloat(otherView, "alpha", 0f, 1f);
            otherAnimators = new ArrayList<>();
            otherTurn.setDuration(elapsedTime);
            otherShow.setDuration(0L);
            otherShow.setStartDelay(elapsedTime / 2L);
            otherAnimators.add(otherTurn);
            otherAnimators.add(otherShow);
            otherSet = new AnimatorSet();
        } else {
            ObjectAnimator hide = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
            ObjectAnimator turn = ObjectAnimator.ofFloat(view, "rotationY", 180f, 0f);
            ObjectAnimator show = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            List<Animator> animators = new ArrayList<>();
            hide.setDuration(0L);
            turn.setDuration(elapsedTime);
            show.setDuration(0L);
            show.setStartDelay(elapsedTime / 2L);
            show.start();
            animators.add(hide);
            animators.add(turn);
            animators.add(show);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            set.start();
            ObjectAnimator otherTurn = ObjectAnimator.ofFloat(otherView, "rotationY", 0f, -180f);
            ObjectAnimator otherShow = ObjectAnimator.ofFloat(otherView, "alpha", 0f, 1f);
            otherAnimators = new ArrayList<>();
            otherTurn.setDuration(elapsedTime);
            otherShow.setDuration(0L);
            otherShow.setStartDelay(elapsedTime / 2L);
            otherAnimators.add(otherTurn);
            otherAnimators.add(otherShow);
            otherSet = new AnimatorSet();
        }
        otherSet.playTogether(otherAnimators);
        otherSet.start();
    }

    // Card slot click handlers: route based on pending-card mode

    /**
     * Handles a tap on a card position.
     * Routes to the pending-card or normal selection handler.
     */
    public void handleTap(int lastYPos, int touchedCardIndex) {
        if (state.pending) {
            selectCardWithWaste(lastYPos, touchedCardIndex);
        } else {
            selectCard(lastYPos, touchedCardIndex);
        }
    }

    /**
     * Normal mode: first tap selects a card's source pile, second tap picks the destination
     * card index and resolves the move.
     */
    public void selectCard(int lastYPos, int touchedCardIndex) {
        // First tap: remembers the card at lastYPos as sourcePile. A tap with lastYPos -1 while
        // nothing is selected does nothing.
        if (state.selectedCount == 0 && lastYPos != -1) {
            state.sourcePile = state.cardIds[lastYPos];
            state.selectedCount = 1;
            refreshBoardOrder();
            return;
        }
        // With a selection but touchedCardIndex -1, nothing changes and the selection stays.
        if (state.selectedCount == 1 && touchedCardIndex != -1) {
            state.sourceIndex = state.cardIds[touchedCardIndex];
            // Reset before the checks, so a second tap ends the selection whether or not a move
            // follows.
            state.selectedCount = 0;

            // The checks run in order and the first that holds wins. If none holds, the move goes
            // to tryAutoMove.
            if (isSideMoveInRow1(state.sourcePile, state.sourceIndex)) {
                dropCard(lastYPos, touchedCardIndex, state.sourcePile);
                return;
            }
            if (isSideMoveInRow2(state.sourcePile, state.sourceIndex)) {
                dropCard(lastYPos, touchedCardIndex, state.sourcePile);
                return;
            }
            if (isSideMoveInRow3(state.sourcePile, state.sourceIndex)) {
                dropCard(lastYPos, touchedCardIndex, state.sourcePile);
                return;
            }
            if (isSideMoveInRow4(state.sourcePile, state.sourceIndex)) {
                dropCard(lastYPos, touchedCardIndex, state.sourcePile);
                return;
            }
            if (isColumnEndMove(touchedCardIndex, state.sourcePile)) {
                dropCard(lastYPos, touchedCardIndex, state.sourcePile);
            } else {
                tryAutoMove();
            }
        }
    }

    /**
     * Pending mode: the first tap takes its card from columnX at the selected pile
     * instead of the tapped position.
     */
    public void selectCardWithWaste(int lastYPos, int touchedCardIndex) {
        // lastYPos only gates the first tap. The card comes from columnX at selectedPile, which
        // must be set and non-empty.
        if (state.selectedCount == 0 && lastYPos != -1 && state.selectedPile != -1
                && state.columnX[state.selectedPile] != -1) {
            state.sourcePile = state.columnX[state.selectedPile];
            state.selectedCount = 1;
            refreshBoardOrder();
            return;
        }
        if (state.selectedCount == 1 && touchedCardIndex != -1) {
            state.sourceIndex = state.cardIds[touchedCardIndex];
            state.selectedCount = 0;

            if (isSideMoveInRow1(state.sourcePile, state.sourceIndex)) {
                // dropOnEmptySlot takes the pile first and the tapped index second, the reverse of
                // dropCard.
                dropOnEmptySlot(state.sourcePile, touchedCardIndex);
                return;
            }
            if (isSideMoveInRow2(state.sourcePile, state.sourceIndex)) {
                dropOnEmptySlot(state.sourcePile, touchedCardIndex);
                return;
            }
            if (isSideMoveInRow3(state.sourcePile, state.sourceIndex)) {
                dropOnEmptySlot(state.sourcePile, touchedCardIndex);
                return;
            }
            if (isSideMoveInRow4(state.sourcePile, state.sourceIndex)) {
                dropOnEmptySlot(state.sourcePile, touchedCardIndex);
                return;
            }

            if (isColumnEndMove(touchedCardIndex, state.sourcePile)) {
                dropOnEmptySlot(state.sourcePile, touchedCardIndex);
            } else {
                tryAutoMove();
            }
        }
    }

    /**
     * Shuffles all 52 card IDs and deals them: board positions picked by baseIndexOf
     * are filled until it reaches 49, and up to 24 cards go to columnX.
     * After dealing, all dealt cards show their back except the last card of each column.
     */
    public void dealCards() {
        ArrayList<Integer> deck = new ArrayList<>();
        for (int i = 0; i < 52; i++) deck.add(i);
        Collections.shuffle(deck);

        // Deal the board cards first, then the rest into columnX
        int row = 0;
        int pileSlot = 0;
        for (int i = 0; i < 73; i++) {
            // baseIndexOf picks the next board position from row. Once it returns 49 the board is
            // full and the remaining cards go to columnX.
            row = baseIndexOf(row);
            if (row != 49) {
                state.cardIds[row] = deck.get(i);
                state.cardViews[row].setBackgroundResource(CardLists.cardIdMap[state.cardIds[row]]);
                row++;
            } else if (pileSlot != 24) {
                state.columnX[pileSlot] = deck.get(i);
                pileSlot++;
            }
        }

        // Show face-down backing for actual cards, leave empty for empty cells
        for (int i = 0; i < state.cardViews.length; i++) {
            // This overwrites every face set in the deal loop, which is why the face-up pass must
            // come after it. Empty cells must already hold -1.
            if (state.cardIds[i] != -1) state.cardViews[i].setBackgroundResource(DrawableRes.cardBack);
        }

        // Turn face up the last card of each of the seven columns
        state.cardViews[0].setBackgroundResource(CardLists.cardIdMap[state.cardIds[0]]);
        state.cardViews[8].setBackgroundResource(CardLists.cardIdMap[state.cardIds[8]]);
        state.cardViews[16].setBackgroundResource(CardLists.cardIdMap[state.cardIds[16]]);
        state.cardViews[24].setBackgroundResource(CardLists.cardIdMap[state.cardIds[24]]);
        state.cardViews[32].setBackgroundResource(CardLists.cardIdMap[state.cardIds[32]]);
        state.cardViews[40].setBackgroundResource(CardLists.cardIdMap[state.cardIds[40]]);
        state.cardViews[48].setBackgroundResource(CardLists.cardIdMap[state.cardIds[48]]);
        // Saved only after the face-up pass, so the stored state has the final faces.
        saveState();
    }

    /**
     * Checks win condition: all four piles must be non-zero multiples of 13.
     * Shows a winner image and plays the win sound.
     */
    public void checkWin() {
        // Zero is rejected first because 0 % 13 == 0 would otherwise let an empty counter pass the
        // test below.
        if (state.wasteCount == 0 || state.stockCount == 0 || state.foundationCount == 0 || state.tableauCount == 0)
            return;

        if (state.wasteCount % 13 == 0 && state.stockCount % 13 == 0
            && state.foundationCount % 13 == 0 && state.tableauCount % 13 == 0) {

            cardImageE.bringToFront();
            gameWon = true;
            cardImageE.setImageResource(DrawableRes.winImage);
            // cardCountA is the loaded sound ID. play uses full volume on both channels, priority
            // 0, no loop and normal rate.
            if (soundEnabled)
                cardCountB = effectSoundPool.play(cardCountA, 1f, 1f, 0, 0, 1f);

            // Run the hide task after 3 seconds
            uiHandler.postDelayed(hideWinRunnable, 3000);
        }
    }

    /**
     * Clears the flipping flag and shows the new game dialog.
     */
    public void resumeGame() {
        isFlipping = false;
        showNewGameDialog();
    }

    // Card drop and group-moving logic

    /**
     * Resolves a card drop: tries each position from the highest index down
     * and applies the move on the first valid hit.
     */
    public void autoDropCard(int lastYPos, int topCardIndex) {
        // Only card indices that are multiples of 13 (0, 13, 26, 39) count as selectedIsKing, e.g.
        // 26 % 13 == 0. topCardExtendDown needs the cell seven positions below lastYPos to be
        // empty, with lastYPos + 7 < 134 keeping the lookup below the positions 134-137. From 127
        // to 132 that test is skipped, so for example lastYPos 130 (130 + 7 = 137) only counts
        // when the cell itself holds a card.
        boolean selectedIsKing = (topCardIndex % 13 == 0);
        // Whether the cell below lastYPos is empty
        boolean topCardExtendDown = lastYPos + 7 < 134 && state.cardIds[lastYPos + 7] == -1;
        // A card on the last tableau row counts as well
        if (lastYPos >= 126 && lastYPos <= 132 && state.cardIds[lastYPos] != -1)
            topCardExtendDown = true;

        boolean moveApplied = false;

        // Positions are tried from the highest index down, so 137 to 134 come before any board
        // cell. The first tryMove that returns true ends the search.
        for (int destIndex = state.cardViews.length - 1; destIndex >= 0; destIndex--) {

            // A position accepted by isColumnEndMove is tried directly
            if (isColumnEndMove(destIndex, topCardIndex)) {
                // A position accepted here is never tested by the rules below, even if tryMove
                // fails, because of the continue.
                moveApplied = tryMove(destIndex, lastYPos, topCardIndex);
                if (moveApplied) break;
                continue;
            }

            // So is the last card of a column (occupied, with an empty cell below it)
            if (destIndex < 126 && state.cardIds[destIndex] != -1 && state.cardIds[destIndex + 7] == -1) {
                // destIndex < 126 keeps destIndex + 7 inside the board (at most 132). Cells on the
                // last row therefore never match this rule.
                moveApplied = tryMove(destIndex, lastYPos, topCardIndex);
                if (moveApplied) break;
                continue;
            }

            // ---- Pending mode: positions 134-137 take a king when empty,
            // or any card when their value equals sourcePile ----
            if (state.pending && destIndex == 134 && selectedIsKing && state.wasteCount == 0) {
                // Each of 134-137 is paired with one counter (wasteCount, stockCount,
                // foundationCount, tableauCount). A multiple-of-13 card is accepted when that
                // counter is 0; any card is accepted when sourcePile equals the counter. As one
                // else-if chain, at most one branch runs per destIndex.
                moveApplied = tryMove(destIndex, lastYPos, topCardIndex);
                if (moveApplied) break;
            } else if (state.pending && destIndex == 135 && selectedIsKing && state.stockCount == 0) {
                moveApplied = tryMove(destIndex, lastYPos, topCardIndex);
                if (moveApplied) break;
            } else if (state.pending && destIndex == 136 && selectedIsKing && state.foundationCount == 0) {
                moveApplied = tryMove(destIndex, lastYPos, topCardIndex);
                if (moveApplied) break;
            } else if (state.pending && destIndex == 137 && selectedIsKing && state.tableauCount == 0) {
                moveApplied = tryMove(destIndex, lastYPos, topCardIndex);
                if (moveApplied) break;
            } else if (state.pending && destIndex == 134 && state.sourcePile == state.wasteCount) {
                moveApplied = tryMove(destIndex, lastYPos, topCardIndex);
                if (moveApplied) break;
            } else if (state.pending && destIndex == 135 && state.sourcePile == state.stockCount) {
                moveApplied = tryMove(destIndex, lastYPos, topCardIndex);
                if (moveApplied) break;
            } else if (state.pending && destIndex == 136 && state.sourcePile == state.foundationCount) {
                moveApplied = tryMove(destIndex, lastYPos, topCardIndex);
                if (moveApplied) break;
            } else if (state.pending && destIndex == 137 && state.sourcePile == state.tableauCount) {
                moveApplied = tryMove(destIndex, lastYPos, topCardIndex);
                if (moveApplied) break;
            }

            // ---- Same rules when the cell below lastYPos is free ----
            else if (topCardExtendDown && destIndex == 134 && selectedIsKing && state.wasteCount == 0) {
                // Reached only when no pending branch matched this destIndex, so with pending set
                // these repeat the same tests under the topCardExtendDown condition.
                moveApplied = tryMove(destIndex, lastYPos, topCardIndex);
                if (moveApplied) break;
            } else if (topCardExtendDown && destIndex == 135 && selectedIsKing && state.stockCount == 0) {
                moveApplied = tryMove(destIndex, lastYPos, topCardIndex);
                if (moveApplied) break;
            } else if (topCardExtendDown && destIndex == 136 && selectedIsKing && state.foundationCount == 0) {
                moveApplied = tryMove(destIndex, lastYPos, topCardIndex);
                if (moveApplied) break;
            } else if (topCardExtendDown && destIndex == 137 && selectedIsKing && state.tableauCount == 0) {
                moveApplied = tryMove(destIndex, lastYPos, topCardIndex);
                if (moveApplied) break;
            } else if (topCardExtendDown && destIndex == 134 && state.sourcePile == state.wasteCount) {
                moveApplied = tryMove(destIndex, lastYPos, topCardIndex);
                if (moveApplied) break;
            } else if (topCardExtendDown && destIndex == 135 && state.sourcePile == state.stockCount) {
                moveApplied = tryMove(destIndex, lastYPos, topCardIndex);
                if (moveApplied) break;
            } else if (topCardExtendDown && destIndex == 136 && state.sourcePile == state.foundationCount) {
                moveApplied = tryMove(destIndex, lastYPos, topCardIndex);
                if (moveApplied) break;
            } else if (topCardExtendDown && destIndex == 137 && state.sourcePile == state.tableauCount) {
                moveApplied = tryMove(destIndex, lastYPos, topCardIndex);
                if (moveApplied) break;
            }
        }

        // Either the game logic takes over the drag, or the selection and pending mode are
        // dropped. The board is left unchanged either way.
        if (!moveApplied) {
            if (autoMoveEnabled) {
                game.animateDragColumn(state);
            } else {
                // No valid move: leave pending mode and clear the selection
                state.pending = false;
                state.clearSelection();
                refreshBoardOrder();
            }
        }
    }

    /**
     * Attempts to move the dragged card(s) into {@code destIndex}.
     * Stores the target position and the card found there before applying the move.
     */
    public boolean tryMove(int destIndex, int lastYPos, int topCardIndex) {
        // After this, state.sourceIndex holds the card found at destIndex, not the dragged card,
        // and applyMove receives it as its fourth argument. An empty cell gives -1.
        state.targetIndex = destIndex;
        state.sourceIndex = state.cardIds[destIndex];
        return applyMove(lastYPos, topCardIndex, destIndex, state.sourceIndex);
    }

    // Button initialization and game lifecycle

    /**
     * Wires the two top ImageViews to their click handlers.
     */
    public void bindTopButtons() {
        drawPileView = (ImageView) findViewById(ViewIds.drawPile);
        drawPileView.setOnClickListener(v -> onDrawPileClick(v));
        hasMoved = true;
        dealing = false;
        menuButtonB = (ImageView) findViewById(ViewIds.wasteButton);
        menuButtonB.setOnClickListener(v -> onWasteClick(v));
    }

    /**
     * Resets the board, initializes ads (if not removed), clears all card lists
     * and binds the top buttons.
     */
    public void startNewGame() {
        rootLayout.setVisibility(View.VISIBLE);

        if (!adsRemoved)
            MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
                @Override public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {}
            });
        clickCount = 0;

        // Clear all card lists for a fresh board
        CardLists.pileC.clear(); CardLists.pileL.clear(); CardLists.pileM.clear(); CardLists.pileN.clear();
        CardLists.pileO.clear(); CardLists.pileA.clear(); CardLists.pileB.clear(); CardLists.pileD.clear();
        CardLists.pileE.clear(); CardLists.pileF.clear(); CardLists.pileG.clear(); CardLists.pileH.clear();
        CardLists.pileI.clear(); CardLists.pileJ.clear(); CardLists.pileK.clear();
        // The static lists and the undo depth are reset together, so undo cannot reach into the
        // previous game.
        CardLists.undoDepth = 0;

        if (!adsRemoved) {
            // Deferred to a later turn of the UI thread's message queue instead of running inside
            // startNewGame.
            rootLayout.post(new Runnable() {
                @Override public void run() { showBannerAd(); }
            });
            loadInterstitialAd();
        }

        // The callback is registered before the top buttons are bound and can start a move.
        game.setBoardCallback(this);
        bindTopButtons();
    }

    /**
     * For each of the seven columns (starting at indices 7-13): while isBelowBottom holds for
     * the column's lowest card, moves the column's cards up a little, together with the
     * column's overlay views.
     */
    public void relayoutColumns() {

        // Column 0
        int start = 7;
        int bottom = 0;
        // Walks the column in steps of 7 to find its last occupied cell. If none is found, bottom
        // stays 0 and cardViews[0] is measured.
        while (start < state.cardIds.length - 5)  {
            if (start < state.cardViews.length - 5 && state.cardIds[start] != -1) bottom = start;
            start += 7;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) state.cardViews[bottom].getLayoutParams();
        // Repeats whole passes until isBelowBottom is false, which relies on each pass moving the
        // bottom card up. Row 0 (indices 0-6) is never shifted.
        while (isBelowBottom(lp, bottom)) {
            start = 7;
            while (start < state.cardIds.length - 5) {
                stackCard(start);
                start += 7;
            }
            // Re-read after each pass, since stackCard has just changed the margins.
            lp = (ViewGroup.MarginLayoutParams) state.cardViews[bottom].getLayoutParams();
        }

        // Column 1
        start = 8;
        bottom = 0;
        while (start < state.cardIds.length - 5)  {
            if (start < state.cardViews.length - 5 && state.cardIds[start] != -1) bottom = start;
            start += 7;
        }
        lp = (ViewGroup.MarginLayoutParams) state.cardViews[bottom].getLayoutParams();
        while (isBelowBottom(lp, bottom)) {
            start = 8;
            while (start < state.cardIds.length - 5) {
                stackCard(start);
                start += 7;
            }
            lp = (ViewGroup.MarginLayoutParams) state.cardViews[bottom].getLayoutParams();
        }

        // Column 2 — one overlay view
        start = 9;
        bottom = 0;
        while (start < state.cardIds.length - 5) {
            if (start < state.cardViews.length - 5 && state.cardIds[start] != -1) bottom = start;
            start += 7;
        }
        lp = (ViewGroup.MarginLayoutParams) state.cardViews[bottom].getLayoutParams();
        while (isBelowBottom(lp, bottom)) {
            start = 9;
            while (start < state.cardIds.length - 5) {
                stackCard(start);
                // Column i has overlays on rows 1 to i-1. Each one gets the card's own params
                // object so it keeps the card's margins.
                if (start == 9) state.slotQ.setLayoutParams(cardParams[start]);
                start += 7;
            }
            lp = (ViewGroup.MarginLayoutParams) state.cardViews[bottom].getLayoutParams();
        }

        // Column 3 — two overlay views
        start = 10;
        bottom = 0;
        while (start < state.cardIds.length - 5) {
            if (start < state.cardViews.length - 5 && state.cardIds[start] != -1) bottom = start;
            start += 7;
        }
        lp = (ViewGroup.MarginLayoutParams) state.cardViews[bottom].getLayoutParams();
        while (isBelowBottom(lp, bottom)) {
            start = 10;
            while (start < state.cardIds.length - 5) {
                stackCard(start);
                if (start == 10) state.slotS.setLayoutParams(cardParams[start]);
                else if (start == 17) state.slotT.setLayoutParams(cardParams[start]);
                start += 7;
            }
            lp = (ViewGroup.MarginLayoutParams) state.cardViews[bottom].getLayoutParams();
        }

        // Column 4
        start = 11;
        bottom = 0;
        while (start < state.cardIds.length - 5) {
            if (start < state.cardViews.length - 5 && state.cardIds[start] != -1) bottom = start;
            start += 7;
        }
        lp = (ViewGroup.MarginLayoutParams) state.cardViews[bottom].getLayoutParams();
        while (isBelowBottom(lp, bottom)) {
            start = 11;
            while (start < state.cardIds.length - 5) {
                stackCard(start);
                if (start == 11) state.slotV.setLayoutParams(cardParams[start]);
                else if (start == 18) state.slotW.setLayoutParams(cardParams[start]);
                else if (start == 25) state.slotX.setLayoutParams(cardParams[start]);
                start += 7;
            }
            lp = (ViewGroup.MarginLayoutParams) state.cardViews[bottom].getLayoutParams();
        }

        // Column 5
        start = 12;
        bottom = 0;
        while (start < state.cardIds.length - 5) {
            if (start < state.cardViews.length - 5 && state.cardIds[start] != -1) bottom = start;
            start += 7;
        }
        lp = (ViewGroup.MarginLayoutParams) state.cardViews[bottom].getLayoutParams();
        while (isBelowBottom(lp, bottom)) {
            start = 12;
            while (start < state.cardIds.length - 5) {
                stackCard(start);
                if (start == 12) state.slotZ.setLayoutParams(cardParams[start]);
                else if (start == 19) state.slotA0.setLayoutParams(cardParams[start]);
                else if (start == 26) state.slotB0.setLayoutParams(cardParams[start]);
                else if (start == 33) state.slotC0.setLayoutParams(cardParams[start]);
                start += 7;
            }
            lp = (ViewGroup.MarginLayoutParams) state.cardViews[bottom].getLayoutParams();
        }

        // Column 6
        start = 13;
        bottom = 0;
        while (start < state.cardIds.length - 5) {
            if (start < state.cardViews.length - 5 && state.cardIds[start] != -1) bottom = start;
            start += 7;
        }
        lp = (ViewGroup.MarginLayoutParams) state.cardViews[bottom].getLayoutParams();
        while (isBelowBottom(lp, bottom)) {
            start = 13;
            while (start < state.cardIds.length - 5) {
                stackCard(start);
                if (start == 13) state.slotE0.setLayoutParams(cardParams[start]);
                else if (start == 20) state.slotF0.setLayoutParams(cardParams[start]);
                else if (start == 27) state.slotG0.setLayoutParams(cardParams[start]);
                else if (start == 34) state.slotH0.setLayoutParams(cardParams[start]);
                else if (start == 41) state.slotI0.setLayoutParams(cardParams[start]);
                start += 7;
            }
            lp = (ViewGroup.MarginLayoutParams) state.cardViews[bottom].getLayoutParams();
        }
    }

    /**
     * Moves one card up in its column by its row number (index / 7) in pixels.
     */
    public void stackCard(int index) {
        cardParams[index] = (ViewGroup.MarginLayoutParams) state.cardViews[index].getLayoutParams();
        // The shift grows with the row: index 9 moves 1 px and index 44 moves 6 px, so each pass
        // closes the gap between neighbouring cards by 1 px.
        cardParams[index].topMargin -= index / 7;
        // Setting the params again is what makes the changed margin take effect in the layout.
        state.cardViews[index].setLayoutParams(cardParams[index]);
    }

    /**
     * Sets the content view again, moves the banner ad into the new root layout
     * (if ads are shown) and wires the four button images.
     */
    public void setupLayout() {
        // The banner is detached from the old root first, because a view with a parent cannot be
        // added to another layout.
        if (!adsRemoved) rootLayout.removeView(adView);
        setContentView(LayoutRes.main);
        // setContentView creates a new hierarchy, so rootLayout must be looked up again before the
        // banner is added.
        rootLayout = (RelativeLayout) findViewById(ViewIds.rootLayout);
        if (!adsRemoved) {
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            // Pinned to the bottom of the new root. adView must already exist whenever ads are
            // shown.
            rootLayout.addView(adView, adParams);
        }

        // Attach click handlers for the four button images
        foundationView = (ImageView) findViewById(ViewIds.tableauButton);
        foundationView.setOnClickListener(v -> onTableauClick(v));
        foundationImageA = (ImageView) findViewById(ViewIds.slotFiveButton);
        foundationImageA.setOnClickListener(v -> onSlotFiveClick(v));
        bottomImageView = (ImageView) findViewById(ViewIds.slotSixButton);
        bottomImageView.setOnClickListener(v -> onSlotSixClick(v));
        extraImageView = (ImageView) findViewById(ViewIds.foundationButton);
        extraImageView.setOnClickListener(v -> onFoundationClick(v));
    }

}
