package com.cyrerel.solitaire;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import resources.DrawableIds;
import ui.UiHelper;

/**
 * Activity that owns the solitaire board and receives callbacks from SolitaireMoves. The card
 * bounds arrays are static, so every instance shares one set.
 */
public class MainActivity extends Activity implements View.OnClickListener, SolitaireMoves.BoardCallback {
	int columnStart1, columnStart2, columnStart3, columnStart4, columnStart5,
			columnStart6, gridRows, columnTopB;
	int cardCountD, cardCountC, aceCount, cardCountE;
	int flipCount, selectedIndex, dropIndex;
	int selectedSlot, moveCount;
	boolean dealing, autoMoveEnabled, hasMoved;
	private AdView adView;
	protected InterstitialAd interstitialAd;
	static ViewGroup.MarginLayoutParams[] cardLayoutParams = new ViewGroup.MarginLayoutParams[133];
	static int[] foundationRow = new int[14];
	/**
	 * The four bounds arrays must be at least as long as state.cardViews, because ACTION_DOWN
	 * writes one entry per view.
	 */
	static int[] cardRight = new int[138];
	static int[] cardLeft = new int[138];
	static int[] cardTop = new int[138];
	static int[] cardBottom = new int[138];
	static float cardWidth;
	static float cardHeight;
	int countA, baseIndex, countC, countD, countE;
	int clickCount = 0;
	int currentAction;
	static boolean cardsMoved, autoMoveBlocked;
	boolean autoPlay = false;
	float animStartX, animEndX, upX, animProgress;
	float moveX, moveY;
	boolean gameStarted, canUndo;
	boolean drawThree;
	boolean confirmAutoMove;
	boolean[] revealed = new boolean[138];
	RelativeLayout rootLayout;
	ImageView wasteView, cardImageE, backgroundImage;
	FrameLayout boardLayout;
	UiHelper adapterHelper;
	SolitaireMoves game = new SolitaireMoves();
	BoardViews state = new BoardViews();
	private final Runnable flipTask;

	/**
	 * Touch handling for the board. A press picks a card, a move drags it, and a lift picks the
	 * drop target. Bounds recorded at the press are used for all hit tests until the next press.
	 */
	private class CardTouchListener implements View.OnTouchListener {

		// Handle a tap on a column; tapping the selected column again moves its card
		public void onColumnTapped(int index) {
            int targetPile = state.targetPile;
            if (targetPile == index && state.targetIndex == -1) {
                // state.targetPile is read again before each call so that a change made by the
                // previous call is used.
                int sourcePile = state.targetPile;
                fillFoundationFrom(sourcePile);
                int target = state.targetPile;
                handleTap(target, state.targetIndex);
                int source = state.targetPile;
                dropCard(source, state.sourcePile);
            } else if (state.targetIndex == -1) {
                state.targetIndex = index;
                handleTap(targetPile, state.targetIndex);
            }
        }

		// Handle a tap event on a card
		public void onCardTapped(int index) {
			if (state.cardIds[index] != -1) {
				onColumnTapped(index);
			} else {
				tryAutoMove();
			}
		}

		// Check if the top right corner of targetCard lies within the recorded bounds of cardIndex
		public boolean touchesTopRight(int cardIndex, ImageView targetCard) {
			// The comparisons are inclusive, so a corner lying exactly on an edge counts as
			// touching.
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
			switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Presses are ignored until hasMoved and gameStarted are set, while dealing,
                    // and while autoMoveBlocked is set.
                    if (hasMoved && gameStarted && !dealing && !autoMoveBlocked) {
                        // Stays -1 when the press lands on no card.
                        flipCount = -1;
                        state.dropPending = false;
                        drawThree = false;
                        autoMoveEnabled = false;
                        animStartX = event.getX();
                        animEndX = event.getY();
                        cardsMoved = false;
                        countA = 0;
                        baseIndex = 0;
                        countC = 0;
                        countD = 0;
                        countE = 0;
                        // Bounds are taken before any drag moves a view, so drop tests compare
                        // against where the cards were at the press, not where the drag left them.
                        for (int i = 0; i < state.cardViews.length; i++) {
                            cardRight[i] = state.cardViews[i].getRight();
                            cardLeft[i] = state.cardViews[i].getLeft();
                            cardTop[i] = state.cardViews[i].getTop();
                            cardBottom[i] = state.cardViews[i].getBottom();
                        }
                        // Find the topmost touched card; cards lie at column + row * 7
                        int i = state.cardViews.length - 1;
                        // Scanning from the highest index down makes the card drawn lowest in a
                        // column win where cells overlap.
                        while (i >= 0) {
                            // Column 0 has no start check. In columns 1 to 6, cells above that
                            // column's state.columnStart index cannot be picked.
                            if (i < state.cardViews.length - 5 && state.cardIds[i] != -1) {
                                if (i % 7 == 0 && isTouchInCell(i)) {
                                    flipCount = CardLists.drawableIdMap[i];
                                    state.cardViews[i].bringToFront();
                                    break;
                                } else if ((i - 1) % 7 == 0 && state.columnStart1 <= i && isTouchInCell(i)) {
                                    flipCount = CardLists.drawableIdMap[i];
                                    state.cardViews[i].bringToFront();
                                    break;
                                } else if ((i - 2) % 7 == 0 && state.columnStart2 <= i && isTouchInCell(i)) {
                                    flipCount = CardLists.drawableIdMap[i];
                                    state.cardViews[i].bringToFront();
                                    break;
                                } else if ((i - 3) % 7 == 0 && state.columnStart3 <= i && isTouchInCell(i)) {
                                    flipCount = CardLists.drawableIdMap[i];
                                    state.cardViews[i].bringToFront();
                                    break;
                                } else if ((i - 4) % 7 == 0 && state.columnStart4 <= i && isTouchInCell(i)) {
                                    flipCount = CardLists.drawableIdMap[i];
                                    state.cardViews[i].bringToFront();
                                    break;
                                } else if ((i - 5) % 7 == 0 && state.columnStart5 <= i && isTouchInCell(i)) {
                                    flipCount = CardLists.drawableIdMap[i];
                                    state.cardViews[i].bringToFront();
                                    break;
                                } else if ((i - 6) % 7 == 0 && state.columnStart6 <= i && isTouchInCell(i)) {
                                    flipCount = CardLists.drawableIdMap[i];
                                    state.cardViews[i].bringToFront();
                                    break;
                                }
                            } else if (i == state.cardViews.length - 5 && state.selectedPile != -1 && isTouchInCell(i) && state.columnX[state.selectedPile] != -1) {
                                flipCount = CardLists.drawableIdMap[i];
                                state.cardViews[i].bringToFront();
                                break;
                            } else if (i > state.cardViews.length - 5 && isTouchInCell(i)) {
                                flipCount = CardLists.drawableIdMap[i];
                                state.cardViews[i].bringToFront();
                                break;
                            }
                            i--;
                        }
                        // A press that selected no pile drops any earlier selection.
                        if (!autoMoveBlocked && state.targetPile == -1) {
                            clearSelection();
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (hasMoved && gameStarted && !autoMoveBlocked) {
                        autoMoveEnabled = true;
                        moveX = event.getX();
                        moveY = event.getY();
                        // Keeps the dragged card at least half a card above aceCount. For example,
                        // aceCount 1800 and cardHeight 200 cap moveY at 1700.
                        if (moveY > aceCount - cardHeight / 2f) {
                            moveY = aceCount - cardHeight / 2f;
                        }
                        if (state.targetPile != -1 && state.selectedPile != -1 && state.columnX[state.selectedPile] != -1 && flipCount == DrawableIds.wasteCard) {
                            // Drag the waste card
                            state.cardViews[133].bringToFront();
                            FrameLayout.LayoutParams rightAnim = new FrameLayout.LayoutParams((int) cardWidth, (int) cardHeight);
                            // The view moves by the finger's change since the last event, so it
                            // does not jump to sit under the finger. animStartX and animEndX hold
                            // the previous x and y.
                            rightAnim.leftMargin = state.cardViews[133].getLeft() - ((int) animStartX - (int) moveX);
                            rightAnim.topMargin = state.cardViews[133].getTop() - ((int) animEndX - (int) moveY);
                            state.cardViews[133].setLayoutParams(rightAnim);
                        } else if (state.targetPile == -1) {
                            // This returns before the last point is stored, so the saved x and y
                            // keep their earlier values.
                            return true;
                        } else {
                            // Drag the selected card together with the cards stacked below it
                            for (int i = 0; i < 13; i++) {
                                // Each filled row of the selected column follows the selected
                                // card, offset by a third of a card height per row. The division
                                // is integer division: cardHeight 200 gives 66 per row, so row 2
                                // sits 132 lower. Index 133 and above is never moved here.
                                if (foundationRow[i] != -1 && state.targetPile + i * 7 < 133) {
                                    state.cardViews[state.targetPile + i * 7].bringToFront();
                                    FrameLayout.LayoutParams moveAnimAll = new FrameLayout.LayoutParams((int) cardWidth, (int) cardHeight);
                                    moveAnimAll.leftMargin = state.cardViews[state.targetPile].getLeft() - ((int) animStartX - (int) moveX);
                                    moveAnimAll.topMargin = state.cardViews[state.targetPile].getTop() - ((int) animEndX - (int) moveY) + (int) cardHeight / 3 * i;
                                    state.cardViews[state.targetPile + i * 7].setLayoutParams(moveAnimAll);
                                }
                            }
                        }
                        // This becomes the reference point for the next move event's delta.
                        animStartX = moveX;
                        animEndX = moveY;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (hasMoved && gameStarted && !autoMoveBlocked) {
                        // -1 means no drop target has been found yet.
                        currentAction = -1;
                        upX = event.getX();
                        animProgress = event.getY();
                        for (int i = 0; i < state.cardViews.length; i++) {
                            if (state.targetPile != -1) {
                                // Empty slots of the first row
                                if (i <= 6 && (state.targetPile == 133 || i % 7 != state.targetPile % 7) && state.cardIds[i] == -1 && revealed[i]) {
                                    // Only the first matching corner is used. The overlap width
                                    // and height passed in come from that corner. For example,
                                    // with the top-left corner inside, the width is cardRight[i]
                                    // minus the dragged left edge.
                                    if (touchesTopLeft(i, state.cardViews[state.targetPile]) && canMoveFrom(i)) {
                                        trackLargestArea(i, cardRight[i], state.cardViews[state.targetPile].getLeft(), cardBottom[i], state.cardViews[state.targetPile].getTop());
                                    } else if (touchesTopRight(i, state.cardViews[state.targetPile]) && canMoveFrom(i))
                                        trackLargestArea(i, state.cardViews[state.targetPile].getRight(), cardLeft[i], cardBottom[i], state.cardViews[state.targetPile].getTop());
                                    else if (touchesBottomLeft(i, state.cardViews[state.targetPile]) && canMoveFrom(i))
                                        trackLargestArea(i, cardRight[i], state.cardViews[state.targetPile].getLeft(), state.cardViews[state.targetPile].getBottom(), cardTop[i]);
                                    else if (touchesBottomRight(i, state.cardViews[state.targetPile]) && canMoveFrom(i))
                                        trackLargestArea(i, state.cardViews[state.targetPile].getRight(), cardLeft[i], state.cardViews[state.targetPile].getBottom(), cardTop[i]);
                                }
                                // Face-up occupied cells in other columns are candidates. Every
                                // column is a candidate when the dragged card is index 133.
                                if (((state.targetPile == 133 || i % 7 != state.targetPile % 7) && i < state.cardViews.length - 5 && state.cardIds[i] != -1 && revealed[i])) {
                                    if (touchesTopLeft(i, state.cardViews[state.targetPile]) && canMoveFrom(i)) {
                                        trackLargestArea(i, cardRight[i], state.cardViews[state.targetPile].getLeft(), cardBottom[i], state.cardViews[state.targetPile].getTop());
                                    } else if (touchesTopRight(i, state.cardViews[state.targetPile]) && canMoveFrom(i)) {
                                        trackLargestArea(i, state.cardViews[state.targetPile].getRight(), cardLeft[i], cardBottom[i], state.cardViews[state.targetPile].getTop());
                                    } else if (touchesBottomLeft(i, state.cardViews[state.targetPile]) && canMoveFrom(i)) {
                                        trackLargestArea(i, cardRight[i], state.cardViews[state.targetPile].getLeft(), state.cardViews[state.targetPile].getBottom(), cardTop[i]);
                                    } else if (touchesBottomRight(i, state.cardViews[state.targetPile]) && canMoveFrom(i)) {
                                        trackLargestArea(i, state.cardViews[state.targetPile].getRight(), cardLeft[i], state.cardViews[state.targetPile].getBottom(), cardTop[i]);
                                    }
                                } else if (i != state.targetPile && i > state.cardViews.length - 5) {
                                    if (touchesTopLeft(i, state.cardViews[state.targetPile]) && canDropOn(i, state.targetPile, state.sourcePile)) {
                                        trackLargestArea(i, cardRight[i], state.cardViews[state.targetPile].getLeft(), cardBottom[i], state.cardViews[state.targetPile].getTop());
                                    } else if (touchesTopRight(i, state.cardViews[state.targetPile]) && canDropOn(i, state.targetPile, state.sourcePile)) {
                                        trackLargestArea(i, state.cardViews[state.targetPile].getRight(), cardLeft[i], cardBottom[i], state.cardViews[state.targetPile].getTop());
                                    } else if (touchesBottomLeft(i, state.cardViews[state.targetPile]) && canDropOn(i, state.targetPile, state.sourcePile)) {
                                        trackLargestArea(i, cardRight[i], state.cardViews[state.targetPile].getLeft(), state.cardViews[state.targetPile].getBottom(), cardTop[i]);
                                    } else if (touchesBottomRight(i, state.cardViews[state.targetPile]) && canDropOn(i, state.targetPile, state.sourcePile)) {
                                        trackLargestArea(i, state.cardViews[state.targetPile].getRight(), cardLeft[i], state.cardViews[state.targetPile].getBottom(), cardTop[i]);
                                    }
                                }
                            }
                        }
                        // Used when the overlap pass left currentAction at -1. It falls back to
                        // the cell under the lift point.
                        if (currentAction == -1) {
                            for (int i = 0; i < state.cardViews.length; i++) {
                                if (state.targetPile != -1) {
                                    // Occupied cells accept a lift up to one card height below
                                    // their bottom edge; for example, a bottom of 900 with
                                    // cardHeight 200 accepts y up to 1100. The loop does not
                                    // break, so the highest matching index wins.
                                    if (i < state.cardViews.length - 5 && upX <= cardRight[i] && upX >= cardLeft[i] && animProgress >= cardTop[i] && animProgress <= cardBottom[i] + (int) cardHeight && state.cardIds[i] != -1) {
                                        currentAction = CardLists.drawableIdMap[i];
                                    } else if (i == state.cardViews.length - 5 && state.selectedPile != -1 && upX <= cardRight[i] && upX >= cardLeft[i] && animProgress >= cardTop[i] && animProgress <= cardBottom[i] && state.columnX[state.selectedPile] != -1) {
                                        currentAction = CardLists.drawableIdMap[i];
                                    } else if (i > state.cardViews.length - 5 && upX <= cardRight[i] && upX >= cardLeft[i] && animProgress >= cardTop[i] && animProgress <= cardBottom[i]) {
                                        currentAction = CardLists.drawableIdMap[i];
                                    } else if (i <= 6 && upX <= cardRight[i] && upX >= cardLeft[i] && animProgress >= cardTop[i] && animProgress <= cardBottom[i] && state.cardIds[i] == -1) {
                                        currentAction = CardLists.drawableIdMap[i];
                                    }
                                }
                            }
                        }
                        // A redraw runs only when a card was selected for dragging.
                        if (!autoMoveBlocked && state.targetPile != -1) {
                            redrawBoard();
                        }
                    }
                    break;
            }
			return true;
		}
	}

}
