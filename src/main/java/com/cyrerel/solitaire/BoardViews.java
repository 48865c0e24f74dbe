package com.cyrerel.solitaire;

import android.widget.ImageView;

import res.DrawableRes;

/**
 * Mutable board state with no synchronisation. The card arrays hold 138 slots, the same length as
 * CardLists.drawableIdMap, so one index addresses both.
 */
public class BoardViews
{
	int moveCount = 0;
	int drawCount = 0;
	int flipCount = 0;
	int undoCount = 0;
	int wasteCount = 0;
	int stockCount = 0;
	int foundationCount = 0;

	int[] cardIds = new int[138];
	ImageView[] cardViews = new ImageView[138];
	int[] columnX = new int[25];
	int[] columnY = new int[25];
	int[] foundationX = new int[13];
	int[] foundationY = new int[13];

	boolean dragging = false;
	boolean dropPending = false;

	/**
	 * -1 marks no pile. The selection fields use the same sentinel.
	 */
	int selectedPile = -1;
	int selectedIndex = 0;
	boolean hasSelection = false;
	boolean autoMove = false;

	int selectedCount = 0;
	int sourcePile = -1;
	int sourceIndex = -1;
	int targetPile = -1;
	int targetIndex = -1;
	int tableauCount = 0;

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
	 * The offsets step by 8 from 0 to 48. resetOffsets restores exactly these starting values.
	 */
	int offsetBase = 0;
	int offset1 = 8;
	int offset2 = 16;
	int offset3 = 24;
	int offset4 = 32;
	int offset5 = 40;
	int offset6 = 48;

	public void resetOffsets()
	{
		this.offsetBase = 0;
		this.offset1 = 8;
		this.offset2 = 16;
		this.offset3 = 24;
		this.offset4 = 32;
		this.offset5 = 40;
		this.offset6 = 48;
	}

	/**
	 * Resource 0 removes each background. The stock's flip view and the 21 back views must all be
	 * assigned first, or this throws a NullPointerException partway through and leaves the later
	 * views still showing.
	 */
	public void clearHighlights()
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
	 * Only resets the source and target fields and selectedCount. hasSelection, selectedPile and
	 * selectedIndex keep their values, so callers clearing a full selection must reset those
	 * separately.
	 */
	public void clearSelection()
	{
		this.targetPile = -1;
		this.sourcePile = -1;
		this.targetIndex = -1;
		this.sourceIndex = -1;
		this.selectedCount = 0;
	}

	/**
	 * Shows the stock as the finished move left it: a card back while columnX holds a card at the
	 * next draw index, else the empty-stock image while the waste holds a card to take back.
	 */
	public void refresh()
	{
		boolean cardLeft = this.columnX[this.selectedIndex] != -1;
		this.stockView.setBackgroundResource(cardLeft ? DrawableRes.cardBack : 0);
		this.stockSlot.setBackgroundResource(cardLeft ? DrawableRes.cardBack : this.selectedPile != -1 ? DrawableRes.stockEmpty : 0);
	}

	/**
	 * Readies a stock tap: when a card is left to draw, the flip view shows its back, and
	 * SolitaireMoves' draw slides it to the waste and clears it.
	 */
	public void drawFromStock()
	{
		if (this.columnX[this.selectedIndex] != -1)
			this.stockFlipView.setBackgroundResource(DrawableRes.cardBack);
	}
}
