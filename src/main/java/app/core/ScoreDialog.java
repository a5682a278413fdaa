/*
 * Shows a dialog asking for a player name for one score and hands the score to the activity's
 * hi-score handler. The local button saves it offline, and the submit button also sends it online;
 * both record the typed name and save settings. The dialog is built once and kept in a static
 * field until a button or a cancel clears it.
 */
package app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.player.ScoreEntry;

import com.melmerel.monstermaze.MainActivity;
import com.melmerel.monstermaze.R;

/**
 * Dialog for saving scores.
 */
public class ScoreDialog
{
    /**
     * A single shared dialog. While it is set, a call from the same activity reshows it instead of
     * building a new one. The save buttons and cancelling reset it so that the next call builds a
     * fresh one.
     */
    private static Dialog dialog = null;

    public static void showScoreDialog(final MainActivity activity, final int score, final int work, final String speed, final int slot)
    {
        Resources res = activity.getResources();

        // A new dialog is built when none is kept or the kept one belongs to another activity
        // instance. Otherwise the kept one is reshown with the score, speed and slot captured when
        // it was built, and this call's arguments are not used.
        if (dialog == null || dialog.getOwnerActivity() != activity)
        {
            final ScoreEntry entry = activity.getPlayer();
            FrameLayout frameLayout = new FrameLayout(activity);
            final EditText input = new EditText(activity);
            input.setSingleLine(true);
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
            input.setGravity(Gravity.CENTER);
            frameLayout.addView(input, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The field is pre-filled only when the player has replaced the default name, with the
            // cursor placed at the end of the name.
            if (entry.isCustomName())
            {
                input.setText(entry.getName());
                input.setSelection(entry.getName().length());
            }

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setView(frameLayout);
            alertDialogBuilder.setIcon(R.drawable.icon);
            alertDialogBuilder.setTitle(res.getString(R.string.score) + " " + score + "  (" + speed + ")");

            alertDialogBuilder.setNeutralButton(res.getString(R.string.save_local_only), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    // The parameter named dialog hides the static field, hence the class prefix.
                    // Clearing the field first means a second click on the same dialog finds it
                    // null and saves nothing, and the next call builds a fresh dialog.
                    if (ScoreDialog.dialog != null)
                    {
                        ScoreDialog.dialog = null;

                        String name = input.getText().toString();
                        entry.setNameEncoded(name, true);

                        // online is false here, so the score is only written locally.
                        activity.getHiScores().saveScore(entry, score, work, speed, slot, false);

                        activity.saveSettings();
                    }
                }
            });

            alertDialogBuilder.setPositiveButton(res.getString(R.string.submit_score), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    if (ScoreDialog.dialog != null)
                    {
                        ScoreDialog.dialog = null;
                        String name = input.getText().toString();

                        entry.setNameEncoded(name, true);
                        // online is true here, so the score is also submitted to the server.
                        activity.getHiScores().saveScore(entry, score, work, speed, slot, true);
                        activity.saveSettings();
                    }
                }
            });

            dialog = alertDialogBuilder.create();
            dialog.setOwnerActivity(activity);
            // Touches outside the dialog do not cancel it, but the back key still can, and that
            // runs the listener below.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    ScoreDialog.dialog = null;
                }
            });
        }

        dialog.show();
    }
}
