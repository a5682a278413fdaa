package com.melmerel.monstermaze;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.UriProvider;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelpView extends LinearLayout {
	private MainActivity activity;

	// optional v/V prefix, then the version number followed by a colon
	private final Pattern versionPattern = Pattern.compile("[v|V]?([\\d\\.]+):.*");
	
	public HelpView(Context context, AttributeSet attrs) {
		super(context, attrs);

		activity = (MainActivity) context;
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		UriProvider links = activity.getWebLinks();
		TextView recentChanges = (TextView) findViewById(R.id.helpRecentChanges);
		// The changes text is a '|'-separated list. Each item goes on its own line under a bold
		// heading, and the view is only made visible when the text is non-empty.
		if (recentChanges != null && !TextUtils.isEmpty(activity.getRecentChanges())) {
			recentChanges.setText(null);
			recentChanges.append(Html.fromHtml("<b>Recent Changes:</b>"));
			for (String ch : activity.getRecentChanges().split("\\|")) {
				recentChanges.append("\n");
				Matcher matcher = versionPattern.matcher(ch);
				// For "v1.2: fixed sound" the group is "1.2", which is compared as a string with
				// App.versionName: against "1.3" it sorts lower and gets a tick. Items without a
				// version prefix get no mark.
				if (matcher.matches()) {
					// tick if the change is in this version or older, cross if it is newer
					if (matcher.group(1).compareTo(App.versionName) <= 0) recentChanges.append("\u2713 ");
					else recentChanges.append("\u2717 ");
				}
				recentChanges.append(ch);
			}
			recentChanges.setVisibility(VISIBLE);
		}
		Button webPage = (Button) findViewById(R.id.buttonShowWebPage);
		webPage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.openUri("/webpage", links.getWebpageUri());
			}
		});
		Button thisApp = (Button) findViewById(R.id.buttonShowThisApp);
		// With no store link for this package, both the store button and the rating text are
		// hidden.
		if (links.getMarketAppUri(activity.getPackageName()) == null) {
			thisApp.setVisibility(View.GONE);
			findViewById(R.id.helpRating).setVisibility(View.GONE);
		}
		thisApp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.openUri("/marketapp-" + activity.getPackageName(), links.getMarketAppUri(activity.getPackageName()));
			}
		});

		TextView copyright = (TextView) findViewById(R.id.helpCopyright);
		copyright.setText(App.appName + " v" + App.versionName + "-" + App.marketName + "\n\u00A92001-2013 Acme Studio");

		ImageButton back = (ImageButton) findViewById(R.id.button_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.showIntro();
			}
		});
	}
}
