package com.alvavan.tamil;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Same toggle as TagBoxClickListener, but for taps on tagsContainer. Both listeners share the
 * holder's tagsCollapsed flag, so either one can expand or collapse what the other built.
 */
class TagLayoutClickListener implements View.OnClickListener {

	final StatusAdapter.StatusViewHolder holder;
	final StatusAdapter statusAdapter;

	TagLayoutClickListener(StatusAdapter statusAdapter, StatusAdapter.StatusViewHolder holder) {
		this.statusAdapter = statusAdapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {

		if (holder.tagsCollapsed == 1) {

			// Mark tag button as active
			holder.tagButton.setColorFilter(this.statusAdapter.context.getResources().getColor(R.color.colorAccent));

			// Show hidden tag box and list
			holder.tagsLayoutFirst.setVisibility(View.VISIBLE);
			holder.tagsLayoutSecond.setVisibility(View.VISIBLE);
			// There is one colour per shown tag, indexed by tag position, and the i<6 check below
			// keeps the index within these six.
			int[] colourSchemes = new int[]{
				Color.rgb(46, 204, 113), Color.rgb(52, 152, 219), Color.rgb(96, 125, 139),
				Color.rgb(231, 76, 60), Color.rgb(158, 158, 158), Color.rgb(239, 154, 28)};

			// Linear Layout params
			LinearLayout.LayoutParams singleTagLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
			// All tag views share this one params object. setMargins takes pixels.
			singleTagLayoutParam.setMargins(5, 5, 5, 5);

			// The flag flips for this row only.
			holder.tagsCollapsed = 0;
			// Up to three tags go into the first row in order, untrimmed. With four or more, tags
			// are trimmed; even positions go to the first row and odd positions to the second.
			// Example: 4 tags put 0, 2 in the first row and 1, 3 in the second.
			if (holder.tags != null && holder.tags.length <= 3) {

				for (int j = 0; j < holder.tags.length; j++) {
					Log.d("AdapterWorkingStatus1", "" + holder.tags.length);
					// Create dynamic layout for single tag
					TextView singleTag_OneRow = new TextView(this.statusAdapter.context);

					singleTag_OneRow.setText(holder.tags[j]);
					singleTag_OneRow.setTextSize(16);
					singleTag_OneRow.setTextColor(Color.WHITE);
					singleTag_OneRow.setLayoutParams(singleTagLayoutParam);

					singleTag_OneRow.setBackgroundResource(R.drawable.recbox);
					// The cast requires recbox to inflate to a GradientDrawable; mutate() gives each
					// tag its own colour instead of the shared resource state.
					GradientDrawable drawable = (GradientDrawable) singleTag_OneRow.getBackground().mutate();
					drawable.setColor(colourSchemes[j]);
					// Add created tag layout to tags layout
					holder.tagsLayoutFirst.addView(singleTag_OneRow);
					singleTag_OneRow.setOnClickListener(new SingleLayoutTagClickListener(this, singleTag_OneRow));
				}
			} else if (holder.tags != null) {
				for (int i = 0; i < holder.tags.length; i++) {
					if (i<6) {
						if (i % 2 == 0) {
							Log.d("AdapterWorkingStatus22", "" + holder.tags[i].trim());

							// Create dynamic layout for single tag
							TextView evenTag = new TextView(this.statusAdapter.context);

							evenTag.setText(holder.tags[i].trim());
							evenTag.setTextSize(16);
							evenTag.setTextColor(Color.WHITE);
							evenTag.setLayoutParams(singleTagLayoutParam);

							evenTag.setBackgroundResource(R.drawable.recbox);
							GradientDrawable drawable = (GradientDrawable) evenTag.getBackground().mutate();
							drawable.setColor(colourSchemes[i]);

							// Add created tag layout to tags layout
							holder.tagsLayoutFirst.addView(evenTag);
							evenTag.setOnClickListener(new EvenLayoutTagClickListener(this, evenTag));
						} else {
							Log.d("AdapterWorkingStatus223", "" + holder.tags[i].trim());

							// Create dynamic layout for single tag
							TextView oddTag = new TextView(this.statusAdapter.context);

							oddTag.setText(holder.tags[i].trim());
							oddTag.setTextColor(Color.WHITE);
							oddTag.setTextSize(16);
							oddTag.setLayoutParams(singleTagLayoutParam);

							oddTag.setBackgroundResource(R.drawable.recbox);
							GradientDrawable drawable = (GradientDrawable) oddTag.getBackground().mutate();
							drawable.setColor(colourSchemes[i]);


							// Add created tag layout to tags layout
							holder.tagsLayoutSecond.addView(oddTag);
							oddTag.setOnClickListener(new OddLayoutTagClickListener(this, oddTag));
						}
					}
				}
			}
		} else {
			// Mark tag button as inactive
			holder.tagButton.setColorFilter(this.statusAdapter.context.getResources().getColor(R.color.bgGreen));

			// Remove all dynamicaly created tag layouts
			holder.tagsLayoutFirst.removeAllViews();
			holder.tagsLayoutSecond.removeAllViews();

			// Hide the tags box which was shown previously.
			holder.tagsLayoutFirst.setVisibility(View.INVISIBLE);
			holder.tagsLayoutSecond.setVisibility(View.INVISIBLE);

			// Marks the rows collapsed again, so the next tap on either control expands.
			holder.tagsCollapsed = 1;

		}

	}
}
