/*
 * Wires the "more" screen's link buttons once its children have been inflated. Each button hands a
 * tracking path and a URI from the activity's UriProvider to MainActivity.openUri. The high-score
 * link is built from the player's id, and the back button returns to the intro.
 */
package com.melmerel.monstermaze;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.player.ScoreEntry;

import app.core.UriProvider;

public class MoreView extends LinearLayout {

    private MainActivity activity;

    public MoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast needs the view to be inflated with a MainActivity as its context; any other
        // context throws ClassCastException.
        activity = (MainActivity) context;
    }

    @Override
    public void onFinishInflate() { 
        super.onFinishInflate();
        final UriProvider links = activity.getWebLinks();
        final ScoreEntry player = activity.getPlayer();

        View homepageLink = findViewById(R.id.view_melmerel);
        homepageLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openUri("/homepage", links.getHomepageUri());
            }
        });
        Button homepageButton = (Button) findViewById(R.id.button_view_web);
        homepageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openUri("/webpage", links.getWebpageUri());
            }
        });
        final Button scoreButton = (Button) findViewById(R.id.button_web_highs);
        scoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player's id is read when the button is clicked, not when the view is
                // inflated.
                activity.openUri("/webscores", links.getHiscoreUri(player.getId()));
            }
        });
        final Button appsButton = (Button) findViewById(R.id.button_more_apps);
        // With no market URI the button is removed from the layout, so its listener can never open
        // a null URI.
        if (links.getMarketMoreUri() == null) appsButton.setVisibility(View.GONE);
        appsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openUri("/marketapps", links.getMarketMoreUri());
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
