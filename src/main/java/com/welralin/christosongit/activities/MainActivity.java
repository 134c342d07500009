/*
 * Shows a song index read through DBHelper as a list, and switches among numbered categories from
 * a navigation drawer, with 0 meaning favourites. onCreate applies the saved theme, prepares the
 * database and then calls updateIndexList, which maps cat_id to a toolbar title, loads songs
 * through getData and installs either FavouriteRecyclerAdapter or IndexAdapter. cat_id and
 * songList are shared state: the drawer handler sets cat_id, search text replaces songList with a
 * filtered list, and item clicks and favourite swipes index into whatever songList holds at that
 * moment. onResume restarts the activity when SettingsActivity has changed the stored theme.
 */
package com.welralin.christosongit.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;

import com.welralin.christosongit.R;
import com.welralin.christosongit.adapter.FavouriteRecyclerAdapter;
import com.welralin.christosongit.adapter.IndexAdapter;
import com.welralin.christosongit.database.DBHelper;
import com.welralin.christosongit.model.CustomAlartDialog;
import com.welralin.christosongit.model.Song;
import com.welralin.christosongit.util.RecyclerViewClickInterface;
import com.welralin.christosongit.util.Settings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity
implements NavigationView.OnNavigationItemSelectedListener,
SearchView.OnQueryTextListener, RecyclerViewClickInterface {

    /**
     * Holds the name of the theme that onCreate applied, so that onResume can compare it with the
     * stored setting.
     */
    private String currentTheme;
    IndexAdapter indexAdapter;
    SearchView searchView;
    /**
     * 15 is a start value that updateIndexList turns into 1. 0 selects favourites and 1 to 12
     * select the drawer categories. onQueryTextChange also queries the database by this value.
     */
    private int cat_id = 15;
    private DBHelper mDBHelper;
    private SQLiteDatabase sqLiteDatabase;
    private RecyclerView recyclerView;
    /**
     * Row positions from clicks and swipes resolve against this list. updateIndexList replaces it,
     * and so does every change of search text.
     */
    private List<Song> songList;
    private FavouriteRecyclerAdapter favouriteRecyclerAdapter;
    private Settings settings;
    private AlertDialog.Builder builder;
    private Intent shareApp ;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        settings = new Settings(this);
        // The theme must be set before setContentView, because views that are already inflated
        // keep the old theme.
        if(settings.getTheme() == 1){
            setTheme(R.style.DarkTheme);
            currentTheme = "DarkTheme";
        }else{
            setTheme(R.style.AppTheme);
            currentTheme = "AppTheme";
        }
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);

        // The permission request is asynchronous, so onCreate goes on without waiting for the
        // user's answer.
        verifyStoragePermissions(this);

        mDBHelper = new DBHelper(this);

        try {

            // An IOException here becomes an Error, so startup stops instead of opening the list
            // without a database.
            mDBHelper.updateDataBase();

        } catch (IOException mIOException) {
            throw new Error("UnableToUpdateDatabase");
        }

        try {
            sqLiteDatabase = mDBHelper.getWritableDatabase();


        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState matches the toolbar's drawer icon to the drawer's current open or closed
        // state.
        toggle.syncState();


        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // On the first call cat_id is still 15, so category 1 loads under the main app title.
        updateIndexList();



    }



    /**
     * Sets the toolbar title for cat_id and rebuilds the list. A cat_id outside 0 to 12 (other
     * than 15) keeps the previous title but still loads that id. Favourites get
     * FavouriteRecyclerAdapter, with this activity as click listener, and the swipe helper. Every
     * other category gets IndexAdapter, and the swipe helper is taken off.
     */
    public void updateIndexList(){
        // For example, on launch cat_id 15 is set to 1 here, and the cat_id 1 branch below is
        // skipped. A later tap on the Home drawer item arrives with cat_id 1 and gets the longer
        // category title instead.
        if(cat_id == 15){
            cat_id = 1;
            getSupportActionBar().setTitle("খ্রীষ্ট সঙ্গীত");
        }else if(cat_id == 0){
            getSupportActionBar().setTitle("প্রিয় গান");
        }else if(cat_id == 1){
            getSupportActionBar().setTitle("খ্রীষ্ট সঙ্গীত - বাংলা গান");
        }else if(cat_id == 2){
            getSupportActionBar().setTitle("খ্রীষ্ট সঙ্গীত - বাংলা কোরাস");
        }else if(cat_id == 3){
            getSupportActionBar().setTitle("খ্রীষ্ট সঙ্গীত - শাস্ত্র সঙ্গীত");
        }else if(cat_id == 4){
            getSupportActionBar().setTitle("খ্রীষ্ট সঙ্গীত - নতুন প্রজন্মের গান");
        }else if(cat_id == 5){
            getSupportActionBar().setTitle("গারো গান");
        }else if(cat_id == 6){
            getSupportActionBar().setTitle("আচিক কোরাস");
        }else if(cat_id == 7){
            getSupportActionBar().setTitle("সাঁওতালী গান");
        }else if(cat_id == 8){
            getSupportActionBar().setTitle("ওরাউ গান");
        }else if(cat_id == 9){
            getSupportActionBar().setTitle("ত্রিপুরা গান");
        }else if(cat_id == 10){
            getSupportActionBar().setTitle("ইংরেজি গান");
        }else if(cat_id == 11){
            getSupportActionBar().setTitle("ইংরেজি কোরাস");
        }else if(cat_id == 12){
            getSupportActionBar().setTitle("চাকমা গান");
        }
        // A new adapter and layout manager are installed on each call, rather than the old adapter
        // being updated.
        recyclerView = findViewById(R.id.mainRecyclerViewId);
        if(cat_id == 0){
            songList = getData(cat_id);
            favouriteRecyclerAdapter = new FavouriteRecyclerAdapter(this, songList, this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(favouriteRecyclerAdapter);
            // Only the favourites list can be swiped. Attaching to null in the else branch
            // detaches the helper from the view it was on.
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }else {
            songList = getData(cat_id);
            indexAdapter = new IndexAdapter(this, songList);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(indexAdapter);
            itemTouchHelper.attachToRecyclerView(null);
        }

        searchView = findViewById(R.id.index_title_search_view_id);
        // The listener is registered again on each rebuild, and every keystroke then reaches
        // onQueryTextChange.
        searchView.setOnQueryTextListener(this);
    }

    public ArrayList<Song> getData(int id){
        // Returns the songs stored for category id. updateIndexList passes 0 to get the
        // favourites.
        return mDBHelper.getAllSongIndex(id);
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. The custom dialog appears only when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }else{
            new CustomAlartDialog(this).show();
        }

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        return true;

    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each category item sets cat_id and then rebuilds the list. The settings item returns
        // early and leaves the drawer open. Every other item falls through to the drawer-closing
        // code at the end.
        int id = item.getItemId();
        if(id == R.id.HomeIndex){
            cat_id = 1;
            updateIndexList();

        }else if(id == R.id.favourites){
            cat_id = 0;
            updateIndexList();

        }else if(id == R.id.BanglaCoursIndex){
            cat_id = 2;
            updateIndexList();
        }else if(id == R.id.sasroSongitIndex){
            cat_id = 3;
            updateIndexList();
        }else if(id == R.id.notunProjonmoIndex){
            cat_id = 4;
            updateIndexList();
        }else if(id == R.id.mnu_garo){
            cat_id = 5;
            updateIndexList();
        }else if(id == R.id.mnu_achik){
            cat_id = 6;
            updateIndexList();
        }else if(id == R.id.mnu_santal){
            cat_id = 7;
            updateIndexList();
        }else if(id == R.id.mnu_orau){
            cat_id = 8;
            updateIndexList();
        }else if(id == R.id.mnu_tripura){
            cat_id = 9;
            updateIndexList();
        }else if(id == R.id.mnu_english){
            cat_id = 10;
            updateIndexList();
        }else if(id == R.id.mnu_eng_corus){
            cat_id = 11;
            updateIndexList();
        }else if(id == R.id.mnu_chakma){
            cat_id = 12;
            updateIndexList();
        }else if (id == R.id.menu_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;

        }else if(id == R.id.nav_rating){
            try {
                // The store app's URI is tried first. If no app handles it,
                // ActivityNotFoundException leads to opening the store's web page in a browser
                // instead.
                Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName());
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(launchBrowser);
            }
        }else if(id == R.id.nav_share){
            // The app's store page address is sent as plain text through a chooser, so the user
            // picks the target app each time.
            String app_link = "https://play.google.com/store/apps/details?id=" + this.getPackageName();
            String message = Uri.parse(app_link).toString();
            shareApp = new Intent(android.content.Intent.ACTION_SEND);
            shareApp.setType("text/plain");
            shareApp.putExtra(android.content.Intent.EXTRA_SUBJECT, "খ্রীষ্ট সঙ্গীত");
            shareApp.putExtra(android.content.Intent.EXTRA_TEXT, message);

            startActivity(Intent.createChooser(shareApp, "Share Using"));
        }else if(id == R.id.nav_contact){
            // setCancelable(false) stops back and outside taps from closing the dialog. Only the
            // Ok button dismisses it.
            builder = new AlertDialog.Builder(this);
            builder.setTitle("যোগাযোগ");
            builder.setMessage("আমাদের সাথে যোগাযোগ করতে ইমেইল পাঠান: contact@songbook.example").setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }

                    });
            AlertDialog assistantDialog = builder.create();
            assistantDialog.show();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // This opens the same SettingsActivity as the drawer's settings item.
        if (id == R.id.font_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling, because filtering
        // already happens on every change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        ArrayList<Song> fileterList = new ArrayList<Song>();
        // The full category is read again from the database on every change, so deleting
        // characters widens the result again. Matching is a case-sensitive substring test on
        // number or title. Empty text matches every song, because contains("") is true. For
        // example, "12" matches songs numbered 12, 112 or 120.
        List<Song> categorySongs = mDBHelper.getAllSongIndex(cat_id);
        for(int i = 0; i < categorySongs.size(); i++){
            Song song = categorySongs.get(i);
            if(song.getSongNumber().contains(newText) || song.getTitle().contains(newText)){
                fileterList.add(song);
            }
        }
        // The filtered list becomes songList, which onItemClick and removeFavoutire index into.
        songList = fileterList;
        recyclerView = findViewById(R.id.mainRecyclerViewId);
        if(cat_id == 0){
            favouriteRecyclerAdapter = new FavouriteRecyclerAdapter(this, fileterList, this);
        }else{
            indexAdapter = new IndexAdapter(this, fileterList);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter installed here matches cat_id. itemTouchHelper is left as updateIndexList
        // set it, so favourites stay swipeable while filtered.
        recyclerView.setAdapter(cat_id == 0 ? favouriteRecyclerAdapter : indexAdapter);
        return true;
    }


    /*** Permission for reading files */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Only the write permission is checked. If it is missing, both read and write are requested
     * under request code 1.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }
/** Permission code ends*/

    @Override
    protected void onResume() {
        super.onResume();
        String savedTheme;
        if(settings.getTheme() == 1){
            savedTheme = "DarkTheme";
        }else{
            savedTheme = "AppTheme";
        }
        // For example, after the dark theme is chosen in SettingsActivity, getTheme returns 1,
        // giving "DarkTheme" against "AppTheme". The activity then finishes and starts again with
        // the same intent, so onCreate applies the new theme. overridePendingTransition(0, 0)
        // after each call suppresses the transition animation.
        if(!currentTheme.equals(savedTheme)){
            finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);

        }
    }
    @Override
    public void onItemClick(int position) {

        // position is an index into songList, which may currently hold a filtered list.
        Song singleSong = songList.get(position);
        int id = singleSong.getId();
        String download_id = singleSong.getDownload_id();
        Intent intent = new Intent(this, SongsDetails.class).putExtra("download_id",download_id)
                                                            .putExtra("id", id);
        // SongsDetails receives the song's database id and its download_id as extras.
        startActivities(new Intent[] { intent });
    }

    @Override
    public void onLongItemClick(int position) {
    }


    /**
     * Drag flags are 0 and onMove returns false, so rows can't be dragged, and swiping is allowed
     * only to the left. This field must stay above itemTouchHelper, because field initializers run
     * in text order and the helper is built from this callback. Both run before onCreate, so
     * updateIndexList can already use the helper.
     */
    ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }
        // The "Empty." row stands for no song, so it cannot be swiped.
        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return songList.isEmpty() ? 0 : super.getSwipeDirs(recyclerView, viewHolder);
        }
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            int position = viewHolder.getAdapterPosition();
            switch (direction){
                case ItemTouchHelper.LEFT:
                    removeFavoutire(position);
                    break;
                case ItemTouchHelper.RIGHT:
                    removeFavoutire(position);
                    break;
            }
        }
        public void removeFavoutire(int position){

            // The favourite is removed from the database first, then from songList. Notifying the
            // favourites adapter by position then animates only that row out. This method is
            // reached only while favourites are shown, because that is the only time the helper is
            // attached.
            int songId = songList.get(position).getId();
            mDBHelper.removeFromFavourites(songId);
            songList.remove(position);
            favouriteRecyclerAdapter.notifyItemRemoved(position);

        }

    };
    /** One helper, on the list only while favourites are shown. */
    private final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
}
