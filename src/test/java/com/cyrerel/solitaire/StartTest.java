/*
 * Launches the app and checks that the opening menu shows both of its buttons, visible, through
 * the activity's own fields.
 */
package com.cyrerel.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import org.junit.Test;
import res.ViewIds;

public class StartTest extends GameDriver {
    @Test
    public void startsOnTheMenuWithItsTwoButtons() {
        start();
        // assertSame checks identity, so each field must hold the very view laid out under that
        // id.
        assertSame(activity.playButton, activity.findViewById(ViewIds.menu_button_a));
        assertSame(activity.moreButton, activity.findViewById(ViewIds.menu_button_b));
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());
        assertEquals(View.VISIBLE, activity.moreButton.getVisibility());
    }
}
