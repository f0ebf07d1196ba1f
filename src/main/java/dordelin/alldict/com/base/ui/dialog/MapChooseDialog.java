/*
 * Dialog fragment that lists the saved favorite maps and applies the tapped one to the host
 * activity. Callers set the transfer mode and the selected words before showing it; both are read
 * only when a row is tapped. onStart loads the favorites from WordDatabase into a new adapter. The
 * tap handler calls updateFavoriteDate on the chosen map, then dispatches on the host's type and
 * dismisses.
 */
package dordelin.alldict.com.base.ui.dialog;

import dordelin.alldict.com.base.adapter.MapChooseAdapter;
import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.entity.Sample;
import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.ui.activity.AddFavActivity;
import dordelin.alldict.com.base.ui.activity.FavoriteViewActivity;
import dordelin.alldict.com.base.ui.activity.LocalWordDetailActivity;
import dordelin.alldict.com.base.ui.activity.NewFavoriteActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.prodict.frarf.R;

import java.util.List;

public class MapChooseDialog extends DialogFragment {

    /**
     * COPY and MOVE matter only for FavoriteViewActivity and LocalWordDetailActivity hosts;
     * AddFavActivity ignores them.
     */
    public enum TransferMode {
        COPY,
        MOVE
    };

    private ListView mapList;

    private MapChooseAdapter adapter;
    /**
     * Passed as is to FavoriteViewActivity's copyWords or moveWords; only the reference is stored,
     * so later changes by the caller show up here.
     */
    private List<Word> selectedItems;

    private TransferMode mode;

    public void setMode(TransferMode mode) {
        this.mode = mode;
    }

    public void setSelectedItems(List<Word> selectedWords) {
        this.selectedItems = selectedWords;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View customView = getActivity().getLayoutInflater().inflate(R.layout.map_choose_dialog, null, false);

        mapList = customView.findViewById(R.id.lvMapChooseList);
        Button btnAddNewMap = customView.findViewById(R.id.btnAddNewMap);
        // Opens the new-map screen without closing the dialog; when the host comes back, onStart
        // reloads the list, so the new map appears.
        btnAddNewMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewFavoriteActivity.class);
                startActivity(intent);
            }
        });
        mapList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter is set in onStart, which runs before any row can be tapped.
                Sample map = adapter.getItem(position);

                WordDatabase.getInstance(getActivity()).updateFavoriteDate(map);

                handleSelection(map);
            }
        });

        builder.setView(customView);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loaded on each onStart rather than once in onCreateDialog, so maps added on the new-map
        // screen are listed on return.
        List<Sample> favList = WordDatabase.getInstance(getActivity()).getFavorites();

        adapter = new MapChooseAdapter(favList, getActivity());

        mapList.setAdapter(adapter);
    }

    private void handleSelection(Sample fav) {
        Activity a = getActivity();

        if(a instanceof AddFavActivity) {

            ((AddFavActivity)a).setFavorite(fav);

        } else if (a instanceof FavoriteViewActivity) {

            // If setMode was never called, mode is null, neither branch runs, and the dialog only
            // dismisses.
            if(mode == TransferMode.COPY) {
                ((FavoriteViewActivity)a).copyWords(fav, selectedItems);
            } else if(mode == TransferMode.MOVE) {
                ((FavoriteViewActivity)a).moveWords(fav, selectedItems);
            }

        } else if(a instanceof LocalWordDetailActivity) {
            if(mode == TransferMode.COPY) {
                ((LocalWordDetailActivity) a).copyWord(fav);
            } else if(mode == TransferMode.MOVE) {
                ((LocalWordDetailActivity) a).moveWord(fav);
            }
        }

        dismiss();
    }

}
