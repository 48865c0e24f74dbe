/*
 * Holds process-wide lookup tables and the undo history for the board. cardIdMap turns an index
 * from 0 to 51 into a card face drawable, and cellViewIds turns a board slot index from 0 to 137
 * into that slot's view id. The fifteen history lists and undoDepth record saved steps. clearAll
 * empties every list and zeroes the depth, which is the state a fresh game needs before its first
 * step is saved.
 */
package com.cyrerel.solitaire;

import res.DrawableRes;
import res.DrawableIds;

import java.util.ArrayList;
import java.util.List;

/**
 * All state is static, so every user in the process shares the same fifteen piles and undo depth.
 * The piles are the undo history: MainActivity.saveState adds one Integer per step to each (one
 * block of entries per step for the card and stock snapshots), and SolitaireMoves reads them back.
 */
public abstract class CardLists
{
	/**
	 * Entry k in each of the thirteen one-value-per-step lists belongs to the same saved step, so
	 * these lists must grow and shrink together for one index to read a whole step.
	 */
	static List<Integer> historyFoundationNextCard1 = new ArrayList<>();
	static List<Integer> historyFoundationNextCard2 = new ArrayList<>();
	static List<Integer> historyFoundationNextCard3 = new ArrayList<>();
	static List<Integer> historyFoundationNextCard4 = new ArrayList<>();
	static List<Integer> historyStockIndex = new ArrayList<>();
	static List<Integer> historyWasteIndex = new ArrayList<>();
	static List<Integer> historyFirstFaceUp0 = new ArrayList<>();
	static List<Integer> historyFirstFaceUp1 = new ArrayList<>();
	static List<Integer> historyFirstFaceUp2 = new ArrayList<>();
	static List<Integer> historyFirstFaceUp3 = new ArrayList<>();
	static List<Integer> historyFirstFaceUp4 = new ArrayList<>();
	static List<Integer> historyFirstFaceUp5 = new ArrayList<>();
	static List<Integer> historyFirstFaceUp6 = new ArrayList<>();
	/**
	 * These two hold a block of entries per step rather than one value, so an index into them is
	 * not a step number and must be worked out from the block size.
	 */
	static List<Integer> historyStockCards = new ArrayList<>();
	static List<Integer> historyCards = new ArrayList<>();

	/**
	 * Reset to 0 in clearAll alongside the emptied lists, so after a reset both the depth and the
	 * history are empty.
	 */
	static int undoDepth = 0;

	/**
	 * Index i gives DrawableRes.card i, e.g. index 0 gives card0 and index 51 gives card51. Unlike
	 * cellViewIds this field is not final, so the array reference itself can be reassigned.
	 */
	static int[] cardIdMap = { DrawableRes.card0, DrawableRes.card1, DrawableRes.card2, DrawableRes.card3, DrawableRes.card4, DrawableRes.card5, DrawableRes.card6, 
		DrawableRes.card7, DrawableRes.card8, DrawableRes.card9, DrawableRes.card10, DrawableRes.card11, DrawableRes.card12, DrawableRes.card13, DrawableRes.card14, 
		DrawableRes.card15, DrawableRes.card16, DrawableRes.card17, DrawableRes.card18, DrawableRes.card19, DrawableRes.card20, DrawableRes.card21, DrawableRes.card22, 
		DrawableRes.card23, DrawableRes.card24, DrawableRes.card25, DrawableRes.card26, DrawableRes.card27, DrawableRes.card28, DrawableRes.card29, DrawableRes.card30, 
		DrawableRes.card31, DrawableRes.card32, DrawableRes.card33, DrawableRes.card34, DrawableRes.card35, DrawableRes.card36, DrawableRes.card37, DrawableRes.card38, 
		DrawableRes.card39, DrawableRes.card40, DrawableRes.card41, DrawableRes.card42, DrawableRes.card43, DrawableRes.card44, DrawableRes.card45, DrawableRes.card46, 
		DrawableRes.card47, DrawableRes.card48, DrawableRes.card49, DrawableRes.card50, DrawableRes.card51 };

	/**
	 * 138 entries, slot0 to slot137, the same length as BoardViews' cardIds and cardViews, so one
	 * index picks both a card and its view id; e.g. index 40 gives DrawableIds.slot40. final fixes
	 * only the reference, not the elements.
	 */
	static final int[] cellViewIds = { DrawableIds.slot0, DrawableIds.slot1, DrawableIds.slot2, DrawableIds.slot3, DrawableIds.slot4, 
		DrawableIds.slot5, DrawableIds.slot6, DrawableIds.slot7, DrawableIds.slot8, DrawableIds.slot9, DrawableIds.slot10, 
		DrawableIds.slot11, DrawableIds.slot12, DrawableIds.slot13, DrawableIds.slot14, DrawableIds.slot15, DrawableIds.slot16, DrawableIds.slot17, DrawableIds.slot18, DrawableIds.slot19, 
		DrawableIds.slot20, DrawableIds.slot21, DrawableIds.slot22, DrawableIds.slot23, DrawableIds.slot24, DrawableIds.slot25, DrawableIds.slot26, DrawableIds.slot27, DrawableIds.slot28, 
		DrawableIds.slot29, DrawableIds.slot30, DrawableIds.slot31, DrawableIds.slot32, DrawableIds.slot33, DrawableIds.slot34, DrawableIds.slot35, DrawableIds.slot36, DrawableIds.slot37, 
		DrawableIds.slot38, DrawableIds.slot39, DrawableIds.slot40, DrawableIds.slot41, DrawableIds.slot42, DrawableIds.slot43, DrawableIds.slot44, DrawableIds.slot45, 
		DrawableIds.slot46, DrawableIds.slot47, DrawableIds.slot48, DrawableIds.slot49, DrawableIds.slot50, DrawableIds.slot51, DrawableIds.slot52, DrawableIds.slot53, DrawableIds.slot54, 
		DrawableIds.slot55, DrawableIds.slot56, DrawableIds.slot57, DrawableIds.slot58, DrawableIds.slot59, DrawableIds.slot60, DrawableIds.slot61, DrawableIds.slot62, DrawableIds.slot63, 
		DrawableIds.slot64, DrawableIds.slot65, DrawableIds.slot66, DrawableIds.slot67, DrawableIds.slot68, DrawableIds.slot69, DrawableIds.slot70, DrawableIds.slot71, 
		DrawableIds.slot72, DrawableIds.slot73, DrawableIds.slot74, DrawableIds.slot75, DrawableIds.slot76, DrawableIds.slot77, DrawableIds.slot78, DrawableIds.slot79, 
		DrawableIds.slot80, DrawableIds.slot81, DrawableIds.slot82, DrawableIds.slot83, DrawableIds.slot84, DrawableIds.slot85, DrawableIds.slot86, DrawableIds.slot87, 
		DrawableIds.slot88, DrawableIds.slot89, DrawableIds.slot90, DrawableIds.slot91, DrawableIds.slot92, DrawableIds.slot93, DrawableIds.slot94, DrawableIds.slot95, 
		DrawableIds.slot96, DrawableIds.slot97, DrawableIds.slot98, DrawableIds.slot99, DrawableIds.slot100, DrawableIds.slot101, DrawableIds.slot102, DrawableIds.slot103, 
		DrawableIds.slot104, DrawableIds.slot105, DrawableIds.slot106, DrawableIds.slot107, DrawableIds.slot108, DrawableIds.slot109, DrawableIds.slot110, DrawableIds.slot111, 
		DrawableIds.slot112, DrawableIds.slot113, DrawableIds.slot114, DrawableIds.slot115, DrawableIds.slot116, DrawableIds.slot117, DrawableIds.slot118, DrawableIds.slot119, 
		DrawableIds.slot120, DrawableIds.slot121, DrawableIds.slot122, DrawableIds.slot123, DrawableIds.slot124, DrawableIds.slot125, DrawableIds.slot126, DrawableIds.slot127, 
		DrawableIds.slot128, DrawableIds.slot129, DrawableIds.slot130, DrawableIds.slot131, DrawableIds.slot132, DrawableIds.slot133, DrawableIds.slot134, DrawableIds.slot135, 
		DrawableIds.slot136, DrawableIds.slot137 };

	/**
	 * Uses clear() on the existing lists instead of assigning new ones, so any code still holding
	 * a reference to a list sees it emptied.
	 */
	public static void clearAll()
	{
		undoDepth = 0;

		// Each of the fifteen lists is cleared exactly once and the order has no effect; a new
		// history list needs its own clear here, or it would carry old steps into the next game.
		historyFoundationNextCard3.clear();
		historyFirstFaceUp5.clear();
		historyFirstFaceUp6.clear();
		historyStockCards.clear();
		historyCards.clear();
		historyFoundationNextCard1.clear();
		historyFoundationNextCard2.clear();
		historyFoundationNextCard4.clear();
		historyStockIndex.clear();
		historyWasteIndex.clear();
		historyFirstFaceUp0.clear();
		historyFirstFaceUp1.clear();
		historyFirstFaceUp2.clear();
		historyFirstFaceUp3.clear();
		historyFirstFaceUp4.clear();
	}
}
