/*
 * Robolectric tests that drive MainActivity through its views, its drawer handler and Robolectric
 * shadows. Each test sets up a fresh activity, which copies the bundled database and fills the
 * main list. shownRows, selectDrawerItem and swipeRowLeft are also used by the settings and song
 * screen tests. shownRows must run before swipeRowLeft, because its layout pass is what turns the
 * adapter's rows into child views.
 */
package com.welralin.christosongit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welralin.christosongit.R;
import com.welralin.christosongit.database.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Text of the rows the main list shows, top to bottom: a song's title, or the empty row's text. */
    static List<String> shownRows(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.mainRecyclerViewId);
        // With no animator, removed or added rows are swapped out at once. Otherwise a row still
        // animating out would stay a child and be counted.
        list.setItemAnimator(null);
        // Runs pending main-looper work, such as adapter updates posted by a filter or a drawer
        // choice, before measuring.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        // A fixed 480 x 4000 box, laid out by hand, is tall enough for every row of these short
        // lists to become a child. Only rows inside those 4000 pixels would be read.
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.songTitleId);
            // A row without a title view is taken to be the empty row. If it had neither id, title
            // would stay null and getText would throw.
            if (title == null) {
                title = list.getChildAt(i).findViewById(R.id.empty_text_view_id);
            }
            rows.add(title.getText().toString());
        }
        return rows;
    }

    static void selectDrawerItem(MainActivity activity, int id) {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // Calls the menu handler directly, so the drawer never has to be opened first.
        activity.onNavigationItemSelected(navigation.getMenu().findItem(id));
    }

    /** Drags a shown row of the main list to the left, as a finger does, and lets it fly out. */
    static void swipeRowLeft(MainActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.mainRecyclerViewId);
        View view = list.getChildAt(row);
        // The touch y is the middle of the row, which keeps every event inside that row.
        float y = view.getTop() + view.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 400, y, 0));
        // Ten moves from x 380 down to x 20 in 40-pixel steps. The event time start + 400 - x puts
        // x 380 at 20 ms and x 20 at 380 ms, a steady leftward drag of about 1 px per ms.
        for (int x = 380; x >= 20; x -= 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + 400 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 400, MotionEvent.ACTION_UP, 20, y, 0));
        // A second of looper time lets the row's fly-out run and the removal callback fire before
        // the rows are read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void startCopiesTheDatabaseAsksForStorageAndShowsTheGeneralIndexSortedByTitle() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // The bundled database ends up as databases/log3 in the app's data directory before the
        // first list is shown.
        assertTrue(new File(activity.getApplicationInfo().dataDir, "databases/log3").isFile());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals("খ্রীষ্ট সঙ্গীত", activity.getSupportActionBar().getTitle());
        // The general index holds four songs, listed in the order of their titles.
        assertEquals(Arrays.asList("আলোর পথে চলো", "জয় জয় যীশু নাম", "প্রভু তোমার প্রেম", "শান্তির রাজা"),
                shownRows(activity));
    }

    @Test
    public void drawerCategoriesLoadTheirSongsSortedWithTheirTitle() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        selectDrawerItem(activity, R.id.BanglaCoursIndex);
        assertEquals("খ্রীষ্ট সঙ্গীত - বাংলা কোরাস", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("আনন্দে গাই", "হাল্লেলুইয়া গাও"), shownRows(activity));

        selectDrawerItem(activity, R.id.mnu_english);
        assertEquals("ইংরেজি গান", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Praise Him Every Morning", "Walk in the Light"), shownRows(activity));

        selectDrawerItem(activity, R.id.mnu_garo);
        assertEquals("গারো গান", activity.getSupportActionBar().getTitle());
        assertEquals(Collections.emptyList(), shownRows(activity));

        selectDrawerItem(activity, R.id.HomeIndex);
        assertEquals("খ্রীষ্ট সঙ্গীত - বাংলা গান", activity.getSupportActionBar().getTitle());
        // Only the count is checked: going back to the general index reloads all four songs after
        // the other categories.
        assertEquals(4, shownRows(activity).size());
    }

    @Test
    public void favouritesListOpensASongAndASwipeRemovesItUntilOnlyTheEmptyRowIsLeft() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Song 2 is already a favourite in the bundled database, so adding song 9 makes two
        // favourites.
        new DBHelper(activity).addToFavourites(9, 1);

        selectDrawerItem(activity, R.id.favourites);
        assertEquals("প্রিয় গান", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("আলোর পথে চলো", "নতুন দিনের গান"), shownRows(activity));

        RecyclerView list = activity.findViewById(R.id.mainRecyclerViewId);
        // Row 1 of the favourites list is song 9, so the click starts SongsDetails with id 9 and
        // download id "109".
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongsDetails.class.getName(), opened.getComponent().getClassName());
        assertEquals(9, opened.getIntExtra("id", 0));
        assertEquals("109", opened.getStringExtra("download_id"));

        // Other lists have no swipe to remove.
        selectDrawerItem(activity, R.id.HomeIndex);
        shownRows(activity);
        swipeRowLeft(activity, 0);
        assertEquals(4, shownRows(activity).size());
        // Song 2, shown in row 0 of the general index, is still a favourite after the swipe.
        assertEquals(1, new DBHelper(activity).getSong(2).getFavourites());

        selectDrawerItem(activity, R.id.favourites);
        // The new list has to be laid out before swipeRowLeft can find row 0 among the children.
        shownRows(activity);
        swipeRowLeft(activity, 0);
        assertEquals(Arrays.asList("নতুন দিনের গান"), shownRows(activity));
        swipeRowLeft(activity, 0);
        assertEquals(Arrays.asList("Empty."), shownRows(activity));
        swipeRowLeft(activity, 0);
        // Swiping the empty row changes nothing, because it is not a song.
        assertEquals(Arrays.asList("Empty."), shownRows(activity));

        // getAllSongIndex(0) returns the favourites, as the size checks here and in
        // SongsDetailsTest show.
        assertEquals(0, new DBHelper(activity).getAllSongIndex(0).size());
        assertEquals(0, new DBHelper(activity).getSong(2).getFavourites());
    }

    @Test
    public void searchFiltersTheShownListByNumberOrTitle() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        SearchView search = activity.findViewById(R.id.index_title_search_view_id);

        search.setQuery("যীশু", false);
        assertEquals(Arrays.asList("জয় জয় যীশু নাম"), shownRows(activity));
        // A Bengali digit matches by song number: "৪" finds only song 4, whose title has no such
        // digit.
        search.setQuery("৪", false);
        assertEquals(Arrays.asList("শান্তির রাজা"), shownRows(activity));
        search.setQuery("nothing like this", false);
        // With no match, the general index shows no rows at all, not the empty row that the
        // favourites list shows.
        assertEquals(Collections.emptyList(), shownRows(activity));

        // In favourites the shown rows stay favourites: a swipe removes the song it shows.
        new DBHelper(activity).addToFavourites(9, 1);
        selectDrawerItem(activity, R.id.favourites);
        search.setQuery("nothing", false);
        // The query set before the drawer choice is set again here, and in favourites a miss gives
        // the "Empty." row.
        assertEquals(Arrays.asList("Empty."), shownRows(activity));
        search.setQuery("নতুন", false);
        assertEquals(Arrays.asList("নতুন দিনের গান"), shownRows(activity));
        // Row 0 of the filtered list is song 9, so the swipe must remove song 9, not song 2, which
        // is row 0 of the unfiltered favourites.
        swipeRowLeft(activity, 0);
        assertEquals(Arrays.asList("Empty."), shownRows(activity));
        assertEquals(0, new DBHelper(activity).getSong(9).getFavourites());
        assertEquals(1, new DBHelper(activity).getSong(2).getFavourites());
    }

    @Test
    public void rateFallsBackToTheWebPageWhenNoStoreAppIsThere() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // With activity checks on, starting an intent that no activity resolves throws. That
        // failure is what the rate action falls back from.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.welralin.christosongit");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web URL resolves at first, so the market intent fails and the web page is
        // opened.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);

        selectDrawerItem(activity, R.id.nav_rating);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());

        Uri market = Uri.parse("market://details?id=com.welralin.christosongit");
        // Once the market URI also resolves, the rate action opens it directly.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), browser);
        selectDrawerItem(activity, R.id.nav_rating);
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void shareAppOffersTheStoreLinkInAChooser() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        selectDrawerItem(activity, R.id.nav_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.welralin.christosongit",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contactShowsTheContactDialog() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        selectDrawerItem(activity, R.id.nav_contact);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("যোগাযোগ", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("contact@songbook.example"));
    }

    @Test
    public void backClosesTheDrawerElseAsksBeforeLeaving() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer counts as open at once.
        drawer.openDrawer(GravityCompat.START, false);

        activity.onBackPressed();
        // Closing is animated. Idling two seconds, drawing one frame with computeScroll and idling
        // again lets the close finish as it would on a device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        drawer.computeScroll(); // the frame that a device would draw
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // While the drawer was open, Back only closed it and showed no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        activity.onBackPressed();
        Dialog stay = ShadowDialog.getLatestDialog();
        assertTrue(stay.isShowing());
        // "No" dismisses the dialog and leaves the activity running.
        stay.findViewById(R.id.btn_no).performClick();
        assertFalse(stay.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Each Back shows a new exit dialog, so the latest one is the dialog to press.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOlderStoredDatabaseIsReplacedByTheBundledOne() {
        // Puts a small one-song database marked version 10 at the path the app uses, before any
        // activity starts.
        File stored = RuntimeEnvironment.getApplication().getDatabasePath("log3");
        stored.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(stored, null);
        old.execSQL("CREATE TABLE Songs (id INTEGER, cat_id INTEGER, songNumber TEXT, title TEXT, "
                + "download_id TEXT, favourites INTEGER)");
        old.execSQL("INSERT INTO Songs VALUES (1, 1, '1', 'Old song', '', 0)");
        old.setVersion(10);
        old.close();

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // Four rows and song 1's bundled title show that the stored file was replaced, not kept.
        assertEquals(4, shownRows(activity).size());
        assertEquals("প্রভু তোমার প্রেম", new DBHelper(activity).getSong(1).getTitle());
    }
}
