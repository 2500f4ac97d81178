/*
 * Full-screen dialog that shows one image from a local path or URL, with a progress bar, an
 * empty-state text and an optional delete button. loadUrl sends the image through the app's image
 * loader, with ImageLoadListener updating the views. downloadAndShow instead downloads on a new
 * thread with DownloadRunnable, which posts FileLoadRunnable back to the handler to decode the
 * file into bitmap and call showBitmap. The helper listeners and runnables reach into
 * package-private fields such as bitmap, path, handler and the views. cancel clears the image and
 * recycles any decoded bitmap before closing.
 */
package com.norbeto.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.app.App;
import com.norbeto.utils.ImageFileCache;

import java.io.File;

public class ImageViewerDialog extends Dialog {
	private View rootView = null;
	ImageView imageView = null;

	public ImageViewerDialog(Context context, boolean dismissOnTap) {
		super(context, R.style.dialog);
		this.context = context;
		this.dismissOnTap = dismissOnTap;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		rootView = LayoutInflater.from(context).inflate(
				R.layout.image_viewer_dialog, null);
		imageView = (ImageView) rootView
				.findViewById(R.id.imageviewer_dialog_image);
		emptyView = (TextView) rootView.findViewById(R.id.imageviewer_dialog_nopic_tv);
		progressBar = (ProgressBar) rootView.findViewById(R.id.imageviewer_dialog_progressbar);
		// A tap anywhere on the root view cancels the dialog.
		rootView.setOnClickListener(new CancelClickListener(this));
		rootView.findViewById(R.id.imageviewer_dialog_delete).setOnClickListener(new DeleteClickListener(this));

		setCancelable(true);

		// The content is sized to the display's full pixel width and height.
		this.setContentView(rootView, new ViewGroup.LayoutParams(
				dm.widthPixels, dm.heightPixels));
	}

	DeleteCallback deleteCallback = null;

	/**
	 * visible shows or hides the delete button; with a null callback, delete only cancels the
	 * dialog.
	 */
	public void setDeleteVisible(boolean visible, DeleteCallback deleteCallback) {
		rootView.findViewById(R.id.imageviewer_dialog_delete).setVisibility(
				visible ? View.VISIBLE : View.GONE);
		this.deleteCallback = deleteCallback;
	}

	public static interface DeleteCallback {
		public void onDelete();
	}

	/**
	 * Decoded by loadFile and recycled in cancel; loadUrl never sets it.
	 */
	Bitmap bitmap;
	/**
	 * Written by DownloadRunnable on its own thread and read by FileLoadRunnable once posted to
	 * the handler.
	 */
	String path = "";
	/**
	 * Bound to the thread that builds the dialog, so posted tasks run there.
	 */
	Handler handler = new Handler();
	TextView emptyView = null;
	ProgressBar progressBar = null;
	private boolean dismissOnTap = false;
	private Context context;

	@Override
	public void cancel() {
		// The views are reset so a reused dialog starts in the loading state.
		progressBar.setVisibility(View.VISIBLE);
		imageView.setImageBitmap(null);
		// The bitmap is recycled only after the image view has been cleared, so the view no longer
		// draws it.
		if (bitmap != null)
			bitmap.recycle();
		super.cancel();
	}
	
	Runnable loadFileTask = new FileLoadRunnable(this);
	
	private Runnable showBitmapTask = new BitmapShowRunnable(this);

	private String currentPath;
	public void loadUrl(String path){
		currentPath = path;
		// local paths are turned into file:// URIs for the image loader
		if(!path.startsWith("http://") && !path.startsWith("https://")){
			currentPath = "file://" + currentPath;
		}
		App.getInstance().getImageLoader().displayImage(currentPath, imageView, new ImageLoadListener(this, path));
	}

	/**
	 * Shows the bitmap
	 * @param img
	 */
	public void showBitmap(final Bitmap img) {
		// A null image shows the empty text; in both cases the progress bar is hidden.
		imageView.setImageBitmap(img);
		progressBar.setVisibility(View.GONE);
		emptyView.setVisibility(img == null ? View.VISIBLE : View.GONE);
	}

	/**
	 * load local picture
	 * 
	 * @param file
	 */
	public void loadFile(File file) {
		// A null or missing file shows the empty state; otherwise the display's pixel size is
		// passed to decodeSampledBitmap as the target size.
		if (file == null) {
			showBitmap(null);
		} else {
			if (file.exists()) {
				Resources resources = context.getResources();
				DisplayMetrics dm = resources.getDisplayMetrics();
				bitmap = ImageFileCache.decodeSampledBitmap(
						file.getAbsolutePath(), dm.widthPixels, dm.heightPixels);
				showBitmap(bitmap);
			} else {
				showBitmap(null);
			}
		}
	}

	/**
	 * Downloads the image, and displays the image.
	 * 
	 * @param url
	 */
	public void downloadAndShow(final String url) {
		// Returns at once; the result reaches the views through the handler.
		Thread thread = new Thread(new DownloadRunnable(this, url));
		thread.start();
	}
}
