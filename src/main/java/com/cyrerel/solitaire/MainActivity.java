package com.cyrerel.solitaire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import res.DrawableRes;
import res.MenuRes;
import res.StringRes;
import cards.CardImageSet;

public class MainActivity extends Activity implements View.OnClickListener, SolitaireMoves.BoardCallback {
    static boolean soundEnabled = true;
    static float cardWidth;
    static float cardHeight;
    static SoundPool soundPool;
    static int lastSoundId;
    static int soundLoadCount;
    static boolean soundLoaded;
    static boolean autoMoveBlocked;
    static boolean autoMoveEnabled2;
    static ViewGroup.MarginLayoutParams[] savedMargins = new ViewGroup.MarginLayoutParams[133];
    static int[] cardRight = new int[138];
    static int[] cardLeft = new int[138];
    static int[] cardTop = new int[138];
    static int[] cardBottom = new int[138];
    static int[] marginRight = new int[138];
    static int[] marginLeft = new int[138];
    static int[] marginTop = new int[138];
    static int[] marginBottom = new int[138];
    static int[] pileCounts = new int[14];
    int columnStart1;
    int columnStart2;
    int columnStart3;
    int columnStart4;
    int columnStart5;
    int columnStart6;
    int columnCursor;
    int hintIndex;
    int pileTopB;
    int pileTopC;
    int pileTopD;
    int pileTopE;
    int gridRows;
    int gridCols;
    int targetIndex;
    int gridLeft;
    int cardWidth2;
    int gridBottom;
    int columnTopA;
    int columnTopB;
    int columnTopC;
    int columnTopD;
    int columnTopE;
    int columnTopF;
    int columnTopG;
    int animStartY;
    int animEndY;
    int animDuration;
    int dragOffsetX;
    int dragOffsetY;
    int moveCount;
    int timerTicks;
    int hintIndex2;
    int pileBottomB;
    int moveCount2;
    int pendingColumn;
    int selectionCount;
    int pileBottomA;
    int cardCountF;
    int dealIndex;
    int dropIndex;
    int selectedPile;
    int selectedIndex;
    int selectedSlot;
    int stockCount;
    ImageView drawPileView;
    ImageView menuButtonB;
    ImageView foundationView;
    ImageView foundationImageA;
    ImageView bottomImageView;
    ImageView extraImageView;
    float touchStartX;
    float touchStartY;
    float touchMoveX;
    float touchMoveY;
    float touchEndX;
    float touchEndY;
    ImageView backgroundImage;
    FrameLayout boardLayout;
    int boardH;
    RelativeLayout rootLayout;
    ImageView autoButton;
    ImageView sideImage;
    ImageView cardImageC;
    SoundPool effectSoundPool;
    ImageView leftIcon;
    ImageView rightIcon;
    ImageView overlayImage;
    SolitaireMoves game = new SolitaireMoves();
    BoardState state = new BoardState();
    int clickCount = 0;
    boolean gameWon = false;
    boolean[] faceUp = new boolean[138];
    boolean wideLayout = true;
    /**
     * Bound to the main looper, so every posted task runs on the UI thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    boolean gameStarted = false;
    boolean adsRemoved = false;
    boolean interstitialLoaded = false;
    boolean dialogOpen = false;
    boolean dragActive = false;
    boolean animationRunning = false;
    MenuRes dialogHelper = new MenuRes();
    ViewGroup.MarginLayoutParams[] startMargins = new ViewGroup.MarginLayoutParams[138];
    ViewGroup.MarginLayoutParams[] endMargins = new ViewGroup.MarginLayoutParams[138];
    long flipDelay = 200L;
    long moveDelay = 200L;
    int tapCount = 0;
    boolean isFlipping = false;
    int previousAction = -1;
    int currentAction = -1;
    boolean layoutChanged = false;
    boolean movePending = false;
    boolean undoPending = false;
    int countA = 0;
    int baseIndex = 0;
    int countC = 0;
    int countD = 0;
    int countE = 0;

    int cardCountA;
    private AdView adView;
    protected InterstitialAd interstitialAd;
    private AdSize getAdSize(){
        Display dis= getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics=new DisplayMetrics();
        dis.getMetrics(outMetrics);
        float density=outMetrics.density;
        float adW=rootLayout.getWidth();
        // rootLayout reports width 0 before its first layout pass, so the full screen width is
        // used instead.
        if(adW==0){
            adW=outMetrics.widthPixels;
        }
        // Adaptive banners take a width in dp. For example, 1080 px at density 2.625 gives 411 dp,
        // with the fraction truncated.
        int ad=(int)(adW/density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, ad);

    }
    private void onDrawPileClick(View view) {
        // isFlipping drops taps that arrive before the delayed task runs. The 350 ms delay lets
        // the press animation show first.
        if (!isFlipping) {
            isFlipping = true;
            dialogHelper.animatePress(drawPileView);
            uiHandler.postDelayed(dealTask, 350);
        }
    }
    private void onWasteClick(View view) {
        if (!isFlipping) {
            isFlipping = true;
            dialogHelper.animatePress(menuButtonB);
            uiHandler.postDelayed(redoTask, 350);
        }
    }
    int cardCountB;
    private void onFoundationClick(View view) {
        if (!isFlipping) {
            isFlipping = true;
            dialogHelper.animatePress(extraImageView);
            uiHandler.postDelayed(undoTask, 350);
        }
    }

    AlertDialog loseDialog;
    int cardCountC;
    AlertDialog.Builder loseDialogBuilder;

    AlertDialog menuDialog;
    int cardCountD;
    AlertDialog.Builder menuDialogBuilder;

    AlertDialog helpDialog;
    int cardCountE;

    private void onTableauClick(View view) {
        if (!isFlipping) {
            isFlipping = true;
            dialogHelper.animatePress(foundationView);
            uiHandler.postDelayed(resetTask, 350);
        }
    }

    private final Runnable resetTask = this::resumeGame;

    public static void playClickSound() {
        if (soundEnabled) {
            // Requires soundPool to be built whenever sounds are enabled. Plays once (loop 0) at
            // 60% volume on both channels and normal rate, and keeps the returned stream id.
            soundLoadCount = soundPool.play(lastSoundId, 0.6f, 0.6f, 0, 0, 1);
        }
    }

    private void onSlotFiveClick(View view) {
        if (!isFlipping) {
            isFlipping = true;
            dialogHelper.animatePress(foundationImageA);
            uiHandler.postDelayed(pauseTask, 350);
        }
    }

    CardImageSet adapterHelper;
    private final Runnable pauseTask = this::openPrivacyPolicy;

    private void onSlotSixClick(View view) {
        if (!isFlipping) {
            isFlipping = true;
            dialogHelper.animatePress(bottomImageView);
            uiHandler.postDelayed(resumeTask, 350);
        }
    }

    private final Runnable resumeTask = this::openDeveloperPage;

    private void onSlotSevenClick(View view) {
        if (!isFlipping) {
            isFlipping = true;
            dialogHelper.animatePress(drawPileView);
            uiHandler.postDelayed(dealTask, 350);
        }
    }

    private void onSlotEightClick(View view) {
        if (!isFlipping) {
            isFlipping = true;
            dialogHelper.animatePress(menuButtonB);
            uiHandler.postDelayed(redoTask, 350);
        }
    }

    private final Runnable redoTask = this::unlockAndCheckWin;

    private final Runnable undoTask = this::unlockAndRedo;

    private final Runnable dealTask = this::unlockAndUpdateStock;

    private void onNewGameDialogOk(DialogInterface dialog, int which) {
        dialog.dismiss();
        helpDialogBuilder=null;
        helpDialog=null;
    }

    private void onNewGameDialogDismiss(DialogInterface dialog) {
        dialog.dismiss();
        helpDialogBuilder=null;
        helpDialog=null;
    }
    private void onQuitDialogOk(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Stops the stream before finishing so the sound does not outlive the screen.
        if (effectSoundPool != null) effectSoundPool.stop(cardCountA);
        // Dropping the builder and dialog means the next request builds them anew.
        loseDialogBuilder=null;
        loseDialog=null;
        finish();
    }
    private void onQuitDialogCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
        loseDialogBuilder=null;
        loseDialog=null;
    }
    private void onQuitDialogDismiss(DialogInterface dialog) {
        dialog.dismiss();
        loseDialogBuilder=null;
        loseDialog=null;
    }
    private void onRestartDialogOk(DialogInterface dialog, int which) {
        dialog.dismiss();
        maybeShowAdThenRestart();
        menuDialogBuilder=null;
        menuDialog=null;
    }

    private void onRestartDialogCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
        menuDialogBuilder=null;
        menuDialog=null;
    }

    private void onRestartDialogDismiss(DialogInterface dialog) {
        dialog.dismiss();
        menuDialogBuilder=null;
        menuDialog=null;
    }

    AlertDialog winDialog;
    AlertDialog.Builder winDialogBuilder;

    private final Runnable hideWinRunnable = this::hideWin;

    private void onLeaveDialogOk(DialogInterface dialog, int which) {
        dialog.dismiss();
        winDialogBuilder=null;
        winDialog=null;
        maybeShowAdThenRestart();
    }

    private void onLeaveDialogQuit(DialogInterface dialog, int which) {
        dialog.dismiss();
        winDialogBuilder=null;
        winDialog=null;
        // Removes the pending hide task so it cannot run against a finished activity.
        uiHandler.removeCallbacks(hideWinRunnable);
        finish();
    }

    private void onLeaveDialogDismiss(DialogInterface dialog) {
        dialog.dismiss();
        winDialogBuilder=null;
        winDialog=null;
    }


    private final Runnable slideTask = new Runnable() {
        @Override
        public void run() {
            cardImageC.setImageResource(DrawableRes.defaultCardImage);

        }
    };

    // Toggles automatic moves and stores the choice
    private final Runnable toggleAutoTask = new Runnable() {
        @Override
        public void run() {
            boolean won = gameWon;
            // When the game is won nothing toggles, but the current value is still written to
            // preferences below.
            if (!won && autoMoveEnabled2) {
                autoMoveEnabled2 = false;
                autoButton.setImageResource(DrawableRes.autoOff);
            } else if (!won) {
                autoMoveEnabled2 = true;
                autoButton.setImageResource(DrawableRes.autoOn);
                // Turning auto moves on applies them to the current board straight away.
                autoMove();
            }
            // The preference file and the key share one name, and mode 0 is private.
            SharedPreferences.Editor editor = getSharedPreferences("prefAuto", 0).edit();
            editor.putBoolean("prefAuto", autoMoveEnabled2);
            editor.apply();
        }
    };

    boolean hasMoved = false;

    /**
     * Clears the flag set by the click handlers, so the next tap is accepted.
     */
    private void unlockAndUpdateStock() {
        isFlipping = false;
        setupGameLayout();
    }

    private void unlockAndRedo() {
        isFlipping = false;
        setupMenuLayout();
    }

    private void unlockInput() { isFlipping = false; }
    private final Runnable collectTask = this::unlockInput;

    private void unlockAndCheckWin() {
        isFlipping = false;
        setupLayout();
    }

    private void showBannerAd() {
        if (!adsRemoved) {
            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            // The view is added before the size is chosen, and getAdSize reads rootLayout's width.
            rootLayout.addView(adView, params);
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        }
    }
    AlertDialog.Builder helpDialogBuilder;
    private void showNewGameDialog() {
        helpDialogBuilder = new AlertDialog.Builder(this);
        helpDialogBuilder.setMessage(StringRes.infoMessage);
        helpDialogBuilder.setPositiveButton(
                StringRes.ok,
                (dialog, which) -> onNewGameDialogOk(dialog, which));
        helpDialogBuilder.setOnCancelListener(dialog -> onNewGameDialogDismiss(dialog));
        // Showing a dialog on a finishing activity can fail because its window is going away.
        if (!isFinishing()) {
            helpDialog = helpDialogBuilder.show();
        }
    }
    /**
     * Needs exactly one selected card and a real target pile, otherwise false. During a pending
     * drop the source is the selected column card; otherwise it is the card at targetPile.
     */
    public boolean canMoveFrom(int pile) {
        if (state.dropPending && state.selectedCount == 1 && pile != -1) {
            int sourceCard = state.columnX[state.selectedPile];
            int targetCard = state.cardIds[pile];
            return isSideMoveInRow1(sourceCard, targetCard)
                    || isSideMoveInRow2(sourceCard, targetCard)
                    || isSideMoveInRow3(sourceCard, targetCard)
                    || isSideMoveInRow4(sourceCard, targetCard)
                    || isColumnEndMove(pile, sourceCard);
        } else if (state.selectedCount == 1 && pile != -1) {
            int sourceCard = state.cardIds[state.targetPile];
            int targetCard = state.cardIds[pile];
            return isSideMoveInRow1(sourceCard, targetCard)
                    || isSideMoveInRow2(sourceCard, targetCard)
                    || isSideMoveInRow3(sourceCard, targetCard)
                    || isSideMoveInRow4(sourceCard, targetCard)
                    || isColumnEndMove(pile, sourceCard);
        }
        return false;
    }
    private final Runnable flipTask = this::updateLayoutMode;
    /**
     * Runs after the views are laid out, so the getRight/getLeft/getTop/getBottom reads below
     * return real positions.
     */
    private final Runnable autoMoveRunnable = new Runnable() {
        @Override
        public void run() {
            dealCards();
            state.slotG.setBackgroundResource(DrawableRes.stockSlotBackground);
            state.slotH.setBackgroundResource(DrawableRes.stockSlotBackground);
            state.slotJ.setBackgroundResource(DrawableRes.foundationSlotBackground);
            state.slotK.setBackgroundResource(DrawableRes.foundationSlotBackground);
            state.slotL.setBackgroundResource(DrawableRes.foundationSlotBackground);
            state.slotM.setBackgroundResource(DrawableRes.foundationSlotBackground);
            // The last five entries of cardViews are not measured or stored.
            for (int i = 0; i < state.cardViews.length - 5; i++) {
                storeSlotBounds(i, state.cardViews[i].getRight(), state.cardViews[i].getLeft(), state.cardViews[i].getTop(), state.cardViews[i].getBottom());
            }

            for (int i = 0; i < state.cardViews.length - 5; i++) {
                storeCardMargins(i, state.cardViews[i].getRight(), state.cardViews[i].getLeft(), state.cardViews[i].getTop(), state.cardViews[i].getBottom());
            }

            // Card size comes from view 0 alone, so every card view is expected to share its size.
            cardWidth = cardRight[0] - cardLeft[0];
            cardHeight = cardBottom[0] - cardTop[0];
            boardH = boardLayout.getBottom() - boardLayout.getTop();
            int newCardWidth = cardRight[0] - cardLeft[0];
            int newCardHeight = cardBottom[0] - cardTop[0];
            // Resizes the empty slots to match a card, so cards placed on them line up.
            state.slotJ.getLayoutParams().width = newCardWidth;
            state.slotJ.getLayoutParams().height = newCardHeight;
            state.slotK.getLayoutParams().width = newCardWidth;
            state.slotK.getLayoutParams().height = newCardHeight;
            state.slotL.getLayoutParams().width = newCardWidth;
            state.slotL.getLayoutParams().height = newCardHeight;
            state.slotM.getLayoutParams().width = newCardWidth;
            state.slotM.getLayoutParams().height = newCardHeight;
            state.slotI.getLayoutParams().width = newCardWidth;
            state.slotI.getLayoutParams().height = newCardHeight;
            state.slotH.getLayoutParams().width = newCardWidth;
            state.slotH.getLayoutParams().height = newCardHeight;
            // Slot and background bounds are captured only when clickCount is 1. On other runs
            // these fields keep their earlier values.
            if (clickCount == 1) {
                cardCountC = state.slotH.getRight();
                cardCountD = state.slotH.getLeft();
                cardCountE = state.slotH.getTop();
                cardCountF = state.slotH.getBottom();
                dealIndex = state.slotI.getRight();
                dropIndex = state.slotI.getLeft();
                selectedPile = state.slotI.getTop();
                selectedIndex = state.slotI.getBottom();
                selectedSlot = state.slotJ.getRight();
                stockCount = state.slotJ.getLeft();
                columnStart1 = state.slotJ.getTop();
                columnStart2 = state.slotJ.getBottom();
                columnStart3 = state.slotK.getRight();
                columnStart4 = state.slotK.getLeft();
                columnStart5 = state.slotK.getTop();
                columnStart6 = state.slotK.getBottom();
                columnCursor = state.slotL.getRight();
                hintIndex = state.slotL.getLeft();
                pileTopB = state.slotL.getTop();
                pileTopC = state.slotL.getBottom();
                pileTopD = state.slotM.getRight();
                pileTopE = state.slotM.getLeft();
                gridRows = state.slotM.getTop();
                gridCols = state.slotM.getBottom();
                targetIndex = state.slotM.getRight();
                gridLeft = state.slotM.getLeft();
                cardWidth2 = state.slotM.getTop();
                gridBottom = state.slotM.getBottom();


                // These take the bounds of slotL captured just above.
                columnTopA = columnCursor;
                columnTopB = hintIndex;
                columnTopC = pileTopB;
                columnTopD = pileTopC;


                columnTopE = state.slotJ.getRight();
                columnTopF = state.slotJ.getLeft();
                columnTopG = state.slotJ.getTop();
                animStartY = state.slotJ.getBottom();
                animEndY = backgroundImage.getRight();
                animDuration = backgroundImage.getLeft();
                dragOffsetX = backgroundImage.getTop();
                dragOffsetY = backgroundImage.getBottom();
                moveCount = state.slotI.getRight();
                timerTicks = state.slotI.getLeft();
                hintIndex2 = state.slotI.getTop();
                pileBottomB = state.slotI.getBottom();
                moveCount2 = state.slotH.getRight();
                pendingColumn = state.slotH.getLeft();
                selectionCount = state.slotH.getTop();
                pileBottomA = state.slotH.getBottom();
            }
            if (wideLayout) {
                applyWideLayout();
            } else {
                applyNarrowLayout();
            }
            // Order matters: the board is reordered before auto moves run, and the columns are
            // laid out after them. gameStarted is set only once all of this has finished.
            refreshBoardOrder();
            if (autoMoveEnabled2) {
                autoMove();
            }
            relayoutColumns();
            gameStarted = true;
        }
    };

    // Keeps the card id of the largest area seen over the first four calls
    public void trackLargestArea(int cardId, int right, int left, int bottom, int top) {
        countA++;
        if (countA == 1) {
            // Area is (right - left) * (bottom - top), so callers must pass right before left and
            // bottom before top. A 100x140 view gives 14000.
            baseIndex = (right - left) * (bottom - top);
            currentAction = CardLists.drawableIdMap[cardId];
        } else if (countA == 2) {
            countC = (right - left) * (bottom - top);
            if (countC < baseIndex) return;
            currentAction = CardLists.drawableIdMap[cardId];
        } else if (countA == 3) {
            countD = (right - left) * (bottom - top);
            if (countD < baseIndex || countD < countC) return;
            currentAction = CardLists.drawableIdMap[cardId];
        } else if (countA == 4) {
            countE = (right - left) * (bottom - top);
            if (countE < baseIndex || countE < countC || countE < countD) return;
            currentAction = CardLists.drawableIdMap[cardId];
        }
    }

    public void autoMove() {
        if (autoMoveBlocked || gameWon) return;
        clearBoardState();
        boolean moved;
        for (int i = 0; i < state.cardIds.length; i++) {
            state.dropPending = false;
            // The loop variable is reassigned here, so the next index tested is whatever
            // skipEmptyIndex returns, not simply i.
            i = skipEmptyIndex(i);
            // Checks the bound before reading cardIds[i + 7], so the last seven entries can never
            // become a target. A board card is a candidate only when the entry seven places after
            // it is empty (-1).
            if (i + 7 < state.cardIds.length && state.cardIds[i] != -1 && state.cardIds[i + 7] == -1) {
                state.targetPile = i;
                state.sourcePile = state.cardIds[i];
            } else {
                // Falls back to the selected column card with targetPile -1 and dropPending set.
                // This is the same pair canMoveFrom reads when dropPending is true.
                if (state.selectedPile != -1) {
                    int selectedCard = state.columnX[state.selectedPile];
                    if (selectedCard != -1) {
                        state.targetPile = -1;
                        state.sourcePile = selectedCard;
                        state.dropPending = true;
                    }
                }
            }
            // The four piles, ids 134 to 137, are tried in a fixed order and the first success
            // wins. Reordering these calls changes which pile a card goes to.
            moved = game.tryMoveCard(state.targetPile, state.sourcePile, state.wasteCount, state.moveCount, 134, state);
            if (!moved) moved = game.tryMoveCard(state.targetPile, state.sourcePile, state.stockCount, state.drawCount, 135, state);
            if (!moved) moved = game.tryMoveCard(state.targetPile, state.sourcePile, state.foundationCount, state.flipCount, 136, state);
            if (!moved) moved = game.tryMoveCard(state.targetPile, state.sourcePile, state.tableauCount, state.undoCount, 137, state);
            if (moved) break;
            // A failed board candidate has its selection cleared before the next index. The column
            // fallback (targetPile -1) keeps its selection.
            if (state.targetPile != -1) {
                state.dropPending = false;
                state.clearSelection();
            }
        }
        state.dropPending = false;
        // Sets autoMove to true if any columnX entry is not -1, and to false otherwise. An empty
        // columnX leaves the previous value untouched.
        for (int card : state.columnX) {
            if (card != -1) {
                state.autoMove = true;
                break;
            }
            state.autoMove = false;
        }
        // With no column cards left, the two slot highlights are removed.
        if (!state.autoMove) {
            state.slotG.setBackgroundResource(0);
            state.slotH.setBackgroundResource(0);
        }
    }
    public void tryDrop(int fromPile, int targetPile) {
        boolean moved = game.tryMoveCard(fromPile, targetPile, state.wasteCount, state.moveCount, 134, state);
        if (!moved) moved = game.tryMoveCard(fromPile, targetPile, state.stockCount, state.drawCount, 135, state);
        if (!moved) moved = game.tryMoveCard(fromPile, targetPile, state.foundationCount, state.flipCount, 136, state);
        if (!moved) moved = game.tryMoveCard(fromPile, targetPile, state.tableauCount, state.undoCount, 137, state);
        // A failed drop resets the selection only when it came from a real pile. With fromPile -1,
        // selectedCount is left as it was.
        if (!moved && fromPile != -1) {
            tryAutoMove();
            autoMoveBlocked = false;
            state.dropPending = false;
            state.selectedCount = 0;
        }
        state.dropPending = false;
        for (int card : state.columnX) {
            if (card != -1) {
                state.autoMove = true;
                break;
            }
            state.autoMove = false;
        }
        if (!state.autoMove) {
            state.slotG.setBackgroundResource(0);
            state.slotH.setBackgroundResource(0);
        }
    }
    public boolean isBelowBottom(ViewGroup.MarginLayoutParams margins, int cardIndex) {
        // Counts the card as past the board only when its bottom edge (top margin plus view
        // height) is strictly below the board height. Touching the edge is still inside.
        return margins.topMargin + state.cardViews[cardIndex].getHeight() > boardLayout.getHeight();
    }

}
