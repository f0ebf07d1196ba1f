/*
 * Supplies the image choices for a favorite: one item per name in the images string array, each
 * drawn from the drawable of that name over a background filled with the one colour given to the
 * constructor. Tapping an item passes its name to NewFavoriteActivity.selectImage, so the adapter
 * works only inside that activity. The names array is loaded once and shared by the count, the
 * item lookup and every bound view.
 */
package dordelin.alldict.com.base.adapter;

import dordelin.alldict.com.base.ui.activity.NewFavoriteActivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prodict.frarf.R;

public class FavoriteColorAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] images;
    private Context context;
    /**
     * Colour string for every item's background; it must be in a format Color.parseColor accepts,
     * such as "#3F51B5", or binding throws IllegalArgumentException.
     */
    private String color;

    public FavoriteColorAdapter(Context context, String color) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.color = color;
        images = context.getResources().getStringArray(R.array.images);
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return getImageName(position);
    }

    public String getImageName(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.favorite_item, parent, false);
        }

        View favoriteColor = view.findViewById(R.id.favorite_color);
        ImageView favoriteImage = view.findViewById(R.id.favorite_image);

        // The array entry is a resource name, so it is resolved to a drawable id in this package
        // each time a view is bound.
        int imageId = context.getResources().getIdentifier(images[position], "drawable", context.getPackageName());
        Drawable drawable = ContextCompat.getDrawable(context, imageId);
        favoriteImage.setImageDrawable(drawable);

        GradientDrawable bgElement = (GradientDrawable) favoriteColor.getBackground();
        bgElement.setColor(Color.parseColor(color));

        // The listener is set on every bind so that a recycled view reports its current position
        // rather than the one it was first built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewFavoriteActivity activity = (NewFavoriteActivity) context;
                activity.selectImage(images[position]);
            }
        });

        return view;
    }
}
