/*
 * Dialog fragment that lets the user pick a color from a grid or clear it, and passes the choice
 * to the host activity. onCreateDialog inflates the layout and keeps the grid. onStart runs after
 * it and attaches a ColorAdapter whose selectColor callback routes back here. A cell tap or the
 * delete button sends the color, or null, to AddFavActivity or LocalWordDetailActivity, depending
 * on the host, and then dismisses the dialog.
 */
package dordelin.alldict.com.base.ui.dialog;

import dordelin.alldict.com.base.adapter.ColorAdapter;
import dordelin.alldict.com.base.ui.activity.AddFavActivity;
import dordelin.alldict.com.base.ui.activity.LocalWordDetailActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.prodict.frarf.R;

public class ColorChooseDialog extends DialogFragment {

    private GridView colorGrid;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View customView = getActivity().getLayoutInflater().inflate(R.layout.dialog_color_choose, null, false);

        colorGrid = customView.findViewById(R.id.gvColors);
        Button btnDelete = customView.findViewById(R.id.btnDeleteColor);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null means no color; the host's setColor receives it as is.
                selectColor(null);
            }
        });

        builder.setView(customView);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The adapter is built again on each start and is set on colorGrid, so onCreateDialog must
        // have run first.
        ColorAdapter adapter = new ColorAdapter(getActivity()) {

            @Override
            public void selectColor(String color) {
                ColorChooseDialog.this.selectColor(color);
            }
        };

        colorGrid.setAdapter(adapter);
    }

    private void selectColor(String color) {
        Activity ac = getActivity();

        // Any other host gets no callback, but the dialog still dismisses.
        if(ac instanceof AddFavActivity) {
            ((AddFavActivity)ac).setColor(color);
        } else if(ac instanceof LocalWordDetailActivity) {
            ((LocalWordDetailActivity)ac).setColor(color);
        }

        dismiss();
    }

}
