/*
 * Backs a grid of picked images in which a null entry stands for an add tile: null entries get
 * TYPE_ADD and all others get TYPE_DEFAULT. getView reuses or inflates a view for each type.
 * bindViewHolder then loads the thumbnail through the app image loader and attaches click,
 * long-click and load listeners that call back into the shared ImageActionListener. The list is
 * held by reference and changed in place when add tiles are appended.
 */
package com.norbeto.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.inpase.registration.R;
import com.norbeto.app.App;
import com.norbeto.entity.ImageEntity;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Package-visible so the click listeners can read entries by position.
	 */
	List<ImageEntity> images;

	ImageActionListener listener;

	private LayoutInflater inflater;

	private boolean hasMore = false;

	public final static int TYPE_DEFAULT = 0;
	public final static int TYPE_ADD = 1;

	public ImageGridAdapter(Context context, List<ImageEntity> images,
			ImageActionListener listener) {
		this.context = context;
		this.images = images;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
		// Appends the first add tile to the caller's own list, so an empty list still shows one
		// add tile.
		images.add(null);
	}

	/**
	 * The list is kept by reference. hasMore must be set before notifyDataSetChanged, because that
	 * method reads it to decide whether to append an add tile.
	 */
	public void setImages(List<ImageEntity> images, boolean hasMore) {
		this.images = images;
		this.hasMore = hasMore;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		if (getItem(position) == null) {
			return TYPE_ADD;
		}
		return TYPE_DEFAULT;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public void notifyDataSetChanged() {
		// Clamps last to 0 for an empty list, and the isEmpty test comes first so get(0) is never
		// reached then. Example: [a, b] with hasMore true has last 1; b is not null, so null is
		// appended and the grid shows three cells. [a, null] is left alone.
		int last = getCount() - 1 < 0 ? 0 : getCount() - 1;
		if ((images.isEmpty() || images.get(last) != null) && hasMore) {
			images.add(null);
		}
		super.notifyDataSetChanged();
	}

	@SuppressLint("ViewTag")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ImageViewHolder holder;
		// the holder is stored under a tag key per view type
		if (convertView==null || convertView.getTag(type + 2130837553) == null) {
			switch (type) {
			case TYPE_DEFAULT:
				convertView = inflater.inflate(
						R.layout.case_add_default_imageview, parent, false);
				break;
			case TYPE_ADD:
				convertView = inflater.inflate(R.layout.case_add_imageview,
						parent, false);
				break;
			}
			holder = createViewHolder(convertView);
			convertView.setTag(type + 2130837553, holder);
		} else {
			holder = (ImageViewHolder) convertView
					.getTag(type + 2130837553);
		}
		bindViewHolder(holder, position);
		return convertView;
	}

	private void bindViewHolder(ImageViewHolder holder, int position) {
		switch (getItemViewType(position)) {
		case TYPE_DEFAULT:
			String url = images.get(position).getSlt();
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "file://" + images.get(position).getSlt();
			}
			App.getInstance().getImageLoader()
					.displayImage(url, holder.image,new ImageLoadListener(this, holder, position));
			// New listeners are made on each bind, so a recycled view reports its current
			// position.
			holder.image.setOnClickListener(new ImageClickListener(this, position));
			holder.image.setOnLongClickListener(new ImageLongClickListener(this, position));
			break;
		case TYPE_ADD:
			holder.itemView.setOnClickListener(new AddImageClickListener(this));
			break;
		}

	}

	private ImageViewHolder createViewHolder(View convertView) {
		ImageViewHolder holder = new ImageViewHolder();
		holder.itemView = convertView;
		holder.image = (ImageView) convertView
				.findViewById(R.id.case_add_default_imageview);
		return holder;
	}

	class ImageViewHolder {
		private View itemView;
		ImageView image;

		private ImageViewHolder() {
		}
	}

	public interface ImageActionListener {

		void onItemLongClick(int position);

		void onItemClick(int position, ImageEntity imageEntity);

		void onAddClick();
	}
}
