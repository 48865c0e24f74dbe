package res;

import com.cyrerel.solitaire.R;

/**
 * The three screens: the menu, the game and the info screen (main).
 */
public final class LayoutRes
{
	public static final int activity_menu = R.layout.activity_menu;
	public static final int activity_game = R.layout.activity_game;
	public static final int main = R.layout.main;
}
