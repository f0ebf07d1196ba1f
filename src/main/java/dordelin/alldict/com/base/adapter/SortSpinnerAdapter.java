/*
 * Drives a spinner of sort options in which the closed view and the drop-down rows are built by
 * the same getSpinnerView. Each row shows the option's text and, for an enabled option, an arrow
 * icon rotated to the sort direction; disabled options hide the icon. Views are recycled with a
 * SpinnerViewHolder kept in the tag, and the gray tint is set once when a view is inflated.
 */
package dordelin.alldict.com.base.adapter;

import dordelin.alldict.com.base.entity.FilterOption;
import dordelin.alldict.com.base.util.ColorUtil;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prodict.frarf.R;

import java.util.List;

public class SortSpinnerAdapter extends ArrayAdapter<FilterOption> {
	private List<FilterOption> items;
	
	public SortSpinnerAdapter(Context context, List<FilterOption> items) {
		super(context, R.layout.sort_spinner_item, items);

		this.items = items;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)  {
	    return getSpinnerView(position, convertView, parent);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    return getSpinnerView(position, convertView, parent);
	}
	
	private View getSpinnerView(int position, View convertView, ViewGroup parent) {
		SpinnerViewHolder spinnerHolder;

		if(convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sort_spinner_item, parent, false);
			spinnerHolder = new SpinnerViewHolder();

			spinnerHolder.label = convertView.findViewById(R.id.tvSpinnerText);
			spinnerHolder.icon = convertView.findViewById(R.id.ivSpinnerImage);
			// The tint is the same for every row, so it is set only on inflate and recycled views
			// keep it.
			spinnerHolder.icon.setColorFilter(ColorUtil.getColor(getContext(), R.color.theme_text_gray_dark), PorterDuff.Mode.SRC_ATOP);

			convertView.setTag(spinnerHolder);
		} else { 
			spinnerHolder = (SpinnerViewHolder) convertView.getTag(); 
		}

		FilterOption entry = items.get(position);

	    spinnerHolder.label.setText(entry.getText());

	    // Enabled and ascending rotates the icon 90 degrees, descending -90; rotation and
	    // visibility are set on every path, so a recycled view never keeps another row's arrow.
	    if (entry.isEnabled()) {
		    spinnerHolder.icon.setVisibility(View.VISIBLE);
		    if (entry.isAscending()) {
		    	spinnerHolder.icon.setRotation(90);
		    }
		    else {
		        spinnerHolder.icon.setRotation(-90);
		    }
	    } else {
	    	spinnerHolder.icon.setVisibility(View.GONE);
	    }
		
		return convertView;
	}
	
	static class SpinnerViewHolder {
		public TextView label;
		public ImageView icon;
	}
}
