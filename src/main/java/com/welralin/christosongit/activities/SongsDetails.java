/*
 * Shows one song from the local database with its lyrics, metadata and an optional audio player,
 * and lets the user move to the neighbouring song by swiping the lyrics. onCreate wires the views
 * and listeners, loads the song by id and calls updateUserInterface, which builds the expected mp3
 * path, shows or hides the download row, rebuilds the player and fills the text views. Playback is
 * only possible once the mp3 exists on external storage; until then the download button fetches it
 * from Firebase Storage through AndroidNetworking and rebuilds the player on completion. The
 * options menu toggles the favourite flag in the database, shares the lyrics and changes the
 * shared font size.
 */
package com.welralin.christosongit.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.welralin.christosongit.R;
import com.welralin.christosongit.database.DBHelper;
import com.welralin.christosongit.model.Song;
import com.welralin.christosongit.util.OnSwipeTouchListener;
import com.welralin.christosongit.util.Settings;

import java.io.File;

/**
 * Handles clicks for all four player and download buttons in one onClick. The navigation-item
 * callback is implemented but selects nothing.
 */
public class SongsDetails extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    private Button btnplay, btnnext, btnprevious, btnDownload;
    private SeekBar seekBar;

    /**
     * Copied from the static Settings sizes on each setValueToComponents call. They are used as sp
     * units.
     */
    private int fontsize, headingfontsize;
    Toolbar fav_toolbar;
    /**
     * Null whenever the current song's mp3 is not on disk. Every use must check for null except
     * skipForward and skipBack, which onClick only reaches while the player is playing.
     */
    private MediaPlayer mediaPlayer;

    private TextView aurthor, lyrics,bibleVerse,vocal, songCurrentProgressTime, songTotalTime,songNumber;
    private Typeface typeface;

    /**
     * Holds the most recently started progress thread. Each playSong call starts a new one, and
     * each ends on its own once the player stops playing.
     */
    private Thread thread;
    Song song;
    DBHelper db;
    private AlertDialog.Builder builder;
    private ScrollView scrollView;
    private Settings mSettings;
    /**
     * Database id of the displayed song. Swipes step it by one, and updateUserInterface resets it
     * from the loaded song.
     */
    private int ID;
    private Menu menu;
    private LinearLayout downloadContainer, downloadAndPlayerContainer;
    private ProgressBar downloadProgress;
    private TextView downloadProgressText;

    /**
     * download_id names the remote and local mp3, and song_file_path is the local file built from
     * it. Both are recomputed on every song change.
     */
    private String song_file_path, download_id;
    AlertDialog alert;

    FirebaseStorage storage;


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before setContentView, because views inflated earlier keep
        // the old theme.
        super.onCreate(savedInstanceState);
        mSettings = new Settings(this);
        if (mSettings.getTheme() == 1){
            setTheme(R.style.DarkTheme);
        }else {
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.activity_songs_details);

        fav_toolbar = findViewById(R.id.fav_toolbar);
        setSupportActionBar(fav_toolbar);
        // getSupportActionBar is non-null here only because the toolbar was installed as the
        // action bar on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        fav_toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_black_24dp);
        fav_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Views must be looked up before updateUserInterface and the listener setup below, which
        // all dereference them.
        initializeAllComponents();
        storage = FirebaseStorage.getInstance();

        // Must run before downloadFile calls AndroidNetworking.download.
        AndroidNetworking.initialize(getApplicationContext());

        // Load the selected song
        Intent intent = getIntent();
        // A missing extra falls back to song id 1.
        ID = intent.getIntExtra("id",1);
        db = new DBHelper(this);
        song = db.getSong(ID);

        // update user interface

        updateUserInterface();


        // Init the Listeners

        // Init Buttons
        btnplay.setOnClickListener(this);
        // Next and previous only act while the player is playing, which onClick checks.
        btnnext.setOnClickListener(this);
        btnprevious.setOnClickListener(this);
        btnDownload.setOnClickListener(this);

        // Swipes are detected on the lyrics view only. Each swipe stops playback first, because
        // updateUserInterface releases the current player when it loads the new song.
        lyrics.setOnTouchListener(new OnSwipeTouchListener(this){
            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                // Ids start at 1, so a right swipe on song 1 does nothing.
                if (ID != 1){
                    stopMediaPlayer();
                    ID--;
                    song = db.getSong(ID);
                    updateUserInterface();
                }

            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                // Ids run from 1 to the number of songs, so a left swipe stops at the last one.
                if (ID < db.songs().size()){
                    stopMediaPlayer();
                    ID++;
                    song = db.getSong(ID);
                    updateUserInterface();
                }

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only drags by the user seek the player. The bar is also moved every 50 ms by the
                // update thread, and seeking on those changes would feed back into playback. A song
                // whose file is not downloaded has no player to seek.
                if (b && mediaPlayer != null){
                    mediaPlayer.seekTo(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Every later method assumes these fields are non-null, so this must run after setContentView
     * and before anything touches the views.
     */
    private void initializeAllComponents(){
        // Initialize All Controls
        seekBar = findViewById(R.id.seekBarId);
        scrollView = findViewById(R.id.scrollView);
        bibleVerse = findViewById(R.id.songBibleVerseId);
        vocal = findViewById(R.id.songVocalId);
        lyrics = findViewById(R.id.songLyricsId);
        aurthor = findViewById(R.id.songAurthorId);
        btnplay = findViewById(R.id.btnPlayId);
        btnnext = findViewById(R.id.btnNextId);
        btnprevious = findViewById(R.id.btnPreviousId);
        btnDownload = findViewById(R.id.btnDownloadId);
        downloadProgress = findViewById(R.id.progressBarId);
        downloadProgressText = findViewById(R.id.downloadProgressText);
        downloadContainer = findViewById(R.id.downloadContainer);
        songCurrentProgressTime = findViewById(R.id.songCurrentProgressTime);
        songTotalTime = findViewById(R.id.songTotalTime);
        downloadAndPlayerContainer = findViewById(R.id.downloadAndPlayerContainerId);
        songNumber = findViewById(R.id.song_number_id);
    }

    /**
     * Order matters. The path must exist before hideOrShowDownloadButton and InitMediaPlayer read
     * it, and InitMediaPlayer also drops the previous song's player before the new text is shown.
     */
    public void updateUserInterface(){
        // Keeps ID in step with the loaded song even when it was fetched by a different id.
        ID = song.getId();
        download_id = song.getDownload_id();

        // Songs without a download id get no player or download controls at all.
        if (download_id == null || download_id.isEmpty()){
            downloadAndPlayerContainer.setVisibility(View.GONE);
        }else {
            downloadAndPlayerContainer.setVisibility(View.VISIBLE);
        }
        // The path is the external storage root, then a "Christian Songs" folder, then the
        // download id with ".mp3". downloadFile writes to the same folder and name, so a finished
        // download is found here. For example, a download id of abc gives <root>/Christian
        // Songs/abc.mp3.
        song_file_path = Environment.getExternalStorageDirectory().getPath() + File.separator + "Christian Songs"
                + File.separator + download_id + ".mp3";
        hideOrShowDownloadButton(song_file_path);
        // Init Media Player
        InitMediaPlayer();
        setValueToComponents();
    }
    /**
     * Re-run after font size changes, so it must stay safe to call repeatedly on the same views.
     */
    public void setValueToComponents(){
        // Init The Font Families
        switch (mSettings.getFontStyle()){
            case "bensen" : typeface = ResourcesCompat.getFont(this, R.font.bensen);
                lyrics.setTypeface(typeface);aurthor.setTypeface(typeface);bibleVerse.setTypeface(typeface);vocal.setTypeface(typeface); songNumber.setTypeface(typeface);
                break;
            case "siyam" : typeface = ResourcesCompat.getFont(this, R.font.siyamrupali);
                lyrics.setTypeface(typeface);aurthor.setTypeface(typeface);bibleVerse.setTypeface(typeface);vocal.setTypeface(typeface); songNumber.setTypeface(typeface);
                break;
            case "bangla" : typeface = ResourcesCompat.getFont(this, R.font.bangla);
                lyrics.setTypeface(typeface);aurthor.setTypeface(typeface);bibleVerse.setTypeface(typeface);vocal.setTypeface(typeface); songNumber.setTypeface(typeface);
                break;
            case "noto" : typeface = ResourcesCompat.getFont(this, R.font.notoserifbengali);
                lyrics.setTypeface(typeface);aurthor.setTypeface(typeface);bibleVerse.setTypeface(typeface);vocal.setTypeface(typeface); songNumber.setTypeface(typeface);
                break;
            case "aponalohit" : typeface = ResourcesCompat.getFont(this, R.font.aponalohit);
                lyrics.setTypeface(typeface);aurthor.setTypeface(typeface);bibleVerse.setTypeface(typeface);vocal.setTypeface(typeface); songNumber.setTypeface(typeface);
                break;
            case "solaiman" : typeface = ResourcesCompat.getFont(this, R.font.solaimanilipi);
                lyrics.setTypeface(typeface);aurthor.setTypeface(typeface);bibleVerse.setTypeface(typeface);vocal.setTypeface(typeface); songNumber.setTypeface(typeface);
                break;
            case "lohit" : typeface = ResourcesCompat.getFont(this, R.font.lohit);
                lyrics.setTypeface(typeface);aurthor.setTypeface(typeface);bibleVerse.setTypeface(typeface);vocal.setTypeface(typeface); songNumber.setTypeface(typeface);
                break;
            case "nikos" : typeface = ResourcesCompat.getFont(this, R.font.nikosh);
                lyrics.setTypeface(typeface);aurthor.setTypeface(typeface);bibleVerse.setTypeface(typeface);vocal.setTypeface(typeface); songNumber.setTypeface(typeface);
                break;
            case "kalpurus" : typeface = ResourcesCompat.getFont(this, R.font.kalpurush);
                lyrics.setTypeface(typeface);aurthor.setTypeface(typeface);bibleVerse.setTypeface(typeface);vocal.setTypeface(typeface); songNumber.setTypeface(typeface);
                break;
            case "mukti" : typeface = ResourcesCompat.getFont(this, R.font.mukti);
                lyrics.setTypeface(typeface);
                break;
            case "adorsholipi" : typeface = ResourcesCompat.getFont(this, R.font.adorsholipi);
                lyrics.setTypeface(typeface);aurthor.setTypeface(typeface);bibleVerse.setTypeface(typeface);vocal.setTypeface(typeface); songNumber.setTypeface(typeface);
                break;
            case "akaashnormal" : typeface = ResourcesCompat.getFont(this, R.font.akaashnormal);
                lyrics.setTypeface(typeface);aurthor.setTypeface(typeface);bibleVerse.setTypeface(typeface);vocal.setTypeface(typeface); songNumber.setTypeface(typeface);
                break;
        }

        // These are static fields on Settings, read directly rather than through the mSettings
        // instance.
        fontsize = Settings.fontSize;
        headingfontsize = Settings.headingFontSize;

        // Lyrics and author use the body size. Bible verse, vocal and song number use the heading
        // size.
        lyrics.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontsize);
        aurthor.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontsize);
        bibleVerse.setTextSize(TypedValue.COMPLEX_UNIT_SP,headingfontsize);
        vocal.setTextSize(TypedValue.COMPLEX_UNIT_SP,headingfontsize);
        songNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP,headingfontsize);

        getSupportActionBar().setTitle(song.getTitle());
        // The leading newline pushes the number down one line inside its view.
        songNumber.setText("\n" + song.getSongNumber());
        // Null and empty are treated alike: the view is removed from the layout instead of showing
        // blank space.
        if (song.getBibleVerse() != null && !song.getBibleVerse().isEmpty()){
            bibleVerse.setVisibility(View.VISIBLE);
            bibleVerse.setText(song.getBibleVerse());
        }else {
            bibleVerse.setVisibility(View.GONE);
        }

        if (song.getVocal() != null && !song.getVocal().isEmpty()){
            vocal.setVisibility(View.VISIBLE);
            vocal.setText(song.getVocal());
        }else {
            vocal.setVisibility(View.GONE);
        }

        lyrics.setText(song.getLyrics());
        // An empty composer shows a fixed placeholder line. Otherwise the name is prefixed with "-
        // ", and the trailing newlines add space below the lyrics.
        if (song.getComposer().equals("")){
            aurthor.setText("\n- অজ্ঞাত\n\n\n");
        }else {
            aurthor.setText("\n- " + song.getComposer() + "\n\n\n");
        }
    }

    /**
     * Must run after song_file_path is set for the current song. downloadFile calls it again so
     * the player appears without changing songs.
     */
    private void InitMediaPlayer(){
        File f = new File(song_file_path);
        // The previous song's player is released. A new one is only created when the mp3 is
        // already on disk; otherwise mediaPlayer stays null and the play button does nothing.
        if (mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (f.exists()){
            // MediaPlayer.create returns an already prepared player, so duration and start are
            // usable at once.
            mediaPlayer = MediaPlayer.create(this, Uri.parse(f.toString()));
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.seekTo(0);
                    seekBar.setProgress(0);
                    btnplay.setBackgroundResource(android.R.drawable.ic_media_play);
                }
            });


            // Init Seek Bar
            seekBar.setMax(mediaPlayer.getDuration());
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // This listener replaces the one above, so it rewinds too.
                    mediaPlayer.seekTo(0);
                    seekBar.setProgress(0);
                    btnplay.setBackgroundResource(android.R.drawable.ic_media_play);
                }
            });


        }
    }

    // function to hide or show download button
    private void hideOrShowDownloadButton(String path){

        // Existence of the local mp3 alone decides visibility; download_id is not checked here.
        File file = new File(path);
        if (file.exists()){
            downloadContainer.setVisibility(View.GONE);
        }else {
            downloadContainer.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The same button toggles between pause and play. playSong does nothing when no file
            // has been downloaded.
            case  R.id.btnPlayId: if (mediaPlayer != null && mediaPlayer.isPlaying()) pauseSong(); else playSong();break;
            case R.id.btnNextId: if (mediaPlayer != null && mediaPlayer.isPlaying()) skipForward();break;
            case R.id.btnPreviousId: if (mediaPlayer != null && mediaPlayer.isPlaying()) skipBack();break;
            // The download goes through a connectivity check first, so the offline case ends in a
            // dialog instead of a failed request.
            case R.id.btnDownloadId: checkConnection();break;
        }
    }

    /**
     * Starts a new progress thread on every press, because the previous thread exits when the
     * player stops playing.
     */
    public void playSong(){
        if (mediaPlayer != null){
            // Keeps the display awake while the song plays.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mediaPlayer.start();
            btnplay.setBackgroundResource(android.R.drawable.ic_media_pause);

            updateThread();

        }
    }

    /**
     * Pausing keeps the position, so the next playSong resumes there. The progress thread sees
     * isPlaying false and ends.
     */
    public void pauseSong(){
        if (mediaPlayer != null){
            mediaPlayer.pause();
            btnplay.setBackgroundResource(android.R.drawable.ic_media_play);


        }
    }

    public void skipForward(){
        // Jumps 5000 ms ahead of the current position; for example, 60000 ms becomes 65000 ms.
        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition()+(5000));

    }

    public void skipBack(){

        // Jumps 5000 ms back from the current position; for example, 20000 ms becomes 15000 ms.
        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition()-(5000));
    }

    /**
     * Pauses and rewinds to 0 only when playing. A paused player keeps its position and is not
     * released here.
     */
    public void stopMediaPlayer(){
        if (mediaPlayer != null){
            if (mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
                btnplay.setBackgroundResource(android.R.drawable.ic_media_play);
            }
        }
    }


    /**
     * Polls the player every 50 ms on a background thread and posts the seek bar and time label
     * updates to the UI thread, since views may only be touched there.
     */
    public void updateThread(){
        thread = new Thread(){
            @Override
            public void run() {
                try {
                    // The loop condition is checked on the background thread, so the loop ends
                    // after pause, stop, completion or release.
                    while (mediaPlayer != null && mediaPlayer.isPlaying()){
                        Thread.sleep(50);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The player may have been released since this was posted.
                                if (mediaPlayer == null) return;
                                int newPos = mediaPlayer.getCurrentPosition();
                                int maxdur = mediaPlayer.getDuration();
                                // Max is refreshed from the player each tick, not only in
                                // InitMediaPlayer.
                                seekBar.setMax(maxdur);
                                seekBar.setProgress(newPos);

                                // Setup current progress time
                                String timer = String.format("%02d:%02d", mediaPlayer.getCurrentPosition()/(60*1000) % 60,
                                        mediaPlayer.getCurrentPosition()/1000 % 60);
                                songCurrentProgressTime.setText(timer);

                                // Setup remaining time
                                long totalDuration = mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition();
                                String duration = String.format("%02d:%02d",
                                        totalDuration/(60*1000) % 60,
                                        totalDuration/1000 % 60);
                                songTotalTime.setText(duration);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    // An interrupt only ends the loop and prints the trace; the labels keep their
                    // last values.
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * A null active network is treated as offline and shows a dialog. Any non-null network starts
     * the download with the current song's download id.
     */
    private void checkConnection(){
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        if (networkInfo == null){
            builder = new AlertDialog.Builder(this);
            builder.setTitle("Connection Information");
            builder.setMessage("Connect to internet and try again.")
                    .setCancelable(false)
                    .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }else {
            downloadFile(download_id);
        }
    }

    /**
     * Runs in two asynchronous steps. The storage reference is first resolved to a download URL,
     * then AndroidNetworking streams that URL into the local folder. Each step has its own dialog
     * on failure.
     */
    private void downloadFile(final String download_id){
        FirebaseOptions mFirebaseOptions = FirebaseApp.getInstance().getOptions();

        String bucket = mFirebaseOptions.getStorageBucket();

        Log.i(this.getLocalClassName(), "Bucket = " + bucket);

        StorageReference storageReference = storage
                .getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com")
                .child("Christian Songs/"+download_id+".mp3");

        // The bar is reset so a second download does not start from the last shown value.
        downloadProgress.setProgress(0);
        storageReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {


                // The target folder and file name match song_file_path from updateUserInterface,
                // which is what lets hideOrShowDownloadButton and InitMediaPlayer find the file
                // afterwards.
                AndroidNetworking.download(uri.toString(),Environment.getExternalStorageDirectory().getPath() + "/Christian Songs/", download_id + ".mp3")
                        .setTag("downloadTest")
                        .setPriority(Priority.MEDIUM)
                        .doNotCacheResponse()
                        .build().setDownloadProgressListener(new DownloadProgressListener() {
                            @Override
                            public void onProgress(long bytesDownloaded, long totalBytes) {

                                // Integer percent of bytes received. For example, 512 of 2048
                                // bytes gives 51200/2048 = 25.
                                long progress = (bytesDownloaded*100)/totalBytes;

                                downloadProgress.setProgress((int) progress);
                                downloadProgressText.setText(progress +  " %");

                                // On reaching 100 the bar and label go back to 0, ready for the
                                // next download.
                                if (progress == 100){
                                    downloadProgress.setProgress(0);
                                    downloadProgressText.setText("0 %");
                                }

                            }
                        }).startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {

                        // Initialize Media Player After The File Has Been Downloaded
                        InitMediaPlayer();
                        // Hide Download Button
                        hideOrShowDownloadButton(song_file_path);

                        // A confirmation dialog that needs the button to close, since it is not
                        // cancelable.
                        builder = new AlertDialog.Builder(SongsDetails.this);
                        builder.setTitle("Download Information");
                        builder.setMessage("Song Download Successful")
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }

                    @Override
                    public void onError(ANError anError) {

                        builder = new AlertDialog.Builder(SongsDetails.this);
                        builder.setTitle("Download Information");
                        builder.setMessage("Failed to download this song.")
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                    }
                                });
                        // The dialog is kept in the alert field, unlike the success dialog, which
                        // stays local.
                        alert = builder.create();
                        alert.show();
                    }
                });

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Reached when the download URL cannot be obtained, which happens before any bytes
                // are downloaded.
                builder = new AlertDialog.Builder(SongsDetails.this);
                builder.setTitle("Song Information");
                builder.setMessage("This song is currently not available.")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });
                alert = builder.create();
                alert.show();
            }
        });

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning false leaves no navigation item shown as selected.
        return false;
    }


    /**
     * Every branch ends in super.onBackPressed; a playing song is paused and rewound first.
     */
    @Override
    public void onBackPressed() {
        if (mediaPlayer != null)
            if (mediaPlayer.isPlaying()) {
                stopMediaPlayer();
                super.onBackPressed();
            }else {
                super.onBackPressed();
            }
        else super.onBackPressed();
    }

    /**
     * Playback is paused and rewound when the activity leaves the screen. The player is kept so it
     * can play again on return.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer != null)
            if (mediaPlayer.isPlaying())
                stopMediaPlayer();
    }

    @Override
    protected void onDestroy() {
        // Release comes before super.onDestroy, and the null assignment lets a still-running
        // progress thread see the player is gone.
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = null;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        // Reload the song to show its favourite state
        song = db.getSong(ID);
        getMenuInflater().inflate(R.menu.fav_menu, menu);

        // Assumes the favourite action is the first item in fav_menu. Non-favourites keep the icon
        // declared in the menu resource.
        if (song.getFavourites() == 1){
            menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_favorite_green));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A new DBHelper is created on each menu tap, and the favourite value is read fresh, not
        // from the song field.
        db = new DBHelper(this);
        int favourites = db.getSong(ID).getFavourites();
        switch (item.getItemId()){
            case R.id.menu_fav_id:{
                // The flag toggles only between 0 and 1. Any other stored value is left unchanged.
                if (favourites == 0){
                    db.addToFavourites(ID, 1);
                }else if (favourites == 1){
                    db.addToFavourites(ID, 0);
                }
                // The icon follows the value read back after the write, not the value the code
                // intended to store.
                int fav = db.getSong(ID).getFavourites();
                if (fav == 1){
                    item.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_favorite_green));
                }else if (fav == 0){
                    item.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_favorite_white));
                }
            }break;
            case R.id.menu_share_song:{
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "খ্রীষ্ট সঙ্গীত");
                // The lyrics are stored with <br> tags; these become newlines so the shared plain
                // text keeps its line breaks.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/developer?id=Example+Studio\n\n"
                        + song.getLyrics().replaceAll("<br>", "\n"));
                startActivity(Intent.createChooser(shareIntent, "Share Using"));
            }break;
            case R.id.menu_font_increase:{
                // Increasing is allowed only while the size is below 30. setValueToComponents then
                // reapplies sizes to all text views.
                if (Settings.fontSize < 30)
                    mSettings.increaseFontSize();
                setValueToComponents();
            }break;
            case R.id.menu_font_decrease:{
                // Decreasing is allowed only while the size is above 12, so one step from 13 is
                // the last that takes effect.
                if (Settings.fontSize > 12)
                    mSettings.decreaseFontSize();
                setValueToComponents();
            }break;
        }
        // Returns true for every item, including ones matched by no case.
        return true;
    }
}
