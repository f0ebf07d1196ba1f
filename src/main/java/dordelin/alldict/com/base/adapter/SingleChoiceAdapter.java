/*
 * Shows a list of strings in the platform's single-choice row layout. It keeps its own reference
 * to the list, so count and items are read from that list, and item ids are simply positions.
 */
package dordelin.alldict.com.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class SingleChoiceAdapter extends ArrayAdapter {
	List<String> items;
	Context context;
	
	/**
	 * The raw List is read back as Strings by getItemAt, so it must hold only strings or a
	 * ClassCastException follows.
	 */
	public SingleChoiceAdapter(Context context, int textViewResourceId, 
            List objects) {
		super(context, textViewResourceId, objects);
		
		items = objects;
		this.context = context;
	}

	@Override
	public int getCount() {
	    return items.size();
	}

	@Override
	public Object getItem(int position) {
	    return getItemAt(position);
	}
	
	public String getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
	    return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // A supplied convertView is reused as is; only its text is set here.
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(
	            Context.LAYOUT_INFLATER_SERVICE);
	    
	    if (convertView == null) {
	        convertView = inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
	    }
	    
	    String entry = getItemAt(position);
	    
	    TextView nameText = convertView.findViewById(android.R.id.text1);
	    nameText.setText(entry);
	    
	    return convertView;
	}
}
