package dordelin.alldict.com.base.adapter;

import dordelin.alldict.com.base.ui.activity.NewFavoriteActivity;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

/**
 * The colour grid with the chosen image (a drawable name) on each colour; only usable inside
 * NewFavoriteActivity, which gets the picked colour.
 */
public class ImageColorAdapter extends ColorAdapter {
    private String image;

    public ImageColorAdapter(Context context, String image) {
        super(context);
        this.image = image;
    }

    @Override
    protected void setImage(ImageView imageView) {
        if (image == null) {
            super.setImage(imageView);
            return;
        }
        int imageId = context.getResources().getIdentifier(image, "drawable", context.getPackageName());
        imageView.setImageDrawable(ContextCompat.getDrawable(context, imageId));
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void selectColor(String color) {
        ((NewFavoriteActivity) context).selectColor(color);
    }
}
