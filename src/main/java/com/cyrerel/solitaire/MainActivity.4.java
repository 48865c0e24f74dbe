package com.cyrerel.solitaire;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import res.DrawableRes;
import res.LayoutRes;
import res.SoundManager;
import res.ViewIds;
import java.util.Arrays;

/**
 * Main activity of the solitaire game.
 * Sets up the menu and game screens, deals new games, keeps the undo history
 * and shows interstitial ads between games.
 */
public class MainActivity extends Activity implements View.OnClickListener, SolitaireMoves.BoardCallback {
    // Settings and shared card geometry
    static boolean soundEnabled = true;
    static float cardWidth;
    static float cardHeight;
    static boolean cardsMoved;
    static boolean autoMoveBlocked;
    static boolean autoMoveEnabled;
    static ViewGroup.MarginLayoutParams[] cardLayoutParams = new ViewGroup.MarginLayoutParams[133];
    static int[] baseRightMargins = new int[138];
    static int[] baseLeftMargins = new int[138];
    static int[] baseTopMargins = new int[138];
    static int[] baseBottomBounds = new int[138];
    static int[] cardRightMargins = new int[138];
    static int[] cardLeftMargins = new int[138];
    static int[] cardTopMargins = new int[138];
    static int[] bottomBounds = new int[138];
    static int[] foundationRow = new int[14];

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
    int dealIndex;
    float touchStartX;
    float touchStartY;
    float dragDistance;

    // UI components
    ImageView menuButtonA;
    ImageView menuButtonB;
    ImageView menuButtonC;
    ImageView backgroundImage;
    ImageView autoButton;
    ImageView soundButton;
    ImageView cardImageC;
    ImageView cardImageD;
    ImageView cardImageE;
    ImageView leftHandButton;
    FrameLayout boardLayout;
    RelativeLayout rootLayout;

    private AdView adView; // Banner ad view for bottom of screen

    /** Core solitaire rules/engine instance **/
    SolitaireMoves game = new SolitaireMoves();

    /** Main shared board state **/
    BoardViews state = new BoardViews();

    /** Dialogs and ad handling **/
    AlertDialog winDialog;
    protected InterstitialAd interstitialAd;
    /**
     * Posted runnables run on the main thread, where views may be changed.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Runnable autoMoveRunnable;
    private final Runnable timerRunnable;

    /** Game state flags **/
    int clickCount = 0;
    boolean readyToDeal = false;
    boolean gameWon = false;
    boolean[] revealed = new boolean[138];
    boolean leftHanded = true;
    boolean gameStarted;
    boolean adsRemoved;
    boolean menuShown;
    boolean gameShown;
    boolean otherScreenShown;
    SoundManager soundManager;
    int animIndex;
    boolean isFlipping;
    boolean soundLoaded;
    boolean dialogShown;
    int moveCount;
    int elapsedSeconds;
    int score;

    /**
     * Setup and show the main menu screen.
     */
    public void setupMenuLayout() {
        // A view can have only one parent. The banner must leave the old root before it is added
        // to the new layout's root, and this must happen before rootLayout is reassigned.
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

        menuShown = true;
        gameShown = false;
        otherScreenShown = false;

        // Setup clickable buttons in menu
        menuButtonA = findViewById(ViewIds.menu_button_a);
        menuButtonA.setOnClickListener(v -> onMenuButtonAClick(v));

        menuButtonB = findViewById(ViewIds.menu_button_b);
        menuButtonB.setOnClickListener(v -> onMenuButtonBClick(v));
    }

    /**
     * Setup and show the main gameplay screen.
     */

    public void setupGameLayout() {
        // Same ordering as in setupMenuLayout: detach the banner from the old root first.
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
        otherScreenShown = false;
        Arrays.fill(foundationRow, -1);

        leftHandButton = findViewById(ViewIds.left_hand_button);
        leftHandButton.setOnClickListener(this);
        // The current field value is the default when no preference has been saved yet.
        leftHanded = getSharedPreferences("prefLeft", MODE_PRIVATE).getBoolean("prefLeft", leftHanded);
        leftHandButton.setImageResource(leftHanded ? DrawableRes.hand_left : DrawableRes.hand_right);

        autoButton = findViewById(ViewIds.auto_button);
        autoButton.setOnClickListener(this);

        soundButton = findViewById(ViewIds.sound_button);
        soundButton.setOnClickListener(this);

        autoMoveEnabled = getSharedPreferences("prefAuto", MODE_PRIVATE).getBoolean("prefAuto", autoMoveEnabled);
        soundEnabled = getSharedPreferences("prefSound", MODE_PRIVATE).getBoolean("prefSound", soundEnabled);
        autoButton.setImageResource(autoMoveEnabled ? DrawableRes.auto_on : DrawableRes.auto_off);
        soundButton.setImageResource(soundEnabled ? DrawableRes.sound_on : DrawableRes.sound_off);
        // Volume keys control the music stream while the game is shown
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        cardImageC = findViewById(ViewIds.card_image_c);
        cardImageC.setOnClickListener(this);
        cardImageC.setImageResource(DrawableRes.card_image_c);
        cardImageC.bringToFront();

        cardImageD = findViewById(ViewIds.card_image_d);
        cardImageD.setOnClickListener(this);
        cardImageD.setImageResource(DrawableRes.card_image_d);
        cardImageD.bringToFront();

        state.highlightView = findViewById(ViewIds.highlight);
        state.highlightBackView = findViewById(ViewIds.highlight_back);
        state.highlightView.setOnClickListener(this);

        cardImageE = findViewById(ViewIds.card_image_e);
        for (int i = 0; i < state.cardViews.length; i++) state.cardViews[i] = findViewById(CardLists.cardViewIds[i]);

        state.selectedCardView = findViewById(ViewIds.selected_card);
        state.foundationBase1 = findViewById(ViewIds.foundation_base_1);
        state.foundationBase2 = findViewById(ViewIds.foundation_base_2);
        state.foundationBase3 = findViewById(ViewIds.foundation_base_3);
        state.foundationBase4 = findViewById(ViewIds.foundation_base_4);

        rootLayout.setOnTouchListener(new CardTouchListener());
        rootLayout.bringToFront();

        boardLayout = findViewById(ViewIds.board_layout);
        // The last five card views get no entry. cardLayoutParams holds 133 entries, so cardViews
        // may have at most 138.
        for (int i = 0; i < state.cardViews.length - 5; i++) cardLayoutParams[i] = (ViewGroup.MarginLayoutParams) state.cardViews[i].getLayoutParams();

        backgroundImage = findViewById(ViewIds.background_image);
        state.column1Back1 = findViewById(ViewIds.column1_back1);
        state.column2Back1 = findViewById(ViewIds.column2_back1);
        state.column2Back2 = findViewById(ViewIds.column2_back2);
        state.column3Back1 = findViewById(ViewIds.column3_back1);
        state.column3Back2 = findViewById(ViewIds.column3_back2);
        state.column3Back3 = findViewById(ViewIds.column3_back3);
        state.column4Back1 = findViewById(ViewIds.column4_back1);
        state.column4Back2 = findViewById(ViewIds.column4_back2);
        state.column4Back3 = findViewById(ViewIds.column4_back3);
        state.column4Back4 = findViewById(ViewIds.column4_back4);
        state.column5Back1 = findViewById(ViewIds.column5_back1);
        state.column5Back2 = findViewById(ViewIds.column5_back2);
        state.column5Back3 = findViewById(ViewIds.column5_back3);
        state.column5Back4 = findViewById(ViewIds.column5_back4);
        state.column5Back5 = findViewById(ViewIds.column5_back5);
        state.column6Back1 = findViewById(ViewIds.column6_back1);
        state.column6Back2 = findViewById(ViewIds.column6_back2);
        state.column6Back3 = findViewById(ViewIds.column6_back3);
        state.column6Back4 = findViewById(ViewIds.column6_back4);
        state.column6Back5 = findViewById(ViewIds.column6_back5);
        state.column6Back6 = findViewById(ViewIds.column6_back6);
        state.overlayView = findViewById(ViewIds.overlay);

        // The first game goes through the same path as later ones, so the ad schedule and the deal
        // start here.
        maybeShowAdThenRestart();
    }

    /**
     * Load an interstitial ad; after it is closed the next game is dealt.
     */

    public void loadInterstitialAd() {
        // Nothing is loaded once ads are removed, so interstitialAd stays null.
        if (adsRemoved) return;
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The reference is cleared so a shown ad is never shown twice; the
                                // null check in maybeShowAdThenRestart relies on it.
                                interstitialAd = null;
                                // Ads are only scheduled at counts 2 and 5, so no new ad is loaded
                                // once the count reaches 5.
                                if (clickCount < 5) loadInterstitialAd();
                                maybeShowAdThenRestart();
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError e) {
                                interstitialAd = null;
                                maybeShowAdThenRestart();
                            }
                            @Override public void onAdShowedFullScreenContent() {}
                        });
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError e) {
                        // With no ad loaded, the next scheduled ad slot deals at once instead of
                        // waiting.
                        interstitialAd = null;
                    }
                });
    }

    /**
     * On the 2nd and 5th game an interstitial ad is shown first; otherwise the board is reset and a new game is dealt.
     */

    public void maybeShowAdThenRestart() {
        gameStarted = false;
        readyToDeal = false;
        clickCount++;

        // If no interstitial is loaded, the extra increment stands in for the one the dismissal
        // callback would make. At 2 the count goes straight to 3 and a game is dealt, so the next
        // restart reaches 4 just as it would after a shown ad.
        if (!adsRemoved && clickCount == 2) {
            // A pending deal must not run while the ad covers the screen; dismissal calls this
            // method again to deal.
            uiHandler.removeCallbacks(autoMoveRunnable);
            // While the ad shows, readyToDeal stays false, so the board is left untouched until
            // the callback restarts.
            if (interstitialAd != null) interstitialAd.show(this);
            else { readyToDeal = true; clickCount++; }
        } else if (!adsRemoved && clickCount == 5) {
            uiHandler.removeCallbacks(autoMoveRunnable);
            if (interstitialAd != null) interstitialAd.show(this);
            else { readyToDeal = true; clickCount++; }
        } else readyToDeal = true;

        // Clear board visuals before dealing the new game
        if (readyToDeal) {
            boardLayout.setVisibility(View.VISIBLE);

            state.resetOffsets();  state.selectedPile = -1;
            state.selectedCardView.setImageResource(0); state.selectedCardView.setBackgroundResource(0);

            // Clear all pile arrays and visual card references for fresh game
            CardLists.clearAll();
            Arrays.fill(foundationRow, -1);
            for (int i = 0; i < state.cardIds.length; i++) {
                state.cardIds[i] = -1;
                state.cardViews[i].setImageResource(0);
                state.cardViews[i].setBackgroundResource(0);
                // Every slot starts face up; the loops below turn the hidden tableau slots face
                // down.
                revealed[i] = true;
            }
            state.highlightView.setBackgroundResource(0); state.highlightBackView.setBackgroundResource(0);
            state.clearHighlights();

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

            state.foundationBase1.setImageResource(0); state.foundationBase1.setBackgroundResource(0);
            state.foundationBase2.setImageResource(0); state.foundationBase2.setBackgroundResource(0);
            state.foundationBase3.setImageResource(0); state.foundationBase3.setBackgroundResource(0);
            state.foundationBase4.setImageResource(0); state.foundationBase4.setBackgroundResource(0);
            cardImageE.setImageResource(0);

            // -1 marks an empty column entry; handleTouchRelease treats all -1 as no selection.
            Arrays.fill(state.columnX, -1);

            state.highlightView.bringToFront();
            state.cardViews[133].setImageResource(0); state.cardViews[133].setBackgroundResource(0);
            state.selectedCardView.setImageResource(0); state.selectedCardView.setBackgroundResource(0);

            state.clearSelection();
            // Foundation counts, tops and the selected index all restart at 0 for a new deal.
            state.foundationCount1 = state.foundationCount2 = state.foundationCount3 = state.foundationCount4 = state.foundationTop1 = state.foundationTop2 = state.foundationTop3 = state.foundationTop4 = state.selectedIndex = 0;
            autoMoveBlocked = gameWon = false;

            cardImageC.setVisibility(View.VISIBLE);
            cardImageD.setVisibility(View.VISIBLE);
            autoButton.setVisibility(View.VISIBLE);

            // Reset rotation and alpha of the tableau cards, column by column
            animateCardFlip(state.column1Back1);

            animateCardFlip(state.cardViews[1]);
            animateCardFlip(state.column2Back1);
            animateCardFlip(state.column2Back2);
            animateCardFlip(state.cardViews[9]);

            animateCardFlip(state.cardViews[2]);
            animateCardFlip(state.column3Back1);
            animateCardFlip(state.column3Back2);
            animateCardFlip(state.column3Back3);
            animateCardFlip(state.cardViews[17]);

            animateCardFlip(state.cardViews[10]);
            animateCardFlip(state.cardViews[3]);
            animateCardFlip(state.column4Back1);
            animateCardFlip(state.column4Back2);
            animateCardFlip(state.column4Back3);
            animateCardFlip(state.column4Back4);
            animateCardFlip(state.cardViews[25]);

            animateCardFlip(state.cardViews[18]);
            animateCardFlip(state.cardViews[11]);
            animateCardFlip(state.cardViews[4]);
            animateCardFlip(state.column5Back1);
            animateCardFlip(state.column5Back2);
            animateCardFlip(state.column5Back3);
            animateCardFlip(state.column5Back4);
            animateCardFlip(state.column5Back5);
            animateCardFlip(state.cardViews[33]);

            animateCardFlip(state.cardViews[26]);
            animateCardFlip(state.cardViews[19]);
            animateCardFlip(state.cardViews[12]);
            animateCardFlip(state.cardViews[5]);
            animateCardFlip(state.column6Back1);
            animateCardFlip(state.column6Back2);
            animateCardFlip(state.column6Back3);
            animateCardFlip(state.column6Back4);
            animateCardFlip(state.column6Back5);
            animateCardFlip(state.column6Back6);
            animateCardFlip(state.cardViews[41]);

            animateCardFlip(state.cardViews[34]);
            animateCardFlip(state.cardViews[27]);
            animateCardFlip(state.cardViews[20]);
            animateCardFlip(state.cardViews[13]);
            animateCardFlip(state.cardViews[6]);

            // Wait a bit then start the deal
            uiHandler.postDelayed(autoMoveRunnable, 200);
        }
    }

    /**
     * Moves the dragged cards to the target pile if there is one, otherwise resets the board.
     */

    public void tryAutoMove() {
        // A move needs a target pile and either a card in foundationRow or a prior move. Without a
        // target, the board is reset. Nothing happens while auto-move is blocked.
        if (!autoMoveBlocked && state.targetPile != -1 && (foundationRow[0] != -1 || cardsMoved))
            game.animateDragColumn(state);
        else if (!autoMoveBlocked) resetBoard();
    }

    /**
     * The selection is cleared before the redraw, and foundationRow is emptied after it.
     */
    public void resetBoard() { state.clearSelection(); refreshBoardOrder(); Arrays.fill(foundationRow, -1); }


    // -------------------- BoardCallback methods -------------------
    /**
     * Stores the current board in the undo history.
     */
    @Override public void recordState() { saveState(); }
    @Override public void setInputEnabled(boolean enabled) { revealExposedCards(enabled); }
    /**
     * Redraws the board by refreshing pile order.
     */
    @Override public void redrawBoard() { refreshBoardOrder(); }

    /**
     * Tries to drop the dragged cards on one of the foundation piles (134 to 137).
     */
    public void handleTouchRelease(int pile, int newOffset, int drop) {
        boolean valid = false;
        // Each call fires only for its own pile id. Once one accepts, the later checks are
        // skipped.
        if (pile == 134) valid = game.tryMoveCard(newOffset, drop, state.foundationTop1, state.foundationCount1, 134, state);
        if (!valid && pile == 135) valid = game.tryMoveCard(newOffset, drop, state.foundationTop2, state.foundationCount2, 135, state);
        if (!valid && pile == 136) valid = game.tryMoveCard(newOffset, drop, state.foundationTop3, state.foundationCount3, 136, state);
        if (!valid && pile == 137) valid = game.tryMoveCard(newOffset, drop, state.foundationTop4, state.foundationCount4, 137, state);
        // newOffset -1 means nothing was dragged, so no fallback move or reset is tried.
        if (!valid && newOffset != -1) { tryAutoMove(); autoMoveBlocked = false; state.dropPending = false; state.selectedCount = 0; }
        state.dropPending = false;

        // hasSelection becomes true at the first non-empty entry, otherwise false. With an empty
        // columnX array it keeps its previous value.
        for (int n : state.columnX) {
            if (n != -1) { state.hasSelection = true; break; }
            state.hasSelection = false;
        }
        if (!state.hasSelection) { state.highlightView.setBackgroundResource(0); state.highlightBackView.setBackgroundResource(0); }
    }

    /**
     * Opens the developer page on Google Play.
     */
    public void openDeveloperPage() {
        isFlipping = false;
        Intent browse = new Intent(Intent.ACTION_VIEW);
        browse.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
        startActivity(browse);
    }

    public void openPrivacyPolicy() {
        isFlipping = false;
        Intent browse = new Intent(Intent.ACTION_VIEW);
        browse.setData(Uri.parse("https://developer.example/privacypolicy.html"));
        startActivity(browse);
    }

    /**
     * Resets the card's rotation and alpha.
     */
    public void animateCardFlip(ImageView view) {
        // Start and end values are equal, so the animators simply set rotationY to 0 and alpha to
        // 1.
        ObjectAnimator.ofFloat(view, "rotationY", 0f, 0f).start();
        ObjectAnimator.ofFloat(view, "alpha", 1f, 1f).start();
    }

    /**
     * Applies the stored margins to every card view and to the matching face-down card views.
     */
    public void layoutCards() {
        for (int i = 0; i < state.cardViews.length; i++) {
            // Each slot gets its own params object, sized to the shared card size.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) cardWidth, (int) cardHeight);
            params.leftMargin = cardLeftMargins[i];
            params.rightMargin = cardRightMargins[i];
            params.topMargin = cardTopMargins[i];
            state.cardViews[i].setLayoutParams(params);
            // The face-down view of column N at depth K (K from 2) shares the params of slot
            // (K-1)*7 + N. For example, column2Back2 sits at slot 9 = 1*7 + 2.
            if (i == 9) state.column2Back2.setLayoutParams(params);
            else if (i == 10) state.column3Back2.setLayoutParams(params);
            else if (i == 11) state.column4Back2.setLayoutParams(params);
            else if (i == 12) state.column5Back2.setLayoutParams(params);
            else if (i == 13) state.column6Back2.setLayoutParams(params);
            else if (i == 17) state.column3Back3.setLayoutParams(params);
            else if (i == 18) state.column4Back3.setLayoutParams(params);
            else if (i == 19) state.column5Back3.setLayoutParams(params);
            else if (i == 20) state.column6Back3.setLayoutParams(params);
            else if (i == 25) state.column4Back4.setLayoutParams(params);
            else if (i == 26) state.column5Back4.setLayoutParams(params);
            else if (i == 27) state.column6Back4.setLayoutParams(params);
            else if (i == 33) state.column5Back5.setLayoutParams(params);
            else if (i == 34) state.column6Back5.setLayoutParams(params);
            else if (i == 41) state.column6Back6.setLayoutParams(params);
        }
    }

    /**
     * Copies the cards of a column, starting at the given index, into foundationRow (at most 14).
     */
    public void fillFoundationFrom(int index) {
        animIndex = 0;
        Arrays.fill(foundationRow, -1);
        // Cards of one column are 7 slots apart
        for (; index < 133; index += 7) {
            if (state.cardIds[index] == -1) break;
            foundationRow[animIndex] = state.cardIds[index];
            // At most 14 cards are copied. animIndex ends as the count copied, except that it
            // stays at 13 when all 14 are filled.
            if (animIndex >= 13) break;
            animIndex++;
        }
    }

    /**
     * Compares the board with the saved undo step and plays the move that restores it.
     */
    public void handleCardMove(int step, int index, int pile) {
        // Steps below 2 would give a negative snapshot index, so nothing is compared or replayed.
        if (step < 2) return;
        boolean changed = false;
        // Undo snapshots are stored back to back, one block of cardIds.length entries per step.
        // With n slots, step 4 compares against entries 2n to 3n-1, the snapshot at index step -
        // 2.
        for (int i = 0; i < state.cardIds.length; i++) if (state.cardIds[i] != CardLists.cardHistory.get((step - 2) * state.cardIds.length + i)) { changed = true; break; }

        int previous = step - 2;
        int foundation;
        // Only the first foundation whose top differs from the snapshot is used, checked from 134
        // to 137. If none differs, the board is restored through one of the branches below.
        if (CardLists.foundationTop1History.get(previous) != state.foundationTop1) foundation = 134;
        else if (CardLists.foundationTop2History.get(previous) != state.foundationTop2) foundation = 135;
        else if (CardLists.foundationTop3History.get(previous) != state.foundationTop3) foundation = 136;
        else if (CardLists.foundationTop4History.get(previous) != state.foundationTop4) foundation = 137;
        else {
            // The order of these checks matters. An unchanged board with no pile refills, an
            // unchanged board with a different index returns the waste card, and a changed board
            // with a different pile sends the deck card back. Anything else falls through to a
            // full restore.
            if (!changed && pile == -1 && CardLists.selectedPileHistory.get(previous) != -1) { game.animateRefill(step, state); return; }
            if (!changed && pile != -1 && index != CardLists.selectedIndexHistory.get(previous) && state.columnX[pile] != -1) { game.animateWasteReturn(step, pile, state); return; }
            if (changed && pile != CardLists.selectedPileHistory.get(previous)) { game.animateDeckCardBack(step, pile, state); return; }
            game.restoreBoard(step, state);
            return;
        }
        game.moveToFoundationOrColumn(step, foundation, index, pile, state);
    }

    public void setViewMargins(int leftMargin, int rightMargin, int topMargin, ImageView view) {
        // The width and height always come from the shared card size; only the margins vary.
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams((int) cardWidth, (int) cardHeight);
        p.leftMargin = leftMargin; p.rightMargin = rightMargin; p.topMargin = topMargin;
        view.setLayoutParams(p);
    }

    /**
     * Appends the current board to the undo history.
     */
    public void saveState() {
        // Each history list takes one entry per step at index undoDepth; handleCardMove reads them
        // back at step - 2.
        CardLists.foundationTop1History.add(CardLists.undoDepth, state.foundationTop1);
        CardLists.foundationTop2History.add(CardLists.undoDepth, state.foundationTop2);
        CardLists.foundationTop3History.add(CardLists.undoDepth, state.foundationTop3);
        CardLists.foundationTop4History.add(CardLists.undoDepth, state.foundationTop4);
        CardLists.selectedIndexHistory.add(CardLists.undoDepth, state.selectedIndex);
        CardLists.selectedPileHistory.add(CardLists.undoDepth, state.selectedPile);
        CardLists.offsetBaseHistory.add(CardLists.undoDepth, state.offsetBase);
        CardLists.offset1History.add(CardLists.undoDepth, state.offset1);
        CardLists.offset2History.add(CardLists.undoDepth, state.offset2);
        CardLists.offset3History.add(CardLists.undoDepth, state.offset3);
        CardLists.offset4History.add(CardLists.undoDepth, state.offset4);
        CardLists.offset5History.add(CardLists.undoDepth, state.offset5);
        CardLists.offset6History.add(CardLists.undoDepth, state.offset6);
        // Snapshot k occupies positions k*len to k*len+len-1. With 7 entries, depth 3 writes
        // positions 21 to 27.
        for (int i = 0; i < state.columnX.length; i++) CardLists.columnHistory.add(CardLists.undoDepth * state.columnX.length + i, state.columnX[i]);
        for (int i = 0; i < state.cardIds.length; i++) CardLists.cardHistory.add(CardLists.undoDepth * state.cardIds.length + i, state.cardIds[i]);
        // The depth is raised only after every history list has been written at the current depth,
        // so all lists stay aligned by step.
        CardLists.undoDepth++;
    }

    /**
     * Base margins and current card margins share the 0 to 137 slot range. Callers must keep index
     * below 138.
     */
    public void storeBaseMargins(int index, int right, int left, int top, int bottom) {
        baseRightMargins[index] = right;
        baseLeftMargins[index] = left;
        baseTopMargins[index] = top;
        baseBottomBounds[index] = bottom;
    }

    public void storeCardMargins(int index, int right, int left, int top, int bottom) {
        cardRightMargins[index] = right;
        cardLeftMargins[index] = left;
        cardTopMargins[index] = top;
        bottomBounds[index] = bottom;
    }
}
