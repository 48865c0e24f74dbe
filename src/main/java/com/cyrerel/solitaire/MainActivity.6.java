package com.cyrerel.solitaire;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.google.android.gms.ads.AdView;
import com.cyrerel.solitaire.BoardCallback;
import res.DrawableIds;
import ui.UiHelper;

/**
 * Tap handling in CardTouchListener works in slot numbers up to 137, and the per-slot arrays below
 * have 138 entries, so every such slot number is a valid index into them.
 */
public class MainActivity extends Activity implements View.OnClickListener, BoardCallback {
    /**
     * Static fields are shared by every MainActivity instance in the process and keep their values
     * when the activity is recreated, until the process ends.
     */
    static boolean soundEnabled = true;
    static float cardHeight;
    static SoundPool soundPool;
    static int dealSoundId;
    static int moveSoundId;
    static boolean autoMoveBlocked;
    static boolean cardsMoved;
    /**
     * Checked after every stock draw triggered by a tap on slot 133; when true, autoMove runs
     * straight after refreshStock.
     */
    static boolean autoMoveEnabled;
    /**
     * Static, so it belongs to the class rather than to one activity instance; its 133 entries
     * cover indexes 0 to 132, one fewer than the per-slot arrays below.
     */
    static ViewGroup.MarginLayoutParams[] cardLayoutParams = new ViewGroup.MarginLayoutParams[133];
    /**
     * One entry per slot number 0 to 137. slotTop through slotCentreY must keep the same length so
     * a single index reads a consistent set of values for one slot.
     */
    static int[] slotTop = new int[138];
    static int[] slotLeft = new int[138];
    static int[] slotRight = new int[138];
    static int[] slotBottom = new int[138];
    static int[] slotCentreX = new int[138];
    static int[] slotCentreY = new int[138];
    static int[] foundationRowCounts = new int[14];
    int screenWidth;
    int screenHeight;
    int cardWidth;
    int cardHeightPx;
    int marginLeft;
    ImageView cardImageB;
    int marginTop;
    ImageView cardImageC;
    int columnSpacing;
    int rowSpacing;
    int faceDownOffset;
    int faceUpOffset;
    ImageView cardImageD;
    int stockLeft;
    ImageView menuButtonB;
    int stockTop;
    ImageView cardImageE;
    int wasteLeft;
    int wasteTop;
    int foundationLeft;
    int foundationTop;
    int tableauLeft;
    int tableauTop;
    int dragOffsetX;
    int dragOffsetY;
    int dragStartX;
    int dragStartY;
    int dropIndex;
    float animStartX;
    int cardBottom;
    float animEndX;
    int cardLeftMargin;
    int moveCount;
    float animProgress;
    ImageView backgroundImage;
    int hintIndex;
    FrameLayout boardLayout;
    int hintIndex2;
    float maxY;
    int dealIndex;
    int stockCount;
    private AdView adView;
    int wasteVisibleCount;
    int score;
    RelativeLayout rootLayout;
    int elapsedSeconds;
    ImageView wasteView;
    int drawCount;
    ImageView stockImageView;
    AlertDialog menuDialog;
    ImageView foundationImageA;
    SoundPool soundPool2;
    AlertDialog.Builder menuDialogBuilder;
    ImageView drawPileView;
    int undoCount;
    AlertDialog.Builder helpDialogBuilder;
    ImageView autoView;
    int redoCount;
    AlertDialog helpDialog;
    int columnCursor;
    ImageView extraImageView;
    AlertDialog.Builder winDialogBuilder;
    int selectedSlot;
    AlertDialog winDialog;
    int swapIndex;
    AlertDialog.Builder loseDialogBuilder;
    int flipCount;
    AlertDialog loseDialog;
    int cycleCount;
    int coverIndex;
    int currentX;
    int currentY;
    int maxX;
    UiHelper adapterHelper;
    int progress;
    /**
     * onCardTapped reads and writes its selection through this object: fromPile, toPile,
     * selectedCard, slotCards, stockCards, stockIndex, stockLocked and drawPending.
     */
    BoardViews state = new BoardViews();
    int clickCount = 0;
    boolean gameWon = false;
    boolean autoPlay = false;
    /**
     * Same 138-entry size as the per-slot arrays, one flag per slot number.
     */
    boolean[] revealUsed = new boolean[138];
    boolean firstDeal = true;
    /**
     * Bound to the main looper when the activity is constructed, so anything posted through it
     * runs on the UI thread, where Android requires view changes to happen.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Captured once as a single Runnable, because Handler.removeCallbacks matches by identity and
     * a fresh this::tick would never match one already posted.
     */
    private final Runnable tickTask = this::tick;
    /**
     * Blank finals: Java requires each of these to be assigned exactly once in every constructor.
     */
    private final Runnable resetTask;
    private final Runnable dealTask;
    private final Runnable flipTask;
    boolean dealing;
    boolean gameStarted;
    boolean hasMoved;
    boolean adsRemoved;
    boolean canUndo;
    private final Runnable collectTask;
    private final Runnable hintTask;
    ViewGroup.MarginLayoutParams[] cardParams;
    ViewGroup.MarginLayoutParams[] leftMargins;
    long startTime;
    long elapsedTime;
    int enableDelay;
    private final Runnable pauseTask;
    private final Runnable resumeTask;
    private final Runnable slideTask;
    boolean drawThree;
    int selectedIndex;
    int touchedViewId;
    boolean isFlipping;
    int animFrame;
    int animFrameCount;
    int lastTouchX;
    int lastTouchY;
    private final Runnable undoTask;
    private final Runnable redoTask;
    private final Runnable autoMoveTask;

    /**
     * onCardTapped does not take a View argument; it resolves the tap from touchedViewId, so that
     * field must hold the touched view's id before the method runs. In the selection state, toPile
     * == -1 is treated as "no target chosen yet".
     */
    private class CardTouchListener implements View.OnTouchListener {

        // Maps the touched view to its slot, then selects, moves or deselects cards accordingly.
        public void onCardTapped() {
            // viewId is read once here. From slot49 on, the branches read
            // MainActivity.this.touchedViewId instead, which is the same field on the same object,
            // so both give the same result.
            MainActivity activity = MainActivity.this;
            int viewId = activity.touchedViewId;
            int firstColumnId = DrawableIds.slot0;
            int column = 0;
            // Leaving this block, by break selection or by falling out of a column branch, is the
            // only way to reach the moveCards and finishMove calls at the end; every other path
            // returns first.
            selection: {
                BoardViews board;
                int from;
                // Columns 0 to 6 share one rule. Tapping the column that is already fromPile, with
                // no target yet, asks findTargetPile for a target. With any other fromPile value
                // and no target, this column becomes the target and the move runs immediately. If
                // a target is already set, the tap clears the selection.
                if (viewId == firstColumnId) {
                    board = activity.state;
                    from = board.fromPile;
                    if (from != 0 || board.toPile != -1) {
                        // For example, with fromPile 3 and toPile -1, a tap on column 0 sets
                        // toPile to 0 and calls moveCards(3, 0).
                        if (board.toPile == -1) {
                            board.toPile = column;
                            activity.moveCards(from, column);
                            return;
                        }
                        activity.clearSelection();
                        return;
                    }
                    // Falls out of the labelled block to the shared moveCards and finishMove
                    // calls.
                    activity.findTargetPile(from);
                } else if (viewId == DrawableIds.slot1) {
                    board = activity.state;
                    from = board.fromPile;
                    column = 1;
                    if (from != 1 || board.toPile != -1) {
                        if (board.toPile == -1) {
                            board.toPile = column;
                            activity.moveCards(from, column);
                            return;
                        }
                        activity.clearSelection();
                        return;
                    }
                    activity.findTargetPile(from);
                } else if (viewId == DrawableIds.slot2) {
                    board = activity.state;
                    from = board.fromPile;
                    column = 2;
                    if (from != 2 || board.toPile != -1) {
                        if (board.toPile == -1) {
                            board.toPile = column;
                            activity.moveCards(from, column);
                            return;
                        }
                        activity.clearSelection();
                        return;
                    }
                    activity.findTargetPile(from);
                } else if (viewId == DrawableIds.slot3) {
                    board = activity.state;
                    from = board.fromPile;
                    column = 3;
                    if (from != 3 || board.toPile != -1) {
                        if (board.toPile == -1) {
                            board.toPile = column;
                            activity.moveCards(from, column);
                            return;
                        }
                        activity.clearSelection();
                        return;
                    }
                    activity.findTargetPile(from);
                } else if (viewId == DrawableIds.slot4) {
                    board = activity.state;
                    from = board.fromPile;
                    column = 4;
                    if (from != 4 || board.toPile != -1) {
                        if (board.toPile == -1) {
                            board.toPile = column;
                            activity.moveCards(from, column);
                            return;
                        }
                        activity.clearSelection();
                        return;
                    }
                    activity.findTargetPile(from);
                } else {
                    if (viewId == DrawableIds.slot5) {
                        board = activity.state;
                        from = board.fromPile;
                        column = 5;
                        if (from != 5 || board.toPile != -1) {
                            if (board.toPile == -1) {
                                board.toPile = column;
                                activity.moveCards(from, column);
                                return;
                            }
                            activity.clearSelection();
                            return;
                        }
                    } else {
                        // Everything except column 6 is resolved inside this branch. Plain slots
                        // set slot and end in selectCard. Covered slots pass a face-up check
                        // before selectRevealedCard. Slots 130 and above have rules of their own.
                        if (viewId != DrawableIds.slot6) {
                            int slot;
                            // Slots with no covered-card check are 7, 8, 14 to 16, 21 to 24, 28 to
                            // 32, 35 to 40 and 42 to 125; all of them end in selectCard(slot) with
                            // the slot number, not the view id.
                            if (viewId == DrawableIds.slot7) {
                                slot = 7;
                            } else if (viewId != DrawableIds.slot8) {
                                int coveredSlot;
                                // Slots 9 to 13, 17 to 20, 25 to 27, 33, 34 and 41 can be selected
                                // only if their firstFaceUpCol value is at most the slot number
                                // and slotCards holds a card there (not -1). Otherwise the tap
                                // clears the selection.
                                if (viewId == DrawableIds.slot9) {
                                    BoardViews board2 = activity.state;
                                    int firstFaceUp = board2.firstFaceUpCol2;
                                    coveredSlot = 9;
                                    // Slots that share one firstFaceUpCol field are 7 apart. Col2
                                    // serves only 9; Col3 serves 10 and 17; Col4 serves 11, 18 and
                                    // 25; Col5 serves 12, 19, 26 and 33; Col6 serves 13, 20, 27,
                                    // 34 and 41.
                                    if (firstFaceUp > 9 || board2.slotCards[9] == -1) {
                                        activity.clearSelection();
                                        return;
                                    }
                                    // Both checks passed, so slotCards holds a card at this slot
                                    // and the slot is at or past the firstFaceUpCol2 value.
                                    selectRevealedCard(coveredSlot);
                                    return;
                                }
                                if (viewId == DrawableIds.slot10) {
                                    BoardViews board2 = activity.state;
                                    int firstFaceUp = board2.firstFaceUpCol3;
                                    coveredSlot = 10;
                                    if (firstFaceUp > 10 || board2.slotCards[10] == -1) {
                                        activity.clearSelection();
                                        return;
                                    }
                                    selectRevealedCard(coveredSlot);
                                    return;
                                }
                                if (viewId == DrawableIds.slot11) {
                                    BoardViews board2 = activity.state;
                                    int firstFaceUp = board2.firstFaceUpCol4;
                                    coveredSlot = 11;
                                    // Worked case: if firstFaceUpCol4 is 18, a tap on slot 11
                                    // clears the selection because 18 > 11, while slots 18 and 25
                                    // pass this test and then depend only on slotCards.
                                    if (firstFaceUp > 11 || board2.slotCards[11] == -1) {
                                        activity.clearSelection();
                                        return;
                                    }
                                    selectRevealedCard(coveredSlot);
                                    return;
                                }
                                if (viewId == DrawableIds.slot12) {
                                    BoardViews board2 = activity.state;
                                    int firstFaceUp = board2.firstFaceUpCol5;
                                    coveredSlot = 12;
                                    if (firstFaceUp > 12 || board2.slotCards[12] == -1) {
                                        activity.clearSelection();
                                        return;
                                    }
                                    selectRevealedCard(coveredSlot);
                                    return;
                                }
                                if (viewId == DrawableIds.slot13) {
                                    BoardViews board2 = activity.state;
                                    int firstFaceUp = board2.firstFaceUpCol6;
                                    coveredSlot = 13;
                                    if (firstFaceUp > 13 || board2.slotCards[13] == -1) {
                                        activity.clearSelection();
                                        return;
                                    }
                                    selectRevealedCard(coveredSlot);
                                    return;
                                }
                                if (viewId == DrawableIds.slot14) {
                                    slot = 14;
                                } else if (viewId == DrawableIds.slot15) {
                                    slot = 15;
                                } else if (viewId != DrawableIds.slot16) {
                                    if (viewId == DrawableIds.slot17) {
                                        BoardViews board2 = activity.state;
                                        int firstFaceUp = board2.firstFaceUpCol3;
                                        coveredSlot = 17;
                                        if (firstFaceUp > 17 || board2.slotCards[17] == -1) {
                                            activity.clearSelection();
                                            return;
                                        }
                                        selectRevealedCard(coveredSlot);
                                        return;
                                    }
                                    if (viewId == DrawableIds.slot18) {
                                        BoardViews board2 = activity.state;
                                        int firstFaceUp = board2.firstFaceUpCol4;
                                        coveredSlot = 18;
                                        if (firstFaceUp > 18 || board2.slotCards[18] == -1) {
                                            activity.clearSelection();
                                            return;
                                        }
                                        selectRevealedCard(coveredSlot);
                                        return;
                                    }
                                    if (viewId == DrawableIds.slot19) {
                                        BoardViews board2 = activity.state;
                                        int firstFaceUp = board2.firstFaceUpCol5;
                                        coveredSlot = 19;
                                        if (firstFaceUp > 19 || board2.slotCards[19] == -1) {
                                            activity.clearSelection();
                                            return;
                                        }
                                        selectRevealedCard(coveredSlot);
                                        return;
                                    }
                                    if (viewId == DrawableIds.slot20) {
                                        BoardViews board2 = activity.state;
                                        int firstFaceUp = board2.firstFaceUpCol6;
                                        coveredSlot = 20;
                                        if (firstFaceUp > 20 || board2.slotCards[20] == -1) {
                                            activity.clearSelection();
                                            return;
                                        }
                                        selectRevealedCard(coveredSlot);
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
                                            BoardViews board2 = activity.state;
                                            int firstFaceUp = board2.firstFaceUpCol4;
                                            coveredSlot = 25;
                                            if (firstFaceUp > 25 || board2.slotCards[25] == -1) {
                                                activity.clearSelection();
                                                return;
                                            }
                                            selectRevealedCard(coveredSlot);
                                            return;
                                        }
                                        if (viewId == DrawableIds.slot26) {
                                            BoardViews board2 = activity.state;
                                            int firstFaceUp = board2.firstFaceUpCol5;
                                            coveredSlot = 26;
                                            if (firstFaceUp > 26 || board2.slotCards[26] == -1) {
                                                activity.clearSelection();
                                                return;
                                            }
                                            selectRevealedCard(coveredSlot);
                                            return;
                                        }
                                        if (viewId == DrawableIds.slot27) {
                                            BoardViews board2 = activity.state;
                                            int firstFaceUp = board2.firstFaceUpCol6;
                                            coveredSlot = 27;
                                            if (firstFaceUp > 27 || board2.slotCards[27] == -1) {
                                                activity.clearSelection();
                                                return;
                                            }
                                            selectRevealedCard(coveredSlot);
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
                                                BoardViews board2 = activity.state;
                                                int firstFaceUp = board2.firstFaceUpCol5;
                                                coveredSlot = 33;
                                                if (firstFaceUp > 33 || board2.slotCards[33] == -1) {
                                                    activity.clearSelection();
                                                    return;
                                                }
                                                selectRevealedCard(coveredSlot);
                                                return;
                                            }
                                            if (viewId == DrawableIds.slot34) {
                                                BoardViews board2 = activity.state;
                                                int firstFaceUp = board2.firstFaceUpCol6;
                                                coveredSlot = 34;
                                                if (firstFaceUp > 34 || board2.slotCards[34] == -1) {
                                                    activity.clearSelection();
                                                    return;
                                                }
                                                selectRevealedCard(coveredSlot);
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
                                                    BoardViews board2 = activity.state;
                                                    int firstFaceUp = board2.firstFaceUpCol6;
                                                    coveredSlot = 41;
                                                    if (firstFaceUp > 41 || board2.slotCards[41] == -1) {
                                                        activity.clearSelection();
                                                        return;
                                                    }
                                                    selectRevealedCard(coveredSlot);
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
                                                    // No id between slot125 and slot130 is tested, so
                                                    // any id that none of these branches matches ends at
                                                    // the clearSelection call below.
                                                    if (MainActivity.this.touchedViewId != DrawableIds.slot125) {
                                                        MainActivity selectActivity;
                                                        BoardViews targetState;
                                                        int targetPile;
                                                        MainActivity moveActivity;
                                                        // Slots 130, 131 and 132 follow the column rule with
                                                        // two differences: a tap becomes the move target
                                                        // only when a source is selected (fromPile != -1),
                                                        // and when neither case applies control drops to the
                                                        // shared clearSelection rather than returning here.
                                                        if (MainActivity.this.touchedViewId == DrawableIds.slot130) {
                                                            // Re-tapping the selected slot with no target leaves
                                                            // the block through break selection, so the target
                                                            // that findTargetPile stores is then moved and
                                                            // finished.
                                                            if (MainActivity.this.state.fromPile == 130
                                                                    && MainActivity.this.state.toPile == -1) {
                                                                selectActivity = MainActivity.this;
                                                                selectActivity.findTargetPile(selectActivity.state.fromPile);
                                                                break selection;
                                                            }
                                                            // For example, with fromPile 4 and toPile -1, a tap
                                                            // on 130 sets toPile to 130 and calls moveCards(4,
                                                            // 130).
                                                            if (MainActivity.this.state.fromPile != -1
                                                                    && MainActivity.this.state.toPile == -1) {
                                                                targetState = MainActivity.this.state;
                                                                targetPile = 130;
                                                                targetState.toPile = targetPile;
                                                                moveActivity = MainActivity.this;
                                                                moveActivity.moveCards(moveActivity.state.fromPile, MainActivity.this.state.toPile);
                                                                return;
                                                            }
                                                        } else if (MainActivity.this.touchedViewId == DrawableIds.slot131) {
                                                            if (MainActivity.this.state.fromPile == 131
                                                                    && MainActivity.this.state.toPile == -1) {
                                                                selectActivity = MainActivity.this;
                                                                selectActivity.findTargetPile(selectActivity.state.fromPile);
                                                                break selection;
                                                            }
                                                            if (MainActivity.this.state.fromPile != -1
                                                                    && MainActivity.this.state.toPile == -1) {
                                                                targetState = MainActivity.this.state;
                                                                targetPile = 131;
                                                                targetState.toPile = targetPile;
                                                                moveActivity = MainActivity.this;
                                                                moveActivity.moveCards(moveActivity.state.fromPile, MainActivity.this.state.toPile);
                                                                return;
                                                            }
                                                        } else if (MainActivity.this.touchedViewId != DrawableIds.slot132) {
                                                            MainActivity foundationActivity;
                                                            int fromPile;
                                                            int card;
                                                            int foundation;
                                                            // Slots 134 to 137 never become toPile. With a
                                                            // source selected, the tap goes straight to
                                                            // moveToFoundation(slot, fromPile, selectedCard);
                                                            // with nothing selected, it clears the selection.
                                                            if (MainActivity.this.touchedViewId == DrawableIds.slot134) {
                                                                if (MainActivity.this.state.fromPile != -1) {
                                                                    foundationActivity = MainActivity.this;
                                                                    fromPile = foundationActivity.state.fromPile;
                                                                    card = MainActivity.this.state.selectedCard;
                                                                    foundation = 134;
                                                                    foundationActivity.moveToFoundation(foundation, fromPile, card);
                                                                    return;
                                                                }
                                                            } else if (MainActivity.this.touchedViewId == DrawableIds.slot135) {
                                                                if (MainActivity.this.state.fromPile != -1) {
                                                                    foundationActivity = MainActivity.this;
                                                                    fromPile = foundationActivity.state.fromPile;
                                                                    card = MainActivity.this.state.selectedCard;
                                                                    foundation = 135;
                                                                    foundationActivity.moveToFoundation(foundation, fromPile, card);
                                                                    return;
                                                                }
                                                            } else if (MainActivity.this.touchedViewId == DrawableIds.slot136) {
                                                                if (MainActivity.this.state.fromPile != -1) {
                                                                    foundationActivity = MainActivity.this;
                                                                    fromPile = foundationActivity.state.fromPile;
                                                                    card = MainActivity.this.state.selectedCard;
                                                                    foundation = 136;
                                                                    foundationActivity.moveToFoundation(foundation, fromPile, card);
                                                                    return;
                                                                }
                                                            } else if (MainActivity.this.touchedViewId != DrawableIds.slot137) {
                                                                // While stockLocked is set, a tap on slot 133
                                                                // neither draws nor selects; it only reaches the
                                                                // shared clearSelection.
                                                                if (MainActivity.this.touchedViewId == DrawableIds.slot133
                                                                        && !MainActivity.this.state.stockLocked) {
                                                                    // stockIndex == -1 is tested first, so stockCards is
                                                                    // never indexed with -1; this short-circuit order
                                                                    // must be kept. If any test here holds (no stock
                                                                    // card at stockIndex, a different source selected,
                                                                    // or a target already set), the tap is handled as a
                                                                    // draw rather than a selection.
                                                                    if (MainActivity.this.state.stockIndex == -1
                                                                            || MainActivity.this.state.stockCards[MainActivity.this.state.stockIndex]
                                                                            == -1 || MainActivity.this.state.fromPile != 133
                                                                            || MainActivity.this.state.toPile != -1) {
                                                                        // If a target is already set, the tap does nothing
                                                                        // at all: no draw, and the selection stays as it is.
                                                                        if (MainActivity.this.state.toPile == -1) {
                                                                            // drawPending is cleared before drawFromStock runs,
                                                                            // and refreshStock comes after the draw so the view
                                                                            // reflects the state the draw leaves behind.
                                                                            MainActivity.this.state.drawPending = false;
                                                                            MainActivity.this.state.drawFromStock();
                                                                            MainActivity.this.refreshStock();
                                                                            // autoMove runs last, after the view refresh, and
                                                                            // only while the static autoMoveEnabled flag is set.
                                                                            if (MainActivity.autoMoveEnabled) {
                                                                                MainActivity.this.autoMove();
                                                                                return;
                                                                            }
                                                                        }
                                                                        return;
                                                                    }
                                                                    // Reached only when fromPile is 133, no target is
                                                                    // set and stockCards holds a card at stockIndex.
                                                                    // That card becomes selectedCard before
                                                                    // findTargetPile runs, so the search, moveCards and
                                                                    // finishMove all work with the current stock card.
                                                                    MainActivity.this.state.selectedCard = MainActivity.this.state.stockCards[MainActivity.this.state.stockIndex];
                                                                    selectActivity = MainActivity.this;
                                                                    selectActivity.findTargetPile(selectActivity.state.fromPile);
                                                                    break selection;
                                                                }
                                                            } else if (MainActivity.this.state.fromPile != -1) {
                                                                foundationActivity = MainActivity.this;
                                                                fromPile = foundationActivity.state.fromPile;
                                                                card = MainActivity.this.state.selectedCard;
                                                                foundation = 137;
                                                                foundationActivity.moveToFoundation(foundation, fromPile, card);
                                                                return;
                                                            }
                                                        } else {
                                                            // Same rule as slots 130 and 131.
                                                            if (MainActivity.this.state.fromPile == 132
                                                                    && MainActivity.this.state.toPile == -1) {
                                                                selectActivity = MainActivity.this;
                                                                selectActivity.findTargetPile(selectActivity.state.fromPile);
                                                                break selection;
                                                            }
                                                            if (MainActivity.this.state.fromPile != -1
                                                                    && MainActivity.this.state.toPile == -1) {
                                                                targetState = MainActivity.this.state;
                                                                targetPile = 132;
                                                                targetState.toPile = targetPile;
                                                                moveActivity = MainActivity.this;
                                                                moveActivity.moveCards(moveActivity.state.fromPile, MainActivity.this.state.toPile);
                                                                return;
                                                            }
                                                        }
                                                        // Shared fallback. It handles unmatched ids, a stock
                                                        // tap while stockLocked is set, a foundation tap
                                                        // with nothing selected, and 130 to 132 taps that
                                                        // are neither a re-tap of the selected slot nor a
                                                        // valid target.
                                                        activity = MainActivity.this;
                                                        activity.clearSelection();
                                                        return;
                                                    }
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
                            selectCard(slot);
                            return;
                        }
                        // Reached only when the id is slot6. Column 6 follows the same rule as
                        // columns 0 to 5.
                        board = activity.state;
                        from = board.fromPile;
                        if (from != 6 || board.toPile != -1) {
                            if (board.toPile == -1) {
                                column = 6;
                                board.toPile = column;
                                activity.moveCards(from, column);
                                return;
                            }
                            activity.clearSelection();
                            return;
                        }
                    }
                    // Columns 5 and 6 share this call. As with columns 0 to 4, the path then
                    // leaves the block and continues to the move and finish calls below.
                    activity.findTargetPile(from);
                }
            }
            // Reached only after findTargetPile has run. This happens on a re-tap of the selected
            // column 0 to 6 or slot 130 to 132, or on selection of the stock card. toPile is read
            // after findTargetPile returns, so whatever target it stored is passed on; if it
            // stored none, moveCards receives -1.
            MainActivity moveActivity = MainActivity.this;
            BoardViews moveState = moveActivity.state;
            moveActivity.moveCards(moveState.fromPile, moveState.toPile);
            // finishMove runs after moveCards and reads fromPile and selectedCard afresh, so it
            // sees any change moveCards made to them.
            MainActivity finishActivity = MainActivity.this;
            BoardViews finishState = finishActivity.state;
            finishActivity.finishMove(finishState.fromPile, finishState.selectedCard);
        }
    }
}
