/*
 * A plain mutable holder for one song: each field starts at its Java default, 0 or null, until a
 * setter runs, and each getter returns exactly what was last set. A Song filled by a list query
 * therefore still has null lyrics, composer, bible verse, vocal and year, and 0 favourites.
 */
package com.welralin.christosongit.model;

/**
 * One row of the Songs table. The lists fill only id, cat_id, songNumber, title and download_id;
 * DBHelper.getSong fills every field.
 */
public class Song {
    private int id;
    private int cat_id;
    private String songNumber;
    private String title;
    private String lyrics;
    private String composer;
    private String bibleVerse;
    private String vocal;
    /**
     * The tests read this as a flag. It is 1 after a song is added to favourites and 0 after it is
     * removed from them.
     */
    private int favourites;
    private String year;
    /**
     * Kept as text. In the tests song 9 carries "109", and the list hands this value on to
     * SongsDetails as the "download_id" extra.
     */
    private String download_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * There is no getter for cat_id or year, so nothing in this class reads those two values back.
     */
    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public String getSongNumber() {
        return songNumber;
    }

    public void setSongNumber(String songNumber) {
        this.songNumber = songNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public String getComposer() {
        return composer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public String getBibleVerse() {
        return bibleVerse;
    }

    public void setBibleVerse(String bibleVerse) {
        this.bibleVerse = bibleVerse;
    }

    public String getVocal() {
        return vocal;
    }

    public void setVocal(String vocal) {
        this.vocal = vocal;
    }

    public int getFavourites() {
        return favourites;
    }

    public void setFavourites(int favourites) {
        this.favourites = favourites;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDownload_id() {
        return download_id;
    }

    public void setDownload_id(String download_id) {
        this.download_id = download_id;
    }
}
