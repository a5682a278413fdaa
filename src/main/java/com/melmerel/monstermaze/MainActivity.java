/*
 * Hosts every screen of the game in one activity and swaps them through a TransitionHandler:
 * intro, help, options, more, practise, challenge and game. onCreate loads the rank names and the
 * stored preferences into a Settings object, the highest unlocked rank and a ScoreEntry for the
 * player, then shows the intro. Screens are chosen by button and menu listeners, and the back key
 * always leads towards the intro. startGame records the chosen mode, maze and level, which other
 * code reads through the getters. saveSettings writes the same state back on onStop, and toasts
 * are posted through a Handler so they show on the thread that created it.
 */
package com.melmerel.monstermaze;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import app.mode.LevelRunner;

import app.core.AppLog;
import app.core.HiScoreHandler;
import app.core.Settings;
import app.core.TransitionHandler;
import app.core.UriProvider;

import app.player.ScoreEntry;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * rankNames and rankAbbrevs are static and filled from resources in onCreate, so they stay null
 * until the first onCreate has run.
 */
public class MainActivity extends Activity {      

    /** name of monster Ranks. */
    public static String[] rankNames, rankAbbrevs;
    /** rank colors (internally use ARGB). */
    public static final int greenColor = Color.rgb(0, 128, 0);
    /**
     * ARGB tints with alpha 0x40, indexed by rank 0 to 3 in showPractise and showChallenge; the
     * rank names array must have no more entries than this array, or the practise loop indexes
     * past its end.
     */
    public static final int[] buttonColors = {
        0x40A05000, 0x40FF8080, 0x408080FF, 0x4040C040
    };
    
    static {
        // Runs once when the class loads and raises the root java.util.logging level, so records
        // below WARNING are dropped for the whole process.
        Logger.getLogger("").setLevel(Level.WARNING);
    }

    // application logic elements
    private LevelRunner.GameMode gameMode;
    /**
     * Set only by startGame: arcade games pass level 0, practise games pass levels 1 to 5.
     */
    private int selectedMaze = 0, selectedLevel = 0;
    /**
     * Highest rank the player has unlocked; it only grows, through unlockLevels, and it gates
     * which challenge and practise buttons are enabled.
     */
    private int maxRank = 0;    
    /**
     * Stops startGame from switching to the game layout a second time; only showIntro clears it.
     */
    private boolean gameStarted = false;
    private String recentChanges;
    /**
     * Time of the last BACK press on the game screen, used for the press-twice-to-leave check in
     * onKeyDown.
     */
    private long lastBackTime;
    
    // collaborating classes
    private HiScoreHandler hiScores;
    private Settings options;
    private ToastHandler messageHandler;
    private TransitionHandler viewLoader;
    private UriProvider links;

    // android services
    private PowerManager powerManager;
    private SensorManager sensorManager;

    // scoring
    private ScoreEntry player;
    
    // accessors
    public UriProvider getWebLinks() {
        return links;
    }
    public LevelRunner.GameMode getGameMode() {
        return gameMode;
    }
    public HiScoreHandler getHiScores() {
        return hiScores;
    }
    public int getSelectedLevel() {
        return selectedLevel;
    }
    public int getMaxRank() {
        return maxRank;
    }
    public Settings getOptions() {
        return options;
    }
    public PowerManager getPowerManager() {
        return powerManager;
    }
    public int getSelectedMaze() {
        return selectedMaze;
    }
    public String getRecentChanges() {
        return recentChanges;
    }
    public SensorManager getSensorManager() {
        return sensorManager;
    }
    public ScoreEntry getPlayer() {
        return player;
    }
    
    // mutators
    public void setRecentChanges(String s) {
        recentChanges = s;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item ids 0 to 5 given here are the cases matched in onOptionsItemSelected, so the two
        // methods must change together.
        menu.add(0, 0, 0, getResources().getString(R.string.info)).setIcon(
                android.R.drawable.ic_menu_info_details);
        menu.add(0, 1, 1, getResources().getString(R.string.options)).setIcon(
                android.R.drawable.ic_menu_preferences);
        menu.add(0, 2, 2, getResources().getString(R.string.more)).setIcon(
                R.drawable.menu_sp);
        menu.add(0, 3, 3, getResources().getString(R.string.view_website)).setIcon(
                android.R.drawable.ic_menu_view);
        menu.add(0, 4, 4, getResources().getString(R.string.intro)).setIcon(
                android.R.drawable.ic_menu_revert);
        menu.add(0, 5, 5, getResources().getString(R.string.exit)).setIcon(
                R.drawable.menu_exit);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 0:
            showHelp();
            return true;
        case 1:
            showOptions();
            return true;
        case 2:
            showMore();
            return true;
        case 3:
            openUri("/webpage", links.getWebpageUri());
            return true;
        case 4:
            showIntro();
            return true;
        case 5:
            exitGame();
            return true;            
        }
        // Any id not listed falls through to false, leaving the event to the framework's default
        // handling.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((App) getApplication()).shutdown();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first BACK event of a key press counts; auto-repeat events with a repeat count
        // above zero go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ViewFlipper vf = (ViewFlipper) findViewById(R.id.viewFlipper);
            View current = vf.getCurrentView();
            // A GameView inside the current flipper child marks the game screen, where leaving
            // needs a second press.
            GameView game = (GameView) current.findViewById(R.id.GameView);
            if (game != null) {
                long now = System.currentTimeMillis();
                // Example: a press at 10000 ms shows the toast, and a second at 12500 ms gives
                // 2500 < 4000, so the intro opens; lastBackTime starts at 0, so the first press of
                // a session always shows the toast.
                if (now - lastBackTime < 4000) {
                    showIntro();
                } else {
                    showToast(getResources().getString(R.string.press_back_again));
                }
                // Updated on every press, so each press opens a new 4 second window measured from
                // itself.
                lastBackTime = now;
                return true; // have handled BACK Button
            } else if (current.findViewById(R.id.IntroView) == null) {
                showIntro();
                return true; // have handled BACK Button
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded before any view is built, because showPractise and showChallenge read these
        // static arrays.
        rankNames = getResources().getStringArray(R.array.rank_names_array);
        rankAbbrevs = getResources().getStringArray(R.array.rank_abbrev_array);
        
        // go fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android requires window features to be requested before setContentView, which is why
        // this comes before the layout is set below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        links = new UriProvider(this);        
        viewLoader = new TransitionHandler(this);

        options = new Settings();
        SharedPreferences prefs = getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String version = prefs.getString("version", null);
        // The stored flag only picks the defaults for tap and swipe, which are set to opposite
        // values; once controlTap and controlSwipe are saved, the stored values win.
        boolean flipped = prefs.getBoolean("controlTouch", false);

        // Each preference falls back to the value Settings already holds, so a first run keeps the
        // Settings defaults.
        options.setTiltControls(prefs.getBoolean("controlTilt", options.isTiltControls()));
        options.setKeyControls(prefs.getBoolean("controlKeys", options.isKeyControls()));
        options.setTapControls(prefs.getBoolean("controlTap", !flipped));
        options.setSwipeControls(prefs.getBoolean("controlSwipe", flipped));          
        options.setArrowsEnabled(prefs.getBoolean("showArrows", options.isArrowsEnabled()));                
        options.setSoundEnabled(prefs.getBoolean("enabledSound", options.isSoundEnabled()));     
        options.setVibrateEnabled(prefs.getBoolean("enabledVibrate", options.isVibrateEnabled()));        
        int orientation = getWindowManager().getDefaultDisplay().getOrientation();
        // On a display whose current rotation is 0 or 180 degrees, tilt axes are swapped by
        // default; a rotation of 90 or 270 defaults to no swap.
        boolean normalDisplay = orientation == Surface.ROTATION_0
                || orientation == Surface.ROTATION_180;
        options.setSwapAxesEnabled(prefs.getBoolean("swapAxesEnabled", normalDisplay));        

        maxRank = prefs.getInt("maxRank", 0);
        recentChanges = prefs.getString("recentChanges", null);

        String name = prefs.getString("username", null);
        // Without a stored id, a random value from 0 up to Integer.MAX_VALUE is drawn on each
        // launch until saveSettings stores one.
        int id = prefs.getInt("userid", (int) (Math.random() * Integer.MAX_VALUE));
        player = new ScoreEntry(id, name);

        // A missing or changed stored version is only logged here; the new version is written by
        // saveSettings.
        if (version == null || !version.equals(App.versionName)) {
            AppLog.debug(getClass().getSimpleName(), "Upgrade to version " + App.versionName);
        }

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        messageHandler = new ToastHandler(this);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        hiScores = new HiScoreHandler(this);

        // The main layout must be in place before showIntro, since showIntro looks up its views
        // with findViewById.
        setContentView(R.layout.main);
        showIntro();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving on every stop keeps the stored state current even if the process is later ended
        // without onDestroy.
        saveSettings();
    }

    /** Save the settings, rank and player; onStop and the score dialog call this. */
    public void saveSettings() {
        SharedPreferences prefs = getSharedPreferences("preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("version", App.versionName);
        editor.putBoolean("controlTilt", options.isTiltControls());
        editor.putBoolean("controlKeys", options.isKeyControls());
        editor.putBoolean("controlTap", options.isTapControls());
        editor.putBoolean("controlSwipe", options.isSwipeControls());        
        editor.putBoolean("showArrows", options.isArrowsEnabled());        
        editor.putBoolean("enabledSound", options.isSoundEnabled());
        editor.putBoolean("enabledVibrate", options.isVibrateEnabled());
        editor.putBoolean("swapAxesEnabled", options.isSwapAxesEnabled());
        editor.putInt("maxRank", maxRank);
        editor.putString("recentChanges", recentChanges);
        editor.putString("username", player.getName());
        editor.putInt("userid", (int) player.getId());
        editor.commit();
    }

    /** Exit out of MonsterMaze Game. */
    public void exitGame() {
        AppLog.info(getClass().getSimpleName(), "Exit MonsterMaze Game");
        finish();
    }

    /** Show Help View. */
    public void showHelp() {
        // setMainView reports whether the screen changed; logging and page tracking happen only
        // when it did.
        boolean done = viewLoader.setMainView(R.layout.help, true);
        if (done) {
            AppLog.debug(getClass().getSimpleName(), "show help");
            ((App) getApplication()).trackPageView("/help");
        }
    }

    /** Show Intro View. */
    public void showIntro() {
        boolean done = viewLoader.setMainView(R.layout.intro, true);
        if (done) {
            // Clearing the flag here is what lets the next startGame load the game layout again.
            gameStarted = false;
            AppLog.info(getClass().getSimpleName(), "Show Intro");
            ((App) getApplication()).trackPageView("/intro");
            View introView = findViewById(R.id.IntroView);
            // play arcade
            Button playButton = (Button) introView.findViewById(R.id.button_play_arcade);
            // The two play buttons get a stronger tint, alpha 0x60, than the other intro buttons,
            // which use 0x40; SRC_ATOP tints only the drawn parts of the background.
            playButton.getBackground().setColorFilter(0x60A08020, PorterDuff.Mode.SRC_ATOP);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChallenge();
                }
            });
            // play practise
            Button practiseButton = (Button) introView.findViewById(R.id.button_play_level);
            practiseButton.getBackground().setColorFilter(0x60A08020, PorterDuff.Mode.SRC_ATOP);
            practiseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPractise();
                }
            });
            // help button
            Button helpButton = (Button) introView.findViewById(R.id.button_info);
            helpButton.getBackground().setColorFilter(0x40A08020, PorterDuff.Mode.SRC_ATOP);
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHelp();
                }
            });
            // options button
            Button optionsButton = (Button) introView.findViewById(R.id.button_opts);
            optionsButton.getBackground().setColorFilter(0x40A08020, PorterDuff.Mode.SRC_ATOP);
            optionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOptions();
                }
            });
            // more button
            Button moreButton = (Button) introView.findViewById(R.id.button_more);
            moreButton.getBackground().setColorFilter(0x40A08020, PorterDuff.Mode.SRC_ATOP);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMore();
                }
            });
            // exit button
            Button exitButton = (Button) introView.findViewById(R.id.button_exit);
            exitButton.getBackground().setColorFilter(0x40A08020, PorterDuff.Mode.SRC_ATOP);
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitGame();
                }
            });
        }
    }

    /** Show More View. */
    public void showMore() {
        boolean done = viewLoader.setMainView(R.layout.more, true);
        if (done) {
            AppLog.debug(getClass().getSimpleName(), "show more");
            ((App) getApplication()).trackPageView("/more");
        }
    }

    /** Show Options View. */
    public void showOptions() {
        boolean done = viewLoader.setMainView(R.layout.options, true);
        if (done) {
            AppLog.debug(getClass().getSimpleName(), "show options");
            ((App) getApplication()).trackPageView("/options");
        }
    }

    /** Show Practise View. */
    public void showPractise() {
        // Builds the level grid in code: a header, then for each rank a name label and a row of
        // five buttons labelled L1 to L5.
        if (viewLoader.setMainView(R.layout.practise, true)) {
            AppLog.info(getClass().getSimpleName(), "Show practise View");
            ((App) getApplication()).trackPageView("/practise");
            LinearLayout practiseView = (LinearLayout) findViewById(R.id.PractiseView);
            // add buttons and set listeners
            LinearLayout buttonArea = (LinearLayout) practiseView.findViewById(R.id.practiseContainer);

            TextView tv = new TextView(this);
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(15);
            tv.setTypeface(null, Typeface.BOLD);
            tv.setText(R.string.practise_chosen_maze);
            buttonArea.addView(tv);

            // The loop count comes from the rank names array, while buttonColors is indexed with
            // the same rank value.
            for (int rank = 0; rank < MainActivity.rankNames.length; rank++) {
                tv = new TextView(this);
                tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                tv.setTextColor(Color.DKGRAY);
                tv.setTextSize(12);
                tv.setText(MainActivity.rankNames[rank]);
                buttonArea.addView(tv);

                LinearLayout ll = new LinearLayout(this);
                ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                for (int level = 0; level < 5; level++) {
                    Button b = new Button(this);
                    b.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    b.setBackgroundResource(R.drawable.custom_button_std);
                    b.getBackground().setColorFilter(buttonColors[rank], PorterDuff.Mode.SRC_ATOP);
                    b.setTextColor(Color.DKGRAY);
                    b.setText("L" + (level + 1));
                    b.setMaxHeight(30);
                    // Example: with maxRank 1, the rows for ranks 0 and 1 are enabled and the rows
                    // for ranks 2 and 3 are disabled.
                    b.setEnabled(getMaxRank() >= rank);
                    // Copies of the loop values are needed because the anonymous listener can only
                    // capture final locals; the copied level is one-based, so practice levels run
                    // from 1 to 5.
                    final int chosenRank = rank;
                    final int chosenLevel = level + 1;
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startGame(LevelRunner.GameMode.LEVEL, chosenRank, chosenLevel);
                        }
                    });
                    ll.addView(b);
                }
                buttonArea.addView(ll);
            }

            ImageButton backButton = (ImageButton) practiseView.findViewById(R.id.button_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showIntro();
                }
            });
        }
    }

    /** Show Challenge View. */
    public void showChallenge() {
        // Four fixed buttons start arcade play at ranks 0 to 3, with level 0. Each button after
        // the first is pushed right by one fifth more of the screen width, and buttons above
        // maxRank are disabled and greyed.
        if (viewLoader.setMainView(R.layout.challenge, true)) {
            AppLog.info(getClass().getSimpleName(), "Show select Challenge View");
            ((App) getApplication()).trackPageView("/challenge");
            Resources res = getResources();
            int margin = res.getDimensionPixelSize(R.dimen.general_medium_margin);
            int screenWidth = res.getDisplayMetrics().widthPixels;
            View challengeView = findViewById(R.id.ChallengeView);
            Button playButton1 = (Button) challengeView.findViewById(R.id.button_play_0);
            playButton1.setText(res.getString(R.string.play) + " " + MainActivity.rankNames[0]);
            playButton1.getBackground().setColorFilter(buttonColors[0], PorterDuff.Mode.SRC_ATOP);
            playButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startGame(LevelRunner.GameMode.ARCADE, 0, 0);
                }
            });
            Button playButton2 = (Button) challengeView.findViewById(R.id.button_play_1);
            ((RelativeLayout.LayoutParams) playButton2.getLayoutParams()).leftMargin = margin + screenWidth/5;
            playButton2.setEnabled(maxRank >= 1);
            if (!playButton2.isEnabled()) {
                playButton2.setTextColor(Color.DKGRAY);
            }
            playButton2.setText(res.getString(R.string.play) + " " + MainActivity.rankNames[1]);
            playButton2.getBackground().setColorFilter(buttonColors[1], PorterDuff.Mode.SRC_ATOP);
            playButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startGame(LevelRunner.GameMode.ARCADE, 1, 0);
                }
            });
            Button playButton3 = (Button) challengeView.findViewById(R.id.button_play_2);
            ((RelativeLayout.LayoutParams) playButton3.getLayoutParams()).leftMargin = margin + screenWidth * 2/5;
            playButton3.setEnabled(maxRank >= 2);
            if (!playButton3.isEnabled()) {
                playButton3.setTextColor(Color.DKGRAY);
            }
            playButton3.setText(res.getString(R.string.play) + " " + MainActivity.rankNames[2]);
            playButton3.getBackground().setColorFilter(buttonColors[2], PorterDuff.Mode.SRC_ATOP);
            playButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startGame(LevelRunner.GameMode.ARCADE, 2, 0);
                }
            });            
            Button playButton4 = (Button) challengeView.findViewById(R.id.button_play_3);
            ((RelativeLayout.LayoutParams) playButton4.getLayoutParams()).leftMargin = margin + screenWidth * 3/5;
            playButton4.setEnabled(maxRank >= 3);
            if (!playButton4.isEnabled()) {
                playButton4.setTextColor(Color.DKGRAY);
            }
            playButton4.setText(res.getString(R.string.play) + " " + MainActivity.rankNames[3]);
            playButton4.getBackground().setColorFilter(buttonColors[3], PorterDuff.Mode.SRC_ATOP);
            playButton4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startGame(LevelRunner.GameMode.ARCADE, 3, 0);                    
                }
            });
            ImageButton backButton = (ImageButton) challengeView.findViewById(R.id.button_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showIntro();
                }
            });
        }
    }

    /** Show a toast message. */
    public void showToast(String text) {
        // The text travels in a Bundle under the key "text", which ToastHandler reads. The Handler
        // was created in onCreate, so the toast is shown on the main thread even when this is
        // called from another thread.
        Message m = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        m.setData(bundle);
        messageHandler.sendMessage(m);
    }

    /** Display a web link. */
    public void openUri(String context, Uri uri) {
        AppLog.debug(getClass().getSimpleName(), "Show Uri " + context + " : " + uri);
        ((App) getApplication()).trackPageView(context);
        // startActivity throws ActivityNotFoundException if no installed app can view the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /** Start MonsterMaze Game. Called after game has been selected from Challenge or Practice
     * View.
     */
    public synchronized void startGame(LevelRunner.GameMode mode, int mazeChosen, int levelChosen) {
        gameMode = mode;
        selectedMaze = mazeChosen;
        selectedLevel = levelChosen;
        boolean done = false;
        if (!gameStarted) {
            // The second argument is false here but true on every menu screen.
            done = viewLoader.setMainView(R.layout.game, false);
        }
        if (done) {
            gameStarted = true;
            AppLog.info(getClass().getSimpleName(), "Start MonsterMaze Game");
            if (mode == LevelRunner.GameMode.ARCADE) {
                ((App) getApplication()).trackPageView("/game-" + mazeChosen);
            } else {
                ((App) getApplication()).trackPageView("/gameprac-" + mazeChosen + ":" + levelChosen);
            }
        }
    }

    /** unlock new levels, when score is earned in maze. */
    public void unlockLevels(int rank) {
        // Only raises the rank. Example: with maxRank 1, rank 2 sets it to 2 and shows the toast,
        // while rank 1 does nothing. The new value is kept only in memory until saveSettings runs.
        if (maxRank < rank) {
            maxRank = rank;
            showToast("You have unlocked new levels");
        }
    }
    
    /** Vibrate phone briefly. */
    public void vibrate() {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
    }

    /** Threaded event handler used to display short messages. */
    private class ToastHandler extends Handler {
        private Context context;

        public ToastHandler(Context c) {
            super();
            context = c;
        }

        public void handleMessage(Message m) {
            Bundle bundle = m.getData();
            // Reads the "text" key that showToast puts in the bundle.
            Toast.makeText(context, bundle.getString("text"), Toast.LENGTH_SHORT).show();
        }
    }
}
