/*
 * Lets the user type word pairs into rows of two EditTexts, with a row number and a remove button.
 * Typing writes straight into the list's Word objects through one TextWatcher per field, each
 * holding the position its holder was last bound to, so getItems returns the edited pairs. mode
 * picks which language comes first, both for the field hints and for the languages of the blank
 * Words that addEmptyRows adds.
 */
package dordelin.alldict.com.base.adapter;

import dordelin.alldict.com.base.entity.ColorTheme;
import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.entity.WordPair;
import dordelin.alldict.com.base.util.AppInfo;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prodict.frarf.R;

import java.util.List;

public class NewWordAdapter extends RecyclerView.Adapter<NewWordAdapter.NewWordViewHolder> {
	private List<WordPair> items;
	private ColorTheme settings;
	private Context context;
	/**
	 * 0 puts language 0 in the first field; any other value puts language 1 first.
	 */
	private int mode;
	
	public NewWordAdapter(List<WordPair> items, ColorTheme settings, Context context, int mode) {
		this.items = items;
		this.settings = settings;
		this.context = context;
		this.mode = mode;
	}
	
	/**
	 * Appends exactly three blank pairs per call, so a list of 2 becomes 5, with each Word's
	 * language matching the hint order of its field.
	 */
	public void addEmptyRows() {
		for (int i = 0; i < 3; i++) {
			WordPair pair;
			if (mode == 0) {
				Word word1 = new Word("", 0);
				Word word2 = new Word("", 1);
				pair = new WordPair(word1, word2);
			} else {
				Word word1 = new Word("", 1);
				Word word2 = new Word("", 0);
				pair = new WordPair(word1, word2);
			}
			
			items.add(pair);
		}
		
		notifyDataSetChanged();
	}
	
	public List<WordPair> getItems() {
		return items;
	}

	@Override
	public NewWordViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_word_item, viewGroup, false);
		return new NewWordViewHolder(v);
	}

	@Override
	public void onBindViewHolder(NewWordViewHolder holder, final int position) {
		WordPair wordPair = items.get(position);
        // Positions are set before setText because setText fires onTextChanged; with the watcher
        // already pointing here, the text is written back into this pair and not into the row the
        // holder showed before.
        holder.firstWordWatcher.setPosition(position);
        holder.secondWordWatcher.setPosition(position);
        holder.word1Input.setText(wordPair.getFirst().getName());
        holder.word2Input.setText(wordPair.getSecond().getName());
        // Numbering is one-based: position 0 shows "1.".
        holder.counterText.setText((position + 1) + ".");
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind; notifyDataSetChanged rebinds every row so
                // the later rows get new positions, numbers and watcher targets after the removal.
                items.remove(position);
                notifyDataSetChanged();
            }
        });
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
	
	/**
	 * Copies every edit of the first field into the first word's name at the stored position; each
	 * holder keeps one instance across binds.
	 */
	private class FirstWordWatcher implements TextWatcher {
		private int position;
		
		public void setPosition(int pos) {
			position = pos;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) { }

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			items.get(position).getFirst().setName(s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) { }
	}
	
	/**
	 * Same as FirstWordWatcher, but for the second field and the second word.
	 */
	private class SecondWordWatcher implements TextWatcher {
		private int position;
		
		public void setPosition(int pos) {
			position = pos;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) { }

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
            items.get(position).getSecond().setName(s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) { }
	}

	class NewWordViewHolder extends RecyclerView.ViewHolder {
		private EditText word1Input;
		private EditText word2Input;
		private ImageButton closeButton;
		private TextView counterText;
		private FirstWordWatcher firstWordWatcher;
		private SecondWordWatcher secondWordWatcher;

		public NewWordViewHolder(View itemView) {
			super(itemView);

			word1Input = itemView.findViewById(R.id.etWord1);
			word2Input = itemView.findViewById(R.id.etWord2);
			closeButton = itemView.findViewById(R.id.btnClose);
			counterText = itemView.findViewById(R.id.tvCounter);
			firstWordWatcher = new FirstWordWatcher();
			secondWordWatcher = new SecondWordWatcher();
			word1Input.addTextChangedListener(firstWordWatcher);
			word2Input.addTextChangedListener(secondWordWatcher);
			// The remove button takes the theme's primary colour, and both fields get the same
			// fixed hint colour.
			closeButton.setColorFilter(settings.getPrimaryColor());
			word1Input.setHintTextColor(Color.parseColor("#DFDFDF"));
			word2Input.setHintTextColor(Color.parseColor("#DFDFDF"));

            if (mode == 0) {
                word1Input.setHint(AppInfo.getLanguageName(context, 0));
                word2Input.setHint(AppInfo.getLanguageName(context, 1));
            } else {
                word1Input.setHint(AppInfo.getLanguageName(context, 1));
                word2Input.setHint(AppInfo.getLanguageName(context, 0));
            }
		}
	}
}
