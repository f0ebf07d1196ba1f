/*
 * Supplies suggestion strings to a dropdown from a list that setItems replaces whole. Its filter
 * does no matching: every constraint reports the full current list, so the entries shown are
 * exactly what setItems last supplied. Item ids are simply positions.
 */
package dordelin.alldict.com.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.prodict.frarf.R;

import java.util.List;

public class WordDropdownAdapter extends BaseAdapter implements Filterable {
    private List<String> items;
    private Context context;

    public WordDropdownAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Swaps the list reference and redraws, so the next getCount and getView read the new list.
     */
    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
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
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.word_dropdown_item, parent, false);
        }

        String entry = getItemAt(position);

        TextView nameText = convertView.findViewById(R.id.tvDropDownName);
        nameText.setText(entry);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // A new filter is created on each call; it keeps no state of its own.
        return new WordFilter();
    }
    
    private class WordFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            filterResults.values = items;
            filterResults.count = items.size();
            return filterResults;
        }
        
        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            notifyDataSetChanged();
        }
    }
}
