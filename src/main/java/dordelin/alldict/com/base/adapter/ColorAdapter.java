package dordelin.alldict.com.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prodict.frarf.R;

/**
 * Grid of colour swatches from the colors array ("#RRGGBB" strings); a tap calls selectColor.
 */
public abstract class ColorAdapter extends BaseAdapter {
    protected Context context;
    private LayoutInflater inflater;
    private String[] colors;

    public ColorAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        colors = context.getResources().getStringArray(R.array.colors);
    }

    public abstract void selectColor(String color);

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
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

        GradientDrawable bgElement = (GradientDrawable) view.findViewById(R.id.favorite_color).getBackground().mutate();
        bgElement.setColor(Color.parseColor(colors[position]));
        setImage((ImageView) view.findViewById(R.id.favorite_image));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectColor(colors[position]);
            }
        });

        return view;
    }

    /**
     * A plain swatch shows no image.
     */
    protected void setImage(ImageView imageView) {
        imageView.setVisibility(View.GONE);
    }
}
