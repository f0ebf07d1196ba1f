/*
 * Builds and at once shows a list dialog of actions for a dictionary match: play its audio, copy
 * its name, or add it to favorites. All the work happens in the constructor, so creating an
 * instance is what shows the dialog. The tapped index decides which helper (AudioPlayer, AppInfo
 * or WordDatabase) is called.
 */
package dordelin.alldict.com.base.ui.dialog;

import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.entity.WordMatch;
import dordelin.alldict.com.base.util.AppInfo;
import dordelin.alldict.com.base.util.AudioPlayer;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.prodict.frarf.R;

import java.util.Arrays;

public class WordActionDialog {

    public WordActionDialog(final Context context, final WordMatch word, boolean isLast) {

        CharSequence[] sequenceItems = {context.getString(R.string.play),
                                context.getString(R.string.copy),
                                context.getString(R.string.add_to_favorites)};

        // With isLast, the final entry (add to favorites) is cut off, leaving two items, so which
        // can only be 0 or 1.
        if(isLast)
            sequenceItems = Arrays.copyOf(sequenceItems, sequenceItems.length - 1);

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);

        builderSingle.setItems(sequenceItems, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // which is the tapped item's index in sequenceItems, so the order of that array
                // decides which branch runs.
                if(which == 0) {
                    //Play
                    AudioPlayer.getInstance(context).play(word);
                } if(which == 1) {
                    //Copy
                    AppInfo.getInstance(context).copyText(word.getName());
                } else if(which == 2) {
                    // Stores the word in the local database, then confirms with a short message.
                    WordDatabase.getInstance(context).insertWordFromDictionary(word);
                    AppInfo.getInstance(context).showMessage(context.getString(R.string.added));
                }
            }
        });

        builderSingle.show();
    }

}
