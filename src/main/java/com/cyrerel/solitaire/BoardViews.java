package com.cyrerel.solitaire;

import android.widget.ImageView;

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

	ImageView boardView1;
	ImageView boardView2;
	ImageView boardView3;
	ImageView boardView4;
	ImageView boardView5;
	ImageView boardView6;
	ImageView boardView7;
	ImageView highlightView1;
	ImageView highlightView2;
	ImageView highlightView3;
	ImageView highlightView4;
	ImageView highlightView5;
	ImageView highlightView6;
	ImageView highlightView7;
	ImageView highlightView8;
	ImageView highlightView9;
	ImageView highlightView10;
	ImageView highlightView11;
	ImageView highlightView12;
	ImageView highlightView13;
	ImageView highlightView14;
	ImageView highlightView15;
	ImageView highlightView16;
	ImageView highlightView17;
	ImageView highlightView18;
	ImageView highlightView19;
	ImageView highlightView20;
	ImageView highlightView21;
	ImageView highlightView22;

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
	 * Resource 0 removes each background. Every highlight view must be assigned first, or this
	 * throws a NullPointerException partway through and leaves the later views still highlighted.
	 */
	public void clearHighlights()
	{
		this.highlightView1.setBackgroundResource(0);
		this.highlightView2.setBackgroundResource(0);
		this.highlightView3.setBackgroundResource(0);
		this.highlightView4.setBackgroundResource(0);
		this.highlightView5.setBackgroundResource(0);
		this.highlightView6.setBackgroundResource(0);
		this.highlightView7.setBackgroundResource(0);
		this.highlightView8.setBackgroundResource(0);
		this.highlightView9.setBackgroundResource(0);
		this.highlightView10.setBackgroundResource(0);
		this.highlightView11.setBackgroundResource(0);
		this.highlightView12.setBackgroundResource(0);
		this.highlightView13.setBackgroundResource(0);
		this.highlightView14.setBackgroundResource(0);
		this.highlightView15.setBackgroundResource(0);
		this.highlightView16.setBackgroundResource(0);
		this.highlightView17.setBackgroundResource(0);
		this.highlightView18.setBackgroundResource(0);
		this.highlightView19.setBackgroundResource(0);
		this.highlightView20.setBackgroundResource(0);
		this.highlightView21.setBackgroundResource(0);
		this.highlightView22.setBackgroundResource(0);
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
}
