/*
 * Gives the dialogs' string resources short names; the tests compare a dialog's message with
 * getString of infoMessage, quitMessage or restartMessage.
 */
package res;

import com.cyrerel.solitaire.R;

/**
 * The texts of the dialogs.
 */
public final class StringRes
{
	public static final int infoMessage = R.string.info_message;
	public static final int ok = R.string.ok;
	public static final int cancel = R.string.cancel;
	public static final int quitMessage = R.string.quit_message;
	public static final int restartMessage = R.string.restart_message;
	public static final int winMessage = R.string.win_message;
	public static final int newGame = R.string.new_game;
	public static final int quit = R.string.quit;
}
