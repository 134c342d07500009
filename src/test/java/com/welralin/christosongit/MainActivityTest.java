package com.welralin.christosongit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welralin.christosongit.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Titles of the rows the main list shows, top to bottom. */
    static List<String> shownTitles(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.mainRecyclerViewId);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.songTitleId);
            titles.add(title == null ? null : title.getText().toString());
        }
        return titles;
    }

    @Test
    public void startCopiesTheDatabaseAndShowsTheGeneralIndexSortedByTitle() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertTrue(new File(activity.getApplicationInfo().dataDir, "databases/log3").isFile());
        assertEquals("খ্রীষ্ট সঙ্গীত", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("আলোর পথে চলো", "জয় জয় যীশু নাম", "প্রভু তোমার প্রেম", "শান্তির রাজা"),
                shownTitles(activity));
    }
}
