/*
 * Checks the launch path: the welcome screen starts MainFragmentViewer and finishes itself, and
 * the main screen shows the eight tab labels in pager order and opens on Recent.
 */
package com.zalvetro.naturewallpaperz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void welcomeOpensTheMainScreenOnRecent() {
        CustomWelcome welcome = Robolectric.buildActivity(CustomWelcome.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainFragmentViewer.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // The main screen is built from the very intent the welcome screen started, so it starts
        // as it would after the welcome screen.
        MainFragmentViewer main = Robolectric.buildActivity(MainFragmentViewer.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        String[] titles = {"Categories", "Recent", "Editors Choice", "Popular", "Trending", "Random", "Favorite", "More Apps"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        // Index 1 is Recent in both the tab row and the pager, which must agree.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(1, main.viewPager.getCurrentItem());
    }
}
