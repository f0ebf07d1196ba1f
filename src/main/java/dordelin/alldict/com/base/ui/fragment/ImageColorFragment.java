/*
 * Shows a grid filled by an ImageColorAdapter built for one image string. The string comes from
 * the "image" argument when the view is created and can be swapped later through setImage, which
 * builds a new adapter.
 */
package dordelin.alldict.com.base.ui.fragment;

import dordelin.alldict.com.base.adapter.ImageColorAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.prodict.frarf.R;

public class ImageColorFragment extends Fragment {

    private GridView colorGrid;
    private String image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            image = getArguments().getString("image");
        }
        View v = inflater.inflate(R.layout.fragment_color, container, false);
        colorGrid=v.findViewById(R.id.gvColor);
        setupGrid();
        return v;
    }

    private void setupGrid() {
        ImageColorAdapter imageAdapter=new ImageColorAdapter(getActivity(),image);
        colorGrid.setAdapter(imageAdapter);
    }

    /**
     * Must run only after onCreateView, because setupGrid dereferences colorGrid, which is null
     * until the view exists.
     */
    public void setImage(String image) {
        this.image = image;
        setupGrid();
    }
}
