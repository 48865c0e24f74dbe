package res;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The press feedback of the menu and info screen buttons.
 */
public class MenuRes
{
	/**
	 * Shrinks the view a little and lets it spring back, within the 350 ms the callers wait before
	 * they act on the press.
	 */
	public void animatePress(View view)
	{
		AnimatorSet press = new AnimatorSet();
		press.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.9f, 1f), ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.9f, 1f));
		press.setDuration(300);
		press.start();
	}
}
