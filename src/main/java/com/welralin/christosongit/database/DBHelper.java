/*
 * Copies a prebuilt SQLite song database from a raw resource into the app's databases directory
 * and serves song queries and favourite updates from it. The constructor sets the static DB_PATH,
 * copies the file only when it is missing, then opens it through the helper. Opening can run
 * onUpgrade, which only sets mNeedUpdate; updateDataBase must be called afterwards to delete and
 * recopy the file. The query methods map rows of the Songs table into Song objects, and the
 * favourite methods write the favourites column that getAllSongIndex(0) filters on.
 */
package com.welralin.christosongit.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.welralin.christosongit.R;
import com.welralin.christosongit.model.Song;
import com.welralin.christosongit.util.Cons;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * This Class is used to Read the data from Database. It's an agent for all the
 * queries to get data from Database.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Static and reassigned by every constructor, so all instances share the last computed
     * directory; every file path here is DB_PATH + Cons.DB_NAME.
     */
    private static String DB_PATH = ""; //Path of Database in a Phone
    /**
     * Set by onUpgrade and cleared by updateDataBase once the file has been recopied.
     */
    private boolean mNeedUpdate = false;
    private final Context mContext;

    /**
     * Assigned only by openDataBase; the helper's own handles come from getReadableDatabase or
     * getWritableDatabase instead.
     */
    private SQLiteDatabase mDataBase;

    /**
     * Constructor
     * Takes and keeps a reference of the passed content in order to access to the application assets and resources.
     *
     * @param context application's context
     */
    public DBHelper(Context context) {
        // The framework compares Cons.DB_VERSION with the version stored in the file and calls
        // onUpgrade when this value is higher.
        super(context, Cons.DB_NAME, null, Cons.DB_VERSION);
        // On API 17 and later the data directory comes from ApplicationInfo; older builds assemble
        // the standard path from the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        }
        this.mContext = context;
        // Copies only when no file exists yet, so an existing file, including its favourites, is
        // kept.
        copyDataBase();
        // Opening after the copy makes the helper read the copied file's version, which is what
        // can trigger onUpgrade.
        this.getReadableDatabase();
    }

    /**
     * Updates the Application Database, if the Application has new version
     *
     * @throws IOException
     */
    public void updateDataBase() throws IOException {
        // Does nothing unless onUpgrade raised the flag during an earlier open.
        if (mNeedUpdate) {
            File dbFile = new File(DB_PATH + Cons.DB_NAME);
            // Deleting the file makes checkDataBase return false, so the following copyDataBase
            // writes a fresh copy.
            if (dbFile.exists())
                dbFile.delete();

            copyDataBase();

            mNeedUpdate = false;
        }
    }

    /**
     * Checks if the Database exists or Not, to in Application's database Path;
     * @return true if database exists
     */
    private boolean checkDataBase() {
        File dbFile = new File(DB_PATH + Cons.DB_NAME);
        return dbFile.exists();
    }

    /**
     * Copies the Application Database from the raw resources to the
     * Database Path, if it is not there yet.
     *
     */
    private void copyDataBase() {
        // Skips the copy whenever the target file already exists.
        if (!checkDataBase()) {
            // Opening makes the helper create the databases directory and a file, and closing
            // releases that handle before copyDBFile overwrites the file.
            this.getReadableDatabase();
            this.close();
            try {
                copyDBFile();
            } catch (IOException mIOException) {
                // Any I/O failure during the copy becomes an Error, which callers catching only
                // Exception will not catch.
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    /**
     * Copies the Application Database from the raw resources to the Database Path.
     * @throws IOException
     */
    private void copyDBFile() throws IOException {
        // Streams the packaged database in 1024-byte chunks; for example, a 2500-byte resource is
        // written as 1024, 1024 and 452 bytes.
        InputStream mInput = mContext.getResources().openRawResource(R.raw.log3); //get the Database File
        OutputStream mOutput = new FileOutputStream(DB_PATH + Cons.DB_NAME);
        byte[] mBuffer = new byte[1024];
        int mLength;
        // read returns -1 at end of stream, which ends the loop.
        while ((mLength = mInput.read(mBuffer)) > 0)
            mOutput.write(mBuffer, 0, mLength);
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    /*
    Opens the Application Database
     */
    public boolean openDataBase() throws SQLException {
        String mPath = DB_PATH + Cons.DB_NAME;
        // CREATE_IF_NECESSARY opens an empty new file if nothing has been copied to the path.
        mDataBase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return mDataBase != null;
    }

    @Override
    public synchronized void close() {
        // mDataBase is still null when openDataBase was never called.
        if (mDataBase != null) {
            mDataBase.close();
        }
        super.close();
    }

    /**
     * Left empty because the schema and data come from the copied file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No schema change happens here; the file is replaced later by updateDataBase.
        if (newVersion > oldVersion) {
            mNeedUpdate = true;
        }
    }

    public Song getSong(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Looks up the single row whose id equals the argument and reads every column, including
        // lyrics and composer.
        Cursor cursor = db.query(Cons.TABLE_NAME, new String[] {Cons.ROW_ID, Cons.ROW_CAT_ID, Cons.ROW_SONG_NUMBER,
                Cons.ROW_TITLE, Cons.ROW_LYRICS, Cons.ROW_COMPOSER, Cons.ROW_BIBLE_V, Cons.ROW_SOUND, Cons.ROW_YEAR,
                Cons.ROW_FAVOURITES, Cons.ROW_DOWNLOAD_ID},
                Cons.ROW_ID + "=?",new String[] {String.valueOf(id)}, null, null	, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        Song song = new Song();
        // id and cat_id are read as strings and parsed, so a non-numeric value throws
        // NumberFormatException.
        song.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Cons.ROW_ID))));
        song.setSongNumber(cursor.getString(cursor.getColumnIndex(Cons.ROW_SONG_NUMBER)));
        song.setCat_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Cons.ROW_CAT_ID))));
        song.setTitle(cursor.getString(cursor.getColumnIndex(Cons.ROW_TITLE)));
        song.setLyrics(cursor.getString(cursor.getColumnIndex(Cons.ROW_LYRICS)));
        song.setComposer(cursor.getString(cursor.getColumnIndex(Cons.ROW_COMPOSER)));
        song.setBibleVerse(cursor.getString(cursor.getColumnIndex(Cons.ROW_BIBLE_V)));
        song.setVocal(cursor.getString(cursor.getColumnIndex(Cons.ROW_SOUND)));
        // favourites is read directly as an int: 1 for a favourite and 0 after
        // removeFromFavourites.
        song.setFavourites(cursor.getInt(cursor.getColumnIndex(Cons.ROW_FAVOURITES)));
        song.setYear(cursor.getString(cursor.getColumnIndex(Cons.ROW_YEAR)));
        song.setDownload_id(cursor.getString(cursor.getColumnIndex(Cons.ROW_DOWNLOAD_ID)));
        cursor.close();

        return song;
    }

    public ArrayList<Song> getAllSongIndex(int categoryID) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Song> listOfSongs = new ArrayList<>();
        // Category 0 selects favourites, meaning rows with favourites = 1; any other value selects
        // rows with that cat_id. Both branches sort by title and load only five columns, so lyrics
        // and other details need getSong.
        if (categoryID == 0) {
            Cursor cursor = db.query(Cons.TABLE_NAME, new String[] {Cons.ROW_ID, Cons.ROW_CAT_ID,Cons.ROW_SONG_NUMBER,
                    Cons.ROW_TITLE,Cons.ROW_DOWNLOAD_ID},
                    Cons.ROW_FAVOURITES + "=?",new String[] {String.valueOf(1)}, null,null,	Cons.ROW_TITLE,null);
            // An empty result makes moveToFirst return false, so the list is returned empty.
            if (cursor.moveToFirst()) {
                do {
                    Song song = new Song();
                    song.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Cons.ROW_ID))));
                    song.setCat_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Cons.ROW_CAT_ID))));
                    song.setDownload_id(cursor.getString(cursor.getColumnIndex(Cons.ROW_DOWNLOAD_ID)));
                    song.setSongNumber(cursor.getString(cursor.getColumnIndex(Cons.ROW_SONG_NUMBER)));
                    song.setTitle(cursor.getString(cursor.getColumnIndex(Cons.ROW_TITLE)));
                    listOfSongs.add(song);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }else{
            Cursor cursor = db.query(Cons.TABLE_NAME, new String[] {Cons.ROW_ID, Cons.ROW_CAT_ID,Cons.ROW_SONG_NUMBER,
                            Cons.ROW_TITLE,Cons.ROW_DOWNLOAD_ID},
                    Cons.ROW_CAT_ID+ "=?",new String[] {String.valueOf(categoryID)}, null,null,	Cons.ROW_TITLE, null);
            if(cursor.moveToFirst()){
                do {
                    Song song = new Song();
                    song.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Cons.ROW_ID))));
                    song.setCat_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Cons.ROW_CAT_ID))));
                    song.setDownload_id(cursor.getString(cursor.getColumnIndex(Cons.ROW_DOWNLOAD_ID)));
                    song.setSongNumber(cursor.getString(cursor.getColumnIndex(Cons.ROW_SONG_NUMBER)));
                    song.setTitle(cursor.getString(cursor.getColumnIndex(Cons.ROW_TITLE)));
                    listOfSongs.add(song);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }
        return listOfSongs;
    }

    public boolean addToFavourites(int songID, int favourites){
        SQLiteDatabase db = this.getWritableDatabase();
        // Writes the given value as is; for example, addToFavourites(12, 1) makes song 12 appear
        // in getAllSongIndex(0), while a value of 2 would not, because that query matches only 1.
        db.execSQL("update Songs set favourites = " +favourites+" where id = " + songID + ";");
        db.close();
        // Returns true whenever execSQL does not throw.
        return true;
    }

    public boolean removeFromFavourites(int songID){
        SQLiteDatabase db = this.getWritableDatabase();
        // Setting 0 drops the song from the favourites query in getAllSongIndex.
        db.execSQL("update Songs set favourites = 0 where id = " + songID + ";");
        db.close();
        return true;
    }

    public List<Song> songs()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        List<Song> songs = new ArrayList<>();
        // Reads every row without a filter, sorted by title, loading only the id, number, title
        // and download id.
        Cursor cursor = db.query(Cons.TABLE_NAME, new String[] { Cons.ROW_ID, Cons.ROW_SONG_NUMBER, Cons.ROW_TITLE,Cons.ROW_DOWNLOAD_ID},
                null, null, null, null, Cons.ROW_TITLE, null);
        if(cursor.moveToFirst()){
            do {
                Song song = new Song();
                song.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Cons.ROW_ID))));
                song.setSongNumber(cursor.getString(cursor.getColumnIndex(Cons.ROW_SONG_NUMBER)));
                song.setDownload_id(cursor.getString(cursor.getColumnIndex(Cons.ROW_DOWNLOAD_ID)));
                song.setTitle(cursor.getString(cursor.getColumnIndex(Cons.ROW_TITLE)));
                songs.add(song);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return songs;
    }
}
