/*
 * Wraps the private "App_Settings" preferences for the theme, font size and font style. Font sizes
 * are also cached in static fields that every instance shares.
 */
package com.welralin.christosongit.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
    public SharedPreferences preferences;
    public Context mContex;
    public static final int PRIVATE_MODE = Context.MODE_PRIVATE;
    public static final String SETTINGS = "App_Settings";
    public static final String NIGHT_MODE_KEY = "Night_Mode";
    public static final String FONT_STYLE_KEY = "Font_Style";
    public static final String FONT_SIZE_KEY = "Font_Size";

    public static int fontSize;

    public static int headingFontSize;

    public SharedPreferences.Editor editor;
    public Settings(Context context) {
        this.mContex = context;
        preferences = mContex.getSharedPreferences(SETTINGS, PRIVATE_MODE);
        fontSize = preferences.getInt(FONT_SIZE_KEY,14);
        // The heading size stays 4 above the body size; for example, a stored 16 gives 20.
        headingFontSize = fontSize + 4;
    }

    public int getTheme(){
        // Returns 0 when no theme has been saved.
        return preferences.getInt(NIGHT_MODE_KEY,0);
    }

    public void setTheme (int theme){
        editor = preferences.edit();
        editor.putInt(NIGHT_MODE_KEY,theme);
        editor.apply();
    }

    /**
     * Persists the size only; the static fontSize changes on the next getFontSize call.
     */
    public void  setFontSize(int fontSize1){
        editor = preferences.edit();
        editor.putInt(FONT_SIZE_KEY,fontSize1);
        editor.apply();
    }

    public int getFontSize(){
        fontSize = preferences.getInt(FONT_SIZE_KEY,14/*default*/);
        return fontSize;
    }

    public int getHeadingFontSize(){
        // Recomputed from the stored size, so a change made only by increaseFontSize or
        // decreaseFontSize is replaced here.
        headingFontSize = getFontSize()+4;
        return headingFontSize;
    }

    public void setFontStyle (String fontStyle){
        editor = preferences.edit();
        editor.putString(FONT_STYLE_KEY,fontStyle);
        editor.apply();
    }

    public String getFontStyle(){
        return preferences.getString(FONT_STYLE_KEY,Cons.FONT_KALPURUS /*Default*/);
    }

    /**
     * Changes only the static fields, both by 1, so the 4-point gap between the two sizes is kept.
     */
    public void increaseFontSize(){
        fontSize = fontSize+1;
        headingFontSize = headingFontSize +1;
    }

    public void decreaseFontSize(){
        fontSize = fontSize-1;
        headingFontSize = headingFontSize -1;
    }


}
