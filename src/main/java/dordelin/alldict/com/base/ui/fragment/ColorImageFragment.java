/*
 * Shows a grid filled by a FavoriteColorAdapter built for one colour string. The string is read
 * from the "color" argument when the view is created and can be replaced later through setColor,
 * which builds a new adapter. setColor depends on onCreateView having run, because setupGrid uses
 * the grid field assigned there.
 */
package dordelin.alldict.com.base.ui.fragment;

import dordelin.alldict.com.base.adapter.FavoriteColorAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.prodict.frarf.R;

public class ColorImageFragment extends Fragment {

    private GridView imageGrid;
    private String color;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       Bundle b=getArguments();
       if(b!=null){
           color=b.getString("color");
       }

        View v = inflater.inflate(R.layout.fragment_image, container, false);
        imageGrid=v.findViewById(R.id.gvImage);
        // Without arguments, color is still null here and is passed to the adapter as null.
        FavoriteColorAdapter imageAdapter=new FavoriteColorAdapter(getActivity(),color);
        imageGrid.setAdapter(imageAdapter);

        return v;
    }

    private void setupGrid() {
        FavoriteColorAdapter imageAdapter=new FavoriteColorAdapter(getActivity(),color);
        imageGrid.setAdapter(imageAdapter);
    }

    /**
     * Calling this before onCreateView throws a NullPointerException, since imageGrid is still
     * null.
     */
    public void setColor(String color) {
        this.color = color;
        setupGrid();
    }
}
