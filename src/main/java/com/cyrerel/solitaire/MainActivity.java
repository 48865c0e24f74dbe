/*
 * Runs a seven-column card game on Android. It switches between a menu, an info screen and the
 * game screen, deals a shuffled 52-card deck into board cells numbered row * 7 + column plus a
 * stock list, and turns touches into moves. A press in CardTouchListener picks the topmost face-up
 * card and records every view's bounds, a drag moves that card or its collected run, and the lift
 * picks a target by largest overlap before the tap logic (handleTap, autoDropCard) checks the card
 * rules and hands animated moves to SolitaireMoves. SolitaireMoves reports back through
 * BoardCallback to save undo history, check for a win, flip exposed cards and redraw. Touches are
 * ignored until dealBoardRunnable has filled the shared bounds and margin arrays after layout, and
 * restarts are counted so that an interstitial ad can come before a deal at counts 2 and 5.
 */
package com.cyrerel.solitaire;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import res.DrawableIds;
import res.DrawableRes;
import res.LayoutRes;
import res.MenuRes;
import res.SoundManager;
import res.StringRes;
import res.ViewIds;
import ui.UiHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Main activity of the solitaire game.
 * Sets up the menu and game screens, deals new games, keeps the undo history
 * and shows interstitial ads between games.
 */
public class MainActivity extends Activity implements View.OnClickListener, SolitaireMoves.BoardCallback {
    /**
     * Static, so the setting is shared by every instance and read by the static playClickSound;
     * setupGameLayout reloads it from the prefSound preference and the sound button flips and
     * stores it.
     */
    static boolean soundEnabled = true;
    /**
     * Card size in pixels, taken in dealBoardRunnable from the bounds of cell 0; layoutCards and
     * setViewMargins build every card's layout params from these two values, so they must be set
     * before either runs. For example, cell 0 spanning 40 to 190 across gives a width of 150.
     */
    static float cardWidth;
    static float cardHeight;
    /**
     * Built in onCreate and loaded with the click sound; playClickSound plays clickSoundId on it
     * and keeps the returned stream id in clickStreamId.
     */
    static SoundPool soundPool;
    static int clickSoundId;
    static int clickStreamId;
    static boolean soundLoaded;
    /**
     * While true, autoMove, the stock tap, undo, cancelMove and all three touch actions do
     * nothing; maybeShowAdThenRestart and a refused foundation drop set it back to false.
     */
    static boolean moveAnimating;
    /**
     * The auto-move setting (pref "prefAuto"). Checked after every stock draw triggered by a tap on
     * slot 133; when true, autoMove runs straight after animateStockTap.
     */
    static boolean autoMoveSetting;
    /**
     * Its 133 entries cover indexes 0 to 132, one fewer than the per-slot arrays below.
     */
    static ViewGroup.MarginLayoutParams[] cardLayoutParams = new ViewGroup.MarginLayoutParams[133];
    /**
     * Per-cell hit bounds for isTouchInCell, indexed by slot 0..137. They are static, so every
     * instance shares them. The four bounds arrays must be at least as long as state.cardViews,
     * because ACTION_DOWN writes one entry per view.
     */
    static int[] cardRight = new int[138];
    /**
     * Written for every view at each press (ACTION_DOWN) and for cells 0 to 132 at each deal, so a
     * hit test always compares against positions from the most recent press or deal.
     */
    static int[] cardLeft = new int[138];
    static int[] cardTop = new int[138];
    static int[] cardBottom = new int[138];
    /**
     * Stored card positions used as margins by layoutCards: entries 0 to 132 come from the dealt
     * views in dealBoardRunnable, and 133 to 137 from whichever hand layout ran last, so the waste
     * and foundation cards follow their slots.
     */
    static int[] marginRight = new int[138];
    static int[] marginLeft = new int[138];
    static int[] marginTop = new int[138];
    static int[] marginBottom = new int[138];
    /**
     * Card ids of the run being moved, filled by collectStackFrom from the source cell downward in
     * steps of 7, with -1 in unused entries. A second entry other than -1 means more than one card
     * is selected, which canDropOnFoundation and dropOnFoundation refuse for a foundation.
     * ACTION_MOVE drags entries 0 to 12.
     */
    static int[] selectedStack = new int[14];
    /**
     * Top-row bounds (stock, waste and the four foundation slots) captured in dealBoardRunnable
     * only on the deal with restartCount 1. applyLeftHandedLayout places the slots at the plain
     * values and applyRightHandedLayout at the mirrored ones, so both hand layouts work from this
     * one capture.
     */
    int foundationSlot1Top;
    int foundationSlot1Bottom;
    int foundationSlot2Right;
    int foundationSlot2Left;
    int foundationSlot2Top;
    int foundationSlot2Bottom;
    int foundationSlot3Right;
    int foundationSlot3Left;
    int foundationSlot3Top;
    int foundationSlot3Bottom;
    int foundationSlot4Right;
    int foundationSlot4Left;
    int foundationSlot4Top;
    int foundationSlot4Bottom;
    /**
     * The mirrored set: the stock takes the fourth foundation's bounds, the waste the third's, the
     * first foundation keeps its own, and the third and fourth foundations take the waste and
     * stock places; the second foundation is mirrored separately across the background.
     */
    int mirroredStockRight;
    int mirroredStockLeft;
    int mirroredStockTop;
    int mirroredStockBottom;
    int mirroredWasteRight;
    int mirroredWasteLeft;
    int mirroredWasteTop;
    int mirroredWasteBottom;
    int mirroredFoundation1Right;
    int mirroredFoundation1Left;
    int mirroredFoundation1Top;
    int mirroredFoundation1Bottom;
    /**
     * Bounds of the background image; applyRightHandedLayout adds backgroundLeft and
     * backgroundRight to get the sum it subtracts an x coordinate from to mirror it across the
     * image's centre.
     */
    int backgroundRight;
    int backgroundLeft;
    int backgroundTop;
    int backgroundBottom;
    int mirroredFoundation3Right;
    int mirroredFoundation3Left;
    int mirroredFoundation3Top;
    int mirroredFoundation3Bottom;
    int mirroredFoundation4Right;
    int mirroredFoundation4Left;
    int mirroredFoundation4Top;
    int mirroredFoundation4Bottom;
    int stockSlotBottom;
    int wasteSlotRight;
    int wasteSlotLeft;
    int wasteSlotTop;
    int wasteSlotBottom;
    int foundationSlot1Right;
    int foundationSlot1Left;
    /**
     * Button references are looked up again after every setContentView, because the views of the
     * replaced layout are no longer on screen and listeners set on them would never fire.
     */
    ImageView playButton;
    ImageView moreButton;
    ImageView infoButton;
    ImageView privacyPolicyButton;
    ImageView developerPageButton;
    ImageView backButton;
    float touchStartX;
    float touchStartY;
    float touchMoveX;
    float touchMoveY;
    float touchEndX;
    float touchEndY;
    ImageView backgroundImage;
    /**
     * Container of the card views; its height bounds the column squeeze in relayoutColumns through
     * isBelowBottom, and boardH, its height at deal time, caps how far down ACTION_MOVE lets a
     * card go.
     */
    FrameLayout boardLayout;
    int boardH;
    RelativeLayout rootLayout;
    ImageView autoButton;
    ImageView sideImage;
    ImageView undoButton;
    // SoundPool for game sound effects
    SoundPool effectSoundPool;
    ImageView leftIcon;
    ImageView rightIcon;
    ImageView overlayImage;
    /**
     * Move logic and animations; every call receives the same BoardViews object, and the class
     * reports back through the BoardCallback registered in startSession.
     */
    SolitaireMoves game = new SolitaireMoves();
    /**
     * Board data and views shared with SolitaireMoves: cardIds holds a card id from 0 to 51 or -1
     * per cell, stockCards the stock in deal order with -1 for empty entries, and nextDrawIndex
     * and wasteTopIndex index into stockCards.
     */
    BoardViews state = new BoardViews();
    /**
     * Counts calls to maybeShowAdThenRestart since startSession reset it to 0, plus one extra when
     * an ad was due but none was loaded. The deal at 1 captures the top-row bounds; counts 2 and 5
     * are where an interstitial may come before the deal.
     */
    int restartCount = 0;
    /**
     * Set by checkWin; while true, autoMove returns at once and the auto toggle changes nothing,
     * until maybeShowAdThenRestart clears it for the next deal.
     */
    boolean gameWon = false;
    /**
     * Per-cell flag telling revealExposedCards whether that cell's card has already been turned
     * up; maybeShowAdThenRestart sets every entry true and then false for the cells dealt face
     * down. ACTION_UP only counts revealed cells as drop targets.
     */
    boolean[] revealed = new boolean[138];
    /**
     * Default hand; setupGameLayout replaces it with the prefLeft preference, and the hand button
     * flips and stores it.
     */
    boolean leftHanded = true;
    /**
     * Bound to the main looper, so every task posted here (button actions, deals, the win dialog,
     * the undo picture) runs on the UI thread and may change views.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * False from the start of maybeShowAdThenRestart until dealBoardRunnable finishes; the touch
     * listener ignores all input while it is false, so no touch is handled against a half-dealt
     * board or unfilled bounds.
     */
    boolean gameStarted = false;
    boolean adsRemoved = false;       // When set, no ads are shown. Set by checkAdConsentAndStart from the helper's status.
    boolean interstitialLoaded = false;
    boolean dialogOpen = false;
    boolean dragActive = false;
    boolean animationRunning = false;
    MenuRes pressAnimator = new MenuRes();
    ViewGroup.MarginLayoutParams[] startMargins = new ViewGroup.MarginLayoutParams[138];
    ViewGroup.MarginLayoutParams[] endMargins = new ViewGroup.MarginLayoutParams[138];
    /**
     * With the value 200, the alpha switch in each flip falls at 100 ms, the moment the turning
     * view is edge-on.
     */
    long flipDuration = 200L;  // The duration of the flip animations
    long moveDelay = 200L;
    int tapCount = 0;
    /**
     * Guards the menu and info buttons: the first press sets it and the delayed task clears it, so
     * any press within the 350 ms wait is dropped. Every delayed task must clear it, or all
     * buttons stay dead.
     */
    boolean buttonPressPending = false;
    int previousAction = -1;
    /**
     * View id of the chosen drop cell, or -1. ACTION_UP resets it, trackLargestArea sets it from
     * overlaps, the lift-point search fills it when no overlap matched, and onCardTapped reads it
     * through touchedViewId.
     */
    int dropViewId = -1;
    boolean layoutChanged = false;
    boolean movePending = false;
    boolean undoPending = false;
    /**
     * Overlap bookkeeping for one lift: ACTION_DOWN zeroes the count and the four areas, and
     * trackLargestArea fills them during ACTION_UP.
     */
    int overlapCount = 0;
    int firstOverlapArea = 0;
    int secondOverlapArea = 0;
    int thirdOverlapArea = 0;
    int fourthOverlapArea = 0;

    /**
     * Sound id of the win effect loaded into effectSoundPool in onCreate; checkWin keeps the id of
     * its playback in winStreamId so the quit dialog can stop it.
     */
    int winSoundId;
    private AdView adView;
    /**
     * The loaded interstitial, or null when none is ready; maybeShowAdThenRestart shows it only
     * when it is not null, and the callbacks set it back to null after each dismissal or failure.
     */
    protected InterstitialAd interstitialAd;
    /**
     * Computes the anchored adaptive banner size from the root layout width in dp. Before layout
     * the root width is 0, so the display width is used instead. For example, 1080 pixels at
     * density 2.75 gives 392.7, cast down to 392 dp.
     */
    private AdSize getAdSize(){
        Display dis= getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics=new DisplayMetrics();
        dis.getMetrics(outMetrics);
        float density=outMetrics.density;
        float adW=rootLayout.getWidth();
        if(adW==0){
            adW=outMetrics.widthPixels;
        }
        int adWidthDp=(int)(adW/density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidthDp);

    }
    private void onPlayButtonClick(View view) {
        // buttonPressPending drops taps that arrive before the delayed task runs. The 350 ms delay lets
        // the press animation show first.
        if (!buttonPressPending) {
            buttonPressPending = true;
            pressAnimator.animatePress(playButton);
            uiHandler.postDelayed(showGameScreenTask, 350);
        }
    }
    private void onMoreButtonClick(View view) {
        if (!buttonPressPending) {
            buttonPressPending = true;
            pressAnimator.animatePress(moreButton);
            uiHandler.postDelayed(showInfoScreenTask, 350);
        }
    }
    int winStreamId;
    /**
     * Back button of the info screen; its delayed task returns to the menu layout.
     */
    private void onBackButtonClick(View view) {
        if (!buttonPressPending) {
            buttonPressPending = true;
            pressAnimator.animatePress(backButton);
            uiHandler.postDelayed(showMenuScreenTask, 350);
        }
    }

    /**
     * Each dialog keeps its builder and its shown dialog in fields; every close path, by button or
     * by cancel, sets both back to null.
     */
    AlertDialog quitDialog;
    int stockSlotRight;
    AlertDialog.Builder quitDialogBuilder;

    AlertDialog restartDialog;
    int stockSlotLeft;
    AlertDialog.Builder restartDialogBuilder;

    AlertDialog helpDialog;
    int stockSlotTop;

    private void onInfoButtonClick(View view) {
        if (!buttonPressPending) {
            buttonPressPending = true;
            pressAnimator.animatePress(infoButton);
            uiHandler.postDelayed(showInfoDialogTask, 350);
        }
    }

    /**
     * Clears buttonPressPending and opens the info message dialog.
     */
    private final Runnable showInfoDialogTask = this::unlockAndShowInfoDialog;

    /**
     * Static, and it plays through the static soundPool that onCreate builds, so it needs onCreate
     * to have run; volume 0.6 on both channels, priority 0, no loop, normal rate.
     */
    public static void playClickSound() {
        if (soundEnabled) {
            clickStreamId = soundPool.play(clickSoundId, 0.6f, 0.6f, 0, 0, 1);
        }
    }

    private void onPrivacyButtonClick(View view) {
        if (!buttonPressPending) {
            buttonPressPending = true;
            pressAnimator.animatePress(privacyPolicyButton);
            uiHandler.postDelayed(openPrivacyPolicyTask, 350);
        }
    }

    /**
     * Source of the status read by checkAdConsentAndStart; onCreate creates it before posting that
     * task.
     */
    UiHelper consentHelper;
    private final Runnable openPrivacyPolicyTask = this::openPrivacyPolicy;

    private void onDeveloperButtonClick(View view) {
        if (!buttonPressPending) {
            buttonPressPending = true;
            pressAnimator.animatePress(developerPageButton);
            uiHandler.postDelayed(openDeveloperPageTask, 350);
        }
    }

    private final Runnable openDeveloperPageTask = this::openDeveloperPage;

    private void onMenuPlayButtonClick(View view) {
        if (!buttonPressPending) {
            buttonPressPending = true;
            pressAnimator.animatePress(playButton);
            uiHandler.postDelayed(showGameScreenTask, 350);
        }
    }

    private void onMenuMoreButtonClick(View view) {
        if (!buttonPressPending) {
            buttonPressPending = true;
            pressAnimator.animatePress(moreButton);
            uiHandler.postDelayed(showInfoScreenTask, 350);
        }
    }

    private final Runnable showInfoScreenTask = this::unlockAndShowInfoScreen;

    private final Runnable showMenuScreenTask = this::unlockAndShowMenuScreen;

    private final Runnable showGameScreenTask = this::unlockAndShowGameScreen;

    /**
     * Both close paths of the info dialog, the OK button here and cancel below, drop the builder
     * and dialog references.
     */
    private void onInfoDialogOk(DialogInterface dialog, int which) {
        dialog.dismiss();
        helpDialogBuilder=null;
        helpDialog=null;
    }

    private void onInfoDialogDismiss(DialogInterface dialog) {
        dialog.dismiss();
        helpDialogBuilder=null;
        helpDialog=null;
    }
    /**
     * Stops the win sound if it is still playing before finish ends the activity; effectSoundPool
     * is checked for null first.
     */
    private void onQuitDialogOk(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (effectSoundPool != null) effectSoundPool.stop(winStreamId);
        quitDialogBuilder=null;
        quitDialog=null;
        finish();
    }
    private void onQuitDialogCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
        quitDialogBuilder=null;
        quitDialog=null;
    }
    private void onQuitDialogDismiss(DialogInterface dialog) {
        dialog.dismiss();
        quitDialogBuilder=null;
        quitDialog=null;
    }
    /**
     * Confirming the restart goes through maybeShowAdThenRestart, which either clears and deals at
     * once or shows an interstitial first and deals when it is dismissed.
     */
    private void onRestartDialogOk(DialogInterface dialog, int which) {
        dialog.dismiss();
        maybeShowAdThenRestart();
        restartDialogBuilder=null;
        restartDialog=null;
    }

    private void onRestartDialogCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
        restartDialogBuilder=null;
        restartDialog=null;
    }

    private void onRestartDialogDismiss(DialogInterface dialog) {
        dialog.dismiss();
        restartDialogBuilder=null;
        restartDialog=null;
    }

    AlertDialog winDialog;
    AlertDialog.Builder winDialogBuilder;

    /**
     * Posted by checkWin with a 3000 ms delay; onWinDialogQuit removes it so the win dialog is not
     * built for an activity that is finishing.
     */
    private final Runnable hideWinRunnable = this::hideWin;

    /**
     * Starting a new game after a win takes the same path as a confirmed restart.
     */
    private void onWinDialogNewGame(DialogInterface dialog, int which) {
        dialog.dismiss();
        winDialogBuilder=null;
        winDialog=null;
        maybeShowAdThenRestart();
    }

    private void onWinDialogQuit(DialogInterface dialog, int which) {
        dialog.dismiss();
        winDialogBuilder=null;
        winDialog=null;
        uiHandler.removeCallbacks(hideWinRunnable);
        finish();
    }

    /**
     * The neutral button and cancel both end here: the player stays on the won board, where
     * gameWon keeps autoMove and the auto toggle inactive.
     */
    private void onWinDialogDismiss(DialogInterface dialog) {
        dialog.dismiss();
        winDialogBuilder=null;
        winDialog=null;
    }


    /**
     * Puts back the normal undo picture 200 ms after onClick showed the pressed one.
     */
    private final Runnable restoreUndoButtonTask = new Runnable() {
        @Override
        public void run() {
            undoButton.setImageResource(DrawableRes.card_image_c);

        }
    };

    // Toggles automatic moves and stores the choice
    private final Runnable toggleAutoTask = new Runnable() {
        @Override
        public void run() {
            // While the game is won neither branch runs, so the setting stays as it was but is
            // still written back below.
            if (!gameWon && autoMoveSetting) {
                autoMoveSetting = false;
                autoButton.setImageResource(DrawableRes.auto_off);
            } else if (!gameWon) {
                autoMoveSetting = true;
                autoButton.setImageResource(DrawableRes.auto_on);
                // Turning auto on tries one foundation move straight away instead of waiting for
                // the next draw or flip.
                autoMove();
            }
            // The preference file and the key share one name.
            SharedPreferences.Editor editor = getSharedPreferences("prefAuto", MODE_PRIVATE).edit();
            editor.putBoolean("prefAuto", autoMoveSetting);
            editor.apply();
        }
    };

    /**
     * Set by bindMenuButtons at the end of startSession; until then the touch listener ignores all
     * input.
     */
    boolean topButtonsBound = false;

    /**
     * Runs 350 ms after the play press; it clears the guard before building the game screen, and
     * setupGameLayout ends by starting a deal.
     */
    private void unlockAndShowGameScreen() {
        buttonPressPending = false;
        setupGameLayout();
    }

    private void unlockAndShowMenuScreen() {
        buttonPressPending = false;
        setupMenuLayout();
    }

    private void unlockInput() { buttonPressPending = false; }
    private final Runnable unlockInputTask = this::unlockInput;

    private void unlockAndShowInfoScreen() {
        buttonPressPending = false;
        setupInfoLayout();
    }

    /**
     * Creates the bottom banner once the root layout exists; the view is added to rootLayout
     * before getAdSize reads the root width. The three screen setup methods later move this same
     * adView from layout to layout.
     */
    private void showBannerAd() {
        if (!adsRemoved) {
            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rootLayout.addView(adView, params);
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        }
    }
    AlertDialog.Builder helpDialogBuilder;
    /**
     * Builds the info message dialog; the show call is skipped when isFinishing() is true, which
     * leaves helpDialog null.
     */
    private void showInfoDialog() {
        helpDialogBuilder = new AlertDialog.Builder(this);
        helpDialogBuilder.setMessage(StringRes.infoMessage);
        helpDialogBuilder.setPositiveButton(
                StringRes.ok,
                (dialog, which) -> onInfoDialogOk(dialog, which));
        helpDialogBuilder.setOnCancelListener(dialog -> onInfoDialogDismiss(dialog));
        if (!isFinishing()) {
            helpDialog = helpDialogBuilder.show();
        }
    }
    /**
     * Needs exactly one selected card and a real target pile, otherwise false. During a pending
     * drop the source is the waste card; otherwise it is the card at sourceSlot.
     */
    public boolean canPlaceSelectedOn(int pile) {
        // In waste mode the moving card is read from stockCards at wasteTopIndex instead of a
        // board cell; pile -1 or a selection count other than 1 falls through to false.
        if (state.selectionFromWaste && state.selectedCount == 1 && pile != -1) {
            int sourceCard = state.stockCards[state.wasteTopIndex];
            int targetCard = state.cardIds[pile];
            // Together the four fit tests accept a card one rank below the target in a suit of the
            // other parity, reading ids as suit * 13 + rank: suits 0 and 2 take cards of suits 1
            // and 3 and the reverse. Example: card 17 (suit 1, rank 4) fits on 5 (suit 0, rank 5)
            // through fitsOnSuit1; a target of rank 0 accepts nothing.
            return fitsOnSuit1(sourceCard, targetCard)
                    || fitsOnSuit2(sourceCard, targetCard)
                    || fitsOnSuit3(sourceCard, targetCard)
                    || fitsOnSuit4(sourceCard, targetCard)
                    || isKingToEmptyColumn(pile, sourceCard);
        } else if (state.selectedCount == 1 && pile != -1) {
            int sourceCard = state.cardIds[state.sourceSlot];
            int targetCard = state.cardIds[pile];
            return fitsOnSuit1(sourceCard, targetCard)
                    || fitsOnSuit2(sourceCard, targetCard)
                    || fitsOnSuit3(sourceCard, targetCard)
                    || fitsOnSuit4(sourceCard, targetCard)
                    || isKingToEmptyColumn(pile, sourceCard);
        }
        return false;
    }
    /**
     * Posted from onCreate, so the status check and the first session start run after onCreate has
     * returned.
     */
    private final Runnable checkAdConsentTask = this::checkAdConsentAndStart;
    /**
     * Posted with a 200 ms delay by maybeShowAdThenRestart and reads view positions with getRight,
     * getLeft, getTop and getBottom when it runs. The bounds it stores feed hit tests, layoutCards
     * and both hand layouts, so touches stay off until it sets gameStarted at its end.
     */
    private final Runnable dealBoardRunnable = new Runnable() {
        @Override
        public void run() {
            // Deals first so the cell views carry their pictures; dealCards also saves the dealt
            // board as the first undo entry.
            dealCards();
            state.stockView.setBackgroundResource(DrawableRes.cardBack);
            state.stockSlot.setBackgroundResource(DrawableRes.cardBack);
            state.foundationSlot1.setBackgroundResource(DrawableRes.slotEmpty);
            state.foundationSlot2.setBackgroundResource(DrawableRes.slotEmpty);
            state.foundationSlot3.setBackgroundResource(DrawableRes.slotEmpty);
            state.foundationSlot4.setBackgroundResource(DrawableRes.slotEmpty);
            // Hit bounds and margins cover the tableau cells below length - 5; margins for the
            // last five slots come from the hand layout below, and their hit bounds from the next
            // press.
            for (int i = 0; i < state.cardViews.length - 5; i++) {
                storeHitBounds(i, state.cardViews[i].getRight(), state.cardViews[i].getLeft(), state.cardViews[i].getTop(), state.cardViews[i].getBottom());
            }

            for (int i = 0; i < state.cardViews.length - 5; i++) {
                storeCardMargins(i, state.cardViews[i].getRight(), state.cardViews[i].getLeft(), state.cardViews[i].getTop(), state.cardViews[i].getBottom());
            }

            // Card size comes from cell 0, which the deal always fills; the foundation, waste and
            // stock slot views are then sized to match.
            cardWidth = cardRight[0] - cardLeft[0];
            cardHeight = cardBottom[0] - cardTop[0];
            // Board height at deal time; ACTION_MOVE keeps a dragged card's y at or above boardH
            // minus half a card height.
            boardH = boardLayout.getBottom() - boardLayout.getTop();
            int newCardWidth = cardRight[0] - cardLeft[0];
            int newCardHeight = cardBottom[0] - cardTop[0];
            state.foundationSlot1.getLayoutParams().width = newCardWidth;
            state.foundationSlot1.getLayoutParams().height = newCardHeight;
            state.foundationSlot2.getLayoutParams().width = newCardWidth;
            state.foundationSlot2.getLayoutParams().height = newCardHeight;
            state.foundationSlot3.getLayoutParams().width = newCardWidth;
            state.foundationSlot3.getLayoutParams().height = newCardHeight;
            state.foundationSlot4.getLayoutParams().width = newCardWidth;
            state.foundationSlot4.getLayoutParams().height = newCardHeight;
            state.wasteBelowView.getLayoutParams().width = newCardWidth;
            state.wasteBelowView.getLayoutParams().height = newCardHeight;
            state.stockSlot.getLayoutParams().width = newCardWidth;
            state.stockSlot.getLayoutParams().height = newCardHeight;
            // Slot and background bounds are captured only when restartCount is 1. On other runs
            // these fields keep their earlier values.
            if (restartCount == 1) {
                stockSlotRight = state.stockSlot.getRight();
                stockSlotLeft = state.stockSlot.getLeft();
                stockSlotTop = state.stockSlot.getTop();
                stockSlotBottom = state.stockSlot.getBottom();
                wasteSlotRight = state.wasteBelowView.getRight();
                wasteSlotLeft = state.wasteBelowView.getLeft();
                wasteSlotTop = state.wasteBelowView.getTop();
                wasteSlotBottom = state.wasteBelowView.getBottom();
                foundationSlot1Right = state.foundationSlot1.getRight();
                foundationSlot1Left = state.foundationSlot1.getLeft();
                foundationSlot1Top = state.foundationSlot1.getTop();
                foundationSlot1Bottom = state.foundationSlot1.getBottom();
                foundationSlot2Right = state.foundationSlot2.getRight();
                foundationSlot2Left = state.foundationSlot2.getLeft();
                foundationSlot2Top = state.foundationSlot2.getTop();
                foundationSlot2Bottom = state.foundationSlot2.getBottom();
                foundationSlot3Right = state.foundationSlot3.getRight();
                foundationSlot3Left = state.foundationSlot3.getLeft();
                foundationSlot3Top = state.foundationSlot3.getTop();
                foundationSlot3Bottom = state.foundationSlot3.getBottom();
                foundationSlot4Right = state.foundationSlot4.getRight();
                foundationSlot4Left = state.foundationSlot4.getLeft();
                foundationSlot4Top = state.foundationSlot4.getTop();
                foundationSlot4Bottom = state.foundationSlot4.getBottom();
                mirroredStockRight = state.foundationSlot4.getRight();
                mirroredStockLeft = state.foundationSlot4.getLeft();
                mirroredStockTop = state.foundationSlot4.getTop();
                mirroredStockBottom = state.foundationSlot4.getBottom();


                // These take the bounds of foundationSlot3 captured just above.
                mirroredWasteRight = foundationSlot3Right;
                mirroredWasteLeft = foundationSlot3Left;
                mirroredWasteTop = foundationSlot3Top;
                mirroredWasteBottom = foundationSlot3Bottom;


                mirroredFoundation1Right = state.foundationSlot1.getRight();
                mirroredFoundation1Left = state.foundationSlot1.getLeft();
                mirroredFoundation1Top = state.foundationSlot1.getTop();
                mirroredFoundation1Bottom = state.foundationSlot1.getBottom();
                backgroundRight = backgroundImage.getRight();
                backgroundLeft = backgroundImage.getLeft();
                backgroundTop = backgroundImage.getTop();
                backgroundBottom = backgroundImage.getBottom();
                mirroredFoundation3Right = state.wasteBelowView.getRight();
                mirroredFoundation3Left = state.wasteBelowView.getLeft();
                mirroredFoundation3Top = state.wasteBelowView.getTop();
                mirroredFoundation3Bottom = state.wasteBelowView.getBottom();
                mirroredFoundation4Right = state.stockSlot.getRight();
                mirroredFoundation4Left = state.stockSlot.getLeft();
                mirroredFoundation4Top = state.stockSlot.getTop();
                mirroredFoundation4Bottom = state.stockSlot.getBottom();
            }
            // Applies the saved hand; this also writes the margins of slots 133 to 137, which
            // layoutCards inside refreshBoardOrder needs, so it must come first.
            if (leftHanded) {
                applyLeftHandedLayout();
            } else {
                applyRightHandedLayout();
            }
            refreshBoardOrder();
            // With auto on, the fresh deal is searched for one foundation move before the columns
            // are fitted to the board height.
            if (autoMoveSetting) {
                autoMove();
            }
            relayoutColumns();
            // Set last, so touches start only after all bounds and margins exist.
            gameStarted = true;
        }
    };

    // Keeps the view id of the largest area seen over the first four calls
    public void trackLargestArea(int slot, int right, int left, int bottom, int top) {
        // Example: overlaps of 5000, then 8000, then 8000 leave dropViewId from the third call,
        // because a later area loses only when strictly smaller than every earlier one; a fifth
        // overlap increments overlapCount but changes nothing.
        overlapCount++;
        if (overlapCount == 1) {
            firstOverlapArea = (right - left) * (bottom - top);
            dropViewId = CardLists.cellViewIds[slot];
        } else if (overlapCount == 2) {
            secondOverlapArea = (right - left) * (bottom - top);
            if (secondOverlapArea < firstOverlapArea) return;
            dropViewId = CardLists.cellViewIds[slot];
        } else if (overlapCount == 3) {
            thirdOverlapArea = (right - left) * (bottom - top);
            if (thirdOverlapArea < firstOverlapArea || thirdOverlapArea < secondOverlapArea) return;
            dropViewId = CardLists.cellViewIds[slot];
        } else if (overlapCount == 4) {
            fourthOverlapArea = (right - left) * (bottom - top);
            if (fourthOverlapArea < firstOverlapArea || fourthOverlapArea < secondOverlapArea || fourthOverlapArea < thirdOverlapArea) return;
            dropViewId = CardLists.cellViewIds[slot];
        }
    }

    /**
     * Makes at most one foundation move per call: cells are tried from index 0 up, each card with
     * an empty cell seven below being a candidate, and the waste card is tried whenever an index
     * is not such a card. Further moves come from later calls, such as the end of a flip or the
     * next stock draw.
     */
    public void autoMove() {
        if (moveAnimating || gameWon) return;
        clearBoardState();
        boolean moved;
        for (int i = 0; i < state.cardIds.length; i++) {
            state.selectionFromWaste = false;
            // Moving i forward here also advances the for loop, so the skipped empty cells are not
            // visited again.
            i = skipEmptyIndex(i);
            // A candidate needs an empty cell seven below it, making it the last card of its
            // column, and i + 7 must stay inside the array for that lookup. Example: cell 16
            // holding a card with cell 23 empty becomes source 16.
            if (i + 7 < state.cardIds.length && state.cardIds[i] != -1 && state.cardIds[i + 7] == -1) {
                state.sourceSlot = i;
                state.movingCard = state.cardIds[i];
            } else {
                // Falls back to the waste card with sourceSlot -1 and selectionFromWaste set.
                // This is the same pair canPlaceSelectedOn reads when selectionFromWaste is true.
                if (state.wasteTopIndex != -1) {
                    int selectedCard = state.stockCards[state.wasteTopIndex];
                    if (selectedCard != -1) {
                        state.sourceSlot = -1;
                        state.movingCard = selectedCard;
                        state.selectionFromWaste = true;
                    }
                }
            }
            // Foundations are tried in order 134 to 137, each with its own next-card and suit-base
            // values; the first true result ends the search.
            moved = game.tryMoveToFoundation(state.sourceSlot, state.movingCard, state.foundationNextCard1, state.foundationSuitBase1, 134, state);
            if (!moved) moved = game.tryMoveToFoundation(state.sourceSlot, state.movingCard, state.foundationNextCard2, state.foundationSuitBase2, 135, state);
            if (!moved) moved = game.tryMoveToFoundation(state.sourceSlot, state.movingCard, state.foundationNextCard3, state.foundationSuitBase3, 136, state);
            if (!moved) moved = game.tryMoveToFoundation(state.sourceSlot, state.movingCard, state.foundationNextCard4, state.foundationSuitBase4, 137, state);
            if (moved) break;
            // A failed board candidate has its selection cleared before the next index. The waste
            // fallback (sourceSlot -1) keeps its selection.
            if (state.sourceSlot != -1) {
                state.selectionFromWaste = false;
                state.clearSelection();
            }
        }
        // Cleared after the loop so a waste fallback from the last index does not leave waste mode
        // on.
        state.selectionFromWaste = false;
        // Sets stockCardsLeft to true if any stockCards entry is not -1, and to false otherwise. An empty
        // stockCards leaves the previous value untouched.
        for (int card : state.stockCards) {
            if (card != -1) {
                state.stockCardsLeft = true;
                break;
            }
            state.stockCardsLeft = false;
        }
        // With no stock card left, both stock views lose their card-back picture.
        if (!state.stockCardsLeft) {
            state.stockView.setBackgroundResource(0);
            state.stockSlot.setBackgroundResource(0);
        }
    }
    /**
     * Unlike autoMove, it tests only the given card and source. When all four foundations refuse
     * and fromPile is a real slot, cancelMove returns the cards and the selection state is reset;
     * fromPile -1 skips that reset.
     */
    public void tryMoveToAnyFoundation(int fromPile, int sourceCard) {
        boolean moved = game.tryMoveToFoundation(fromPile, sourceCard, state.foundationNextCard1, state.foundationSuitBase1, 134, state);
        if (!moved) moved = game.tryMoveToFoundation(fromPile, sourceCard, state.foundationNextCard2, state.foundationSuitBase2, 135, state);
        if (!moved) moved = game.tryMoveToFoundation(fromPile, sourceCard, state.foundationNextCard3, state.foundationSuitBase3, 136, state);
        if (!moved) moved = game.tryMoveToFoundation(fromPile, sourceCard, state.foundationNextCard4, state.foundationSuitBase4, 137, state);
        if (!moved && fromPile != -1) {
            cancelMove();
            moveAnimating = false;
            state.selectionFromWaste = false;
            state.selectedCount = 0;
        }
        state.selectionFromWaste = false;
        for (int card : state.stockCards) {
            if (card != -1) {
                state.stockCardsLeft = true;
                break;
            }
            state.stockCardsLeft = false;
        }
        if (!state.stockCardsLeft) {
            state.stockView.setBackgroundResource(0);
            state.stockSlot.setBackgroundResource(0);
        }
    }
    /**
     * Example: topMargin 1650 and a card 200 high on a board 1800 high gives 1850, which is more
     * than 1800, so the card still sticks out.
     */
    public boolean isBelowBottom(ViewGroup.MarginLayoutParams margins, int cardIndex) {
        return margins.topMargin + state.cardViews[cardIndex].getHeight() > boardLayout.getHeight();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu screen shows first; checkAdConsentTask then reads the consent status and starts a new game.
        setContentView(LayoutRes.activity_menu);
        rootLayout = findViewById(ViewIds.root_layout);
        consentHelper = new UiHelper();
        // Two pools: soundPool for the static click and effectSoundPool for the win sound;
        // SoundPool loads asynchronously, so a play call before loading has finished may give no
        // sound.
        soundPool = new SoundPool.Builder().build();
        clickSoundId = soundPool.load(this, SoundManager.click, 1);
        effectSoundPool = new SoundPool.Builder().build();
        winSoundId = effectSoundPool.load(this, SoundManager.win, 1);
        uiHandler.post(checkAdConsentTask);
    }

    // The game screen's buttons and the stock
    @Override
    public void onClick(View view) {
        // One listener for the game screen's buttons and the stock view; setupGameLayout registers
        // this activity on each of them.
        if (view == state.stockView) {
            // A tap on the stock while a move animates does nothing.
            if (!moveAnimating) {
                state.showStockFlipBack();
                animateStockTap();
            }
        } else if (view == autoButton) {
            uiHandler.post(toggleAutoTask);
        } else if (view == soundButton) {
            soundEnabled = !soundEnabled;
            soundButton.setImageResource(soundEnabled ? DrawableRes.sound_on : DrawableRes.sound_off);
            // The preference file and key share the name prefSound; setupGameLayout reads it back.
            getSharedPreferences("prefSound", MODE_PRIVATE).edit().putBoolean("prefSound", soundEnabled).apply();
        } else if (view == leftHandButton) {
            leftHanded = !leftHanded;
            leftHandButton.setImageResource(leftHanded ? DrawableRes.hand_left : DrawableRes.hand_right);
            getSharedPreferences("prefLeft", MODE_PRIVATE).edit().putBoolean("prefLeft", leftHanded).apply();
            // Re-places the top-row views for the new hand, and refreshBoardOrder then lays the
            // cards out again from the updated margins of slots 133 to 137.
            if (leftHanded) {
                applyLeftHandedLayout();
            } else {
                applyRightHandedLayout();
            }
            refreshBoardOrder();
        } else if (view == undoButton) {
            // Undo: the button shows pressed until restoreUndoButtonTask restores its picture.
            undoButton.setImageResource(DrawableRes.undo_pressed);
            uiHandler.postDelayed(restoreUndoButtonTask, 200);
            // Passes the current depth and both stock indexes; undoMove compares the board with
            // the entry two steps back.
            if (!moveAnimating) undoMove(CardLists.undoDepth, state.nextDrawIndex, state.wasteTopIndex);
        } else if (view == restartButton) {
            showRestartDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // From the info screen Back returns to the menu; where it would leave the app, the quit
        // dialog asks first.
        if (infoScreenShown) {
            setupMenuLayout();
        } else {
            showQuitDialog();
        }
    }

    /**
     * Built anew on each Back press that would leave; OK finishes the activity, while Cancel and
     * dismissal only drop the references.
     */
    private void showQuitDialog() {
        quitDialogBuilder = new AlertDialog.Builder(this);
        quitDialogBuilder.setMessage(StringRes.quitMessage);
        quitDialogBuilder.setPositiveButton(StringRes.ok, (dialog, which) -> onQuitDialogOk(dialog, which));
        quitDialogBuilder.setNegativeButton(StringRes.cancel, (dialog, which) -> onQuitDialogCancel(dialog, which));
        quitDialogBuilder.setOnCancelListener(dialog -> onQuitDialogDismiss(dialog));
        if (!isFinishing()) {
            quitDialog = quitDialogBuilder.show();
        }
    }

    /**
     * Built anew on each restart press; OK goes on to maybeShowAdThenRestart.
     */
    private void showRestartDialog() {
        restartDialogBuilder = new AlertDialog.Builder(this);
        restartDialogBuilder.setMessage(StringRes.restartMessage);
        restartDialogBuilder.setPositiveButton(StringRes.ok, (dialog, which) -> onRestartDialogOk(dialog, which));
        restartDialogBuilder.setNegativeButton(StringRes.cancel, (dialog, which) -> onRestartDialogCancel(dialog, which));
        restartDialogBuilder.setOnCancelListener(dialog -> onRestartDialogDismiss(dialog));
        if (!isFinishing()) {
            restartDialog = restartDialogBuilder.show();
        }
    }

    /**
     * Ends the win image that checkWin showed and asks what next: a new game, quit, or stay on the
     * board.
     */
    private void hideWin() {
        // Clears the win picture before asking, so staying on the board does not leave it on
        // screen.
        winImageView.setImageResource(0);
        winDialogBuilder = new AlertDialog.Builder(this);
        winDialogBuilder.setMessage(StringRes.winMessage);
        winDialogBuilder.setPositiveButton(StringRes.newGame, (dialog, which) -> onWinDialogNewGame(dialog, which));
        winDialogBuilder.setNegativeButton(StringRes.quit, (dialog, which) -> onWinDialogQuit(dialog, which));
        winDialogBuilder.setNeutralButton(StringRes.cancel, (dialog, which) -> onWinDialogDismiss(dialog));
        winDialogBuilder.setOnCancelListener(dialog -> onWinDialogDismiss(dialog));
        if (!isFinishing()) {
            winDialog = winDialogBuilder.show();
        }
    }

    private void tick() {
        elapsedSeconds++;
    }

    // The first index from i on that holds a card, or the last index when none does
    public int skipEmptyIndex(int i) {
        while (i < state.cardIds.length - 1 && state.cardIds[i] == -1) i++;
        return i;
    }

    // Drops any selection, so autoMove searches from a clear board state
    public void clearBoardState() {
        state.clearSelection();
    }

    // Empty cells of the first row show the empty-slot picture, where only a king may go
    public void showEmptyColumnSlots() {
        // Only cells 0 to 6 get the empty picture; filled cells keep the picture set by the deal
        // or by a move.
        for (int i = 0; i < 7; i++) {
            if (state.cardIds[i] == -1) state.cardViews[i].setBackgroundResource(DrawableRes.slotEmpty);
        }
    }

    // Turns the stock for a tap: its next card goes to the waste, or an empty stock takes the waste back
    public void animateStockTap() {
        // A stock entry at nextDrawIndex means a draw; -1 there with a waste card means the waste
        // goes back to the stock; with neither, the tap does nothing.
        if (state.stockCards[state.nextDrawIndex] != -1) game.animateDrawFromStock(state);
        else if (state.wasteTopIndex != -1) game.animateRecycleWaste(state);
    }

    /**
     * The top row as the layout places it, from the bounds dealBoardRunnable captured at the first
     * deal: stock and waste on the left, foundations on the right. The waste and foundation cards
     * (133 to 137) follow their slots when layoutCards next runs.
     */
    public void applyLeftHandedLayout() {
        // The stock slot, the stock view and the flip overlay all take the stock slot's captured
        // bounds, so they sit on top of each other.
        setViewMargins(stockSlotLeft, stockSlotRight, stockSlotTop, state.stockSlot);
        setViewMargins(stockSlotLeft, stockSlotRight, stockSlotTop, state.stockView);
        setViewMargins(stockSlotLeft, stockSlotRight, stockSlotTop, state.stockFlipView);
        setViewMargins(wasteSlotLeft, wasteSlotRight, wasteSlotTop, state.wasteBelowView);
        setViewMargins(foundationSlot1Left, foundationSlot1Right, foundationSlot1Top, state.foundationSlot1);
        setViewMargins(foundationSlot2Left, foundationSlot2Right, foundationSlot2Top, state.foundationSlot2);
        setViewMargins(foundationSlot3Left, foundationSlot3Right, foundationSlot3Top, state.foundationSlot3);
        setViewMargins(foundationSlot4Left, foundationSlot4Right, foundationSlot4Top, state.foundationSlot4);
        storeCardMargins(133, wasteSlotRight, wasteSlotLeft, wasteSlotTop, wasteSlotBottom);
        storeCardMargins(134, foundationSlot1Right, foundationSlot1Left, foundationSlot1Top, foundationSlot1Bottom);
        storeCardMargins(135, foundationSlot2Right, foundationSlot2Left, foundationSlot2Top, foundationSlot2Bottom);
        storeCardMargins(136, foundationSlot3Right, foundationSlot3Left, foundationSlot3Top, foundationSlot3Bottom);
        storeCardMargins(137, foundationSlot4Right, foundationSlot4Left, foundationSlot4Top, foundationSlot4Bottom);
    }

    /**
     * The top row mirrored for the other hand: the stock takes the last foundation's place, the
     * waste the third's, and the foundations mirror into the places the stock, the waste and the
     * gap left. The second foundation's place is mirrored across the background image.
     */
    public void applyRightHandedLayout() {
        // Example: a background spanning 0 to 1080 gives a sum of 1080, and a second foundation
        // spanning 600 to 750 moves to 330 to 480.
        int mirror = backgroundRight + backgroundLeft;
        setViewMargins(mirroredStockLeft, mirroredStockRight, mirroredStockTop, state.stockSlot);
        setViewMargins(mirroredStockLeft, mirroredStockRight, mirroredStockTop, state.stockView);
        setViewMargins(mirroredStockLeft, mirroredStockRight, mirroredStockTop, state.stockFlipView);
        setViewMargins(mirroredWasteLeft, mirroredWasteRight, mirroredWasteTop, state.wasteBelowView);
        setViewMargins(mirroredFoundation1Left, mirroredFoundation1Right, mirroredFoundation1Top, state.foundationSlot1);
        // setViewMargins takes the left edge first, so the sum minus the old right edge becomes
        // the new left edge.
        setViewMargins(mirror - foundationSlot2Right, mirror - foundationSlot2Left, foundationSlot2Top, state.foundationSlot2);
        setViewMargins(mirroredFoundation3Left, mirroredFoundation3Right, mirroredFoundation3Top, state.foundationSlot3);
        setViewMargins(mirroredFoundation4Left, mirroredFoundation4Right, mirroredFoundation4Top, state.foundationSlot4);
        storeCardMargins(133, mirroredWasteRight, mirroredWasteLeft, mirroredWasteTop, mirroredWasteBottom);
        storeCardMargins(134, mirroredFoundation1Right, mirroredFoundation1Left, mirroredFoundation1Top, mirroredFoundation1Bottom);
        // storeCardMargins takes the right edge first, so the order here is sum minus left, then
        // sum minus right.
        storeCardMargins(135, mirror - foundationSlot2Left, mirror - foundationSlot2Right, foundationSlot2Top, foundationSlot2Bottom);
        storeCardMargins(136, mirroredFoundation3Right, mirroredFoundation3Left, mirroredFoundation3Top, mirroredFoundation3Bottom);
        storeCardMargins(137, mirroredFoundation4Right, mirroredFoundation4Left, mirroredFoundation4Top, mirroredFoundation4Bottom);
    }

    // The top (card id + 1, 0 when empty) and the suit base of foundation 134 to 137, paired as tryMoveToAnyFoundation pairs them
    private int foundationTop(int foundation) {
        // Any value other than 134, 135 and 136 falls to the fourth foundation.
        return foundation == 134 ? state.foundationNextCard1 : foundation == 135 ? state.foundationNextCard2 : foundation == 136 ? state.foundationNextCard3 : state.foundationNextCard4;
    }

    private int foundationBase(int foundation) {
        // Same mapping for the suit base; canDropOnFoundation accepts cards while the top is below
        // base + 13, for example below 26 for base 13.
        return foundation == 134 ? state.foundationSuitBase1 : foundation == 135 ? state.foundationSuitBase2 : foundation == 136 ? state.foundationSuitBase3 : state.foundationSuitBase4;
    }

    // True when the card dragged from slot from goes alone (the waste card or a column's last card) and fits the foundation
    public boolean canDropOnFoundation(int foundation, int from, int card) {
        int top = foundationTop(foundation);
        // Example: an empty foundation (top 0) takes only a card with card % 13 == 0, such as 26;
        // a foundation with top 28 and base 26 takes card 28 and stops accepting once its top
        // reaches 39.
        return (from == 133 || selectedStack[1] == -1) && (top == 0 ? card % 13 == 0 : card == top && top < foundationBase(foundation) + 13);
    }

    /**
     * Starts the move autoDropCard found, when the rules allow it: the card onto a foundation, or
     * the card (with the cards below it) onto an empty first-row cell or the last card of a column.
     * False when the card does not fit there.
     */
    public boolean applyMove(int from, int card, int dest, int destCard) {
        // Foundation targets skip the fit checks here and leave the decision to
        // tryMoveToFoundation with that foundation's current top and base. Example: card 17
        // dropped on a cell holding 5 passes fitsOnSuit1 and goes on to dropTableauStack, or to
        // dropWasteCard when it comes from the waste.
        if (dest >= 134) return game.tryMoveToFoundation(from, card, foundationTop(dest), foundationBase(dest), dest, state);
        if (!isKingToEmptyColumn(dest, card) && !fitsOnSuit1(card, destCard) && !fitsOnSuit2(card, destCard)
                && !fitsOnSuit3(card, destCard) && !fitsOnSuit4(card, destCard)) return false;
        if (from == 133) {
            dropWasteCard(card, dest);
        } else {
            dropTableauStack(from, dest, card);
        }
        return true;
    }

    //region all card references
    int pileTopA;
    /**
     * The touch point read by isTouchInCell, with pointerX as the x coordinate and pointerY as
     * the y coordinate.
     */
    float pointerX, pointerY;
    /**
     * With upX, the lift position recorded by ACTION_UP; only the fallback drop search reads them.
     */
    float upY;
    //endregion

    //region numeric tracking
    int stackFillIndex;
    //endregion

    //Clamp each pile's top index, flip the next face-down card and reset the views of piles that went back
    public void revealExposedCards(boolean runAutoMove) {
        // 1. For each pile: pull the top index back past emptied cells
        if (state.cardIds[8] == -1 && state.firstFaceUp1 > 1) {//pile 2
            // Column 1 holds cells 1 and 8, so an empty cell 8 lowers the index to 1, the hidden
            // cell, which step 2 then turns up.
            state.firstFaceUp1 = 1;
        }
        if (state.cardIds[16] == -1 && state.firstFaceUp2 > 9) {//pile 3
            state.firstFaceUp2 = 9;
        }
        // This check must come after the one for cell 16. When 16 and 9 are both empty, firstFaceUp2
        // drops from 16 to 9 above and from 9 to 2 here, in the same call. Swapping the two checks
        // would leave it at 9. Every pile below keeps this deepest-first order.
        if (state.cardIds[9] == -1 && state.firstFaceUp2 > 2) {
            state.firstFaceUp2 = 2;
        }
        // For column 3 the index walks from 24 to 17, 10 and 3 as cells empty from the bottom;
        // each check only lowers it while it is still above the new value.
        if (state.cardIds[24] == -1 && state.firstFaceUp3 > 17) {//pile 4
            state.firstFaceUp3 = 17;
        }
        if (state.cardIds[17] == -1 && state.firstFaceUp3 > 10) {
            state.firstFaceUp3 = 10;
        }
        if (state.cardIds[10] == -1 && state.firstFaceUp3 > 3) {
            state.firstFaceUp3 = 3;
        }
        if (state.cardIds[32] == -1 && state.firstFaceUp4 > 25) {//pile 5
            state.firstFaceUp4 = 25;
        }
        if (state.cardIds[25] == -1 && state.firstFaceUp4 > 18) {
            state.firstFaceUp4 = 18;
        }
        if (state.cardIds[18] == -1 && state.firstFaceUp4 > 11) {
            state.firstFaceUp4 = 11;
        }
        if (state.cardIds[11] == -1 && state.firstFaceUp4 > 4) {
            state.firstFaceUp4 = 4;
        }
        if (state.cardIds[40] == -1 && state.firstFaceUp5 > 33) {//pile 6
            state.firstFaceUp5 = 33;
        }
        if (state.cardIds[33] == -1 && state.firstFaceUp5 > 26) {
            state.firstFaceUp5 = 26;
        }
        if (state.cardIds[26] == -1 && state.firstFaceUp5 > 19) {
            state.firstFaceUp5 = 19;
        }
        if (state.cardIds[19] == -1 && state.firstFaceUp5 > 12) {
            state.firstFaceUp5 = 12;
        }
        if (state.cardIds[12] == -1 && state.firstFaceUp5 > 5) {
            state.firstFaceUp5 = 5;
        }
        // Column 6 has six hidden cells, 6, 13, 20, 27, 34 and 41, above the dealt face-up cell
        // 48.
        if (state.cardIds[48] == -1 && state.firstFaceUp6 > 41) {//pile 7
            state.firstFaceUp6 = 41;
        }
        if (state.cardIds[41] == -1 && state.firstFaceUp6 > 34) {
            state.firstFaceUp6 = 34;
        }
        if (state.cardIds[34] == -1 && state.firstFaceUp6 > 27) {
            state.firstFaceUp6 = 27;
        }
        if (state.cardIds[27] == -1 && state.firstFaceUp6 > 20) {
            state.firstFaceUp6 = 20;
        }
        if (state.cardIds[20] == -1 && state.firstFaceUp6 > 13) {
            state.firstFaceUp6 = 13;
        }
        if (state.cardIds[13] == -1 && state.firstFaceUp6 > 6) {
            state.firstFaceUp6 = 6;
        }

        // 2. Flip the first pile top that is not revealed yet
        if (state.cardIds[state.firstFaceUp1] != -1 && !revealed[state.firstFaceUp1]) {
            // Only one card is turned per call: the else-if chain stops at the first column whose
            // index points at a filled cell not yet revealed.
            revealed[state.firstFaceUp1] = true;
            flipCard(state.backView1, state.firstFaceUp1);
            runAutoMove = false;
        } else if (state.cardIds[state.firstFaceUp2] != -1 && !revealed[state.firstFaceUp2]) {//pile3
            revealed[state.firstFaceUp2] = true;
            if (state.firstFaceUp2 == 2)
                flipCard(state.backView2, state.firstFaceUp2);
            else if (state.firstFaceUp2 == 9)
                flipCard(state.backView9, state.firstFaceUp2);
            runAutoMove = false;
        } else if (state.cardIds[state.firstFaceUp3] != -1 && !revealed[state.firstFaceUp3]) {//pile 4
            revealed[state.firstFaceUp3] = true;
            if (state.firstFaceUp3 == 3)
                flipCard(state.backView3, state.firstFaceUp3);
            else if (state.firstFaceUp3 == 10)
                flipCard(state.backView10, state.firstFaceUp3);
            else if (state.firstFaceUp3 == 17)
                flipCard(state.backView17, state.firstFaceUp3);
            runAutoMove = false;
        } else if (state.cardIds[state.firstFaceUp4] != -1 && !revealed[state.firstFaceUp4]) {//pile 5
            revealed[state.firstFaceUp4] = true;
            if (state.firstFaceUp4 == 4)
                flipCard(state.backView4, state.firstFaceUp4);
            else if (state.firstFaceUp4 == 11)
                flipCard(state.backView11, state.firstFaceUp4);
            else if (state.firstFaceUp4 == 18)
                flipCard(state.backView18, state.firstFaceUp4);
            else if (state.firstFaceUp4 == 25)
                flipCard(state.backView25, state.firstFaceUp4);
            runAutoMove = false;
        } else if (state.cardIds[state.firstFaceUp5] != -1 && !revealed[state.firstFaceUp5]) {//pile 6
            revealed[state.firstFaceUp5] = true;
            if (state.firstFaceUp5 == 5)
                flipCard(state.backView5, state.firstFaceUp5);
            else if (state.firstFaceUp5 == 12)
                flipCard(state.backView12, state.firstFaceUp5);
            else if (state.firstFaceUp5 == 19)
                flipCard(state.backView19, state.firstFaceUp5);
            else if (state.firstFaceUp5 == 26)
                flipCard(state.backView26, state.firstFaceUp5);
            else if (state.firstFaceUp5 == 33)
                flipCard(state.backView33, state.firstFaceUp5);
            runAutoMove = false;
        } else if (state.cardIds[state.firstFaceUp6] != -1 && !revealed[state.firstFaceUp6]) {//pile 7
            revealed[state.firstFaceUp6] = true;
            if (state.firstFaceUp6 == 6)
                flipCard(state.backView6, state.firstFaceUp6);
            else if (state.firstFaceUp6 == 13)
                flipCard(state.backView13, state.firstFaceUp6);
            else if (state.firstFaceUp6 == 20)
                flipCard(state.backView20, state.firstFaceUp6);
            else if (state.firstFaceUp6 == 27)
                flipCard(state.backView27, state.firstFaceUp6);
            else if (state.firstFaceUp6 == 34)
                flipCard(state.backView34, state.firstFaceUp6);
            else if (state.firstFaceUp6 == 41)
                flipCard(state.backView41, state.firstFaceUp6);
            runAutoMove = false;
        }

        // 3. Reset the card views of piles whose top index is at one of these cells
        //pile 2
        if (state.firstFaceUp1 == 8) {
            // When firstFaceUp1 is 8, the hidden cell 1 is marked unrevealed again and drawn as an
            // untouched card back.
            revealed[1] = false;
            resetRotationAndAlpha(state.backView1);
            resetRotationAndAlpha(state.cardViews[1]);
            state.cardViews[1].setBackgroundResource(DrawableRes.cardBack);
        }
        //pile 3
        if (state.firstFaceUp2 == 16) {
            // With firstFaceUp2 at 16, both hidden cells 2 and 9 and their back views get their
            // rotation and alpha reset and show card backs again.
            revealed[9] = false;
            resetRotationAndAlpha(state.backView9);
            resetRotationAndAlpha(state.backView2);
            resetRotationAndAlpha(state.cardViews[9]);
            resetRotationAndAlpha(state.cardViews[2]);
            state.cardViews[9].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[2].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.firstFaceUp2 == 9) {
            revealed[2] = false;
            resetRotationAndAlpha(state.backView2);
            resetRotationAndAlpha(state.cardViews[2]);
            state.cardViews[2].setBackgroundResource(DrawableRes.cardBack);
        }
        //pile 4
        if (state.firstFaceUp3 == 24) {
            revealed[17] = false;
            resetRotationAndAlpha(state.backView17);
            resetRotationAndAlpha(state.backView10);
            resetRotationAndAlpha(state.backView3);
            resetRotationAndAlpha(state.cardViews[17]);
            resetRotationAndAlpha(state.cardViews[10]);
            resetRotationAndAlpha(state.cardViews[3]);
            state.cardViews[17].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[10].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[3].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.firstFaceUp3 == 17) {
            revealed[10] = false;
            resetRotationAndAlpha(state.backView10);
            resetRotationAndAlpha(state.backView3);
            resetRotationAndAlpha(state.cardViews[10]);
            resetRotationAndAlpha(state.cardViews[3]);
            state.cardViews[10].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[3].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.firstFaceUp3 == 10) {
            revealed[3] = false;
            resetRotationAndAlpha(state.backView3);
            resetRotationAndAlpha(state.cardViews[3]);
            state.cardViews[3].setBackgroundResource(DrawableRes.cardBack);
        }
        //pile 5
        if (state.firstFaceUp4 == 32) {
            revealed[25] = false;
            resetRotationAndAlpha(state.backView25);
            resetRotationAndAlpha(state.backView18);
            resetRotationAndAlpha(state.backView11);
            resetRotationAndAlpha(state.backView4);
            resetRotationAndAlpha(state.cardViews[25]);
            resetRotationAndAlpha(state.cardViews[18]);
            resetRotationAndAlpha(state.cardViews[11]);
            resetRotationAndAlpha(state.cardViews[4]);
            state.cardViews[25].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[18].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[11].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[4].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.firstFaceUp4 == 25) {
            revealed[18] = false;
            resetRotationAndAlpha(state.backView18);
            resetRotationAndAlpha(state.backView11);
            resetRotationAndAlpha(state.backView4);
            resetRotationAndAlpha(state.cardViews[18]);
            resetRotationAndAlpha(state.cardViews[11]);
            resetRotationAndAlpha(state.cardViews[4]);
            state.cardViews[18].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[11].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[4].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.firstFaceUp4 == 18) {
            revealed[11] = false;
            resetRotationAndAlpha(state.backView11);
            resetRotationAndAlpha(state.backView4);
            resetRotationAndAlpha(state.cardViews[11]);
            resetRotationAndAlpha(state.cardViews[4]);
            state.cardViews[11].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[4].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.firstFaceUp4 == 11) {
            revealed[4] = false;
            resetRotationAndAlpha(state.backView4);
            resetRotationAndAlpha(state.cardViews[4]);
            state.cardViews[4].setBackgroundResource(DrawableRes.cardBack);
        }
        //pile 6
        if (state.firstFaceUp5 == 40) {
            revealed[33] = false;
            resetRotationAndAlpha(state.backView33);
            resetRotationAndAlpha(state.backView26);
            resetRotationAndAlpha(state.backView19);
            resetRotationAndAlpha(state.backView12);
            resetRotationAndAlpha(state.backView5);
            resetRotationAndAlpha(state.cardViews[33]);
            resetRotationAndAlpha(state.cardViews[26]);
            resetRotationAndAlpha(state.cardViews[19]);
            resetRotationAndAlpha(state.cardViews[12]);
            resetRotationAndAlpha(state.cardViews[5]);
            state.cardViews[33].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[26].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[19].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[12].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[5].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.firstFaceUp5 == 33) {
            revealed[26] = false;
            resetRotationAndAlpha(state.backView26);
            resetRotationAndAlpha(state.backView19);
            resetRotationAndAlpha(state.backView12);
            resetRotationAndAlpha(state.backView5);
            resetRotationAndAlpha(state.cardViews[26]);
            resetRotationAndAlpha(state.cardViews[19]);
            resetRotationAndAlpha(state.cardViews[12]);
            resetRotationAndAlpha(state.cardViews[5]);
            state.cardViews[26].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[19].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[12].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[5].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.firstFaceUp5 == 26) {
            revealed[19] = false;
            resetRotationAndAlpha(state.backView19);
            resetRotationAndAlpha(state.backView12);
            resetRotationAndAlpha(state.backView5);
            resetRotationAndAlpha(state.cardViews[19]);
            resetRotationAndAlpha(state.cardViews[12]);
            resetRotationAndAlpha(state.cardViews[5]);
            state.cardViews[19].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[12].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[5].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.firstFaceUp5 == 19) {
            revealed[12] = false;
            resetRotationAndAlpha(state.backView12);
            resetRotationAndAlpha(state.backView5);
            resetRotationAndAlpha(state.cardViews[12]);
            resetRotationAndAlpha(state.cardViews[5]);
            state.cardViews[12].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[5].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.firstFaceUp5 == 12) {
            revealed[5] = false;
            resetRotationAndAlpha(state.backView5);
            resetRotationAndAlpha(state.cardViews[5]);
            state.cardViews[5].setBackgroundResource(DrawableRes.cardBack);
        }
        //pile 7
        if (state.firstFaceUp6 == 48) {
            revealed[41] = false;
            resetRotationAndAlpha(state.backView41);
            resetRotationAndAlpha(state.backView34);
            resetRotationAndAlpha(state.backView27);
            resetRotationAndAlpha(state.backView20);
            resetRotationAndAlpha(state.backView13);
            resetRotationAndAlpha(state.backView6);
            resetRotationAndAlpha(state.cardViews[41]);
            resetRotationAndAlpha(state.cardViews[34]);
            resetRotationAndAlpha(state.cardViews[27]);
            resetRotationAndAlpha(state.cardViews[20]);
            resetRotationAndAlpha(state.cardViews[13]);
            resetRotationAndAlpha(state.cardViews[6]);
            state.cardViews[41].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[34].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[27].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[20].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[13].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[6].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.firstFaceUp6 == 41) {
            revealed[34] = false;
            resetRotationAndAlpha(state.backView34);
            resetRotationAndAlpha(state.backView27);
            resetRotationAndAlpha(state.backView20);
            resetRotationAndAlpha(state.backView13);
            resetRotationAndAlpha(state.backView6);
            resetRotationAndAlpha(state.cardViews[34]);
            resetRotationAndAlpha(state.cardViews[27]);
            resetRotationAndAlpha(state.cardViews[20]);
            resetRotationAndAlpha(state.cardViews[13]);
            resetRotationAndAlpha(state.cardViews[6]);
            state.cardViews[34].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[27].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[20].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[13].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[6].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.firstFaceUp6 == 34) {
            revealed[27] = false;
            resetRotationAndAlpha(state.backView27);
            resetRotationAndAlpha(state.backView20);
            resetRotationAndAlpha(state.backView13);
            resetRotationAndAlpha(state.backView6);
            resetRotationAndAlpha(state.cardViews[27]);
            resetRotationAndAlpha(state.cardViews[20]);
            resetRotationAndAlpha(state.cardViews[13]);
            resetRotationAndAlpha(state.cardViews[6]);
            state.cardViews[27].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[20].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[13].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[6].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.firstFaceUp6 == 27) {
            revealed[20] = false;
            resetRotationAndAlpha(state.backView20);
            resetRotationAndAlpha(state.backView13);
            resetRotationAndAlpha(state.backView6);
            resetRotationAndAlpha(state.cardViews[20]);
            resetRotationAndAlpha(state.cardViews[13]);
            resetRotationAndAlpha(state.cardViews[6]);
            state.cardViews[20].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[13].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[6].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.firstFaceUp6 == 20) {
            revealed[13] = false;
            resetRotationAndAlpha(state.backView13);
            resetRotationAndAlpha(state.backView6);
            resetRotationAndAlpha(state.cardViews[13]);
            resetRotationAndAlpha(state.cardViews[6]);
            state.cardViews[13].setBackgroundResource(DrawableRes.cardBack);
            state.cardViews[6].setBackgroundResource(DrawableRes.cardBack);
        }
        if (state.firstFaceUp6 == 13) {
            revealed[6] = false;
            resetRotationAndAlpha(state.backView6);
            resetRotationAndAlpha(state.cardViews[6]);
            state.cardViews[6].setBackgroundResource(DrawableRes.cardBack);
        }
        // only when no card was flipped above; otherwise the flip animation triggers it
        if (autoMoveSetting) {
            if (runAutoMove) autoMove();
        }
    }

    //Ensure top piles are properly layered
    public void refreshBoardOrder() {
        // bringToFront moves a view to the top of its parent's drawing order, so later calls end
        // above earlier ones: empty top cells go under everything, then filled cells stack in slot
        // order, with deeper rows drawn over the rows above.
        for (int slot = 0; slot < 7; slot++) {
            if (state.cardIds[slot] == -1) state.cardViews[slot].bringToFront();    // empty top slots first
        }
        for (int slot = 0; slot < state.cardViews.length; slot++) {
            if (state.cardIds[slot] != -1) state.cardViews[slot].bringToFront();    // real cards on top of empties
        }
        // Order matters: layoutCards resets every view from the stored margins, then
        // relayoutColumns squeezes columns that run past the board; the other way round the
        // squeeze would be undone.
        showEmptyColumnSlots();
        layoutCards();
        relayoutColumns();
    }

    //Flip face-down card to face-up when exposed
    public void flipCard(ImageView view, int slot) {
        // The back view is raised and given the back picture while the cell view gets the face;
        // animateCardSwap then turns the face in and the back away.
        view.bringToFront();
        view.setBackgroundResource(DrawableRes.cardBack);
        // cardIdMap turns the card id into its picture, so the cell must hold a card here; -1 is
        // not a valid array index.
        state.cardViews[slot].setBackgroundResource(CardLists.cardIdMap[state.cardIds[slot]]);
        animateCardSwap(state.cardViews[slot], view);
    }

    //True when targetCard is in 27..38 and card is 14 below or 12 above it
    public boolean fitsOnSuit3(int card, int targetCard) {
        // Example: targetCard 30 accepts card 16 or 42.
        return (targetCard > 26 && targetCard < 39) && ((card == targetCard - 14) || (card == targetCard + 12));
    }

    //Set the flag from the helper's status, then start a new game on the layout's thread
    public void checkAdConsentAndStart() {
        // Status 1 shows ads, and 0, 2 and 3 remove them; any other value leaves adsRemoved as it
        // was, which starts false.
        if (consentHelper.getStatus() == 1) {
            adsRemoved = false;
        }
        else if (consentHelper.getStatus() == 2 || consentHelper.getStatus() == 0 || consentHelper.getStatus() == 3) {
            adsRemoved = true;
        }
        // post queues startSession on the UI thread's message queue, so it runs after the current
        // call returns rather than inside it.
        rootLayout.post(this::startSession);
    }

    //True when targetCard is in 40..51 and card is 14 or 40 below it
    public boolean fitsOnSuit4(int card, int targetCard) {
        // Example: targetCard 45 accepts card 31 or 5.
        return (targetCard > 39 && targetCard < 52) && ((card == targetCard - 14) || (card == targetCard - 40));
    }

    //Map cells 7..47 to the last cell of their pile's first run (8, 16, 24, 32, 40, 48)
    public int nextDealCell(int cell) {
        // Example: after cell 6 the deal reaches 7, mapped to 8; after 13 it reaches 14, mapped to
        // 16. Cells 0 to 6 and all others map to themselves, including 49, where the board part of
        // the deal ends.
        if (cell == 7) {
            return 8;
        } else if (cell == 14 || cell == 15) {
            return 16;
        } else if (cell == 21 || cell == 22 || cell == 23) {
            return 24;
        } else if (cell == 28 || cell == 29 || cell == 30 || cell == 31) {
            return 32;
        } else if (cell == 35 || cell == 36 || cell == 37 || cell == 38 || cell == 39) {
            return 40;
        } else if (cell == 42 || cell == 43 || cell == 44 || cell == 45 || cell == 46 || cell == 47) {
            return 48;
        }
        return cell;
    }

    //Hit-detect whether finger is inside a card's bounds
    public boolean isTouchInCell(int slot) {
        // pointerX is tested against the horizontal bounds and pointerY against the vertical
        // ones. All four edges count as inside.
        return pointerX <= cardRight[slot] && pointerX >= cardLeft[slot] &&
                pointerY >= cardTop[slot] && pointerY <= cardBottom[slot];
    }

    //Route a dropped run of cards to the correct move by empty-slot presence
    public void dropTableauStack(int from, int dest, int card) {
        // The checks run in this order, so an empty slot 0..6 wins over the cell-below test. A
        // filled slot 0..6 falls through to that test with cell 7..13. The dest + 7 < 133
        // guard keeps that lookup at cells up to 132.
        if (dest >= 0 && dest <= 6 && state.cardIds[dest] == -1) game.animateStackMove(from, dest, selectedStack, state);
        else if (dest + 7 < 133 && state.cardIds[dest + 7] == -1) game.animateStackMoveDown(from, dest, selectedStack, state);
        else if (dest >= 134 && dest <= 137) tryMoveToAnyFoundation(from, card);
        else cancelMove();
    }

    //Detect a move of a king (card 12, 25, 38 or 51) onto an empty top slot
    public boolean isKingToEmptyColumn(int slot, int card) {
        // All three conditions must hold: slot is in 0..6, slot is empty, and card is one of
        // the four kings.
        return (slot >= 0 && slot <= 6) && (state.cardIds[slot] == -1) && (card == 12 || card == 25 || card == 38 || card == 51);
    }

    //Place a single card on an empty slot, below another card, or on cells 134..137
    public void dropWasteCard(int card, int dest) {
        // The fit rules are not checked here; applyMove and selectCardWithWaste check them before
        // calling.
        if (dest >= 0 && dest <= 6 && state.cardIds[dest] == -1) {
            game.animateWasteToTableau(card, dest, state);
        }
        else if (state.wasteTopIndex != -1 && dest < 134 && state.cardIds[dest + 7] == -1 && state.stockCards[state.wasteTopIndex] != -1) {
            game.animateWasteToTableauDown(card, dest, state);
        }
        else if (dest >= 134 && dest <= 137) tryMoveToAnyFoundation(133, card);
        else cancelMove();
    }

    //True when targetCard is in 14..25 and card is 14 below or 12 above it
    public boolean fitsOnSuit2(int card, int targetCard) {
        // Example: targetCard 20 accepts card 6 or 32.
        return (targetCard > 13 && targetCard < 26) && ((card == targetCard - 14) || (card == targetCard + 12));
    }

    //Flip animation: the rising view turns in, the falling view turns away
    public void animateCardSwap(ImageView rising, ImageView falling) {
        //------rising view
        final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(rising, "alpha", 1f, 0f);
        final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(rising, "alpha", 0f, 1f);
        final ObjectAnimator risingTurn = ObjectAnimator.ofFloat(rising, "rotationY", -180, 0);
        final List<Animator> animatorList = new ArrayList<>();
        // The rising view goes transparent at once, turns from -180 to 0 degrees over flipDuration
        // milliseconds, and becomes opaque again halfway through. With flipDuration 300, its face
        // appears at 150 ms, when it is edge-on.
        fadeOut.setDuration(0);
        risingTurn.setDuration(flipDuration);
        fadeIn.setDuration(0);
        fadeIn.setStartDelay(flipDuration / 2);
        fadeIn.start();
        animatorList.add(fadeOut);
        animatorList.add(risingTurn);
        animatorList.add(fadeIn);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.start();
        //------falling view
        final ObjectAnimator fallingTurn = ObjectAnimator.ofFloat(falling, "rotationY", 0, 180);
        final ObjectAnimator fadeSink = ObjectAnimator.ofFloat(falling, "alpha", 1f, 0f);
        final List<Animator> fallingAnimators = new ArrayList<>();
        fallingTurn.setDuration(flipDuration);
        fadeSink.setDuration(0);
        fadeSink.setStartDelay(flipDuration / 2);
        fallingAnimators.add(fallingTurn);
        fallingAnimators.add(fadeSink);
        AnimatorSet fallingSet = new AnimatorSet();
        fallingSet.playTogether(fallingAnimators);
        fallingSet.start();
        // The listener is added after start, but the end event comes flipDuration later, so it is
        // still delivered; with auto on, every finished flip runs autoMove, which keeps automatic
        // play going after a card is exposed.
        fallingSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (autoMoveSetting) autoMove();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    //True when targetCard is in 1..12 and card is 12 or 38 above it
    public boolean fitsOnSuit1(int card, int targetCard) {
        // Example: targetCard 5 accepts card 17 or 43.
        return (targetCard > 0 && targetCard < 13) && ((card == targetCard + 12) || (card == targetCard + 38));
    }

    // State flags
    boolean autoPlay = false;
    boolean cardsMoving;
    boolean drawThree;
    boolean touchDragged;  // On a failed drop, hand the move over to the game logic
    boolean animateFlip = true;  // Selects the turning direction of the flip animation
    FrameLayout frameLayout;
    ImageView cardImageB;
    ImageView restartButton;
    ImageView winImageView;

    ViewGroup.MarginLayoutParams[] leftMargins;
    ImageView wasteView;

    boolean dealing;


    /**
     * Flip animation between two card views: the first view turns into sight while the
     * second turns away. {@link #animateFlip} selects the turning direction.
     */
    public void flipCard(ImageView view, ImageView otherView) {
        // Both branches turn view in over flipDuration and set its alpha back to 1 halfway; they
        // differ only in direction, true turning view from -180 and otherView toward 180, false
        // using the opposite signs.
        List<Animator> otherAnimators;
        AnimatorSet otherSet;
        if (animateFlip) {
            ObjectAnimator hide = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
            ObjectAnimator turn = ObjectAnimator.ofFloat(view, "rotationY", -180f, 0f);
            ObjectAnimator show = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            List<Animator> animators = new ArrayList<>();
            hide.setDuration(0L);
            turn.setDuration(flipDuration);
            show.setDuration(0L);
            // At half the duration the -180 to 0 turn is at -90, edge-on, so the jump back to full
            // alpha is hidden. With flipDuration 400 it happens at 200 ms.
            show.setStartDelay(flipDuration / 2L);
            show.start();
            animators.add(hide);
            animators.add(turn);
            animators.add(show);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            set.start();
            // Uses the same flipDuration as view, so both turns stay in step.
            ObjectAnimator otherTurn = ObjectAnimator.ofFloat(otherView, "rotationY", 0f, 180f);
            ObjectAnimator otherShow = ObjectAnimator.ofFloat(otherView, "alpha", 0f, 1f);
            otherAnimators = new ArrayList<>();
            otherTurn.setDuration(flipDuration);
            otherShow.setDuration(0L);
            otherShow.setStartDelay(flipDuration / 2L);
            otherAnimators.add(otherTurn);
            otherAnimators.add(otherShow);
            otherSet = new AnimatorSet();
        } else {
            ObjectAnimator hide = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
            ObjectAnimator turn = ObjectAnimator.ofFloat(view, "rotationY", 180f, 0f);
            ObjectAnimator show = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            List<Animator> animators = new ArrayList<>();
            hide.setDuration(0L);
            turn.setDuration(flipDuration);
            show.setDuration(0L);
            show.setStartDelay(flipDuration / 2L);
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
            otherTurn.setDuration(flipDuration);
            otherShow.setDuration(0L);
            otherShow.setStartDelay(flipDuration / 2L);
            otherAnimators.add(otherTurn);
            otherAnimators.add(otherShow);
            otherSet = new AnimatorSet();
        }
        // otherView's alpha animates from 0 to 1 at the halfway mark, unlike animateCardSwap,
        // where the falling view fades out.
        otherSet.playTogether(otherAnimators);
        otherSet.start();
    }

    // Card slot click handlers: route based on pending-card mode

    /**
     * Handles a tap on a card position.
     * Routes to the pending-card or normal selection handler.
     */
    public void handleTap(int fromSlot, int touchedCardIndex) {
        // selectionFromWaste decides whether the first tap's card is the waste card or the tapped
        // cell's card; the second tap is resolved the same way except for which drop method runs.
        if (state.selectionFromWaste) {
            selectCardWithWaste(fromSlot, touchedCardIndex);
        } else {
            selectCard(fromSlot, touchedCardIndex);
        }
    }

    /**
     * Normal mode: first tap selects a card's source pile, second tap picks the destination
     * card index and resolves the move.
     */
    public void selectCard(int fromSlot, int touchedCardIndex) {
        // First tap: remembers the card at fromSlot as movingCard. A tap with fromSlot -1 while
        // nothing is selected does nothing.
        if (state.selectedCount == 0 && fromSlot != -1) {
            // Example: a first tap on cell 16 holding 30 sets movingCard to 30 and selectedCount
            // to 1, then redraws.
            state.movingCard = state.cardIds[fromSlot];
            state.selectedCount = 1;
            refreshBoardOrder();
            return;
        }
        if (state.selectedCount == 1 && touchedCardIndex != -1) {
            // The second tap uses up the selection: selectedCount is back at 0 before any move is
            // tried, so a refused move leaves nothing selected.
            state.destinationCard = state.cardIds[touchedCardIndex];
            state.selectedCount = 0;

            // The checks run in order and the first that holds wins. If none holds, the move goes
            // to cancelMove.
            if (fitsOnSuit1(state.movingCard, state.destinationCard)) {
                dropTableauStack(fromSlot, touchedCardIndex, state.movingCard);
                return;
            }
            if (fitsOnSuit2(state.movingCard, state.destinationCard)) {
                dropTableauStack(fromSlot, touchedCardIndex, state.movingCard);
                return;
            }
            if (fitsOnSuit3(state.movingCard, state.destinationCard)) {
                dropTableauStack(fromSlot, touchedCardIndex, state.movingCard);
                return;
            }
            if (fitsOnSuit4(state.movingCard, state.destinationCard)) {
                dropTableauStack(fromSlot, touchedCardIndex, state.movingCard);
                return;
            }
            if (isKingToEmptyColumn(touchedCardIndex, state.movingCard)) {
                dropTableauStack(fromSlot, touchedCardIndex, state.movingCard);
            } else {
                cancelMove();
            }
        }
    }

    /**
     * Pending mode: the first tap takes its card from stockCards at wasteTopIndex
     * instead of the tapped position.
     */
    public void selectCardWithWaste(int fromSlot, int touchedCardIndex) {
        // fromSlot only gates the first tap. The card comes from stockCards at wasteTopIndex, which
        // must be set and non-empty.
        if (state.selectedCount == 0 && fromSlot != -1 && state.wasteTopIndex != -1
                && state.stockCards[state.wasteTopIndex] != -1) {
            // Example: with wasteTopIndex 4 and stockCards[4] equal to 17, movingCard becomes 17
            // whatever cell was tapped.
            state.movingCard = state.stockCards[state.wasteTopIndex];
            state.selectedCount = 1;
            refreshBoardOrder();
            return;
        }
        if (state.selectedCount == 1 && touchedCardIndex != -1) {
            state.destinationCard = state.cardIds[touchedCardIndex];
            state.selectedCount = 0;

            if (fitsOnSuit1(state.movingCard, state.destinationCard)) {
                // dropWasteCard takes the card first and the destination slot second, unlike
                // dropTableauStack.
                dropWasteCard(state.movingCard, touchedCardIndex);
                return;
            }
            if (fitsOnSuit2(state.movingCard, state.destinationCard)) {
                dropWasteCard(state.movingCard, touchedCardIndex);
                return;
            }
            if (fitsOnSuit3(state.movingCard, state.destinationCard)) {
                dropWasteCard(state.movingCard, touchedCardIndex);
                return;
            }
            if (fitsOnSuit4(state.movingCard, state.destinationCard)) {
                dropWasteCard(state.movingCard, touchedCardIndex);
                return;
            }

            if (isKingToEmptyColumn(touchedCardIndex, state.movingCard)) {
                dropWasteCard(state.movingCard, touchedCardIndex);
            } else {
                cancelMove();
            }
        }
    }

    /**
     * Shuffles all 52 card IDs and deals them: board positions picked by nextDealCell
     * are filled until it reaches 49, and up to 24 cards go to stockCards.
     * After dealing, all dealt cards show their back except the last card of each column.
     */
    public void dealCards() {
        // Worked deal: the board gets 28 cards in cells 0 to 6, 8 to 13, 16 to 20, 24 to 27, 32 to
        // 34, 40 and 41, and 48, so column c holds c + 1 cards, and deck entries 28 to 51 fill
        // stockCards 0 to 23.
        ArrayList<Integer> deck = new ArrayList<>();
        for (int i = 0; i < 52; i++) deck.add(i);
        Collections.shuffle(deck);

        // Deal the board cards first, then the rest into stockCards
        int cell = 0;
        int stockPosition = 0;
        // 73 rounds are more than the deck needs; once the board is full and 24 stock cards are
        // placed, cell stays 49 and stockPosition 24, so no later round reads the deck.
        for (int i = 0; i < 73; i++) {
            // nextDealCell picks the next board position from cell. Once it returns 49 the board is
            // full and the remaining cards go to stockCards.
            cell = nextDealCell(cell);
            if (cell != 49) {
                state.cardIds[cell] = deck.get(i);
                state.cardViews[cell].setBackgroundResource(CardLists.cardIdMap[state.cardIds[cell]]);
                cell++;
            } else if (stockPosition != 24) {
                state.stockCards[stockPosition] = deck.get(i);
                stockPosition++;
            }
        }

        // Show face-down backing for actual cards, leave empty for empty cells
        for (int i = 0; i < state.cardViews.length; i++) {
            // Every dealt card is first drawn as a back; the last card of each column then gets
            // its face below.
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
        // Saving here makes the dealt board the first undo entry, so undoMove needs undoDepth of
        // at least 2 before it can step back.
        saveState();
    }

    /**
     * Checks win condition: all four piles must be non-zero multiples of 13.
     * Shows a winner image and plays the win sound.
     */
    public void checkWin() {
        // Each foundationNextCard holds the next card id its foundation expects, 0 while empty; a
        // full foundation ends at its base plus 13, such as 13, 26, 39 or 52, all multiples of 13.
        // The zero check keeps four empty foundations from passing.
        if (state.foundationNextCard1 == 0 || state.foundationNextCard2 == 0 || state.foundationNextCard3 == 0 || state.foundationNextCard4 == 0)
            return;

        if (state.foundationNextCard1 % 13 == 0 && state.foundationNextCard2 % 13 == 0
            && state.foundationNextCard3 % 13 == 0 && state.foundationNextCard4 % 13 == 0) {

            winImageView.bringToFront();
            gameWon = true;
            winImageView.setImageResource(DrawableRes.winImage);
            // winSoundId is the loaded sound ID. play uses full volume on both channels, priority
            // 0, no loop and normal rate.
            if (soundEnabled)
                winStreamId = effectSoundPool.play(winSoundId, 1f, 1f, 0, 0, 1f);

            // Run the hide task after 3 seconds
            uiHandler.postDelayed(hideWinRunnable, 3000);
        }
    }

    /**
     * Clears the flipping flag and shows the new game dialog.
     */
    public void unlockAndShowInfoDialog() {
        // Runs 350 ms after the info button press and opens the info message dialog through
        // showInfoDialog.
        buttonPressPending = false;
        showInfoDialog();
    }

    // Card drop and group-moving logic

    /**
     * Resolves a card drop: tries each position from the highest index down
     * and applies the move on the first valid hit.
     */
    public void autoDropCard(int fromSlot, int selectedCard) {
        // Only card indices that are multiples of 13 (0, 13, 26, 39) count as selectedIsAce, e.g.
        // 26 % 13 == 0. sourceIsLastInColumn needs the cell seven positions below fromSlot to be
        // empty, with fromSlot + 7 < 134 keeping the lookup below the positions 134-137. From 127
        // to 132 that test is skipped, so for example fromSlot 130 (130 + 7 = 137) only counts
        // when the cell itself holds a card.
        boolean selectedIsAce = (selectedCard % 13 == 0);
        // Whether the cell below fromSlot is empty
        boolean sourceIsLastInColumn = fromSlot + 7 < 134 && state.cardIds[fromSlot + 7] == -1;
        // A card on the last tableau row counts as well
        if (fromSlot >= 126 && fromSlot <= 132 && state.cardIds[fromSlot] != -1)
            sourceIsLastInColumn = true;

        boolean moveApplied = false;

        // Scans from the highest index down, so foundations 137 to 134 come first and then the
        // tableau from the bottom rows up; destIndex < 126 keeps the cell seven below a column's
        // last card at 132 or less. The first move that applies wins.
        for (int destIndex = state.cardViews.length - 1; destIndex >= 0; destIndex--) {

            // A position accepted by isKingToEmptyColumn is tried directly
            if (isKingToEmptyColumn(destIndex, selectedCard)) {
                moveApplied = tryMove(destIndex, fromSlot, selectedCard);
                if (moveApplied) break;
                continue;
            }

            // So is the last card of a column (occupied, with an empty cell below it)
            if (destIndex < 126 && state.cardIds[destIndex] != -1 && state.cardIds[destIndex + 7] == -1) {
                moveApplied = tryMove(destIndex, fromSlot, selectedCard);
                if (moveApplied) break;
                continue;
            }

            // ---- Pending mode: positions 134-137 take an ace when empty,
            // or any card when their value equals movingCard ----
            if (state.selectionFromWaste && destIndex == 134 && selectedIsAce && state.foundationNextCard1 == 0) {
                // Each of 134-137 is paired with one counter (foundationNextCard1, foundationNextCard2,
                // foundationNextCard3, foundationNextCard4). A multiple-of-13 card is accepted when that
                // counter is 0; any card is accepted when movingCard equals the counter. As one
                // else-if chain, at most one branch runs per destIndex.
                moveApplied = tryMove(destIndex, fromSlot, selectedCard);
                if (moveApplied) break;
            } else if (state.selectionFromWaste && destIndex == 135 && selectedIsAce && state.foundationNextCard2 == 0) {
                moveApplied = tryMove(destIndex, fromSlot, selectedCard);
                if (moveApplied) break;
            } else if (state.selectionFromWaste && destIndex == 136 && selectedIsAce && state.foundationNextCard3 == 0) {
                moveApplied = tryMove(destIndex, fromSlot, selectedCard);
                if (moveApplied) break;
            } else if (state.selectionFromWaste && destIndex == 137 && selectedIsAce && state.foundationNextCard4 == 0) {
                moveApplied = tryMove(destIndex, fromSlot, selectedCard);
                if (moveApplied) break;
            } else if (state.selectionFromWaste && destIndex == 134 && state.movingCard == state.foundationNextCard1) {
                moveApplied = tryMove(destIndex, fromSlot, selectedCard);
                if (moveApplied) break;
            } else if (state.selectionFromWaste && destIndex == 135 && state.movingCard == state.foundationNextCard2) {
                moveApplied = tryMove(destIndex, fromSlot, selectedCard);
                if (moveApplied) break;
            } else if (state.selectionFromWaste && destIndex == 136 && state.movingCard == state.foundationNextCard3) {
                moveApplied = tryMove(destIndex, fromSlot, selectedCard);
                if (moveApplied) break;
            } else if (state.selectionFromWaste && destIndex == 137 && state.movingCard == state.foundationNextCard4) {
                moveApplied = tryMove(destIndex, fromSlot, selectedCard);
                if (moveApplied) break;
            }

            // ---- Same rules when the cell below fromSlot is free ----
            else if (sourceIsLastInColumn && destIndex == 134 && selectedIsAce && state.foundationNextCard1 == 0) {
                // Reached only when no pending branch matched this destIndex, so with pending set
                // these repeat the same tests under the sourceIsLastInColumn condition.
                moveApplied = tryMove(destIndex, fromSlot, selectedCard);
                if (moveApplied) break;
            } else if (sourceIsLastInColumn && destIndex == 135 && selectedIsAce && state.foundationNextCard2 == 0) {
                moveApplied = tryMove(destIndex, fromSlot, selectedCard);
                if (moveApplied) break;
            } else if (sourceIsLastInColumn && destIndex == 136 && selectedIsAce && state.foundationNextCard3 == 0) {
                moveApplied = tryMove(destIndex, fromSlot, selectedCard);
                if (moveApplied) break;
            } else if (sourceIsLastInColumn && destIndex == 137 && selectedIsAce && state.foundationNextCard4 == 0) {
                moveApplied = tryMove(destIndex, fromSlot, selectedCard);
                if (moveApplied) break;
            } else if (sourceIsLastInColumn && destIndex == 134 && state.movingCard == state.foundationNextCard1) {
                moveApplied = tryMove(destIndex, fromSlot, selectedCard);
                if (moveApplied) break;
            } else if (sourceIsLastInColumn && destIndex == 135 && state.movingCard == state.foundationNextCard2) {
                moveApplied = tryMove(destIndex, fromSlot, selectedCard);
                if (moveApplied) break;
            } else if (sourceIsLastInColumn && destIndex == 136 && state.movingCard == state.foundationNextCard3) {
                moveApplied = tryMove(destIndex, fromSlot, selectedCard);
                if (moveApplied) break;
            } else if (sourceIsLastInColumn && destIndex == 137 && state.movingCard == state.foundationNextCard4) {
                moveApplied = tryMove(destIndex, fromSlot, selectedCard);
                if (moveApplied) break;
            }
        }

        // A refused drag animates the cards back; a refused tap only drops the selection and
        // redraws.
        if (!moveApplied) {
            if (touchDragged) {
                game.animateReturnDrag(state);
            } else {
                // No valid move: leave pending mode and clear the selection
                state.selectionFromWaste = false;
                state.clearSelection();
                refreshBoardOrder();
            }
        }
    }

    /**
     * Attempts to move the dragged card(s) into {@code destIndex}.
     * Stores the target position and the card found there before applying the move.
     */
    public boolean tryMove(int destIndex, int fromSlot, int selectedCard) {
        // After this, state.destinationCard holds the card found at destIndex, not the dragged card,
        // and applyMove receives it as its fourth argument. An empty cell gives -1.
        state.destinationSlot = destIndex;
        state.destinationCard = state.cardIds[destIndex];
        return applyMove(fromSlot, selectedCard, destIndex, state.destinationCard);
    }

    // Button initialization and game lifecycle

    /**
     * Wires the two top ImageViews to their click handlers.
     */
    public void bindMenuButtons() {
        // Called at the end of startSession on the menu layout from onCreate; topButtonsBound, set
        // here, is what first lets the touch listener react.
        playButton = findViewById(ViewIds.menu_button_a);
        playButton.setOnClickListener(v -> onPlayButtonClick(v));
        topButtonsBound = true;
        dealing = false;
        moreButton = findViewById(ViewIds.menu_button_b);
        moreButton.setOnClickListener(v -> onMoreButtonClick(v));
    }

    /**
     * Resets the board, initializes ads (if not removed), clears all card lists
     * and binds the top buttons.
     */
    public void startSession() {
        rootLayout.setVisibility(View.VISIBLE);

        // The ads library is initialized only when ads are allowed; its completion listener does
        // nothing.
        if (!adsRemoved)
            MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
                @Override public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {}
            });
        restartCount = 0;

        // Clear all card lists for a fresh board
        CardLists.historyFoundationNextCard3.clear(); CardLists.historyFirstFaceUp5.clear(); CardLists.historyFirstFaceUp6.clear(); CardLists.historyStockCards.clear();
        CardLists.historyCards.clear(); CardLists.historyFoundationNextCard1.clear(); CardLists.historyFoundationNextCard2.clear(); CardLists.historyFoundationNextCard4.clear();
        CardLists.historyStockIndex.clear(); CardLists.historyWasteIndex.clear(); CardLists.historyFirstFaceUp0.clear(); CardLists.historyFirstFaceUp1.clear();
        CardLists.historyFirstFaceUp2.clear(); CardLists.historyFirstFaceUp3.clear(); CardLists.historyFirstFaceUp4.clear();
        // Resetting the depth together with the cleared lists lets the first deal's saveState
        // write at index 0.
        CardLists.undoDepth = 0;

        if (!adsRemoved) {
            // Deferred to a later turn of the UI thread's message queue instead of running inside
            // startSession.
            rootLayout.post(new Runnable() {
                @Override public void run() { showBannerAd(); }
            });
            // Starts loading the first interstitial; maybeShowAdThenRestart shows it only if it
            // has loaded by the time restartCount reaches 2.
            loadInterstitialAd();
        }

        // Registers this activity as the move callback before any move can start, since touches
        // stay off until bindMenuButtons and the first deal.
        game.setBoardCallback(this);
        bindMenuButtons();
    }

    /**
     * For each of the seven columns (starting at indices 7-13): while isBelowBottom holds for
     * the column's lowest card, moves the column's cards up a little, together with the
     * column's overlay views.
     */
    public void relayoutColumns() {

        // Column 0
        int start = 7;
        // Example for column 0: cells 7, 14 and 21 filled and 28 empty give bottom 21. Each pass
        // lowers row r by r pixels (cell 21 by 3, cell 7 by 1), so the gaps between rows shrink by
        // one pixel per pass until cell 21 fits. Row 0 never moves, and a column with nothing
        // below row 0 keeps bottom 0.
        int bottom = 0;
        while (start < state.cardIds.length - 5)  {
            if (start < state.cardViews.length - 5 && state.cardIds[start] != -1) bottom = start;
            start += 7;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) state.cardViews[bottom].getLayoutParams();
        while (isBelowBottom(lp, bottom)) {
            start = 7;
            while (start < state.cardIds.length - 5) {
                shiftCardUp(start);
                start += 7;
            }
            // Re-read after each pass, since shiftCardUp has just changed the margins.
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
                shiftCardUp(start);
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
                shiftCardUp(start);
                // The back views of hidden cells get the same params as their cells, so the backs
                // move with the squeezed column.
                if (start == 9) state.backView9.setLayoutParams(cardLayoutParams[start]);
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
                shiftCardUp(start);
                if (start == 10) state.backView10.setLayoutParams(cardLayoutParams[start]);
                else if (start == 17) state.backView17.setLayoutParams(cardLayoutParams[start]);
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
                shiftCardUp(start);
                if (start == 11) state.backView11.setLayoutParams(cardLayoutParams[start]);
                else if (start == 18) state.backView18.setLayoutParams(cardLayoutParams[start]);
                else if (start == 25) state.backView25.setLayoutParams(cardLayoutParams[start]);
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
                shiftCardUp(start);
                if (start == 12) state.backView12.setLayoutParams(cardLayoutParams[start]);
                else if (start == 19) state.backView19.setLayoutParams(cardLayoutParams[start]);
                else if (start == 26) state.backView26.setLayoutParams(cardLayoutParams[start]);
                else if (start == 33) state.backView33.setLayoutParams(cardLayoutParams[start]);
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
                shiftCardUp(start);
                if (start == 13) state.backView13.setLayoutParams(cardLayoutParams[start]);
                else if (start == 20) state.backView20.setLayoutParams(cardLayoutParams[start]);
                else if (start == 27) state.backView27.setLayoutParams(cardLayoutParams[start]);
                else if (start == 34) state.backView34.setLayoutParams(cardLayoutParams[start]);
                else if (start == 41) state.backView41.setLayoutParams(cardLayoutParams[start]);
                start += 7;
            }
            lp = (ViewGroup.MarginLayoutParams) state.cardViews[bottom].getLayoutParams();
        }
    }

    /**
     * Moves one card up in its column by its row number (index / 7) in pixels.
     */
    public void shiftCardUp(int index) {
        // The view's own LayoutParams object is changed and set back, so cardLayoutParams[index]
        // and the view share it; index / 7 is the row, so cell 40 moves up 5 pixels per call.
        cardLayoutParams[index] = (ViewGroup.MarginLayoutParams) state.cardViews[index].getLayoutParams();
        cardLayoutParams[index].topMargin -= index / 7;
        state.cardViews[index].setLayoutParams(cardLayoutParams[index]);
    }

    /**
     * Sets the content view again, moves the banner ad into the new root layout
     * (if ads are shown) and wires the four button images.
     */
    public void setupInfoLayout() {
        // The banner is detached from the old root before setContentView replaces it, because a
        // view that already has a parent cannot be added to another; it is re-added to the new
        // root below.
        if (!adsRemoved) rootLayout.removeView(adView);
        setContentView(LayoutRes.main);
        rootLayout = findViewById(ViewIds.root_layout);
        if (!adsRemoved) {
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rootLayout.addView(adView, adParams);
        }

        // Attach click handlers for the four button images
        infoButton = findViewById(ViewIds.tableauButton);
        infoButton.setOnClickListener(v -> onInfoButtonClick(v));
        privacyPolicyButton = findViewById(ViewIds.slotFiveButton);
        privacyPolicyButton.setOnClickListener(v -> onPrivacyButtonClick(v));
        developerPageButton = findViewById(ViewIds.slotSixButton);
        developerPageButton.setOnClickListener(v -> onDeveloperButtonClick(v));
        backButton = findViewById(ViewIds.foundationButton);
        backButton.setOnClickListener(v -> onBackButtonClick(v));

        // These flags tell onBackPressed which screen is up: from the info screen Back returns to
        // the menu.
        menuShown = false;
        gameShown = false;
        infoScreenShown = true;
    }

    /**
     * Static flag set when the waste card is selected in selectPressedCard and cleared at each
     * press; cancelMove treats it as a selection even when selectedStack is empty.
     */
    static boolean wasteCardSelected;

    // Layout metrics
    int screenWidth;
    int screenHeight;
    int cardGap;
    int columnSpacing;
    int tableauTop;
    int stackOffset;
    int faceDownOffset;
    int column1Left;
    int column2Left;
    int column3Left;
    int column4Left;
    int column5Left;
    int column6Left;
    int column7Left;
    int stockLeft;
    int wasteLeft;
    int foundation1Left;
    int foundation2Left;
    int foundation3Left;
    int foundation4Left;
    int topRowTop;
    int column1Right;
    int column2Right;
    int column3Right;
    int column4Right;
    int column5Right;
    int column6Right;
    int column7Right;
    int foundation1Right;
    int foundation2Right;
    int foundation3Right;
    int foundation4Right;
    int statusBarHeight;
    int bannerHeight;
    int densityDpi;
    float dragDistance;
    ImageView menuButtonC;
    ImageView soundButton;
    ImageView leftHandButton;
    /**
     * Set by maybeShowAdThenRestart when no ad is due or none is loaded; only then is the board
     * cleared and a deal queued.
     */
    boolean readyToDeal = false;
    /**
     * Which screen is up; each of the three setup methods sets exactly one of these flags.
     */
    boolean menuShown;
    boolean gameShown;
    boolean infoScreenShown;
    SoundManager soundManager;
    boolean dialogShown;
    int elapsedSeconds;
    int score;


    /**
     * Setup and show the main menu screen.
     */
    public void setupMenuLayout() {
        if (!adsRemoved) rootLayout.removeView(adView);
        setContentView(LayoutRes.activity_menu);
        rootLayout = findViewById(ViewIds.root_layout);

        if (!adsRemoved) {
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootLayout.addView(adView, params);
        }

        // The menu screen is marked as shown, so Back from here opens the quit dialog.
        menuShown = true;
        gameShown = false;
        infoScreenShown = false;

        // Setup clickable buttons in menu
        playButton = findViewById(ViewIds.menu_button_a);
        playButton.setOnClickListener(v -> onMenuPlayButtonClick(v));

        moreButton = findViewById(ViewIds.menu_button_b);
        moreButton.setOnClickListener(v -> onMenuMoreButtonClick(v));
    }

    /**
     * Setup and show the main gameplay screen.
     */

    public void setupGameLayout() {
        // Builds the game screen: rebinds every view reference in state for the new layout,
        // reloads the three preferences, installs CardTouchListener on the root and ends by
        // starting a deal.
        if (!adsRemoved) rootLayout.removeView(adView);
        setContentView(LayoutRes.activity_game);
        rootLayout = findViewById(ViewIds.root_layout);

        if (!adsRemoved) {
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootLayout.addView(adView, params);
        }

        menuShown = false;
        gameShown = true;
        infoScreenShown = false;
        // No run is selected on a fresh game screen.
        Arrays.fill(selectedStack, -1);

        leftHandButton = findViewById(ViewIds.left_hand_button);
        leftHandButton.setOnClickListener(this);
        // The saved hand, with the current value as the default when nothing is stored yet.
        leftHanded = getSharedPreferences("prefLeft", MODE_PRIVATE).getBoolean("prefLeft", leftHanded);
        leftHandButton.setImageResource(leftHanded ? DrawableRes.hand_left : DrawableRes.hand_right);

        autoButton = findViewById(ViewIds.auto_button);
        autoButton.setOnClickListener(this);

        soundButton = findViewById(ViewIds.sound_button);
        soundButton.setOnClickListener(this);

        // autoMoveSetting and soundEnabled are static, so these reads update the values seen by
        // every instance.
        autoMoveSetting = getSharedPreferences("prefAuto", MODE_PRIVATE).getBoolean("prefAuto", autoMoveSetting);
        soundEnabled = getSharedPreferences("prefSound", MODE_PRIVATE).getBoolean("prefSound", soundEnabled);
        autoButton.setImageResource(autoMoveSetting ? DrawableRes.auto_on : DrawableRes.auto_off);
        soundButton.setImageResource(soundEnabled ? DrawableRes.sound_on : DrawableRes.sound_off);
        // Volume keys control the music stream while the game is shown
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        undoButton = findViewById(ViewIds.card_image_c);
        undoButton.setOnClickListener(this);
        undoButton.setImageResource(DrawableRes.card_image_c);
        undoButton.bringToFront();

        restartButton = findViewById(ViewIds.card_image_d);
        restartButton.setOnClickListener(this);
        restartButton.setImageResource(DrawableRes.card_image_d);
        restartButton.bringToFront();

        state.stockView = findViewById(ViewIds.highlight);
        state.stockSlot = findViewById(ViewIds.highlight_back);
        state.stockView.setOnClickListener(this);

        winImageView = findViewById(ViewIds.card_image_e);
        // Each cell view is found by the view id that CardLists.cellViewIds gives for its slot;
        // touch handling uses the same table to turn slots back into view ids.
        for (int i = 0; i < state.cardViews.length; i++) state.cardViews[i] = findViewById(CardLists.cellViewIds[i]);

        state.wasteBelowView = findViewById(ViewIds.selected_card);
        state.foundationSlot1 = findViewById(ViewIds.foundation_base_1);
        state.foundationSlot2 = findViewById(ViewIds.foundation_base_2);
        state.foundationSlot3 = findViewById(ViewIds.foundation_base_3);
        state.foundationSlot4 = findViewById(ViewIds.foundation_base_4);

        // The root receives all board touches; CardTouchListener does its own hit testing against
        // the stored bounds instead of using a listener per card.
        rootLayout.setOnTouchListener(new CardTouchListener());
        rootLayout.bringToFront();

        boardLayout = findViewById(ViewIds.board_layout);
        // Starting params for cells 0 to 132, which shiftCardUp later changes in place.
        for (int i = 0; i < state.cardViews.length - 5; i++) cardLayoutParams[i] = (ViewGroup.MarginLayoutParams) state.cardViews[i].getLayoutParams();

        backgroundImage = findViewById(ViewIds.background_image);
        state.backView1 = findViewById(ViewIds.column1_back1);
        state.backView2 = findViewById(ViewIds.column2_back1);
        state.backView9 = findViewById(ViewIds.column2_back2);
        state.backView3 = findViewById(ViewIds.column3_back1);
        state.backView10 = findViewById(ViewIds.column3_back2);
        state.backView17 = findViewById(ViewIds.column3_back3);
        state.backView4 = findViewById(ViewIds.column4_back1);
        state.backView11 = findViewById(ViewIds.column4_back2);
        state.backView18 = findViewById(ViewIds.column4_back3);
        state.backView25 = findViewById(ViewIds.column4_back4);
        state.backView5 = findViewById(ViewIds.column5_back1);
        state.backView12 = findViewById(ViewIds.column5_back2);
        state.backView19 = findViewById(ViewIds.column5_back3);
        state.backView26 = findViewById(ViewIds.column5_back4);
        state.backView33 = findViewById(ViewIds.column5_back5);
        state.backView6 = findViewById(ViewIds.column6_back1);
        state.backView13 = findViewById(ViewIds.column6_back2);
        state.backView20 = findViewById(ViewIds.column6_back3);
        state.backView27 = findViewById(ViewIds.column6_back4);
        state.backView34 = findViewById(ViewIds.column6_back5);
        state.backView41 = findViewById(ViewIds.column6_back6);
        state.stockFlipView = findViewById(ViewIds.overlay);

        // Goes through the restart path, so opening the game screen counts toward restartCount and
        // its first deal runs at count 1.
        maybeShowAdThenRestart();
    }

    /**
     * Load an interstitial ad; after it is closed the next game is dealt.
     */

    public void loadInterstitialAd() {
        // Does nothing when ads are removed; otherwise the loaded ad goes into interstitialAd with
        // callbacks that always lead back to a deal.
        if (adsRemoved) return;
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                                // A new ad is requested only while restartCount is below 5, so
                                // after the ad at count 5 no further interstitial is loaded.
                                if (restartCount < 5) loadInterstitialAd();
                                // The deal held back while the ad was up happens now, through
                                // another pass of maybeShowAdThenRestart.
                                maybeShowAdThenRestart();
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError e) {
                                interstitialAd = null;
                                // A failed show also goes on to the deal.
                                maybeShowAdThenRestart();
                            }
                            @Override public void onAdShowedFullScreenContent() {}
                        });
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError e) {
                        // With no ad, maybeShowAdThenRestart deals at once at counts 2 and 5 and
                        // adds one to restartCount.
                        interstitialAd = null;
                    }
                });
    }

    /**
     * On the 2nd and 5th game an interstitial ad is shown first; otherwise the board is reset and a new game is dealt.
     */

    public void maybeShowAdThenRestart() {
        // Worked sequence with ads on and one loaded: the first deal runs at 1; a restart makes 2,
        // shows the ad and holds the deal; its dismissal calls here again, making 3, and deals.
        // Later restarts give 4 (deal), 5 (ad), 6 (deal). With no ad ready at 2, the count jumps
        // to 3 and the deal goes ahead.
        gameStarted = false;
        readyToDeal = false;
        restartCount++;

        if (!adsRemoved && restartCount == 2) {
            // Removes any deal already queued, so the board is not dealt while the ad is up.
            uiHandler.removeCallbacks(dealBoardRunnable);
            if (interstitialAd != null) interstitialAd.show(this);
            else { readyToDeal = true; restartCount++; }
        } else if (!adsRemoved && restartCount == 5) {
            uiHandler.removeCallbacks(dealBoardRunnable);
            if (interstitialAd != null) interstitialAd.show(this);
            else { readyToDeal = true; restartCount++; }
        } else readyToDeal = true;

        // Clear board visuals before dealing the new game
        if (readyToDeal) {
            boardLayout.setVisibility(View.VISIBLE);

            state.resetFirstFaceUp();  state.wasteTopIndex = -1;
            state.wasteBelowView.setImageResource(0); state.wasteBelowView.setBackgroundResource(0);

            // Clear all pile arrays and visual card references for fresh game
            CardLists.clearAll();
            Arrays.fill(selectedStack, -1);
            // Every cell is emptied and its pictures removed before the deal refills the board.
            for (int i = 0; i < state.cardIds.length; i++) {
                state.cardIds[i] = -1;
                state.cardViews[i].setImageResource(0);
                state.cardViews[i].setBackgroundResource(0);
                // Marked revealed first; the loops after this one mark the cells dealt face down,
                // those whose row is below their column (1 to 6, 9 to 13, 17 to 20, 25 to 27, 33
                // and 34, and 41), unrevealed again.
                revealed[i] = true;
            }
            state.stockView.setBackgroundResource(0); state.stockSlot.setBackgroundResource(0);
            state.clearFlipViews();

            // Reset revealed flags for cards that should start face-down in the tableau
            for (int i = 1; i < 7; i++) revealed[i] = false;
            for (int i = 9; i < 14; i++) revealed[i] = false;
            for (int i = 17; i < 21; i++) revealed[i] = false;
            for (int i = 25; i < 28; i++) revealed[i] = false;
            for (int i = 33; i < 35; i++) revealed[i] = false;
            revealed[41] = false;

            // Foundation piles 134 to 137
            state.cardViews[134].setImageResource(0); state.cardViews[134].setBackgroundResource(0);
            state.cardViews[135].setImageResource(0); state.cardViews[135].setBackgroundResource(0);
            state.cardViews[136].setImageResource(0); state.cardViews[136].setBackgroundResource(0);
            state.cardViews[137].setImageResource(0); state.cardViews[137].setBackgroundResource(0);

            state.foundationSlot1.setImageResource(0); state.foundationSlot1.setBackgroundResource(0);
            state.foundationSlot2.setImageResource(0); state.foundationSlot2.setBackgroundResource(0);
            state.foundationSlot3.setImageResource(0); state.foundationSlot3.setBackgroundResource(0);
            state.foundationSlot4.setImageResource(0); state.foundationSlot4.setBackgroundResource(0);
            winImageView.setImageResource(0);

            // -1 marks an empty column entry; dropOnFoundation treats all -1 as no selection.
            Arrays.fill(state.stockCards, -1);

            state.stockView.bringToFront();
            state.cardViews[133].setImageResource(0); state.cardViews[133].setBackgroundResource(0);
            state.wasteBelowView.setImageResource(0); state.wasteBelowView.setBackgroundResource(0);

            state.clearSelection();
            // All four foundations restart empty with next card 0, and the stock draw starts at
            // index 0.
            state.foundationSuitBase1 = state.foundationSuitBase2 = state.foundationSuitBase3 = state.foundationSuitBase4 = state.foundationNextCard1 = state.foundationNextCard2 = state.foundationNextCard3 = state.foundationNextCard4 = state.nextDrawIndex = 0;
            moveAnimating = gameWon = false;

            undoButton.setVisibility(View.VISIBLE);
            restartButton.setVisibility(View.VISIBLE);
            autoButton.setVisibility(View.VISIBLE);

            // Reset rotation and alpha of the tableau cards, column by column
            resetRotationAndAlpha(state.backView1);

            resetRotationAndAlpha(state.cardViews[1]);
            resetRotationAndAlpha(state.backView2);
            resetRotationAndAlpha(state.backView9);
            resetRotationAndAlpha(state.cardViews[9]);

            resetRotationAndAlpha(state.cardViews[2]);
            resetRotationAndAlpha(state.backView3);
            resetRotationAndAlpha(state.backView10);
            resetRotationAndAlpha(state.backView17);
            resetRotationAndAlpha(state.cardViews[17]);

            resetRotationAndAlpha(state.cardViews[10]);
            resetRotationAndAlpha(state.cardViews[3]);
            resetRotationAndAlpha(state.backView4);
            resetRotationAndAlpha(state.backView11);
            resetRotationAndAlpha(state.backView18);
            resetRotationAndAlpha(state.backView25);
            resetRotationAndAlpha(state.cardViews[25]);

            resetRotationAndAlpha(state.cardViews[18]);
            resetRotationAndAlpha(state.cardViews[11]);
            resetRotationAndAlpha(state.cardViews[4]);
            resetRotationAndAlpha(state.backView5);
            resetRotationAndAlpha(state.backView12);
            resetRotationAndAlpha(state.backView19);
            resetRotationAndAlpha(state.backView26);
            resetRotationAndAlpha(state.backView33);
            resetRotationAndAlpha(state.cardViews[33]);

            resetRotationAndAlpha(state.cardViews[26]);
            resetRotationAndAlpha(state.cardViews[19]);
            resetRotationAndAlpha(state.cardViews[12]);
            resetRotationAndAlpha(state.cardViews[5]);
            resetRotationAndAlpha(state.backView6);
            resetRotationAndAlpha(state.backView13);
            resetRotationAndAlpha(state.backView20);
            resetRotationAndAlpha(state.backView27);
            resetRotationAndAlpha(state.backView34);
            resetRotationAndAlpha(state.backView41);
            resetRotationAndAlpha(state.cardViews[41]);

            resetRotationAndAlpha(state.cardViews[34]);
            resetRotationAndAlpha(state.cardViews[27]);
            resetRotationAndAlpha(state.cardViews[20]);
            resetRotationAndAlpha(state.cardViews[13]);
            resetRotationAndAlpha(state.cardViews[6]);

            // Wait a bit then start the deal
            uiHandler.postDelayed(dealBoardRunnable, 200);
        }
    }

    /**
     * Moves the dragged cards to the target pile if there is one, otherwise resets the board.
     */

    public void cancelMove() {
        // A move needs a target pile and either a card in selectedStack or the waste card. Without a
        // target, the board is reset. Nothing happens while a move animates.
        if (!moveAnimating && state.sourceSlot != -1 && (selectedStack[0] != -1 || wasteCardSelected))
            game.animateReturnDrag(state);
        else if (!moveAnimating) clearSelection();
    }

    /**
     * The selection is cleared before the redraw, and selectedStack is emptied after it.
     */
    public void clearSelection() { state.clearSelection(); refreshBoardOrder(); Arrays.fill(selectedStack, -1); }


    // -------------------- BoardCallback methods -------------------
    /**
     * Stores the current board in the undo history and checks for a win, after each finished
     * forward move.
     */
    @Override public void recordState() { saveState(); checkWin(); }
    /**
     * SolitaireMoves calls this after a move; the flag says whether autoMove may run when no card
     * is flipped.
     */
    @Override public void revealCards(boolean runAutoMove) { revealExposedCards(runAutoMove); }
    /**
     * Redraws the board by refreshing pile order.
     */
    @Override public void redrawBoard() { refreshBoardOrder(); }

    /**
     * Tries to drop the dragged cards on one of the foundation piles (134 to 137).
     */
    public void dropOnFoundation(int pile, int fromSlot, int selectedCard) {
        // The move is tried only on the foundation named by pile; a refusal with a real source
        // returns the cards.
        boolean valid = false;
        // Only a single card goes to a foundation: a dragged stack (selectedStack holds a second
        // card) is put back instead.
        if (selectedStack[1] != -1) pile = -1;
        // -1 from the run check above matches none of the four tests, so valid stays false.
        if (pile == 134) valid = game.tryMoveToFoundation(fromSlot, selectedCard, state.foundationNextCard1, state.foundationSuitBase1, 134, state);
        if (!valid && pile == 135) valid = game.tryMoveToFoundation(fromSlot, selectedCard, state.foundationNextCard2, state.foundationSuitBase2, 135, state);
        if (!valid && pile == 136) valid = game.tryMoveToFoundation(fromSlot, selectedCard, state.foundationNextCard3, state.foundationSuitBase3, 136, state);
        if (!valid && pile == 137) valid = game.tryMoveToFoundation(fromSlot, selectedCard, state.foundationNextCard4, state.foundationSuitBase4, 137, state);
        if (!valid && fromSlot != -1) { cancelMove(); moveAnimating = false; state.selectionFromWaste = false; state.selectedCount = 0; }
        state.selectionFromWaste = false;

        // stockCardsLeft becomes true at the first non-empty entry, otherwise false. With an empty
        // stockCards array it keeps its previous value.
        for (int stockCard : state.stockCards) {
            if (stockCard != -1) { state.stockCardsLeft = true; break; }
            state.stockCardsLeft = false;
        }
        if (!state.stockCardsLeft) { state.stockView.setBackgroundResource(0); state.stockSlot.setBackgroundResource(0); }
    }

    /**
     * Opens the developer page on Google Play.
     */
    public void openDeveloperPage() {
        // Clears the button guard, then asks the system to open the developer's store page in an
        // app that handles the view intent.
        buttonPressPending = false;
        Intent browse = new Intent(Intent.ACTION_VIEW);
        browse.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
        startActivity(browse);
    }

    public void openPrivacyPolicy() {
        buttonPressPending = false;
        Intent browse = new Intent(Intent.ACTION_VIEW);
        browse.setData(Uri.parse("https://developer.example/privacypolicy.html"));
        startActivity(browse);
    }

    /**
     * Resets the card's rotation and alpha.
     */
    public void resetRotationAndAlpha(ImageView view) {
        // Each animator runs from a value to the same value, so it holds rotationY at 0 and alpha
        // at 1 from its first frame; this undoes a flip that is finished or half done.
        ObjectAnimator.ofFloat(view, "rotationY", 0f, 0f).start();
        ObjectAnimator.ofFloat(view, "alpha", 1f, 1f).start();
    }

    /**
     * Applies the stored margins to every card view and to the matching face-down card views.
     */
    public void layoutCards() {
        // Each view gets new params of card size with its stored margins. Example: marginLeft 40
        // and marginTop 300 put the view's top-left corner 40 pixels in and 300 down from the
        // board's top-left corner.
        for (int i = 0; i < state.cardViews.length; i++) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) cardWidth, (int) cardHeight);
            params.leftMargin = marginLeft[i];
            params.rightMargin = marginRight[i];
            params.topMargin = marginTop[i];
            state.cardViews[i].setLayoutParams(params);
            // The face-down view of column N at depth K (K from 2) shares the params of slot
            // (K-1)*7 + N. For example, backView9 sits at slot 9 = 1*7 + 2.
            if (i == 9) state.backView9.setLayoutParams(params);
            else if (i == 10) state.backView10.setLayoutParams(params);
            else if (i == 11) state.backView11.setLayoutParams(params);
            else if (i == 12) state.backView12.setLayoutParams(params);
            else if (i == 13) state.backView13.setLayoutParams(params);
            else if (i == 17) state.backView17.setLayoutParams(params);
            else if (i == 18) state.backView18.setLayoutParams(params);
            else if (i == 19) state.backView19.setLayoutParams(params);
            else if (i == 20) state.backView20.setLayoutParams(params);
            else if (i == 25) state.backView25.setLayoutParams(params);
            else if (i == 26) state.backView26.setLayoutParams(params);
            else if (i == 27) state.backView27.setLayoutParams(params);
            else if (i == 33) state.backView33.setLayoutParams(params);
            else if (i == 34) state.backView34.setLayoutParams(params);
            else if (i == 41) state.backView41.setLayoutParams(params);
        }
    }

    /**
     * Copies the cards of a column, starting at the given index, into selectedStack (at most 14).
     */
    public void collectStackFrom(int index) {
        // Example: starting at 9 with cards at 9 and 16 and cell 23 empty, selectedStack gets
        // those two ids followed by -1, and stackFillIndex ends at 2.
        stackFillIndex = 0;
        Arrays.fill(selectedStack, -1);
        // Cards of one column are 7 slots apart
        for (; index < 133; index += 7) {
            if (state.cardIds[index] == -1) break;
            selectedStack[stackFillIndex] = state.cardIds[index];
            // At most 14 cards are copied. stackFillIndex ends as the count copied, except that it
            // stays at 13 when all 14 are filled.
            if (stackFillIndex >= 13) break;
            stackFillIndex++;
        }
    }

    /**
     * Compares the board with the saved undo step and plays the move that restores it.
     */
    public void undoMove(int step, int stockIndex, int wasteIndex) {
        // Entry step - 1 is the board as it stands, so step - 2 is the board before the last
        // recorded move; with only the dealt board saved, there is nothing to go back to.
        if (step < 2) return;
        boolean changed = false;
        // historyCards is flat: for a board of L cells, entry k fills positions k * L to k * L + L
        // - 1, so this compares the current board cell by cell with entry step - 2.
        for (int i = 0; i < state.cardIds.length; i++) if (state.cardIds[i] != CardLists.historyCards.get((step - 2) * state.cardIds.length + i)) { changed = true; break; }

        int previous = step - 2;
        int foundation;
        // A changed foundation counter marks the last move as a foundation move. Example:
        // foundationNextCard2 saved as 14 but now 15 means a card went to 135.
        if (CardLists.historyFoundationNextCard1.get(previous) != state.foundationNextCard1) foundation = 134;
        else if (CardLists.historyFoundationNextCard2.get(previous) != state.foundationNextCard2) foundation = 135;
        else if (CardLists.historyFoundationNextCard3.get(previous) != state.foundationNextCard3) foundation = 136;
        else if (CardLists.historyFoundationNextCard4.get(previous) != state.foundationNextCard4) foundation = 137;
        else {
            // The order of these checks matters. An unchanged board with no waste index refills, an
            // unchanged board with a different stock index returns the waste card, and a changed board
            // with a different waste index sends the deck card back. Anything else falls through to a
            // full restore.
            if (!changed && wasteIndex == -1 && CardLists.historyWasteIndex.get(previous) != -1) { game.animateUndoRecycle(step, state); return; }
            if (!changed && wasteIndex != -1 && stockIndex != CardLists.historyStockIndex.get(previous) && state.stockCards[wasteIndex] != -1) { game.animateUndoDraw(step, wasteIndex, state); return; }
            if (changed && wasteIndex != CardLists.historyWasteIndex.get(previous)) { game.animateUndoWasteToTableau(step, wasteIndex, state); return; }
            game.animateUndoTableauMove(step, state);
            return;
        }
        game.undoFoundationMove(step, foundation, stockIndex, wasteIndex, state);
    }

    public void setViewMargins(int leftMargin, int rightMargin, int topMargin, ImageView view) {
        // New params of card size each time; only the left, right and top margins are set.
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams((int) cardWidth, (int) cardHeight);
        p.leftMargin = leftMargin; p.rightMargin = rightMargin; p.topMargin = topMargin;
        view.setLayoutParams(p);
    }

    /**
     * Appends the current board to the undo history.
     */
    public void saveState() {
        // Each history list takes one entry per step at index undoDepth; undoMove reads them
        // back at step - 2.
        CardLists.historyFoundationNextCard1.add(CardLists.undoDepth, state.foundationNextCard1);
        CardLists.historyFoundationNextCard2.add(CardLists.undoDepth, state.foundationNextCard2);
        CardLists.historyFoundationNextCard3.add(CardLists.undoDepth, state.foundationNextCard3);
        CardLists.historyFoundationNextCard4.add(CardLists.undoDepth, state.foundationNextCard4);
        CardLists.historyStockIndex.add(CardLists.undoDepth, state.nextDrawIndex);
        CardLists.historyWasteIndex.add(CardLists.undoDepth, state.wasteTopIndex);
        CardLists.historyFirstFaceUp0.add(CardLists.undoDepth, state.firstFaceUp0);
        CardLists.historyFirstFaceUp1.add(CardLists.undoDepth, state.firstFaceUp1);
        CardLists.historyFirstFaceUp2.add(CardLists.undoDepth, state.firstFaceUp2);
        CardLists.historyFirstFaceUp3.add(CardLists.undoDepth, state.firstFaceUp3);
        CardLists.historyFirstFaceUp4.add(CardLists.undoDepth, state.firstFaceUp4);
        CardLists.historyFirstFaceUp5.add(CardLists.undoDepth, state.firstFaceUp5);
        CardLists.historyFirstFaceUp6.add(CardLists.undoDepth, state.firstFaceUp6);
        // Stock and board are stored flat in the same way undoMove reads them: entry k starts at k
        // times the array length, and List.add at an index inserts there.
        for (int i = 0; i < state.stockCards.length; i++) CardLists.historyStockCards.add(CardLists.undoDepth * state.stockCards.length + i, state.stockCards[i]);
        for (int i = 0; i < state.cardIds.length; i++) CardLists.historyCards.add(CardLists.undoDepth * state.cardIds.length + i, state.cardIds[i]);
        // Incremented last, after every list has its entry at the old depth.
        CardLists.undoDepth++;
    }

    public void storeHitBounds(int index, int right, int left, int top, int bottom) {
        // The argument order is right, left, top, bottom, as in storeCardMargins; ACTION_DOWN
        // later writes the same arrays again from the live views.
        cardRight[index] = right;
        cardLeft[index] = left;
        cardTop[index] = top;
        cardBottom[index] = bottom;
    }

    public void storeCardMargins(int index, int right, int left, int top, int bottom) {
        // Coordinates go in as margins: the left and top of a captured view become its left and
        // top margins in layoutCards.
        marginRight[index] = right;
        marginLeft[index] = left;
        marginTop[index] = top;
        marginBottom[index] = bottom;
    }
    static int screenWidthPx;
    static int screenHeightPx;
    static boolean musicEnabled;
    static int[] slotCard = new int[138];
    static int[] slotColumn = new int[138];
    int cardHeightPx;
    int columnGap;
    int rowGap;
    int boardLeft;
    int boardTop;
    ImageView hintView;
    int stockTop;
    int wasteTop;
    ImageView undoView;
    int foundationLeft;
    ImageView menuView;
    int foundationTop;
    ImageView settingsView;
    int tableauStep;
    int faceDownStep;
    int faceUpStep;
    int menuHeight;
    float displayDensity;
    float touchSlop;
    float cardScale;
    int touchX;
    float dragScale;
    int touchY;
    int dragSlot;
    int dropSlot;
    int hintSlot;
    int hintTarget;
    ImageView stockView;
    SoundPool gameSoundPool;
    ImageView autoView;
    int dealSoundId;
    AlertDialog.Builder newGameDialogBuilder;
    int placeSoundId;
    AlertDialog newGameDialog;
    ImageView winView;
    AlertDialog.Builder settingsDialogBuilder;
    int wasteCount;
    AlertDialog settingsDialog;
    int redealCount;
    AlertDialog.Builder exitDialogBuilder;
    AlertDialog exitDialog;
    int bestScore;
    int gamesPlayed;
    int gamesWon;
    int winStreak;
    int themeIndex;
    boolean paused = false;
    boolean firstLaunch = true;
    boolean threeCardDraw;
    ViewGroup.MarginLayoutParams[] startLayoutParams;
    ViewGroup.MarginLayoutParams[] endLayoutParams;
    boolean touchHandled;
    /**
     * The view id handed from the touch actions to selectPressedCard and onCardTapped: ACTION_DOWN
     * copies pressedViewId into it and ACTION_UP copies dropViewId.
     */
    int touchedViewId;
    int touchedSlot;
    boolean winShown;
    int hintCount;
    int undoCount;
    int redealLimit;

    static int moveSoundId;
    static int[] slotCentreX = new int[138];
    static int[] slotCentreY = new int[138];
    int rowSpacing;
    int faceUpOffset;
    int tableauLeft;
    int dragStartX;
    int dragStartY;
    int cardLeftMargin;
    float maxY;
    int wasteVisibleCount;
    int drawCount;
    ImageView stockImageView;
    SoundPool soundPool2;
    int redoCount;
    int swapIndex;
    /**
     * View id of the cell found under the press, or -1; ACTION_MOVE compares it with the waste
     * slot's id to decide whether the waste card is dragged.
     */
    int pressedViewId;
    int cycleCount;
    int coverIndex;
    int currentX;
    int currentY;
    int maxX;
    int progress;
    boolean firstDeal = true;
    private final Runnable tickTask = this::tick;
    boolean canUndo;
    int enableDelay;
    int animFrame;
    int animFrameCount;
    int lastTouchX;
    int lastTouchY;

	/**
	 * With upY, the lift position ACTION_UP uses for the fallback drop search.
	 */
	float upX;
	/**
	 * Latest finger position in ACTION_MOVE, with y clamped before use.
	 */
	float moveX, moveY;
	boolean confirmAutoMove;



	/**
	 * Touch handling for the board. A press picks a card, a move drags it, and a lift picks the
	 * drop target. Bounds recorded at the press are used for all hit tests until the next press.
	 * The press goes to selectPressedCard, which turns touchedViewId into a board slot and hands it on to
	 * handleTap. The release goes to onCardTapped(), which resolves the tap from touchedViewId, so that
	 * field must hold the touched view's id before the method runs. In the selection state, destinationSlot
	 * == -1 is treated as "no target chosen yet".
	 */
	private class CardTouchListener implements View.OnTouchListener {

		// Handle a tap on a column; tapping the selected column again moves its card
		public void onColumnTapped(int index) {
            // Example: with sourceSlot 16 and no target, tapping 16 again collects the run at 16,
            // runs handleTap(16, -1) and lets autoDropCard look for any target; tapping 30 instead
            // sets destinationSlot 30 and runs handleTap(16, 30). With a target already set, the
            // tap does nothing here.
            int selectedSlot = state.sourceSlot;
            if (selectedSlot == index && state.destinationSlot == -1) {
                // state.sourceSlot is read again before each call so that a change made by the
                // previous call is used.
                collectStackFrom(state.sourceSlot);
                handleTap(state.sourceSlot, state.destinationSlot);
                autoDropCard(state.sourceSlot, state.movingCard);
            } else if (state.destinationSlot == -1) {
                state.destinationSlot = index;
                handleTap(selectedSlot, state.destinationSlot);
            }
        }

		// Handle a tap event on a card
		public void onCardTapped(int index) {
			// An empty cell cancels the move; a filled one follows the column tap rule.
			if (state.cardIds[index] != -1) {
				onColumnTapped(index);
			} else {
				cancelMove();
			}
		}

		// Check if the top right corner of targetCard lies within the recorded bounds of cardIndex
		public boolean touchesTopRight(int cardIndex, ImageView targetCard) {
			// The bounds of cardIndex come from the arrays recorded at the press, while
			// targetCard's edges are read live, so a dragged card is compared at its current place
			// against where the others were. Edges touching count as inside.
			return cardRight[cardIndex] >= targetCard.getRight()
					&& cardLeft[cardIndex] <= targetCard.getRight()
					&& cardTop[cardIndex] <= targetCard.getTop()
					&& cardBottom[cardIndex] >= targetCard.getTop();
		}

		// Check if the bottom right corner of targetCard lies within the recorded bounds of cardIndex
		public boolean touchesBottomRight(int cardIndex, ImageView targetCard) {
			return cardLeft[cardIndex] <= targetCard.getRight()
					&& cardRight[cardIndex] >= targetCard.getRight()
					&& cardTop[cardIndex] <= targetCard.getBottom()
					&& cardBottom[cardIndex] >= targetCard.getBottom();
		}

		// Check if the top left corner of targetCard lies within the recorded bounds of cardIndex
		public boolean touchesTopLeft(int cardIndex, ImageView targetCard) {
			return cardRight[cardIndex] >= targetCard.getLeft()
					&& cardLeft[cardIndex] <= targetCard.getLeft()
					&& cardTop[cardIndex] <= targetCard.getTop()
					&& cardBottom[cardIndex] >= targetCard.getTop();
		}

		// Check if the bottom left corner of targetCard lies within the recorded bounds of cardIndex
		public boolean touchesBottomLeft(int cardIndex, ImageView targetCard) {
			return cardRight[cardIndex] >= targetCard.getLeft()
					&& cardLeft[cardIndex] <= targetCard.getLeft()
					&& cardTop[cardIndex] <= targetCard.getBottom()
					&& cardBottom[cardIndex] >= targetCard.getBottom();
		}


        @Override
		public boolean onTouch(View view, MotionEvent event) {
			// Returns true for every event, so the root keeps receiving the move and up events of
			// each gesture.
			switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Presses are ignored until topButtonsBound and gameStarted are set, while dealing,
                    // and while moveAnimating is set.
                    if (topButtonsBound && gameStarted && !dealing && !moveAnimating) {
                        pressedViewId = -1;
                        state.selectionFromWaste = false;
                        drawThree = false;
                        touchDragged = false;
                        pointerX = event.getX();
                        pointerY = event.getY();
                        wasteCardSelected = false;
                        overlapCount = 0;
                        firstOverlapArea = 0;
                        secondOverlapArea = 0;
                        thirdOverlapArea = 0;
                        fourthOverlapArea = 0;
                        // Reads live positions, including any squeeze relayoutColumns applied, so
                        // the recorded bounds match what is on screen.
                        for (int i = 0; i < state.cardViews.length; i++) {
                            cardRight[i] = state.cardViews[i].getRight();
                            cardLeft[i] = state.cardViews[i].getLeft();
                            cardTop[i] = state.cardViews[i].getTop();
                            cardBottom[i] = state.cardViews[i].getBottom();
                        }
                        // Find the topmost touched card; cards lie at column + row * 7
                        int i = state.cardViews.length - 1;
                        while (i >= 0) {
                            if (i < state.cardViews.length - 5 && state.cardIds[i] != -1) {
                                // Column 0 has no face-up check, and the other columns accept a
                                // cell only at or below their first face-up index, so a press on a
                                // hidden card goes on to the cells behind it.
                                if (i % 7 == 0 && isTouchInCell(i)) {
                                    pressedViewId = CardLists.cellViewIds[i];
                                    state.cardViews[i].bringToFront();
                                    break;
                                } else if ((i - 1) % 7 == 0 && state.firstFaceUp1 <= i && isTouchInCell(i)) {
                                    pressedViewId = CardLists.cellViewIds[i];
                                    state.cardViews[i].bringToFront();
                                    break;
                                } else if ((i - 2) % 7 == 0 && state.firstFaceUp2 <= i && isTouchInCell(i)) {
                                    pressedViewId = CardLists.cellViewIds[i];
                                    state.cardViews[i].bringToFront();
                                    break;
                                } else if ((i - 3) % 7 == 0 && state.firstFaceUp3 <= i && isTouchInCell(i)) {
                                    pressedViewId = CardLists.cellViewIds[i];
                                    state.cardViews[i].bringToFront();
                                    break;
                                } else if ((i - 4) % 7 == 0 && state.firstFaceUp4 <= i && isTouchInCell(i)) {
                                    pressedViewId = CardLists.cellViewIds[i];
                                    state.cardViews[i].bringToFront();
                                    break;
                                } else if ((i - 5) % 7 == 0 && state.firstFaceUp5 <= i && isTouchInCell(i)) {
                                    pressedViewId = CardLists.cellViewIds[i];
                                    state.cardViews[i].bringToFront();
                                    break;
                                } else if ((i - 6) % 7 == 0 && state.firstFaceUp6 <= i && isTouchInCell(i)) {
                                    pressedViewId = CardLists.cellViewIds[i];
                                    state.cardViews[i].bringToFront();
                                    break;
                                }
                            } else if (i == state.cardViews.length - 5 && state.wasteTopIndex != -1 && isTouchInCell(i) && state.stockCards[state.wasteTopIndex] != -1) {
                                pressedViewId = CardLists.cellViewIds[i];
                                state.cardViews[i].bringToFront();
                                break;
                            } else if (i > state.cardViews.length - 5 && isTouchInCell(i)) {
                                pressedViewId = CardLists.cellViewIds[i];
                                state.cardViews[i].bringToFront();
                                break;
                            }
                            i--;
                        }
                        // The pressed cell's view id selects its card.
                        touchedViewId = pressedViewId;
                        selectPressedCard();
                        // A press that selected nothing clears any leftover selection and redraws.
                        if (!moveAnimating && state.sourceSlot == -1) {
                            clearSelection();
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (topButtonsBound && gameStarted && !moveAnimating) {
                        touchDragged = true;
                        moveX = event.getX();
                        moveY = event.getY();
                        // Keeps the dragged card at least half a card above boardH. For example,
                        // boardH 1800 and cardHeight 200 cap moveY at 1700.
                        if (moveY > boardH - cardHeight / 2f) {
                            moveY = boardH - cardHeight / 2f;
                        }
                        // The waste card is dragged only when the press found the waste view.
                        if (state.sourceSlot != -1 && state.wasteTopIndex != -1 && state.stockCards[state.wasteTopIndex] != -1 && pressedViewId == DrawableIds.slot133) {
                            // Drag the waste card
                            state.cardViews[133].bringToFront();
                            FrameLayout.LayoutParams wasteDragParams = new FrameLayout.LayoutParams((int) cardWidth, (int) cardHeight);
                            // The view moves by the finger's change since the last event, so it
                            // does not jump to sit under the finger. pointerX and pointerY hold
                            // the previous x and y.
                            wasteDragParams.leftMargin = state.cardViews[133].getLeft() - ((int) pointerX - (int) moveX);
                            wasteDragParams.topMargin = state.cardViews[133].getTop() - ((int) pointerY - (int) moveY);
                            state.cardViews[133].setLayoutParams(wasteDragParams);
                        } else if (state.sourceSlot == -1) {
                            // Nothing is selected, so there is nothing to drag.
                            return true;
                        } else {
                            // Drag the selected card together with the cards stacked below it
                            for (int i = 0; i < 13; i++) {
                                // Up to 13 cards follow the finger, each a third of a card height
                                // below the one before. Example: cardHeight 200 gives (int) 200 /
                                // 3 = 66, so the card at i = 2 sits 132 pixels below the first.
                                if (selectedStack[i] != -1 && state.sourceSlot + i * 7 < 133) {
                                    state.cardViews[state.sourceSlot + i * 7].bringToFront();
                                    FrameLayout.LayoutParams stackDragParams = new FrameLayout.LayoutParams((int) cardWidth, (int) cardHeight);
                                    stackDragParams.leftMargin = state.cardViews[state.sourceSlot].getLeft() - ((int) pointerX - (int) moveX);
                                    stackDragParams.topMargin = state.cardViews[state.sourceSlot].getTop() - ((int) pointerY - (int) moveY) + (int) cardHeight / 3 * i;
                                    state.cardViews[state.sourceSlot + i * 7].setLayoutParams(stackDragParams);
                                }
                            }
                        }
                        // Saved so the next move event measures its change from here.
                        pointerX = moveX;
                        pointerY = moveY;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (topButtonsBound && gameStarted && !moveAnimating) {
                        dropViewId = -1;
                        upX = event.getX();
                        upY = event.getY();
                        for (int i = 0; i < state.cardViews.length; i++) {
                            if (state.sourceSlot != -1) {
                                // Empty slots of the first row
                                if (i <= 6 && (state.sourceSlot == 133 || i % 7 != state.sourceSlot % 7) && state.cardIds[i] == -1 && revealed[i]) {
                                    // An empty top cell is a target only in another column or for
                                    // a waste card, and only when revealed. The corner tests run
                                    // top-left, top-right, bottom-left, bottom-right, and the
                                    // first corner inside picks the overlap measured. Example:
                                    // target 100 to 300 across and 500 to 800 down with the
                                    // dragged top-left at 250, 700 gives (300 - 250) * (800 - 700)
                                    // = 5000.
                                    if (touchesTopLeft(i, state.cardViews[state.sourceSlot]) && canPlaceSelectedOn(i)) {
                                        trackLargestArea(i, cardRight[i], state.cardViews[state.sourceSlot].getLeft(), cardBottom[i], state.cardViews[state.sourceSlot].getTop());
                                    } else if (touchesTopRight(i, state.cardViews[state.sourceSlot]) && canPlaceSelectedOn(i))
                                        trackLargestArea(i, state.cardViews[state.sourceSlot].getRight(), cardLeft[i], cardBottom[i], state.cardViews[state.sourceSlot].getTop());
                                    else if (touchesBottomLeft(i, state.cardViews[state.sourceSlot]) && canPlaceSelectedOn(i))
                                        trackLargestArea(i, cardRight[i], state.cardViews[state.sourceSlot].getLeft(), state.cardViews[state.sourceSlot].getBottom(), cardTop[i]);
                                    else if (touchesBottomRight(i, state.cardViews[state.sourceSlot]) && canPlaceSelectedOn(i))
                                        trackLargestArea(i, state.cardViews[state.sourceSlot].getRight(), cardLeft[i], state.cardViews[state.sourceSlot].getBottom(), cardTop[i]);
                                }
                                // Filled cells must be face up (revealed) and in another column;
                                // canPlaceSelectedOn applies the card rules.
                                if (((state.sourceSlot == 133 || i % 7 != state.sourceSlot % 7) && i < state.cardViews.length - 5 && state.cardIds[i] != -1 && revealed[i])) {
                                    if (touchesTopLeft(i, state.cardViews[state.sourceSlot]) && canPlaceSelectedOn(i)) {
                                        trackLargestArea(i, cardRight[i], state.cardViews[state.sourceSlot].getLeft(), cardBottom[i], state.cardViews[state.sourceSlot].getTop());
                                    } else if (touchesTopRight(i, state.cardViews[state.sourceSlot]) && canPlaceSelectedOn(i)) {
                                        trackLargestArea(i, state.cardViews[state.sourceSlot].getRight(), cardLeft[i], cardBottom[i], state.cardViews[state.sourceSlot].getTop());
                                    } else if (touchesBottomLeft(i, state.cardViews[state.sourceSlot]) && canPlaceSelectedOn(i)) {
                                        trackLargestArea(i, cardRight[i], state.cardViews[state.sourceSlot].getLeft(), state.cardViews[state.sourceSlot].getBottom(), cardTop[i]);
                                    } else if (touchesBottomRight(i, state.cardViews[state.sourceSlot]) && canPlaceSelectedOn(i)) {
                                        trackLargestArea(i, state.cardViews[state.sourceSlot].getRight(), cardLeft[i], state.cardViews[state.sourceSlot].getBottom(), cardTop[i]);
                                    }
                                } else if (i != state.sourceSlot && i > state.cardViews.length - 5) {
                                    // Foundations use canDropOnFoundation with the moving card,
                                    // which also refuses a run of more than one card unless the
                                    // source is the waste.
                                    if (touchesTopLeft(i, state.cardViews[state.sourceSlot]) && canDropOnFoundation(i, state.sourceSlot, state.movingCard)) {
                                        trackLargestArea(i, cardRight[i], state.cardViews[state.sourceSlot].getLeft(), cardBottom[i], state.cardViews[state.sourceSlot].getTop());
                                    } else if (touchesTopRight(i, state.cardViews[state.sourceSlot]) && canDropOnFoundation(i, state.sourceSlot, state.movingCard)) {
                                        trackLargestArea(i, state.cardViews[state.sourceSlot].getRight(), cardLeft[i], cardBottom[i], state.cardViews[state.sourceSlot].getTop());
                                    } else if (touchesBottomLeft(i, state.cardViews[state.sourceSlot]) && canDropOnFoundation(i, state.sourceSlot, state.movingCard)) {
                                        trackLargestArea(i, cardRight[i], state.cardViews[state.sourceSlot].getLeft(), state.cardViews[state.sourceSlot].getBottom(), cardTop[i]);
                                    } else if (touchesBottomRight(i, state.cardViews[state.sourceSlot]) && canDropOnFoundation(i, state.sourceSlot, state.movingCard)) {
                                        trackLargestArea(i, state.cardViews[state.sourceSlot].getRight(), cardLeft[i], state.cardViews[state.sourceSlot].getBottom(), cardTop[i]);
                                    }
                                }
                            }
                        }
                        // Used when the overlap pass left dropViewId at -1. It falls back to
                        // the cell under the lift point.
                        if (dropViewId == -1) {
                            // The fallback has no break, so when several cells contain the lift
                            // point the highest index wins; tableau cells get an extra card height
                            // below them, so a lift just under a column's last card still counts.
                            for (int i = 0; i < state.cardViews.length; i++) {
                                if (state.sourceSlot != -1) {
                                    if (i < state.cardViews.length - 5 && upX <= cardRight[i] && upX >= cardLeft[i] && upY >= cardTop[i] && upY <= cardBottom[i] + (int) cardHeight && state.cardIds[i] != -1) {
                                        dropViewId = CardLists.cellViewIds[i];
                                    } else if (i == state.cardViews.length - 5 && state.wasteTopIndex != -1 && upX <= cardRight[i] && upX >= cardLeft[i] && upY >= cardTop[i] && upY <= cardBottom[i] && state.stockCards[state.wasteTopIndex] != -1) {
                                        dropViewId = CardLists.cellViewIds[i];
                                    } else if (i > state.cardViews.length - 5 && upX <= cardRight[i] && upX >= cardLeft[i] && upY >= cardTop[i] && upY <= cardBottom[i]) {
                                        dropViewId = CardLists.cellViewIds[i];
                                    } else if (i <= 6 && upX <= cardRight[i] && upX >= cardLeft[i] && upY >= cardTop[i] && upY <= cardBottom[i] && state.cardIds[i] == -1) {
                                        dropViewId = CardLists.cellViewIds[i];
                                    }
                                }
                            }
                        }
                        // The drop cell's view id picks the move. A move that starts sets
                        // moveAnimating, so the redraw below is left to its finish step.
                        touchedViewId = dropViewId;
                        // Resolves the drop through the same tap logic as a second tap, with the
                        // drop cell's id standing in for the touched view.
                        onCardTapped();
                        // A redraw runs only when a card was selected for wasteCardMoving.
                        if (!moveAnimating && state.sourceSlot != -1) {
                            redrawBoard();
                        }
                    }
                    break;
            }
			return true;
		}

        // Maps the touched view to its board slot; face-down cards in a column are ignored.
        public void selectPressedCard() {
            MainActivity activity = MainActivity.this;
            int id = activity.touchedViewId;
            BoardViews board = activity.state;
            int slot;
            // Slots 0 to 41 follow row * 7 + column, so slot 17 is row 2 of column 3 and is
            // checked against firstFaceUp3. Slot k in column c is accepted only when the offset of
            // column c (its first face-up cell) is at most k.
            if (id == DrawableIds.slot0) {
                // The first row uses an exact match instead: slot c passes only when the offset
                // of column c equals c, so a value below c also rejects the touch here, unlike in
                // the deeper rows.
                if (board.firstFaceUp0 != 0) {
                    return;
                }
                slot = 0;
            } else if (id == DrawableIds.slot1) {
                if (board.firstFaceUp1 != 1) {
                    return;
                }
                slot = 1;
            } else if (id == DrawableIds.slot2) {
                if (board.firstFaceUp2 != 2) {
                    return;
                }
                slot = 2;
            } else if (id == DrawableIds.slot3) {
                if (board.firstFaceUp3 != 3) {
                    return;
                }
                slot = 3;
            } else if (id == DrawableIds.slot4) {
                if (board.firstFaceUp4 != 4) {
                    return;
                }
                slot = 4;
            } else if (id == DrawableIds.slot5) {
                if (board.firstFaceUp5 != 5) {
                    return;
                }
                slot = 5;
            } else if (id == DrawableIds.slot6) {
                if (board.firstFaceUp6 != 6) {
                    return;
                }
                slot = 6;
            } else if (id == DrawableIds.slot7) {
                // Slots 7 and 8 have no check: like every cell whose row is at least its column,
                // they were not dealt face down.
                slot = 7;
            } else if (id == DrawableIds.slot8) {
                slot = 8;
            } else if (id == DrawableIds.slot9) {
                if (board.firstFaceUp2 > 9) {
                    return;
                }
                slot = 9;
            } else if (id == DrawableIds.slot10) {
                if (board.firstFaceUp3 > 10) {
                    return;
                }
                slot = 10;
            } else if (id == DrawableIds.slot11) {
                if (board.firstFaceUp4 > 11) {
                    return;
                }
                slot = 11;
            } else if (id == DrawableIds.slot12) {
                if (board.firstFaceUp5 > 12) {
                    return;
                }
                slot = 12;
            } else if (id == DrawableIds.slot13) {
                if (board.firstFaceUp6 > 13) {
                    return;
                }
                slot = 13;
            } else if (id == DrawableIds.slot14) {
                slot = 14;
            } else if (id == DrawableIds.slot15) {
                slot = 15;
            } else if (id == DrawableIds.slot16) {
                slot = 16;
            } else if (id == DrawableIds.slot17) {
                if (board.firstFaceUp3 > 17) {
                    return;
                }
                slot = 17;
            } else if (id == DrawableIds.slot18) {
                if (board.firstFaceUp4 > 18) {
                    return;
                }
                slot = 18;
            } else if (id == DrawableIds.slot19) {
                if (board.firstFaceUp5 > 19) {
                    return;
                }
                slot = 19;
            } else if (id == DrawableIds.slot20) {
                if (board.firstFaceUp6 > 20) {
                    return;
                }
                slot = 20;
            } else if (id == DrawableIds.slot21) {
                slot = 21;
            } else if (id == DrawableIds.slot22) {
                slot = 22;
            } else if (id == DrawableIds.slot23) {
                slot = 23;
            } else if (id == DrawableIds.slot24) {
                slot = 24;
            } else if (id == DrawableIds.slot25) {
                if (board.firstFaceUp4 > 25) {
                    return;
                }
                slot = 25;
            } else if (id == DrawableIds.slot26) {
                if (board.firstFaceUp5 > 26) {
                    return;
                }
                slot = 26;
            } else if (id == DrawableIds.slot27) {
                if (board.firstFaceUp6 > 27) {
                    return;
                }
                slot = 27;
            } else if (id == DrawableIds.slot28) {
                slot = 28;
            } else if (id == DrawableIds.slot29) {
                slot = 29;
            } else if (id == DrawableIds.slot30) {
                slot = 30;
            } else if (id == DrawableIds.slot31) {
                slot = 31;
            } else if (id == DrawableIds.slot32) {
                slot = 32;
            } else if (id == DrawableIds.slot33) {
                if (board.firstFaceUp5 > 33) {
                    return;
                }
                slot = 33;
            } else if (id == DrawableIds.slot34) {
                if (board.firstFaceUp6 > 34) {
                    return;
                }
                slot = 34;
            } else if (id == DrawableIds.slot35) {
                slot = 35;
            } else if (id == DrawableIds.slot36) {
                slot = 36;
            } else if (id == DrawableIds.slot37) {
                slot = 37;
            } else if (id == DrawableIds.slot38) {
                slot = 38;
            } else if (id == DrawableIds.slot39) {
                slot = 39;
            } else if (id == DrawableIds.slot40) {
                slot = 40;
            } else if (id == DrawableIds.slot41) {
                if (board.firstFaceUp6 > 41) {
                    return;
                }
                slot = 41;
            } else if (id == DrawableIds.slot42) {
                // From slot 42 (row 6) on, every cell maps to its own number without a check,
                // since none of them was dealt face down.
                slot = 42;
            } else if (id == DrawableIds.slot43) {
                slot = 43;
            } else if (id == DrawableIds.slot44) {
                slot = 44;
            } else if (id == DrawableIds.slot45) {
                slot = 45;
            } else if (id == DrawableIds.slot46) {
                slot = 46;
            } else if (id == DrawableIds.slot47) {
                slot = 47;
            } else if (id == DrawableIds.slot48) {
                slot = 48;
            } else if (id == DrawableIds.slot49) {
                slot = 49;
            } else if (id == DrawableIds.slot50) {
                slot = 50;
            } else if (id == DrawableIds.slot51) {
                slot = 51;
            } else if (id == DrawableIds.slot52) {
                slot = 52;
            } else if (id == DrawableIds.slot53) {
                slot = 53;
            } else if (id == DrawableIds.slot54) {
                slot = 54;
            } else if (id == DrawableIds.slot55) {
                slot = 55;
            } else if (id == DrawableIds.slot56) {
                slot = 56;
            } else if (id == DrawableIds.slot57) {
                slot = 57;
            } else if (id == DrawableIds.slot58) {
                slot = 58;
            } else if (id == DrawableIds.slot59) {
                slot = 59;
            } else if (id == DrawableIds.slot60) {
                slot = 60;
            } else if (id == DrawableIds.slot61) {
                slot = 61;
            } else if (id == DrawableIds.slot62) {
                slot = 62;
            } else if (id == DrawableIds.slot63) {
                slot = 63;
            } else if (id == DrawableIds.slot64) {
                slot = 64;
            } else if (id == DrawableIds.slot65) {
                slot = 65;
            } else if (id == DrawableIds.slot66) {
                slot = 66;
            } else if (id == DrawableIds.slot67) {
                slot = 67;
            } else if (id == DrawableIds.slot68) {
                slot = 68;
            } else if (id == DrawableIds.slot69) {
                slot = 69;
            } else if (id == DrawableIds.slot70) {
                slot = 70;
            } else if (id == DrawableIds.slot71) {
                slot = 71;
            } else if (id == DrawableIds.slot72) {
                slot = 72;
            } else if (id == DrawableIds.slot73) {
                slot = 73;
            } else if (id == DrawableIds.slot74) {
                slot = 74;
            } else if (id == DrawableIds.slot75) {
                slot = 75;
            } else if (id == DrawableIds.slot76) {
                slot = 76;
            } else if (id == DrawableIds.slot77) {
                slot = 77;
            } else if (id == DrawableIds.slot78) {
                slot = 78;
            } else if (id == DrawableIds.slot79) {
                slot = 79;
            } else if (id == DrawableIds.slot80) {
                slot = 80;
            } else if (id == DrawableIds.slot81) {
                slot = 81;
            } else if (id == DrawableIds.slot82) {
                slot = 82;
            } else if (id == DrawableIds.slot83) {
                slot = 83;
            } else if (id == DrawableIds.slot84) {
                slot = 84;
            } else if (id == DrawableIds.slot85) {
                slot = 85;
            } else if (id == DrawableIds.slot86) {
                slot = 86;
            } else if (id == DrawableIds.slot87) {
                slot = 87;
            } else if (id == DrawableIds.slot88) {
                slot = 88;
            } else if (id == DrawableIds.slot89) {
                slot = 89;
            } else if (id == DrawableIds.slot90) {
                slot = 90;
            } else if (id == DrawableIds.slot91) {
                slot = 91;
            } else if (id == DrawableIds.slot92) {
                slot = 92;
            } else if (id == DrawableIds.slot93) {
                slot = 93;
            } else if (id == DrawableIds.slot94) {
                slot = 94;
            } else if (id == DrawableIds.slot95) {
                slot = 95;
            } else if (id == DrawableIds.slot96) {
                slot = 96;
            } else if (id == DrawableIds.slot97) {
                slot = 97;
            } else if (id == DrawableIds.slot98) {
                slot = 98;
            } else if (id == DrawableIds.slot99) {
                slot = 99;
            } else if (id == DrawableIds.slot100) {
                slot = 100;
            } else if (id == DrawableIds.slot101) {
                slot = 101;
            } else if (id == DrawableIds.slot102) {
                slot = 102;
            } else if (id == DrawableIds.slot103) {
                slot = 103;
            } else if (id == DrawableIds.slot104) {
                slot = 104;
            } else if (id == DrawableIds.slot105) {
                slot = 105;
            } else if (id == DrawableIds.slot106) {
                slot = 106;
            } else if (id == DrawableIds.slot107) {
                slot = 107;
            } else if (id == DrawableIds.slot108) {
                slot = 108;
            } else if (id == DrawableIds.slot109) {
                slot = 109;
            } else if (id == DrawableIds.slot110) {
                slot = 110;
            } else if (id == DrawableIds.slot111) {
                slot = 111;
            } else if (id == DrawableIds.slot112) {
                slot = 112;
            } else if (id == DrawableIds.slot113) {
                slot = 113;
            } else if (id == DrawableIds.slot114) {
                slot = 114;
            } else if (id == DrawableIds.slot115) {
                slot = 115;
            } else if (id == DrawableIds.slot116) {
                slot = 116;
            } else if (id == DrawableIds.slot117) {
                slot = 117;
            } else if (id == DrawableIds.slot118) {
                slot = 118;
            } else if (id == DrawableIds.slot119) {
                slot = 119;
            } else if (id == DrawableIds.slot120) {
                slot = 120;
            } else if (id == DrawableIds.slot121) {
                slot = 121;
            } else if (id == DrawableIds.slot122) {
                slot = 122;
            } else if (id == DrawableIds.slot123) {
                slot = 123;
            } else if (id == DrawableIds.slot124) {
                slot = 124;
            } else if (id == DrawableIds.slot125) {
                slot = 125;
            } else if (id == DrawableIds.slot126) {
                slot = 126;
            } else if (id == DrawableIds.slot127) {
                slot = 127;
            } else if (id == DrawableIds.slot128) {
                slot = 128;
            } else if (id == DrawableIds.slot129) {
                slot = 129;
            } else if (id == DrawableIds.slot130) {
                slot = 130;
            } else if (id == DrawableIds.slot131) {
                slot = 131;
            } else if (id == DrawableIds.slot132) {
                slot = 132;
            } else {
                // Slot 133 drops the selected card onto its target pile
                if (id == DrawableIds.slot133 && !board.wasteCardMoving && board.wasteTopIndex != -1
                        && board.stockCards[board.wasteTopIndex] != -1) {
                    board.selectionFromWaste = true;
                    // wasteCardSelected is static, so this flag is seen by every instance, not just this
                    // activity.
                    MainActivity.wasteCardSelected = true;
                    board.sourceSlot = 133;
                    // Walks stockCards downward from the entry below the waste top and shows the
                    // first card it finds on wasteBelowView. For example, with waste index 3, stockCards[2] == -1 and
                    // stockCards[1] set, wasteBelowView shows stockCards[1]. With no card below, or with waste index 0,
                    // wasteBelowView ends up cleared.
                    int wasteIndex = board.wasteTopIndex;
                    if (wasteIndex != 0) {
                        for (int i = wasteIndex - 1; i >= 0; i--) {
                            int cid = board.stockCards[i];
                            View belowView = board.wasteBelowView;
                            if (cid != -1) {
                                belowView.setBackgroundResource(CardLists.cardIdMap[cid]);
                                break;
                            }
                            belowView.setBackgroundResource(0);
                        }
                    } else {
                        board.wasteBelowView.setBackgroundResource(0);
                    }
                    // Raised so the waste card is drawn above the board while it is dragged.
                    board.cardViews[133].bringToFront();
                    // sourceSlot was set to 133 above, so handleTap receives 133 together with the
                    // current destinationSlot.
                    activity.handleTap(activity.state.sourceSlot, activity.state.destinationSlot);
                }
                return;
            }
            // Reached only with a slot from 0 to 132 that passed its check.
            selectSlot(slot);
        }

        /**
         * Empty slots, marked -1 in cardIds, are ignored. For a card, the slot becomes sourceSlot,
         * and collectStackFrom runs before handleTap.
         */
        public void selectSlot(int slot) {
            MainActivity activity = MainActivity.this;
            BoardViews board = activity.state;
            // An empty cell leaves sourceSlot and the selection as they were.
            if (board.cardIds[slot] != -1) {
                board.sourceSlot = slot;
                activity.collectStackFrom(slot);
                // State is read again after collectStackFrom, so handleTap gets destinationSlot as
                // it stands after that call.
                BoardViews current = activity.state;
                activity.handleTap(current.sourceSlot, current.destinationSlot);
            }
        }

        // Maps the touched view to its slot, then selects, moves or deselects cards accordingly.
        public void onCardTapped() {
            MainActivity activity = MainActivity.this;
            int viewId = activity.touchedViewId;
            int firstColumnId = DrawableIds.slot0;
            int column = 0;
            // Leaving this block, by break selection or by falling out of a column branch, is the
            // only way to reach the handleTap and autoDropCard calls at the end; every other path
            // returns first.
            selection: {
                BoardViews board;
                int from;
                // Columns 0 to 6 share one rule. Tapping the column that is already sourceSlot, with
                // no target yet, asks collectStackFrom for a target. With any other sourceSlot value
                // and no target, this column becomes the target and the move runs immediately. If
                // a target is already set, the tap clears the selection.
                if (viewId == firstColumnId) {
                    board = activity.state;
                    from = board.sourceSlot;
                    if (from != 0 || board.destinationSlot != -1) {
                        // For example, with sourceSlot 3 and destinationSlot -1, a tap on column 0 sets
                        // destinationSlot to 0 and calls handleTap(3, 0).
                        if (board.destinationSlot == -1) {
                            board.destinationSlot = column;
                            activity.handleTap(from, column);
                            return;
                        }
                        // A tap with a target already set drops the whole selection.
                        activity.clearSelection();
                        return;
                    }
                    // Falls out of the labelled block to the shared handleTap and autoDropCard
                    // calls.
                    activity.collectStackFrom(from);
                } else if (viewId == DrawableIds.slot1) {
                    board = activity.state;
                    from = board.sourceSlot;
                    column = 1;
                    if (from != 1 || board.destinationSlot != -1) {
                        if (board.destinationSlot == -1) {
                            board.destinationSlot = column;
                            activity.handleTap(from, column);
                            return;
                        }
                        activity.clearSelection();
                        return;
                    }
                    activity.collectStackFrom(from);
                } else if (viewId == DrawableIds.slot2) {
                    board = activity.state;
                    from = board.sourceSlot;
                    column = 2;
                    if (from != 2 || board.destinationSlot != -1) {
                        if (board.destinationSlot == -1) {
                            board.destinationSlot = column;
                            activity.handleTap(from, column);
                            return;
                        }
                        activity.clearSelection();
                        return;
                    }
                    activity.collectStackFrom(from);
                } else if (viewId == DrawableIds.slot3) {
                    board = activity.state;
                    from = board.sourceSlot;
                    column = 3;
                    if (from != 3 || board.destinationSlot != -1) {
                        if (board.destinationSlot == -1) {
                            board.destinationSlot = column;
                            activity.handleTap(from, column);
                            return;
                        }
                        activity.clearSelection();
                        return;
                    }
                    activity.collectStackFrom(from);
                } else if (viewId == DrawableIds.slot4) {
                    board = activity.state;
                    from = board.sourceSlot;
                    column = 4;
                    if (from != 4 || board.destinationSlot != -1) {
                        if (board.destinationSlot == -1) {
                            board.destinationSlot = column;
                            activity.handleTap(from, column);
                            return;
                        }
                        activity.clearSelection();
                        return;
                    }
                    activity.collectStackFrom(from);
                } else {
                    // Column 5 uses the same rule one level deeper; its re-tap falls through to
                    // the shared collectStackFrom at the end of this branch.
                    if (viewId == DrawableIds.slot5) {
                        board = activity.state;
                        from = board.sourceSlot;
                        column = 5;
                        if (from != 5 || board.destinationSlot != -1) {
                            if (board.destinationSlot == -1) {
                                board.destinationSlot = column;
                                activity.handleTap(from, column);
                                return;
                            }
                            activity.clearSelection();
                            return;
                        }
                    } else {
                        // Everything except column 6 is resolved inside this branch. Plain slots
                        // set slot and end in onCardTapped. Covered slots pass a face-up check
                        // before onCardTapped. Slots 130 and above have rules of their own.
                        if (viewId != DrawableIds.slot6) {
                            int slot;
                            // Slots with no covered-card check are 7, 8, 14 to 16, 21 to 24, 28 to
                            // 32, 35 to 40 and 42 to 125; all of them end in onCardTapped(slot) with
                            // the slot number, not the view id.
                            if (viewId == DrawableIds.slot7) {
                                // Slot 7 goes to onCardTapped(7): an empty cell cancels, a filled
                                // one follows onColumnTapped.
                                slot = 7;
                            } else if (viewId != DrawableIds.slot8) {
                                int coveredSlot;
                                // Slots 9 to 13, 17 to 20, 25 to 27, 33, 34 and 41 can be selected
                                // only if their column's offset is at most the slot number
                                // and cardIds holds a card there (not -1). Otherwise the tap
                                // clears the selection.
                                if (viewId == DrawableIds.slot9) {
                                    BoardViews coveredState = activity.state;
                                    int firstFaceUp = coveredState.firstFaceUp2;
                                    coveredSlot = 9;
                                    // Slots that share one offset field are 7 apart. firstFaceUp2
                                    // serves only 9; firstFaceUp3 serves 10 and 17; firstFaceUp4 serves 11,
                                    // 18 and 25; firstFaceUp5 serves 12, 19, 26 and 33; firstFaceUp6 serves
                                    // 13, 20, 27, 34 and 41.
                                    if (firstFaceUp > 9 || coveredState.cardIds[9] == -1) {
                                        activity.clearSelection();
                                        return;
                                    }
                                    // Both checks passed, so cardIds holds a card at this slot
                                    // and the slot is at or past the firstFaceUp2 value.
                                    onCardTapped(coveredSlot);
                                    return;
                                }
                                if (viewId == DrawableIds.slot10) {
                                    BoardViews coveredState = activity.state;
                                    int firstFaceUp = coveredState.firstFaceUp3;
                                    coveredSlot = 10;
                                    if (firstFaceUp > 10 || coveredState.cardIds[10] == -1) {
                                        activity.clearSelection();
                                        return;
                                    }
                                    onCardTapped(coveredSlot);
                                    return;
                                }
                                if (viewId == DrawableIds.slot11) {
                                    BoardViews coveredState = activity.state;
                                    int firstFaceUp = coveredState.firstFaceUp4;
                                    coveredSlot = 11;
                                    // Worked case: if firstFaceUp4 is 18, a tap on slot 11
                                    // clears the selection because 18 > 11, while slots 18 and 25
                                    // pass this test and then depend only on cardIds.
                                    if (firstFaceUp > 11 || coveredState.cardIds[11] == -1) {
                                        activity.clearSelection();
                                        return;
                                    }
                                    onCardTapped(coveredSlot);
                                    return;
                                }
                                if (viewId == DrawableIds.slot12) {
                                    BoardViews coveredState = activity.state;
                                    int firstFaceUp = coveredState.firstFaceUp5;
                                    coveredSlot = 12;
                                    if (firstFaceUp > 12 || coveredState.cardIds[12] == -1) {
                                        activity.clearSelection();
                                        return;
                                    }
                                    onCardTapped(coveredSlot);
                                    return;
                                }
                                if (viewId == DrawableIds.slot13) {
                                    BoardViews coveredState = activity.state;
                                    int firstFaceUp = coveredState.firstFaceUp6;
                                    coveredSlot = 13;
                                    if (firstFaceUp > 13 || coveredState.cardIds[13] == -1) {
                                        activity.clearSelection();
                                        return;
                                    }
                                    onCardTapped(coveredSlot);
                                    return;
                                }
                                // Slots 14 and 15 are row 2 of columns 0 and 1 and need no face-up
                                // check.
                                if (viewId == DrawableIds.slot14) {
                                    slot = 14;
                                } else if (viewId == DrawableIds.slot15) {
                                    slot = 15;
                                } else if (viewId != DrawableIds.slot16) {
                                    if (viewId == DrawableIds.slot17) {
                                        BoardViews coveredState = activity.state;
                                        int firstFaceUp = coveredState.firstFaceUp3;
                                        coveredSlot = 17;
                                        if (firstFaceUp > 17 || coveredState.cardIds[17] == -1) {
                                            activity.clearSelection();
                                            return;
                                        }
                                        onCardTapped(coveredSlot);
                                        return;
                                    }
                                    if (viewId == DrawableIds.slot18) {
                                        BoardViews coveredState = activity.state;
                                        int firstFaceUp = coveredState.firstFaceUp4;
                                        coveredSlot = 18;
                                        if (firstFaceUp > 18 || coveredState.cardIds[18] == -1) {
                                            activity.clearSelection();
                                            return;
                                        }
                                        onCardTapped(coveredSlot);
                                        return;
                                    }
                                    if (viewId == DrawableIds.slot19) {
                                        BoardViews coveredState = activity.state;
                                        int firstFaceUp = coveredState.firstFaceUp5;
                                        coveredSlot = 19;
                                        if (firstFaceUp > 19 || coveredState.cardIds[19] == -1) {
                                            activity.clearSelection();
                                            return;
                                        }
                                        onCardTapped(coveredSlot);
                                        return;
                                    }
                                    if (viewId == DrawableIds.slot20) {
                                        BoardViews coveredState = activity.state;
                                        int firstFaceUp = coveredState.firstFaceUp6;
                                        coveredSlot = 20;
                                        if (firstFaceUp > 20 || coveredState.cardIds[20] == -1) {
                                            activity.clearSelection();
                                            return;
                                        }
                                        onCardTapped(coveredSlot);
                                        return;
                                    }
                                    if (viewId == DrawableIds.slot21) {
                                        slot = 21;
                                    } else if (viewId == DrawableIds.slot22) {
                                        slot = 22;
                                    } else if (viewId == DrawableIds.slot23) {
                                        slot = 23;
                                    } else if (viewId != DrawableIds.slot24) {
                                        if (viewId == DrawableIds.slot25) {
                                            BoardViews coveredState = activity.state;
                                            int firstFaceUp = coveredState.firstFaceUp4;
                                            coveredSlot = 25;
                                            if (firstFaceUp > 25 || coveredState.cardIds[25] == -1) {
                                                activity.clearSelection();
                                                return;
                                            }
                                            onCardTapped(coveredSlot);
                                            return;
                                        }
                                        if (viewId == DrawableIds.slot26) {
                                            BoardViews coveredState = activity.state;
                                            int firstFaceUp = coveredState.firstFaceUp5;
                                            coveredSlot = 26;
                                            if (firstFaceUp > 26 || coveredState.cardIds[26] == -1) {
                                                activity.clearSelection();
                                                return;
                                            }
                                            onCardTapped(coveredSlot);
                                            return;
                                        }
                                        if (viewId == DrawableIds.slot27) {
                                            BoardViews coveredState = activity.state;
                                            int firstFaceUp = coveredState.firstFaceUp6;
                                            coveredSlot = 27;
                                            if (firstFaceUp > 27 || coveredState.cardIds[27] == -1) {
                                                activity.clearSelection();
                                                return;
                                            }
                                            onCardTapped(coveredSlot);
                                            return;
                                        }
                                        if (viewId == DrawableIds.slot28) {
                                            slot = 28;
                                        } else if (viewId == DrawableIds.slot29) {
                                            slot = 29;
                                        } else if (viewId == DrawableIds.slot30) {
                                            slot = 30;
                                        } else if (viewId == DrawableIds.slot31) {
                                            slot = 31;
                                        } else if (viewId == DrawableIds.slot32) {
                                            slot = 32;
                                        } else {
                                            if (viewId == DrawableIds.slot33) {
                                                BoardViews coveredState = activity.state;
                                                int firstFaceUp = coveredState.firstFaceUp5;
                                                coveredSlot = 33;
                                                if (firstFaceUp > 33 || coveredState.cardIds[33] == -1) {
                                                    activity.clearSelection();
                                                    return;
                                                }
                                                onCardTapped(coveredSlot);
                                                return;
                                            }
                                            if (viewId == DrawableIds.slot34) {
                                                BoardViews coveredState = activity.state;
                                                int firstFaceUp = coveredState.firstFaceUp6;
                                                coveredSlot = 34;
                                                if (firstFaceUp > 34 || coveredState.cardIds[34] == -1) {
                                                    activity.clearSelection();
                                                    return;
                                                }
                                                onCardTapped(coveredSlot);
                                                return;
                                            }
                                            if (viewId == DrawableIds.slot35) {
                                                slot = 35;
                                            } else if (viewId == DrawableIds.slot36) {
                                                slot = 36;
                                            } else if (viewId == DrawableIds.slot37) {
                                                slot = 37;
                                            } else if (viewId == DrawableIds.slot38) {
                                                slot = 38;
                                            } else if (viewId == DrawableIds.slot39) {
                                                slot = 39;
                                            } else if (viewId == DrawableIds.slot40) {
                                                slot = 40;
                                            } else {
                                                if (viewId == DrawableIds.slot41) {
                                                    BoardViews coveredState = activity.state;
                                                    int firstFaceUp = coveredState.firstFaceUp6;
                                                    coveredSlot = 41;
                                                    if (firstFaceUp > 41 || coveredState.cardIds[41] == -1) {
                                                        activity.clearSelection();
                                                        return;
                                                    }
                                                    onCardTapped(coveredSlot);
                                                    return;
                                                }
                                                if (viewId == DrawableIds.slot42) {
                                                    slot = 42;
                                                } else if (viewId == DrawableIds.slot43) {
                                                    slot = 43;
                                                } else if (viewId == DrawableIds.slot44) {
                                                    slot = 44;
                                                } else if (viewId == DrawableIds.slot45) {
                                                    slot = 45;
                                                } else if (viewId == DrawableIds.slot46) {
                                                    slot = 46;
                                                } else if (viewId == DrawableIds.slot47) {
                                                    slot = 47;
                                                } else if (viewId == DrawableIds.slot48) {
                                                    slot = 48;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot49) {
                                                    slot = 49;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot50) {
                                                    slot = 50;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot51) {
                                                    slot = 51;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot52) {
                                                    slot = 52;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot53) {
                                                    slot = 53;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot54) {
                                                    slot = 54;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot55) {
                                                    slot = 55;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot56) {
                                                    slot = 56;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot57) {
                                                    slot = 57;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot58) {
                                                    slot = 58;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot59) {
                                                    slot = 59;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot60) {
                                                    slot = 60;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot61) {
                                                    slot = 61;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot62) {
                                                    slot = 62;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot63) {
                                                    slot = 63;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot64) {
                                                    slot = 64;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot65) {
                                                    slot = 65;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot66) {
                                                    slot = 66;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot67) {
                                                    slot = 67;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot68) {
                                                    slot = 68;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot69) {
                                                    slot = 69;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot70) {
                                                    slot = 70;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot71) {
                                                    slot = 71;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot72) {
                                                    slot = 72;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot73) {
                                                    slot = 73;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot74) {
                                                    slot = 74;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot75) {
                                                    slot = 75;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot76) {
                                                    slot = 76;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot77) {
                                                    slot = 77;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot78) {
                                                    slot = 78;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot79) {
                                                    slot = 79;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot80) {
                                                    slot = 80;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot81) {
                                                    slot = 81;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot82) {
                                                    slot = 82;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot83) {
                                                    slot = 83;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot84) {
                                                    slot = 84;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot85) {
                                                    slot = 85;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot86) {
                                                    slot = 86;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot87) {
                                                    slot = 87;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot88) {
                                                    slot = 88;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot89) {
                                                    slot = 89;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot90) {
                                                    slot = 90;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot91) {
                                                    slot = 91;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot92) {
                                                    slot = 92;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot93) {
                                                    slot = 93;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot94) {
                                                    slot = 94;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot95) {
                                                    slot = 95;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot96) {
                                                    slot = 96;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot97) {
                                                    slot = 97;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot98) {
                                                    slot = 98;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot99) {
                                                    slot = 99;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot100) {
                                                    slot = 100;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot101) {
                                                    slot = 101;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot102) {
                                                    slot = 102;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot103) {
                                                    slot = 103;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot104) {
                                                    slot = 104;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot105) {
                                                    slot = 105;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot106) {
                                                    slot = 106;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot107) {
                                                    slot = 107;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot108) {
                                                    slot = 108;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot109) {
                                                    slot = 109;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot110) {
                                                    slot = 110;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot111) {
                                                    slot = 111;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot112) {
                                                    slot = 112;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot113) {
                                                    slot = 113;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot114) {
                                                    slot = 114;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot115) {
                                                    slot = 115;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot116) {
                                                    slot = 116;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot117) {
                                                    slot = 117;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot118) {
                                                    slot = 118;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot119) {
                                                    slot = 119;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot120) {
                                                    slot = 120;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot121) {
                                                    slot = 121;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot122) {
                                                    slot = 122;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot123) {
                                                    slot = 123;
                                                } else if (MainActivity.this.touchedViewId == DrawableIds.slot124) {
                                                    slot = 124;
                                                } else {
                                                    if (MainActivity.this.touchedViewId != DrawableIds.slot125) {
                                                        MainActivity selectActivity;
                                                        BoardViews targetState;
                                                        int targetPile;
                                                        MainActivity moveActivity;
                                                        // Slots 130, 131 and 132 follow the column rule with
                                                        // two differences: a tap becomes the move target
                                                        // only when a source is selected (sourceSlot != -1),
                                                        // and when neither case applies control drops to the
                                                        // shared clearSelection rather than returning here.
                                                        if (MainActivity.this.touchedViewId == DrawableIds.slot130) {
                                                            // Re-tapping the selected slot with no target leaves
                                                            // the block through break selection, so the target
                                                            // that collectStackFrom stores is then moved and
                                                            // finished.
                                                            if (MainActivity.this.state.sourceSlot == 130
                                                                    && MainActivity.this.state.destinationSlot == -1) {
                                                                selectActivity = MainActivity.this;
                                                                selectActivity.collectStackFrom(selectActivity.state.sourceSlot);
                                                                break selection;
                                                            }
                                                            // For example, with sourceSlot 4 and destinationSlot -1, a tap
                                                            // on 130 sets destinationSlot to 130 and calls handleTap(4,
                                                            // 130).
                                                            if (MainActivity.this.state.sourceSlot != -1
                                                                    && MainActivity.this.state.destinationSlot == -1) {
                                                                targetState = MainActivity.this.state;
                                                                targetPile = 130;
                                                                targetState.destinationSlot = targetPile;
                                                                moveActivity = MainActivity.this;
                                                                moveActivity.handleTap(moveActivity.state.sourceSlot, MainActivity.this.state.destinationSlot);
                                                                return;
                                                            }
                                                        } else if (MainActivity.this.touchedViewId == DrawableIds.slot131) {
                                                            if (MainActivity.this.state.sourceSlot == 131
                                                                    && MainActivity.this.state.destinationSlot == -1) {
                                                                selectActivity = MainActivity.this;
                                                                selectActivity.collectStackFrom(selectActivity.state.sourceSlot);
                                                                break selection;
                                                            }
                                                            if (MainActivity.this.state.sourceSlot != -1
                                                                    && MainActivity.this.state.destinationSlot == -1) {
                                                                targetState = MainActivity.this.state;
                                                                targetPile = 131;
                                                                targetState.destinationSlot = targetPile;
                                                                moveActivity = MainActivity.this;
                                                                moveActivity.handleTap(moveActivity.state.sourceSlot, MainActivity.this.state.destinationSlot);
                                                                return;
                                                            }
                                                        } else if (MainActivity.this.touchedViewId != DrawableIds.slot132) {
                                                            MainActivity foundationActivity;
                                                            int fromPile;
                                                            int card;
                                                            int foundation;
                                                            // Slots 134 to 137 never become destinationSlot. With a
                                                            // source selected, the tap goes straight to
                                                            // dropOnFoundation(slot, sourceSlot, movingCard);
                                                            // with nothing selected, it clears the selection.
                                                            if (MainActivity.this.touchedViewId == DrawableIds.slot134) {
                                                                if (MainActivity.this.state.sourceSlot != -1) {
                                                                    foundationActivity = MainActivity.this;
                                                                    fromPile = foundationActivity.state.sourceSlot;
                                                                    card = MainActivity.this.state.movingCard;
                                                                    foundation = 134;
                                                                    foundationActivity.dropOnFoundation(foundation, fromPile, card);
                                                                    return;
                                                                }
                                                            } else if (MainActivity.this.touchedViewId == DrawableIds.slot135) {
                                                                if (MainActivity.this.state.sourceSlot != -1) {
                                                                    foundationActivity = MainActivity.this;
                                                                    fromPile = foundationActivity.state.sourceSlot;
                                                                    card = MainActivity.this.state.movingCard;
                                                                    foundation = 135;
                                                                    foundationActivity.dropOnFoundation(foundation, fromPile, card);
                                                                    return;
                                                                }
                                                            } else if (MainActivity.this.touchedViewId == DrawableIds.slot136) {
                                                                if (MainActivity.this.state.sourceSlot != -1) {
                                                                    foundationActivity = MainActivity.this;
                                                                    fromPile = foundationActivity.state.sourceSlot;
                                                                    card = MainActivity.this.state.movingCard;
                                                                    foundation = 136;
                                                                    foundationActivity.dropOnFoundation(foundation, fromPile, card);
                                                                    return;
                                                                }
                                                            } else if (MainActivity.this.touchedViewId != DrawableIds.slot137) {
                                                                // While wasteCardMoving is set, a tap on slot 133
                                                                // neither draws nor selects; it only reaches the
                                                                // shared clearSelection.
                                                                if (MainActivity.this.touchedViewId == DrawableIds.slot133
                                                                        && !MainActivity.this.state.wasteCardMoving) {
                                                                    // wasteTopIndex == -1 is tested first, so stockCards is
                                                                    // never indexed with -1; this short-circuit order
                                                                    // must be kept. If any test here holds (no stock
                                                                    // card at wasteTopIndex, a different source selected,
                                                                    // or a target already set), the tap is handled as a
                                                                    // draw rather than a selection.
                                                                    if (MainActivity.this.state.wasteTopIndex == -1
                                                                            || MainActivity.this.state.stockCards[MainActivity.this.state.wasteTopIndex]
                                                                            == -1 || MainActivity.this.state.sourceSlot != 133
                                                                            || MainActivity.this.state.destinationSlot != -1) {
                                                                        // Only a tap with no target draws from the stock;
                                                                        // with a target set the tap just returns.
                                                                        if (MainActivity.this.state.destinationSlot == -1) {
                                                                            // selectionFromWaste is cleared before showStockFlipBack runs,
                                                                            // and animateStockTap comes after the draw so the view
                                                                            // reflects the state the draw leaves behind.
                                                                            MainActivity.this.state.selectionFromWaste = false;
                                                                            MainActivity.this.state.showStockFlipBack();
                                                                            MainActivity.this.animateStockTap();
                                                                            // autoMove runs last, after the view updateStockImages, and
                                                                            // only while the static autoMoveSetting flag is set.
                                                                            if (MainActivity.autoMoveSetting) {
                                                                                MainActivity.this.autoMove();
                                                                                return;
                                                                            }
                                                                        }
                                                                        return;
                                                                    }
                                                                    // Reached only when sourceSlot is 133, no target is
                                                                    // set and stockCards holds a card at wasteTopIndex.
                                                                    // That card becomes movingCard before
                                                                    // collectStackFrom runs, so the search, handleTap and
                                                                    // autoDropCard all work with the current stock card.
                                                                    MainActivity.this.state.movingCard = MainActivity.this.state.stockCards[MainActivity.this.state.wasteTopIndex];
                                                                    selectActivity = MainActivity.this;
                                                                    selectActivity.collectStackFrom(selectActivity.state.sourceSlot);
                                                                    break selection;
                                                                }
                                                            } else if (MainActivity.this.state.sourceSlot != -1) {
                                                                // Slot 137 with a source selected: the same
                                                                // foundation drop as for 134 to 136.
                                                                foundationActivity = MainActivity.this;
                                                                fromPile = foundationActivity.state.sourceSlot;
                                                                card = MainActivity.this.state.movingCard;
                                                                foundation = 137;
                                                                foundationActivity.dropOnFoundation(foundation, fromPile, card);
                                                                return;
                                                            }
                                                        } else {
                                                            // Slot 132 follows the same rule as 130 and 131.
                                                            if (MainActivity.this.state.sourceSlot == 132
                                                                    && MainActivity.this.state.destinationSlot == -1) {
                                                                selectActivity = MainActivity.this;
                                                                selectActivity.collectStackFrom(selectActivity.state.sourceSlot);
                                                                break selection;
                                                            }
                                                            if (MainActivity.this.state.sourceSlot != -1
                                                                    && MainActivity.this.state.destinationSlot == -1) {
                                                                targetState = MainActivity.this.state;
                                                                targetPile = 132;
                                                                targetState.destinationSlot = targetPile;
                                                                moveActivity = MainActivity.this;
                                                                moveActivity.handleTap(moveActivity.state.sourceSlot, MainActivity.this.state.destinationSlot);
                                                                return;
                                                            }
                                                        }
                                                        // Shared fallback. It handles unmatched ids, a stock
                                                        // tap while wasteCardMoving is set, a foundation tap
                                                        // with nothing selected, and 130 to 132 taps that
                                                        // are neither a re-tap of the selected slot nor a
                                                        // valid target.
                                                        activity = MainActivity.this;
                                                        activity.clearSelection();
                                                        return;
                                                    }
                                                    // Slot 125 ends as a plain slot, like 42 to 124.
                                                    slot = 125;
                                                }
                                            }
                                        }
                                    } else {
                                        slot = 24;
                                    }
                                } else {
                                    slot = 16;
                                }
                            } else {
                                slot = 8;
                            }
                            // Plain and checked slots both go through the int overload: empty
                            // cells cancel, filled ones follow onColumnTapped.
                            onCardTapped(slot);
                            return;
                        }
                        // Only slot 6 reaches this point; every other id in the branch above
                        // returns or breaks out of the block.
                        board = activity.state;
                        from = board.sourceSlot;
                        if (from != 6 || board.destinationSlot != -1) {
                            if (board.destinationSlot == -1) {
                                column = 6;
                                board.destinationSlot = column;
                                activity.handleTap(from, column);
                                return;
                            }
                            activity.clearSelection();
                            return;
                        }
                    }
                    // Shared by the re-taps of columns 5 and 6, which then go on to handleTap and
                    // autoDropCard below.
                    activity.collectStackFrom(from);
                }
            }
            // Reached only after collectStackFrom has run. This happens on a re-tap of the selected
            // column 0 to 6 or slot 130 to 132, or on selection of the stock card. destinationSlot is read
            // after collectStackFrom returns, so whatever target it stored is passed on; if it
            // stored none, handleTap receives -1.
            MainActivity moveActivity = MainActivity.this;
            BoardViews moveState = moveActivity.state;
            moveActivity.handleTap(moveState.sourceSlot, moveState.destinationSlot);
            // autoDropCard runs after handleTap and reads sourceSlot and movingCard afresh, so it
            // sees any change handleTap made to them.
            MainActivity finishActivity = MainActivity.this;
            BoardViews finishState = finishActivity.state;
            finishActivity.autoDropCard(finishState.sourceSlot, finishState.movingCard);
        }
	}
}
