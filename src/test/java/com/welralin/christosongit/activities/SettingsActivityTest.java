/*
 * Robolectric tests of SettingsActivity. Each radio choice is written to Settings as soon as it is
 * clicked, a fresh screen shows the stored choice, and MainActivity and SongsDetails use it. The
 * theme test also checks that a theme change made while MainActivity sits paused makes it finish
 * and start itself again. The list and song helpers come from MainActivityTest and
 * SongsDetailsTest.
 */
package com.welralin.christosongit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welralin.christosongit.R;
import com.welralin.christosongit.util.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Expected colorPrimary values, as ARGB ints, of the light and dark themes.
     */
    static final int LIGHT_PRIMARY = 0xFF3F51B5;
    static final int DARK_PRIMARY = 0xFF212121;

    static int primaryColour(Activity activity) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, a colour reference is followed, so data holds the colour itself.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    static boolean checked(Activity activity, int id) {
        return ((RadioButton) activity.findViewById(id)).isChecked();
    }

    static String startedActivity(MainActivity activity) {
        // Takes the next started intent off the shadow's queue, so each call returns the next
        // start in order.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void choicesAreStoredAtOnceShownAgainAndUsedByTheLists() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Both the toolbar menu item and the drawer item open the settings screen.
        shadowOf(main).clickMenuItem(R.id.font_settings);
        assertEquals(SettingsActivity.class.getName(), startedActivity(main));
        MainActivityTest.selectDrawerItem(main, R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), startedActivity(main));

        SettingsActivity screen = Robolectric.setupActivity(SettingsActivity.class);
        // With nothing stored yet, the screen checks small font, kalpurush and the default theme.
        assertTrue(checked(screen, R.id.smallfont));
        assertTrue(checked(screen, R.id.font_kalpurush));
        assertTrue(checked(screen, R.id.themeDefault));
        screen.findViewById(R.id.mediumfont).performClick();
        screen.findViewById(R.id.font_lohit).performClick();
        Settings settings = new Settings(screen);
        // The Settings object was made before the clicks and still reads the new values, so each
        // click writes through at once. Medium maps to 16, large to 18.
        assertEquals(16, settings.getFontSize());
        assertEquals("lohit", settings.getFontStyle());
        screen.findViewById(R.id.largefont).performClick();
        screen.findViewById(R.id.font_notoserif).performClick();
        assertEquals(18, settings.getFontSize());
        assertEquals("noto", settings.getFontStyle());

        // A new screen instance shows the checked buttons from stored values, not from the old
        // screen's state.
        screen = Robolectric.setupActivity(SettingsActivity.class);
        assertTrue(checked(screen, R.id.largefont));
        assertFalse(checked(screen, R.id.smallfont));
        assertTrue(checked(screen, R.id.font_notoserif));
        assertFalse(checked(screen, R.id.font_kalpurush));

        main = Robolectric.setupActivity(MainActivity.class);
        MainActivityTest.shownRows(main);
        RecyclerView list = main.findViewById(R.id.mainRecyclerViewId);
        TextView title = list.getChildAt(0).findViewById(R.id.songTitleId);
        // The stored size 18 and the noto choice reach the title of the first row of the main
        // list.
        assertEquals(18f, title.getTextSize(), 0.01f);
        assertSame(ResourcesCompat.getFont(main, R.font.notoserifbengali), title.getTypeface());
    }

    @Test
    public void aThemeChangeRestartsMainActivityAndEveryScreenOpensInTheStoredTheme() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals(LIGHT_PRIMARY, primaryColour(main));

        SettingsActivity screen = Robolectric.setupActivity(SettingsActivity.class);
        screen.findViewById(R.id.themeDark).performClick();
        assertEquals(1, new Settings(screen).getTheme());
        // Pausing and resuming the first MainActivity is what makes it notice the stored dark
        // theme.
        controller.pause().resume();

        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent is fed to a new activity to read the theme it opens in.
        assertEquals(DARK_PRIMARY, primaryColour(Robolectric.buildActivity(MainActivity.class, restart).setup().get()));
        assertEquals(DARK_PRIMARY, primaryColour(Robolectric.setupActivity(SettingsActivity.class)));
        assertEquals(DARK_PRIMARY, primaryColour(SongsDetailsTest.openFromList(SongsDetailsTest.SONG_1)));
        // The dark choice is also shown as checked when the settings screen is opened again.
        assertTrue(checked(Robolectric.setupActivity(SettingsActivity.class), R.id.themeDark));
    }
}
