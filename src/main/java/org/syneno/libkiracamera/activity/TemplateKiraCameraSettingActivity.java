/*
 * Settings screen that shows the current time in five date formats and saves the user's choices in
 * the "setting" preferences through PrefsUtil. onCreate builds the five strings once from a single
 * instant and restores the chosen format index from "time_format". It also restores three on/off
 * switches from "shutter_sound", "frontmirror" and "time_stamp", writing each switch's default
 * back when its key has no value. The dialog, formatForIndex and timeFormatSetting all share the
 * format index as a decimal string "0" to "4". formatForIndex also updates selectedTimestamp as a
 * side effect.
 */
package org.syneno.libkiracamera.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.branefen.core.PrefsUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.syneno.libkiracamera.R;

public class TemplateKiraCameraSettingActivity extends AppCompatActivity {


    /**
     * Last string chosen by formatForIndex, overwritten on each call.
     */
    private String selectedTimestamp = "";
    private TextView timestampView;
    private SwitchCompat soundSwitch,frontMirrorSwitch,timeSwitch;
    private String shortDateTime,isoDateTime,slashShortDateTime,slashDateTime,dotDateTime;
    /**
     * Chosen format index as a string, the same form stored under time_format; it preselects the
     * dialog row.
     */
    private String timeFormatSetting;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_camera_setting);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Hides the status bar as well as the action bar, so the settings fill the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        findViewById(R.id.camera_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        timestampView = (TextView) findViewById(R.id.select_timestamp);

        // All five strings come from this one instant, so the shown time stays fixed while the
        // screen is open.
        long currentTime = System.currentTimeMillis();

        // hh is the 12-hour hour and none of the patterns has an AM/PM field, so a " AM" or " PM"
        // suffix is appended to each string.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yy hh:mm");
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        SimpleDateFormat formatter2 = new SimpleDateFormat("MM/dd/yy hh:mm");
        SimpleDateFormat formatter3 = new SimpleDateFormat("MM/dd/yyyy hh:mm");
        SimpleDateFormat formatter4 = new SimpleDateFormat("MM.dd.yyyy hh:mm");
        Date curDate = new Date(currentTime);//获取当前时间

        String str;
        // The AM/PM half is read from a new calendar in the default time zone, separately from
        // curDate.
        GregorianCalendar cal = new GregorianCalendar();
       int ampm = cal.get(Calendar.AM_PM);
        if (ampm == Calendar.AM) {
            str = " AM";
        }else{
            str = " PM";
        }

        shortDateTime = formatter.format(curDate)+str;//MM-dd-yy
        isoDateTime = formatter1.format(curDate)+str;//yyyy-MM-dd
        slashShortDateTime = formatter2.format(curDate)+str;//MM/dd/yy
        slashDateTime = formatter3.format(curDate)+str;//MM/dd/yyyy
        dotDateTime = formatter4.format(curDate)+str;//MM.dd.yyyy

        timeFormatSetting=PrefsUtil.getString(getApplicationContext(),"setting","time_format");
        // When getString yields null, format 0 is used; unlike the switch defaults below, this
        // default is not written back.
        if (timeFormatSetting==null){
            timeFormatSetting="0";
            selectedTimestamp=shortDateTime;
        }else{
            selectedTimestamp = formatForIndex(timeFormatSetting);
        }
        timestampView.setText(selectedTimestamp);

        findViewById(R.id.select_timestamp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(TemplateKiraCameraSettingActivity.this);
                builder.setTitle("Date Format");
                // The row order must match the cases in formatForIndex, because the tapped row
                // number is stored and later mapped back through that switch.
                String[] datastr=new String[5];
                datastr[0]=shortDateTime;
                datastr[1]=isoDateTime;
                datastr[2]=slashShortDateTime;
                datastr[3]=slashDateTime;
                datastr[4]=dotDateTime;

                // Integer.valueOf preselects the saved row; a stored value that is not a number
                // would throw NumberFormatException here and in formatForIndex.
                builder.setSingleChoiceItems(datastr, Integer.valueOf(timeFormatSetting),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Saves the row, refreshes the label and updates timeFormatSetting
                                // so the dialog checks the new row next time; tapping a row closes
                                // the dialog, and Cancel changes nothing.
                                PrefsUtil.putString(getApplicationContext(), "setting", "time_format", String.valueOf(which));
                                timestampView.setText(formatForIndex(String.valueOf(which)));
                                timeFormatSetting=String.valueOf(which);
                                dialog.dismiss();
                            }
                        }
                );
                builder.setNegativeButton("Cancel", null);
                builder.show();
            }
        });

        soundSwitch=(SwitchCompat)findViewById(R.id.mSlideSwitchView_sound);
        // The listener is attached before the saved state is restored, so a setChecked call that
        // changes the state fires it and writes the same value back.
        soundSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    PrefsUtil.putString(getApplicationContext(),"setting","shutter_sound", "open");
                }else{
                    PrefsUtil.putString(getApplicationContext(),"setting","shutter_sound", "close");
                }
            }
        });
        String sound=PrefsUtil.getString(getApplicationContext(),"setting","shutter_sound");
        // Shutter sound defaults to off and that default is stored; any stored value other than
        // "open" also counts as off.
        if (sound==null){
            soundSwitch.setChecked(false);
            PrefsUtil.putString(getApplicationContext(), "setting", "shutter_sound", "close");
        }else{
            if ("open".equals(sound)){
                soundSwitch.setChecked(true);
            }else{
                soundSwitch.setChecked(false);
            }
        }

        frontMirrorSwitch=(SwitchCompat)findViewById(R.id.mSlideSwitchView_frontmirror);
        frontMirrorSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    PrefsUtil.putString(getApplicationContext(),"setting","frontmirror", "open");
                }else{
                    PrefsUtil.putString(getApplicationContext(),"setting","frontmirror", "close");
                }
            }
        });
        String frontMirror=PrefsUtil.getString(getApplicationContext(), "setting", "frontmirror");
        // Front mirror is the one switch that defaults to on when nothing is stored; "open" is
        // written back as the default.
        if (frontMirror==null){
            frontMirrorSwitch.setChecked(true);
            PrefsUtil.putString(getApplicationContext(), "setting", "frontmirror", "open");
        }else{
            if ("open".equals(frontMirror)){
                frontMirrorSwitch.setChecked(true);
            }else{
                frontMirrorSwitch.setChecked(false);
            }
        }

        timeSwitch=(SwitchCompat)findViewById(R.id.mSlideSwitchView_time);
        timeSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    PrefsUtil.putString(getApplicationContext(),"setting","time_stamp", "open");
                }else{
                    PrefsUtil.putString(getApplicationContext(),"setting","time_stamp", "close");
                }
            }
        });
        String timeStamp=PrefsUtil.getString(getApplicationContext(), "setting", "time_stamp");
        // Timestamp defaults to off like the shutter sound, and "close" is stored when the key is
        // missing.
        if (timeStamp==null){
            timeSwitch.setChecked(false);
            PrefsUtil.putString(getApplicationContext(), "setting", "time_stamp", "close");
        }else{
            if ("open".equals(timeStamp)){
                timeSwitch.setChecked(true);
            }else{
                timeSwitch.setChecked(false);
            }
        }



    }


    /**
     * Maps "0" to "4" to the matching string, for example "3" gives the MM/dd/yyyy form; any other
     * number falls back to shortDateTime. It assigns selectedTimestamp as well as returning it.
     */
    private String formatForIndex(String index) {
        switch (Integer.valueOf(index)){
            case 0:
                selectedTimestamp = shortDateTime;
                break;
            case 1:
                selectedTimestamp = isoDateTime;
                break;
            case 2:
                selectedTimestamp = slashShortDateTime;
                break;
            case 3:
                selectedTimestamp = slashDateTime;
                break;
            case 4:
                selectedTimestamp = dotDateTime;
                break;
            default:
                selectedTimestamp = shortDateTime;
                break;
        }
        return selectedTimestamp;

    }
}
