package com.cyrerel.solitaire;

import android.widget.ImageView;

import res.DrawableRes;

/**
 * Mutable board state with no synchronisation. The card arrays hold 138 slots, the same length as
 * CardLists.cellViewIds, so one index addresses both.
 */
public class BoardViews
{
	int foundationSuitBase1 = 0;
	int foundationSuitBase2 = 0;
	int foundationSuitBase3 = 0;
	int foundationSuitBase4 = 0;
	int foundationNextCard1 = 0;
	int foundationNextCard2 = 0;
	int foundationNextCard3 = 0;

	int[] cardIds = new int[138];
	ImageView[] cardViews = new ImageView[138];
	int[] stockCards = new int[25];
	int[] stockCardsCopy = new int[25];
	int[] undoSourceSlots = new int[13];
	int[] undoTargetSlots = new int[13];

	boolean wasteCardMoving = false;
	boolean selectionFromWaste = false;

	/**
	 * -1 marks no pile. The selection fields use the same sentinel.
	 */
	int wasteTopIndex = -1;
	int nextDrawIndex = 0;
	boolean hasSelection = false;
	boolean stockCardsLeft = false;

	int selectedCount = 0;
	int movingCard = -1;
	int destinationCard = -1;
	int sourceSlot = -1;
	int destinationSlot = -1;
	int foundationNextCard4 = 0;

	ImageView stockView;
	ImageView stockSlot;
	ImageView wasteBelowView;
	ImageView foundationSlot1;
	ImageView foundationSlot2;
	ImageView foundationSlot3;
	ImageView foundationSlot4;
	ImageView stockFlipView;
	ImageView backView1;
	ImageView backView2;
	ImageView backView9;
	ImageView backView3;
	ImageView backView10;
	ImageView backView17;
	ImageView backView4;
	ImageView backView11;
	ImageView backView18;
	ImageView backView25;
	ImageView backView5;
	ImageView backView12;
	ImageView backView19;
	ImageView backView26;
	ImageView backView33;
	ImageView backView6;
	ImageView backView13;
	ImageView backView20;
	ImageView backView27;
	ImageView backView34;
	ImageView backView41;

	/**
	 * The offsets step by 8 from 0 to 48. resetFirstFaceUp restores exactly these starting values.
	 */
	int firstFaceUp0 = 0;
	int firstFaceUp1 = 8;
	int firstFaceUp2 = 16;
	int firstFaceUp3 = 24;
	int firstFaceUp4 = 32;
	int firstFaceUp5 = 40;
	int firstFaceUp6 = 48;

	public void resetFirstFaceUp()
	{
		this.firstFaceUp0 = 0;
		this.firstFaceUp1 = 8;
		this.firstFaceUp2 = 16;
		this.firstFaceUp3 = 24;
		this.firstFaceUp4 = 32;
		this.firstFaceUp5 = 40;
		this.firstFaceUp6 = 48;
	}

	/**
	 * Resource 0 removes each background. The stock's flip view and the 21 back views must all be
	 * assigned first, or this throws a NullPointerException partway through and leaves the later
	 * views still showing.
	 */
	public void clearFlipViews()
	{
		this.stockFlipView.setBackgroundResource(0);
		this.backView1.setBackgroundResource(0);
		this.backView2.setBackgroundResource(0);
		this.backView9.setBackgroundResource(0);
		this.backView3.setBackgroundResource(0);
		this.backView10.setBackgroundResource(0);
		this.backView17.setBackgroundResource(0);
		this.backView4.setBackgroundResource(0);
		this.backView11.setBackgroundResource(0);
		this.backView18.setBackgroundResource(0);
		this.backView25.setBackgroundResource(0);
		this.backView5.setBackgroundResource(0);
		this.backView12.setBackgroundResource(0);
		this.backView19.setBackgroundResource(0);
		this.backView26.setBackgroundResource(0);
		this.backView33.setBackgroundResource(0);
		this.backView6.setBackgroundResource(0);
		this.backView13.setBackgroundResource(0);
		this.backView20.setBackgroundResource(0);
		this.backView27.setBackgroundResource(0);
		this.backView34.setBackgroundResource(0);
		this.backView41.setBackgroundResource(0);
	}

	/**
	 * Only resets the source and target fields and selectedCount. hasSelection, wasteTopIndex and
	 * nextDrawIndex keep their values, so callers clearing a full selection must reset those
	 * separately.
	 */
	public void clearSelection()
	{
		this.sourceSlot = -1;
		this.movingCard = -1;
		this.destinationSlot = -1;
		this.destinationCard = -1;
		this.selectedCount = 0;
	}

	/**
	 * Shows the stock as the finished move left it: a card back while stockCards holds a card at the
	 * next draw index, else the empty-stock image while the waste holds a card to take back.
	 */
	public void updateStockImages()
	{
		boolean cardLeft = this.stockCards[this.nextDrawIndex] != -1;
		this.stockView.setBackgroundResource(cardLeft ? DrawableRes.cardBack : 0);
		this.stockSlot.setBackgroundResource(cardLeft ? DrawableRes.cardBack : this.wasteTopIndex != -1 ? DrawableRes.stockEmpty : 0);
	}

	/**
	 * Readies a stock tap: when a card is left to draw, the flip view shows its back, and
	 * SolitaireMoves' draw slides it to the waste and clears it.
	 */
	public void showStockFlipBack()
	{
		if (this.stockCards[this.nextDrawIndex] != -1)
			this.stockFlipView.setBackgroundResource(DrawableRes.cardBack);
	}
}
