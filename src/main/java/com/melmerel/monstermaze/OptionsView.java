/*
 * Binds each option checkbox to the shared Settings object from MainActivity, so a change takes
 * effect in memory at once. The values reach storage only when the activity runs saveSettings. Tap
 * and swipe control are kept exclusive when turned on: checking one unchecks the other, whose own
 * listener then stores false. Unchecking either box leaves the other alone, so both can be off at
 * the same time.
 */
package com.melmerel.monstermaze;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.core.Settings;

public class OptionsView extends LinearLayout {

    private MainActivity activity;

    public OptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (MainActivity) context;
    }

    @Override
    public void onFinishInflate() { 
        super.onFinishInflate();
        // The same Settings instance the activity holds, so edits here are what saveSettings later
        // writes.
        final Settings settings = activity.getOptions();
        
        CheckBox keysBox = (CheckBox) findViewById(R.id.control_keys);
        // Declared final because the tap listener below captures it to uncheck swipe.
        final CheckBox swipeBox = (CheckBox) findViewById(R.id.control_swipe);
        CheckBox tiltBox = (CheckBox) findViewById(R.id.control_tilt);
        final CheckBox tapBox = (CheckBox) findViewById(R.id.control_tap);        
        // Each box gets its initial state before its listener is attached, so loading the stored
        // values does not fire the listeners.
        keysBox.setChecked(settings.isKeyControls());
        keysBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {              
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setKeyControls(isChecked);
            }            
        });
        tapBox.setChecked(settings.isTapControls());
        tapBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {              
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setTapControls(isChecked);
                if (isChecked) {
                    // setChecked fires the swipe listener when the state changes, which stores
                    // false for swipe; that listener sees false and does not touch tap again, so
                    // the two boxes do not loop.
                    swipeBox.setChecked(false);
                }
            }            
        });    

        swipeBox.setChecked(settings.isSwipeControls());
        swipeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {              
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setSwipeControls(isChecked);
                if (isChecked) {
                    tapBox.setChecked(false);
                }
            }            
        });  
        tiltBox.setChecked(settings.isTiltControls());
        tiltBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {              
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setTiltControls(isChecked);
            }            
        });          
        CheckBox arrowsBox = (CheckBox) findViewById(R.id.show_arrows);
        arrowsBox.setChecked(settings.isArrowsEnabled());
        arrowsBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {              
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setArrowsEnabled(isChecked);
            }            
        });                
        CheckBox soundBox = (CheckBox) findViewById(R.id.enable_sound);
        soundBox.setChecked(settings.isSoundEnabled());
        soundBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {              
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setSoundEnabled(isChecked);
            }            
        });
        CheckBox vibrateBox = (CheckBox) findViewById(R.id.enable_vibrate);
        vibrateBox.setChecked(settings.isVibrateEnabled());
        vibrateBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {              
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setVibrateEnabled(isChecked);
            }            
        });

        CheckBox axesBox = (CheckBox) findViewById(R.id.swap_tilt_axes);
        // Reads Settings through the getter at each use instead of the captured local, which is
        // the same object while the activity keeps its field.
        axesBox.setChecked(activity.getOptions().isSwapAxesEnabled());
        axesBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {              
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                activity.getOptions().setSwapAxesEnabled(isChecked);
            }            
        });
        ImageButton backButton = (ImageButton) findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                activity.showIntro();
            }
        });
    }
}
