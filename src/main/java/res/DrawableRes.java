/*
 * Gives each picture in res/drawable-nodpi a constant so the game code can name it through this
 * class instead of through R directly. Each field only copies its value from the generated R
 * class, so the values follow whatever the resource build assigns, while the Java names may differ
 * from the file names (card_back becomes cardBack, win_image becomes winImage). The tests compare
 * a view's background or drawable resource id with these values.
 */
package res;

import com.cyrerel.solitaire.R;

/**
 * The app's pictures (res/drawable-nodpi): the 52 card faces, the card back, the empty slots, the
 * buttons and the win image.
 */
public final class DrawableRes
{
	/**
	 * The 52 card faces. The tests check a dealt face against CardLists.cardIdMap[cardId], not
	 * against these fields, so that map decides which constant shows which card id.
	 */
	public static final int card0 = R.drawable.card0;
	public static final int card1 = R.drawable.card1;
	public static final int card2 = R.drawable.card2;
	public static final int card3 = R.drawable.card3;
	public static final int card4 = R.drawable.card4;
	public static final int card5 = R.drawable.card5;
	public static final int card6 = R.drawable.card6;
	public static final int card7 = R.drawable.card7;
	public static final int card8 = R.drawable.card8;
	public static final int card9 = R.drawable.card9;
	public static final int card10 = R.drawable.card10;
	public static final int card11 = R.drawable.card11;
	public static final int card12 = R.drawable.card12;
	public static final int card13 = R.drawable.card13;
	public static final int card14 = R.drawable.card14;
	public static final int card15 = R.drawable.card15;
	public static final int card16 = R.drawable.card16;
	public static final int card17 = R.drawable.card17;
	public static final int card18 = R.drawable.card18;
	public static final int card19 = R.drawable.card19;
	public static final int card20 = R.drawable.card20;
	public static final int card21 = R.drawable.card21;
	public static final int card22 = R.drawable.card22;
	public static final int card23 = R.drawable.card23;
	public static final int card24 = R.drawable.card24;
	public static final int card25 = R.drawable.card25;
	public static final int card26 = R.drawable.card26;
	public static final int card27 = R.drawable.card27;
	public static final int card28 = R.drawable.card28;
	public static final int card29 = R.drawable.card29;
	public static final int card30 = R.drawable.card30;
	public static final int card31 = R.drawable.card31;
	public static final int card32 = R.drawable.card32;
	public static final int card33 = R.drawable.card33;
	public static final int card34 = R.drawable.card34;
	public static final int card35 = R.drawable.card35;
	public static final int card36 = R.drawable.card36;
	public static final int card37 = R.drawable.card37;
	public static final int card38 = R.drawable.card38;
	public static final int card39 = R.drawable.card39;
	public static final int card40 = R.drawable.card40;
	public static final int card41 = R.drawable.card41;
	public static final int card42 = R.drawable.card42;
	public static final int card43 = R.drawable.card43;
	public static final int card44 = R.drawable.card44;
	public static final int card45 = R.drawable.card45;
	public static final int card46 = R.drawable.card46;
	public static final int card47 = R.drawable.card47;
	public static final int card48 = R.drawable.card48;
	public static final int card49 = R.drawable.card49;
	public static final int card50 = R.drawable.card50;
	public static final int card51 = R.drawable.card51;
	/**
	 * Every face-down tableau cell must show this picture: the deal test expects it on each cell
	 * above the last card of a column.
	 */
	public static final int cardBack = R.drawable.card_back;
	public static final int slotEmpty = R.drawable.slot_empty;
	public static final int stockEmpty = R.drawable.stock_empty;
	/**
	 * Put into the game's win image view when the last foundation fills, and cleared again within
	 * about 3 s, before the win dialog shows.
	 */
	public static final int winImage = R.drawable.win_image;
	/**
	 * The auto and sound buttons each have an on and an off picture; the static settings
	 * MainActivity.autoMoveSetting and soundEnabled hold the matching switches.
	 */
	public static final int auto_on = R.drawable.auto_on;
	public static final int auto_off = R.drawable.auto_off;
	public static final int sound_on = R.drawable.sound_on;
	public static final int sound_off = R.drawable.sound_off;
	public static final int hand_left = R.drawable.hand_left;
	public static final int hand_right = R.drawable.hand_right;
	/**
	 * A drawable shares the name card_image_c with a view id in ViewIds; both are plain ints, so
	 * passing the wrong one still compiles.
	 */
	public static final int card_image_c = R.drawable.card_image_c;
	public static final int undo_pressed = R.drawable.undo_pressed;
	public static final int card_image_d = R.drawable.card_image_d;
}
