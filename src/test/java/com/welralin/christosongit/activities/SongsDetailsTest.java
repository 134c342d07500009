/*
 * Tests of the SongsDetails screen, opened the way a user does: Firebase's provider is started,
 * MainActivity's general index is laid out, a row is clicked, and the intent it starts is
 * launched. text, shown and swipe read and drive the screen, and the audio and settings tests
 * share these helpers. Swipe navigation goes by song id, not by list row: song 1 comes first, so
 * from it a right swipe stays put and a left swipe reaches song 2.
 */
package com.welralin.christosongit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.welralin.christosongit.R;
import com.welralin.christosongit.database.DBHelper;
import com.welralin.christosongit.util.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SongsDetailsTest {
    // Rows of the general index, sorted by title.
    static final int SONG_2 = 0; // no composer, vocal or download id
    static final int SONG_3 = 1; // download id 103, no bible verse
    static final int SONG_1 = 2; // every field, download id 101
    static final String SONG_1_LYRICS = "প্রভু তোমার প্রেম অসীম\nআমার হৃদয়ে জাগে গান\n\nতোমার পথে চলি আমি\nতুমি দাও নতুন প্রাণ";

    /**
     * A device starts the manifest's providers, FirebaseInitProvider among them, with the app's
     * process; Robolectric, the host here, leaves that to the test.
     */
    static void startProviders() {
        // Drops any FirebaseApp left by an earlier open, so each open initialises Firebase afresh.
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
    }

    /** Taps a row of MainActivity's general index and opens the song screen it asks for. */
    static SongsDetails openFromList(int row) {
        startProviders();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The rows must be laid out before a row can be clicked.
        MainActivityTest.shownRows(main);
        RecyclerView list = main.findViewById(R.id.mainRecyclerViewId);
        list.getChildAt(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The screen is built from the captured intent, so it gets the id and download id extras
        // the list sent.
        return Robolectric.buildActivity(SongsDetails.class, intent).setup().get();
    }

    static String text(SongsDetails activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(SongsDetails activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void swipe(View view, float fromX, float toX) {
        long start = SystemClock.uptimeMillis();
        // Three events over 100 ms at y 100. A call from 300 to 50 moves 250 px left, 2.5 px per
        // ms.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    static MenuItem menuItem(SongsDetails activity, int id) {
        // The shadow holds the options menu that the activity built during setup.
        Menu menu = shadowOf(activity).getOptionsMenu();
        return menu.findItem(id);
    }

    @Test
    public void songScreenShowsTheSongInTheStoredFontAndSize() {
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        // The stored size and font are set before opening, so the screen reads them at start.
        settings.setFontSize(18);
        settings.setFontStyle("bensen");
        SongsDetails activity = openFromList(SONG_1);

        assertEquals("প্রভু তোমার প্রেম", activity.getSupportActionBar().getTitle());
        // The number is shown in Bengali digits, after a newline.
        assertEquals("\n১", text(activity, R.id.song_number_id));
        assertEquals("যোহন ৩:১৬", text(activity, R.id.songBibleVerseId));
        assertEquals("কণ্ঠ: মেরি রায়", text(activity, R.id.songVocalId));
        assertEquals(SONG_1_LYRICS, text(activity, R.id.songLyricsId));
        // The composer gets a dash prefix and trailing newlines. A song with no composer shows
        // "অজ্ঞাত" instead.
        assertEquals("\n- রবি দাস\n\n\n", text(activity, R.id.songAurthorId));
        assertTrue(shown(activity, R.id.downloadAndPlayerContainerId));
        TextView lyrics = activity.findViewById(R.id.songLyricsId);
        assertEquals(18f, lyrics.getTextSize(), 0.01f);
        // The bible verse is 22 while the lyrics follow the stored 18.
        assertEquals(22f, ((TextView) activity.findViewById(R.id.songBibleVerseId)).getTextSize(), 0.01f);
        assertSame(ResourcesCompat.getFont(activity, R.font.bensen), lyrics.getTypeface());

        activity = openFromList(SONG_2);
        assertEquals("\n- অজ্ঞাত\n\n\n", text(activity, R.id.songAurthorId));
        assertFalse(shown(activity, R.id.songVocalId));
        assertFalse(shown(activity, R.id.downloadAndPlayerContainerId));
    }

    @Test
    public void swipesOnTheLyricsMoveOneSongAndStopAtTheFirstAndTheLast() {
        SongsDetails activity = openFromList(SONG_1);
        View lyrics = activity.findViewById(R.id.songLyricsId);

        // Song 1 is the first by id, so a right swipe keeps it.
        swipe(lyrics, 50, 300);
        assertEquals("প্রভু তোমার প্রেম", activity.getSupportActionBar().getTitle());

        swipe(lyrics, 300, 50);
        assertEquals("আলোর পথে চলো", activity.getSupportActionBar().getTitle());
        assertFalse(shown(activity, R.id.songVocalId));
        assertFalse(shown(activity, R.id.downloadAndPlayerContainerId));

        swipe(lyrics, 50, 300);
        assertEquals("প্রভু তোমার প্রেম", activity.getSupportActionBar().getTitle());
        assertTrue(shown(activity, R.id.songVocalId));
        assertTrue(shown(activity, R.id.downloadAndPlayerContainerId));

        // More left swipes than there are songs left: navigation stops at the last song and stays
        // there.
        for (int song = 1; song <= 12; song++) {
            swipe(lyrics, 300, 50);
        }
        assertEquals("চাকমা প্রার্থনা গান", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void favouriteItemTogglesTheDatabaseAndTheIcon() {
        SongsDetails activity = openFromList(SONG_3);
        MenuItem favourite = menuItem(activity, R.id.menu_fav_id);
        // A white icon marks a song that is not a favourite.
        assertEquals(R.drawable.ic_favorite_white, shadowOf(favourite.getIcon()).getCreatedFromResId());

        activity.onOptionsItemSelected(favourite);
        assertEquals(1, new DBHelper(activity).getSong(3).getFavourites());
        assertEquals(R.drawable.ic_favorite_green, shadowOf(favourite.getIcon()).getCreatedFromResId());
        // Song 2 is already a favourite, so song 3 becomes the second entry of the favourites
        // list.
        assertEquals(3, new DBHelper(activity).getAllSongIndex(0).get(1).getId());

        activity = openFromList(SONG_3);
        favourite = menuItem(activity, R.id.menu_fav_id);
        assertEquals(R.drawable.ic_favorite_green, shadowOf(favourite.getIcon()).getCreatedFromResId());
        activity.onOptionsItemSelected(favourite);
        assertEquals(0, new DBHelper(activity).getSong(3).getFavourites());
        assertEquals(R.drawable.ic_favorite_white, shadowOf(favourite.getIcon()).getCreatedFromResId());
        // After the toggle back, only song 2 is left in favourites.
        assertEquals(1, new DBHelper(activity).getAllSongIndex(0).size());
    }

    @Test
    public void shareSongOffersTheLyricsWithLineBreaks() {
        SongsDetails activity = openFromList(SONG_1);

        activity.onOptionsItemSelected(menuItem(activity, R.id.menu_share_song));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text ends with a blank line and then the lyrics, keeping their own line
        // breaks.
        assertTrue(shared.endsWith("\n\n" + SONG_1_LYRICS));
    }

    @Test
    public void fontMenuGrowsAndShrinksTheLyricsWithinTheBounds() {
        SongsDetails activity = openFromList(SONG_1);
        TextView lyrics = activity.findViewById(R.id.songLyricsId);
        MenuItem bigger = menuItem(activity, R.id.menu_font_increase);
        MenuItem smaller = menuItem(activity, R.id.menu_font_decrease);

        activity.onOptionsItemSelected(bigger);
        // One press of Bigger gives 15. Twenty-one presses stop at 30, and 25 presses of Smaller
        // stop at 12.
        assertEquals(15f, lyrics.getTextSize(), 0.01f);
        for (int i = 0; i < 20; i++) {
            activity.onOptionsItemSelected(bigger);
        }
        assertEquals(30f, lyrics.getTextSize(), 0.01f);
        for (int i = 0; i < 25; i++) {
            activity.onOptionsItemSelected(smaller);
        }
        assertEquals(12f, lyrics.getTextSize(), 0.01f);
    }
}
