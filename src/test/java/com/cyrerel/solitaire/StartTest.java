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
        assertSame(activity.drawPileView, activity.findViewById(ViewIds.menu_button_a));
        assertSame(activity.menuButtonB, activity.findViewById(ViewIds.menu_button_b));
        assertEquals(View.VISIBLE, activity.drawPileView.getVisibility());
        assertEquals(View.VISIBLE, activity.menuButtonB.getVisibility());
    }
}
