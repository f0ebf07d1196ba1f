/*
 * Fills a list of maps (Sample entries), each row showing the map's name, an icon found by
 * drawable resource name, and the map's colour painted on the icon's background. Rows are recycled
 * in the ViewHolder manner: a new view stores its MapViewHolder as its tag and a reused view reads
 * it back.
 */
package dordelin.alldict.com.base.adapter;

import dordelin.alldict.com.base.entity.Sample;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prodict.frarf.R;

import java.util.List;

public class MapChooseAdapter extends ArrayAdapter<Sample> {
	private List<Sample> items;
	private Context context;

	public MapChooseAdapter(List<Sample> items, Context context) {
		super(context, R.layout.map_list_item, items);
		this.items = items;
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MapViewHolder mapViewHolder;
		
		// A view is inflated only when none is offered for reuse; its child views are looked up
		// once and cached in the tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.map_list_item, parent, false);
			mapViewHolder = new MapViewHolder();
			mapViewHolder.label = convertView.findViewById(R.id.tvMapChooseText);
			mapViewHolder.icon = convertView.findViewById(R.id.ivMapChooseImage);
			convertView.setTag(mapViewHolder);
		} else {
			mapViewHolder = (MapViewHolder) convertView.getTag();
		}
		
		Sample entry = items.get(position);
		
		mapViewHolder.label.setText(entry.getName());
		Resources res = context.getResources();
		// The image names a drawable resource; an unknown name yields id 0, and getDrawable then throws.
		Drawable icon = ContextCompat.getDrawable(context, res.getIdentifier(entry.getImage(), "drawable", context.getPackageName()));
		mapViewHolder.icon.setImageDrawable(icon);
		((GradientDrawable) mapViewHolder.icon.getBackground()).setColor(Color.parseColor(entry.getColor()));
		
		return convertView;
	}

	static class MapViewHolder {
		public TextView label;
		public ImageView icon;
	}
}
