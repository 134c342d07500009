/*
 * Tests SongsDetails' download and player for song 1. Before each test, a local HTTP server serves
 * a fresh temporary folder, and FirebaseStorage.SERVER_PROPERTY is set to its address.
 * Robolectric's media player is given a duration for the local mp3 path. The tests then press the
 * screen's buttons and run the main looper by hand, reading dialogs, progress text, icons and the
 * player found through its "mediaPlayer" field.
 */
package com.welralin.christosongit.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.firebase.storage.FirebaseStorage;
import com.sun.net.httpserver.HttpServer;
import com.welralin.christosongit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The audio of song 1 (download id 101), stored on a real HTTP file server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class SongsDetailsAudioTest {
    /**
     * A new empty folder for each test, so song 101 is missing from storage until putInStorage
     * runs.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * 65536 bytes set to i cast to byte, a repeating 0..255 pattern, so a truncated or shuffled
     * download fails the byte comparison.
     */
    private final byte[] audio = new byte[64 * 1024];
    private final List<String> progressShown = new ArrayList<>();
    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads this flag while the test thread sets it.
     */
    private volatile boolean failDownloads;
    private File localFile;

    /** Serves the storage folder, laid out as <bucket>/<path>, and hands its address over. */
    @Before
    public void startStorageServer() throws IOException {
        // Port 0 lets the system choose a free port. The backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The request path maps straight under the folder root.
            File file = new File(storage.getRoot(), exchange.getRequestURI().getPath());
            boolean head = exchange.getRequestMethod().equals("HEAD");
            // HEAD requests still succeed while failDownloads is set, so a file that exists is
            // still found and only the GET for its body fails with 500. A missing file gives 404
            // to both.
            if (!file.isFile() || (failDownloads && !head)) {
                exchange.sendResponseHeaders(file.isFile() ? 500 : 404, -1);
            } else {
                // A length of -1 means no body, as HEAD needs. A GET gets the file's length and
                // its bytes.
                exchange.sendResponseHeaders(200, head ? -1 : file.length());
                if (!head) {
                    Files.copy(file.toPath(), exchange.getResponseBody());
                }
            }
            exchange.close();
        });
        server.start();
        System.setProperty(FirebaseStorage.SERVER_PROPERTY, "http://localhost:" + server.getAddress().getPort());

        // The host's part: Robolectric's media player stands in for the decoder and needs the duration.
        localFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Christian Songs/101.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(localFile.getPath()),
                new ShadowMediaPlayer.MediaInfo(65500, 0));
        for (int i = 0; i < audio.length; i++) {
            audio[i] = (byte) i;
        }
    }

    @After
    public void stopStorageServer() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
        // Cleared so that no later test sends storage requests to a stopped server.
        System.clearProperty(FirebaseStorage.SERVER_PROPERTY);
    }

    private void putInStorage() throws IOException {
        // Places the audio where the app's request for download id 101 lands.
        File file = new File(storage.getRoot(), "YOUR_PROJECT_ID.appspot.com/Christian Songs/101.mp3");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), audio);
    }

    /** Runs the main looper a task at a time, noting the progress text, until a dialog shows. */
    private String awaitDialog(SongsDetails activity) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Waits at most ten seconds of wall time, then fails the test.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
                // Dismissed so the next wait does not find the same dialog still showing.
                dialog.dismiss();
                return message;
            }
            // An idle looper means the download is still working off the main thread, so the loop
            // sleeps briefly instead of spinning.
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
                // Records the progress text after each task. The success case later checks that
                // some value other than "0 %" was shown.
                progressShown.add(SongsDetailsTest.text(activity, R.id.downloadProgressText));
            }
        }
        fail("no dialog");
        return null;
    }

    @Test
    public void downloadButtonChecksTheConnectionAndStorageThenDownloadsTheSong() throws Exception {
        SongsDetails activity = SongsDetailsTest.openFromList(SongsDetailsTest.SONG_1);
        View download = activity.findViewById(R.id.btnDownloadId);
        assertTrue(SongsDetailsTest.shown(activity, R.id.downloadContainer));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        // No active network makes the button show the connection dialog without contacting
        // storage.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        download.performClick();
        assertEquals("Connect to internet and try again.", awaitDialog(activity));
        shadowOf(connectivity).setActiveNetworkInfo(network);

        download.performClick();
        // The folder is still empty, so the server answers 404 and the song is reported as not
        // available.
        assertEquals("This song is currently not available.", awaitDialog(activity));

        putInStorage();
        failDownloads = true;
        download.performClick();
        assertEquals("Failed to download this song.", awaitDialog(activity));
        assertFalse(localFile.exists());
        // A failed body fetch leaves no local file, and the download controls stay visible.
        assertTrue(SongsDetailsTest.shown(activity, R.id.downloadContainer));

        failDownloads = false;
        progressShown.clear();
        download.performClick();
        assertEquals("Song Download Successful", awaitDialog(activity));
        assertArrayEquals(audio, Files.readAllBytes(localFile.toPath()));
        assertTrue(progressShown.stream().anyMatch(shown -> !shown.equals("0 %")));
        // After success the progress text is back at "0 %" and the download controls are hidden.
        assertEquals("0 %", SongsDetailsTest.text(activity, R.id.downloadProgressText));
        assertFalse(SongsDetailsTest.shown(activity, R.id.downloadContainer));
        assertEquals(65500, ((SeekBar) activity.findViewById(R.id.seekBarId)).getMax());
        activity.findViewById(R.id.btnPlayId).performClick();
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertTrue(player.isPlaying());
        // Back stops the playing song.
        activity.onBackPressed();
        assertFalse(player.isPlaying());
    }

    /** Presses a player button; the host's player seeks on the main looper. */
    private static void press(SongsDetails activity, int id) {
        activity.findViewById(id).performClick();
        // Idling applies the seek that the button's handler posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int icon(SongsDetails activity) {
        // getCreatedFromResId tells which drawable resource the play button's background was made
        // from.
        return shadowOf(activity.findViewById(R.id.btnPlayId).getBackground()).getCreatedFromResId();
    }

    /** Lets the player run on the host's clock, then lets the update thread post what it read. */
    private static void play(Duration time) throws InterruptedException {
        // idleFor moves Robolectric's clock, which the player's position follows. The 500 ms of
        // real sleep lets the update thread read it and post, and the last idle runs those posts.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playerPlaysPausesSkipsFollowsPlaybackAndStopsOnLeavingOrSwiping() throws Exception {
        localFile.getParentFile().mkdirs();
        Files.write(localFile.toPath(), audio);
        SongsDetails activity = SongsDetailsTest.openFromList(SongsDetailsTest.SONG_1);
        assertFalse(SongsDetailsTest.shown(activity, R.id.downloadContainer));
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");

        press(activity, R.id.btnPlayId);
        assertTrue(player.isPlaying());
        assertEquals(android.R.drawable.ic_media_pause, icon(activity));
        play(Duration.ofSeconds(3));
        int position = ((SeekBar) activity.findViewById(R.id.seekBarId)).getProgress();
        assertEquals(3000, position, 100); // the host's clock moves a frame or so on each idle
        assertEquals("00:03", SongsDetailsTest.text(activity, R.id.songCurrentProgressTime));
        assertEquals("01:02", SongsDetailsTest.text(activity, R.id.songTotalTime));

        press(activity, R.id.btnNextId);
        // Next moves 5000 ms ahead and Previous moves back the same amount.
        assertEquals(position + 5000, player.getCurrentPosition(), 100);
        press(activity, R.id.btnPreviousId);
        assertEquals(position, player.getCurrentPosition(), 100);

        press(activity, R.id.btnPlayId);
        assertFalse(player.isPlaying());
        assertEquals(android.R.drawable.ic_media_play, icon(activity));
        position = player.getCurrentPosition();
        press(activity, R.id.btnNextId);
        // While paused, Next does not move the position.
        assertEquals(position, player.getCurrentPosition());

        press(activity, R.id.btnPlayId);
        // A swipe from 300 to 50 goes to the next song. The old player ends up released, in the
        // END state.
        SongsDetailsTest.swipe(activity.findViewById(R.id.songLyricsId), 300, 50);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        SongsDetailsTest.swipe(activity.findViewById(R.id.songLyricsId), 50, 300);
        // Coming back to song 1 makes a new player, so the field is read again.
        player = ReflectionHelpers.getField(activity, "mediaPlayer");
        press(activity, R.id.btnPlayId);
        assertTrue(player.isPlaying());
        // onStop pauses the player.
        activity.onStop();
        assertFalse(player.isPlaying());

        // On to song 3 (download id 103), whose file is not here: it can be downloaded, and
        // neither play nor the seek bar reaches song 1's player.
        SongsDetailsTest.swipe(activity.findViewById(R.id.songLyricsId), 300, 50);
        SongsDetailsTest.swipe(activity.findViewById(R.id.songLyricsId), 300, 50);
        assertTrue(SongsDetailsTest.shown(activity, R.id.downloadContainer));
        press(activity, R.id.btnPlayId);
        assertEquals(android.R.drawable.ic_media_play, icon(activity));
        SeekBar seekBar = activity.findViewById(R.id.seekBarId);
        // No assertion follows. The test passes as long as a user seek on this song returns
        // without throwing.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 1000, true);
    }
}
