/*
 * Shared constants: the database file name and version given to the open helper, the Songs table
 * and column names used in every DBHelper query, and font style names that Settings stores. The
 * version is compared by the helper with the stored one, and raising it leads to a fresh copy of
 * the database once updateDataBase runs.
 */
package com.welralin.christosongit.util;

public class Cons {
    // DB & Table Info
    public static final int DB_VERSION = 11;
    /**
     * Also the name of the file copied into the databases directory.
     */
    public static final String DB_NAME = "log3";

    //Property Names in Database
    public static final String TABLE_NAME = "Songs";
    public static final String ROW_ID = "id";
    public static final String ROW_CAT_ID = "cat_id";
    public static final String ROW_SONG_NUMBER = "songNumber";
    public static final String ROW_TITLE = "title";
    public static final String ROW_LYRICS = "lyrics";
    public static final String ROW_COMPOSER = "composer";
    public static final String ROW_BIBLE_V = "bibleVerse";
    public static final String ROW_SOUND = "sound";
    /**
     * DBHelper treats 1 as a favourite and 0 as not a favourite.
     */
    public static final String ROW_FAVOURITES = "favourites";
    public static final String ROW_YEAR ="year";
    public static final String ROW_DOWNLOAD_ID = "download_id";

    // Font Names
    public static final String FONT_LOHIT = "lohit";
    /**
     * Values passed to Settings.setFontStyle; FONT_KALPURUS is the default that getFontStyle
     * returns.
     */
    public static final String FONT_AKAASHNORMAL = "akaashnormal";
    public static final String FONT_ADORSHOLIPI = "adorsholipi";
    public static final String FONT_APONALOHIT = "aponalohit";
    public static final String FONT_KALPURUS = "kalpurus";
    public static final String FONT_mukti = "mukti";
    public static final String FONT_BENSEN = "bensen";
    public static final String FONT_SIYAMRUPALI = "siyam";
    public static final String FONT_NOTO = "noto";
    public static final String FONT_BANGLA = "bangla";
    public static final String FONT_SOLAIMANLIPI = "solaiman";
    public static final String FONT_NIKOS = "nikos";
}
