package res;

import com.cyrerel.solitaire.R;

/**
 * The two sounds: a card's click and the win.
 */
public final class SoundManager
{
	public static final int click = R.raw.click;
	public static final int win = R.raw.win;
}
