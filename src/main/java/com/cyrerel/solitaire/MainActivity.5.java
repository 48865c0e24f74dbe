package com.cyrerel.solitaire;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import helpers.UiHelper;
import resources.DrawableIds;

/**
 * Hosts the board, receiving clicks as a View.OnClickListener and board events as a
 * SolitaireMoves.BoardCallback; card touches go through CardTouchListener.
 */
public class MainActivity extends Activity implements View.OnClickListener, SolitaireMoves.BoardCallback {
    static boolean soundEnabled = true;
    static float cardHeight;
    static SoundPool soundPool;
    static int screenWidthPx;
    static int screenHeightPx;
    static boolean cardsMoved;
    static boolean musicEnabled;
    /**
     * These slot-indexed arrays have 138 entries, covering every index from 0 to 133 that the
     * touch mapping can produce. Being static, they are shared by all instances and outlive any
     * one activity object in the process.
     */
    static int[] slotLeft = new int[138];
    static int[] slotTop = new int[138];
    static int[] slotRight = new int[138];
    static int[] slotBottom = new int[138];
    static int[] slotCard = new int[138];
    static int[] slotColumn = new int[138];
    static int[] foundationRow = new int[14];
    int cardWidth;
    int cardHeightPx;
    int columnGap;
    int rowGap;
    int boardLeft;
    int boardTop;
    ImageView hintView;
    int stockLeft;
    int stockTop;
    int wasteLeft;
    int wasteTop;
    ImageView undoView;
    int foundationLeft;
    ImageView menuView;
    int foundationTop;
    ImageView settingsView;
    int tableauTop;
    int tableauStep;
    int faceDownStep;
    int faceUpStep;
    int screenWidth;
    int screenHeight;
    int statusBarHeight;
    int menuHeight;
    int marginLeft;
    int marginRight;
    int marginTop;
    int marginBottom;
    float displayDensity;
    int dragOffsetX;
    float touchSlop;
    int dragOffsetY;
    int touchStartX;
    float cardScale;
    int touchStartY;
    int touchX;
    float dragScale;
    int touchY;
    int dragSlot;
    int dropSlot;
    int hintSlot;
    RelativeLayout rootLayout;
    int hintTarget;
    ImageView stockView;
    int moveCount;
    ImageView wasteView;
    AlertDialog winDialog;
    ImageView extraImageView;
    SoundPool gameSoundPool;
    AlertDialog.Builder winDialogBuilder;
    ImageView autoView;
    int dealSoundId;
    AlertDialog.Builder newGameDialogBuilder;
    ImageView bottomImageView;
    int placeSoundId;
    AlertDialog newGameDialog;
    int stockCount;
    ImageView winView;
    AlertDialog.Builder settingsDialogBuilder;
    int wasteCount;
    AlertDialog settingsDialog;
    int redealCount;
    AlertDialog.Builder exitDialogBuilder;
    int score;
    AlertDialog exitDialog;
    int bestScore;
    int gamesPlayed;
    int gamesWon;
    int winStreak;
    int elapsedSeconds;
    UiHelper adapterHelper;
    int themeIndex;
    SolitaireMoves moves = new SolitaireMoves();
    State state = new State();
    boolean paused = false;
    boolean dealing = false;
    /**
     * Holds one flag per slot, matching the 138-entry slot arrays.
     */
    boolean[] revealed = new boolean[138];
    boolean firstLaunch = true;
    /**
     * Bound to the main looper, so the runnables posted on it run on the thread that may touch
     * views.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Runnable hideWinRunnable = this::hideWin;
    private final Runnable dealRunnable;
    private final Runnable flipRunnable;
    private final Runnable autoMoveRunnable;
    boolean gameStarted;
    boolean adsRemoved;
    boolean hasMoved;
    boolean autoMoveEnabled;
    boolean threeCardDraw;
    boolean leftHanded;
    private final Runnable hintRunnable;
    private final Runnable timerRunnable;
    ViewGroup.MarginLayoutParams[] startLayoutParams;
    ViewGroup.MarginLayoutParams[] endLayoutParams;
    long startTime;
    long elapsedTime;
    int timerTicks;
    private final Runnable animationRunnable;
    private final Runnable moveEndRunnable;
    private final Runnable redrawRunnable;
    boolean touchHandled;
    int touchedViewId;
    int touchedSlot;
    boolean winShown;
    int hintIndex;
    int hintCount;
    int undoCount;
    int redealLimit;
    private final Runnable winRunnable;
    private final Runnable soundRunnable;
    private final Runnable saveRunnable;

    /**
     * Turns the current touchedViewId into a board slot and hands it on to handleTap.
     */
    private class CardTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Neither the view nor the event is read here; the target comes from touchedViewId,
            // which must already be set when the event arrives. This runs for every action in the
            // gesture, not only the first down.
            dispatchTouch();
            // Returning true consumes every event, so the view keeps getting the rest of the
            // gesture and its own touch handling, including click, does not run.
            return true;
        }

        // Maps the touched view to its board slot; face-down cards in a column are ignored.
        public void dispatchTouch() {
            MainActivity activity = MainActivity.this;
            int id = activity.touchedViewId;
            State board = activity.state;
            int slot;
            // Slots 0 to 41 follow row * 7 + column, so slot 17 is row 2 of column 3 and is
            // checked against firstFaceUp3. Slot k in column c is accepted only when firstFaceUp
            // for column c is at most k.
            if (id == DrawableIds.slot0) {
                // The first row uses an exact match instead: slot c passes only when firstFaceUp
                // for column c equals c, so a value below c also rejects the touch here, unlike in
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
                // Below the first row, a check is made only where the row number is lower than the
                // column number. Slots such as 7 and 8, where the row is at least the column,
                // always map straight through.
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
                if (id == DrawableIds.slot133 && !board.dragging && board.selectedPile != -1
                        && board.columnX[board.selectedPile] != -1) {
                    board.dropPending = true;
                    // cardsMoved is static, so this flag is seen by every instance, not just this
                    // activity.
                    MainActivity.cardsMoved = true;
                    board.targetPile = 133;
                    // Walks columnX downward from the entry below the selected pile and shows the
                    // first card it finds on slotI. For example, with pile 3, columnX[2] == -1 and
                    // columnX[1] set, slotI shows columnX[1]. With no card below, or with pile 0,
                    // slotI ends up cleared.
                    int pile = board.selectedPile;
                    if (pile != 0) {
                        for (int i = pile - 1; i >= 0; i--) {
                            int cid = board.columnX[i];
                            View s = board.slotI;
                            if (cid != -1) {
                                s.setBackgroundResource(CardLists.cardIdMap[cid]);
                                break;
                            }
                            s.setBackgroundResource(0);
                        }
                    } else {
                        board.slotI.setBackgroundResource(0);
                    }
                    // Raised before handleTap runs, so the slot 133 view draws above the other
                    // card views.
                    board.cardViews[133].bringToFront();
                    // targetPile was set to 133 above, so handleTap receives 133 together with the
                    // current targetIndex.
                    activity.handleTap(activity.state.targetPile, activity.state.targetIndex);
                }
                return;
            }
            selectSlot(slot);
        }

        /**
         * Empty slots, marked -1 in cardIds, are ignored. For a card, the slot becomes targetPile,
         * and fillFoundationFrom runs before handleTap.
         */
        public void selectSlot(int slot) {
            MainActivity activity = MainActivity.this;
            State board = activity.state;
            if (board.cardIds[slot] != -1) {
                board.targetPile = slot;
                activity.fillFoundationFrom(slot);
                // State is read again after fillFoundationFrom, so handleTap gets targetIndex as
                // it stands after that call.
                State current = activity.state;
                activity.handleTap(current.targetPile, current.targetIndex);
            }
        }
    }
}
