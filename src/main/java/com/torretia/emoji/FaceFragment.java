/*
 * Shows the emoji from EmojiUtil in a seven-column grid followed by one delete cell, and reports
 * taps to an OnEmojiClickListener. The listener comes from setListener or, failing that, from a
 * host context that implements the interface; the cell index decides whether a tap is an emoji or
 * the delete key.
 */
package com.torretia.emoji;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * 表情面板: a grid of all emoji with a delete key at the end.
 */
public class FaceFragment extends Fragment {

	/**
	 * Stays null when neither setListener nor the host supplies one; taps are then ignored.
	 */
	private OnEmojiClickListener listener;

	public static FaceFragment Instance() {
		return new FaceFragment();
	}

	public void setListener(OnEmojiClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// Hosts that implement the interface without calling setListener get the clicks too.
		if (listener == null && context instanceof OnEmojiClickListener) {
			listener = (OnEmojiClickListener) context;
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Read once per view; the adapter and the click handler both compare positions with this
		// list's size, so they agree on where the delete cell is.
		final List<Emoji> emojis = EmojiUtil.getEmojiList();
		GridView grid = new GridView(getContext());
		grid.setNumColumns(7);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// The extra cell is the delete key, e.g. 20 emoji give 21 cells: positions 0 to 19
				// are emoji and 20 is delete.
				return emojis.size() + 1;
			}

			@Override
			public Object getItem(int position) {
				return position < emojis.size() ? emojis.get(position) : null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Every cell this adapter creates is an ImageView, so a recycled view can be cast
				// to one.
				ImageView image = convertView == null ? new ImageView(parent.getContext()) : (ImageView) convertView;
				// 40 dp is converted to pixels on each call, so cells keep the same size on any
				// screen density.
				int size = EmojiUtil.dip2px(parent.getContext(), 40);
				image.setLayoutParams(new AbsListView.LayoutParams(size, size));
				image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				image.setImageResource(position < emojis.size() ? emojis.get(position).getImageUri() : android.R.drawable.ic_input_delete);
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener == null) {
					return;
				}
				if (position < emojis.size()) {
					listener.onEmojiClick(emojis.get(position));
				} else {
					listener.onEmojiDelete();
				}
			}
		});
		return grid;
	}

	public interface OnEmojiClickListener {
		void onEmojiClick(Emoji emoji);

		void onEmojiDelete();
	}
}
