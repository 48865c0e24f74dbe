/*
 * Gives the view ids of the menu, info and game layouts short names for findViewById, copied from
 * the generated R class. The tests tell which screen is showing by which of these ids can be
 * found: menu_button_a for the menu, tableauButton for the info screen, board_layout for the game.
 */
package res;

import com.cyrerel.solitaire.R;

/**
 * The ids of the views the screens look up.
 */
public final class ViewIds
{
	/**
	 * The tests send every touch to the root layout, and the ad banner is added as its last child.
	 */
	public static final int root_layout = R.id.root_layout;
	public static final int menu_button_a = R.id.menu_button_a;
	public static final int menu_button_b = R.id.menu_button_b;
	public static final int tableauButton = R.id.tableauButton;
	public static final int slotFiveButton = R.id.slotFiveButton;
	public static final int slotSixButton = R.id.slotSixButton;
	public static final int foundationButton = R.id.foundationButton;
	/**
	 * Present only while the game screen is shown; an info-screen check expects it to be absent.
	 */
	public static final int board_layout = R.id.board_layout;
	public static final int background_image = R.id.background_image;
	public static final int highlight = R.id.highlight;
	public static final int highlight_back = R.id.highlight_back;
	public static final int selected_card = R.id.selected_card;
	public static final int overlay = R.id.overlay;
	/**
	 * One base view for each of the four foundation slots, which the game indexes as slots 134 to
	 * 137.
	 */
	public static final int foundation_base_1 = R.id.foundation_base_1;
	public static final int foundation_base_2 = R.id.foundation_base_2;
	public static final int foundation_base_3 = R.id.foundation_base_3;
	public static final int foundation_base_4 = R.id.foundation_base_4;
	/**
	 * Column n here has n back views (column1 one, column6 six), the same count as the face-down
	 * cards dealt to the second through seventh columns.
	 */
	public static final int column1_back1 = R.id.column1_back1;
	public static final int column2_back1 = R.id.column2_back1;
	public static final int column2_back2 = R.id.column2_back2;
	public static final int column3_back1 = R.id.column3_back1;
	public static final int column3_back2 = R.id.column3_back2;
	public static final int column3_back3 = R.id.column3_back3;
	public static final int column4_back1 = R.id.column4_back1;
	public static final int column4_back2 = R.id.column4_back2;
	public static final int column4_back3 = R.id.column4_back3;
	public static final int column4_back4 = R.id.column4_back4;
	public static final int column5_back1 = R.id.column5_back1;
	public static final int column5_back2 = R.id.column5_back2;
	public static final int column5_back3 = R.id.column5_back3;
	public static final int column5_back4 = R.id.column5_back4;
	public static final int column5_back5 = R.id.column5_back5;
	public static final int column6_back1 = R.id.column6_back1;
	public static final int column6_back2 = R.id.column6_back2;
	public static final int column6_back3 = R.id.column6_back3;
	public static final int column6_back4 = R.id.column6_back4;
	public static final int column6_back5 = R.id.column6_back5;
	public static final int column6_back6 = R.id.column6_back6;
	public static final int auto_button = R.id.auto_button;
	public static final int sound_button = R.id.sound_button;
	public static final int left_hand_button = R.id.left_hand_button;
	/**
	 * card_image_c is also the name of a drawable in DrawableRes; this one is a view id.
	 */
	public static final int card_image_c = R.id.card_image_c;
	public static final int card_image_d = R.id.card_image_d;
	public static final int card_image_e = R.id.card_image_e;
}
