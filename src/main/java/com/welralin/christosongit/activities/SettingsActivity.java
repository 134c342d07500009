/*
 * Lets the user choose font size, font style and theme with radio buttons, and writes each choice
 * to Settings as soon as it is made. onCreate applies the stored theme before inflating the
 * layout, registers this activity as the listener of every button and then calls getSettingsState
 * to check the buttons that match the stored values. onCheckedChanged finds which group changed
 * from the button's parent layout and saves whichever button in that group is now checked.
 * MainActivity's onResume reads the saved theme and restarts itself when it differs.
 */
package com.welralin.christosongit.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.welralin.christosongit.R;
import com.welralin.christosongit.util.Settings;

public class SettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    private RadioButton adorsholipi, akashnormal, aponalohit, bangla, besen, kalpurush,lohit,mukti,nikosh,
    notoserif,siyamrupali,solaimanilipi;
    private RadioButton fontSmall, fontMedioum, fontLarge, themeDefault1, themeDark1;

    private Settings settings;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new Settings(this);

        // The stored value 1 means the dark theme and any other value the default theme. The theme
        // has to be set before setContentView.
        if(settings.getTheme() == 1){
            setTheme(R.style.DarkTheme);
        }else{
            setTheme(R.style.AppTheme);
        }

        setContentView(R.layout.activity_settings);

        toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);

        fontSmall = findViewById(R.id.smallfont);
        fontSmall.setOnCheckedChangeListener(this);

        fontMedioum = findViewById(R.id.mediumfont);
        fontMedioum.setOnCheckedChangeListener(this);

        fontLarge = findViewById(R.id.largefont);
        fontLarge.setOnCheckedChangeListener(this);

        adorsholipi = findViewById(R.id.font_adorsholipi);
        adorsholipi.setOnCheckedChangeListener(this);

        akashnormal = findViewById(R.id.font_akash);
        akashnormal.setOnCheckedChangeListener(this);

        aponalohit = findViewById(R.id.font_aponalohit);
        aponalohit.setOnCheckedChangeListener(this);

        bangla = findViewById(R.id.font_bangla);
        bangla.setOnCheckedChangeListener(this);

        besen = findViewById(R.id.font_bensen);
        besen.setOnCheckedChangeListener(this);

        kalpurush = findViewById(R.id.font_kalpurush);
        kalpurush.setOnCheckedChangeListener(this);

        lohit = findViewById(R.id.font_lohit);
        lohit.setOnCheckedChangeListener(this);

        mukti = findViewById(R.id.font_mukti);
        mukti.setOnCheckedChangeListener(this);

        nikosh = findViewById(R.id.font_nikosh);
        nikosh.setOnCheckedChangeListener(this);

        notoserif = findViewById(R.id.font_notoserif);
        notoserif.setOnCheckedChangeListener(this);

        siyamrupali = findViewById(R.id.font_siyamrupali);
        siyamrupali.setOnCheckedChangeListener(this);

        solaimanilipi = findViewById(R.id.font_solaimanilipi);
        solaimanilipi.setOnCheckedChangeListener(this);

        themeDark1 = findViewById(R.id.themeDark);
        themeDark1.setOnCheckedChangeListener(this);

        themeDefault1 = findViewById(R.id.themeDefault);
        themeDefault1.setOnCheckedChangeListener(this);

        settings = new Settings(this);
        // The listeners are already registered, so each setChecked in getSettingsState fires
        // onCheckedChanged and writes the same value back. For example, a stored size of 16 checks
        // fontMedioum, and the callback saves 16 again.
        getSettingsState();

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The cast requires every button's direct parent to be a LinearLayout, or it throws
        // ClassCastException. That parent's id picks the branch. The callback also runs for the
        // button being unchecked, but each branch reads the group's current checked state rather
        // than buttonView, so the saved result is the same.
        LinearLayout radioGroupLayout = (LinearLayout) buttonView.getParent();
        switch (radioGroupLayout.getId()) {
            case R.id.fontSizeSettings:
                if (fontSmall.isChecked()) {
                    // The sizes 14, 16 and 18 must match the cases in getSettingsState, or
                    // reopening this screen leaves no size checked.
                    settings.setFontSize(14);

                } else if (fontMedioum.isChecked()) {
                    settings.setFontSize(16);

                } else if (fontLarge.isChecked()) {
                    settings.setFontSize(18);

                }
                break;

            case R.id.radioFontStyleGroup:
                // The style keys must match the strings in getSettingsState exactly. For example,
                // the kalpurush button stores "kalpurus", and that same string restores it.
                if (adorsholipi.isChecked()) {
                    settings.setFontStyle("adorsholipi");

                } else if (akashnormal.isChecked()) {
                    settings.setFontStyle("akaashnormal");

                } else if (aponalohit.isChecked()) {
                    settings.setFontStyle("aponalohit");

                } else if (bangla.isChecked()) {
                    settings.setFontStyle("bangla");

                } else if (besen.isChecked()) {
                    settings.setFontStyle("bensen");

                } else if (kalpurush.isChecked()) {
                    settings.setFontStyle("kalpurus");

                } else if (lohit.isChecked()) {
                    settings.setFontStyle("lohit");

                } else if (mukti.isChecked()) {
                    settings.setFontStyle("mukti");

                } else if(nikosh.isChecked()){
                    settings.setFontStyle("nikos");

                } else if(notoserif.isChecked()){
                    settings.setFontStyle("noto");

                } else if(siyamrupali.isChecked()){
                    settings.setFontStyle("siyam");

                }else if(solaimanilipi.isChecked()){
                    settings.setFontStyle("solaiman");

                }
                break;

            case R.id.radioThemeSettings:
                if (themeDefault1.isChecked()) {
                    // The stored value 0 means the default theme and 1 means dark. MainActivity
                    // compares getTheme against these values to decide whether to restart.
                    settings.setTheme(0);
                    setTheme(R.style.AppTheme);

                } else if (themeDark1.isChecked()){
                    settings.setTheme(1);
                    setTheme(R.style.DarkTheme);

                }
                break;

            default:
                break;
        }
    }

    private void getSettingsState() {
        int font_size = settings.getFontSize();
        String font_style = settings.getFontStyle();


        if (settings.getTheme() == 1){
            themeDark1.setChecked(true);
        } else {
            themeDefault1.setChecked(true);
        }


        // There is no default case, so a size other than 14, 16 or 18 leaves every size button
        // unchecked.
        switch (font_size) {
            case 14:
                fontSmall.setChecked(true);
                break;
            case 16:
                fontMedioum.setChecked(true);
                break;
            case 18:
                fontLarge.setChecked(true);
                break;
        }

        // A string switch throws NullPointerException on null, so getFontStyle must return a
        // non-null value. A style with no matching case leaves every style button unchecked.
        switch (font_style){
            case "adorsholipi":
                adorsholipi.setChecked(true);
                break;
            case "akaashnormal":
                akashnormal.setChecked(true);
                break;
            case "bangla":
                bangla.setChecked(true);
                break;
            case "bensen":
                besen.setChecked(true);
                break;
            case "kalpurus":
                kalpurush.setChecked(true);
                break;
            case "lohit":
                lohit.setChecked(true);
                break;
            case "mukti":
                mukti.setChecked(true);
                break;
            case "nikos":
                nikosh.setChecked(true);
                break;
            case "noto":
                notoserif.setChecked(true);
                break;
            case "siyam":
                siyamrupali.setChecked(true);
                break;
            case "solaiman":
                solaimanilipi.setChecked(true);
                break;
            case "aponalohit":
                aponalohit.setChecked(true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
