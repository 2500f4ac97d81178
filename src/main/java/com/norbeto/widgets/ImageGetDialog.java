/*
 * A bottom-anchored dialog offering two buttons, gallery and camera. Subclasses decide what each
 * choice does by implementing onGalleryChosen and onCameraChosen. onClick calls the matching
 * callback and then cancels the dialog.
 */
package com.norbeto.widgets;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.inpase.registration.R;

/**
 * 获取图片时的方式选择提示窗口
 */
public abstract class ImageGetDialog extends Dialog implements View.OnClickListener{
	
	private Context context;
	
	public ImageGetDialog(Context context) {
		super(context, R.style.dialog);
		
		this.context = context;
		
		// The display metrics supply the screen width used for the content view below.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.imageget_way_dialog, null);
		
		Button showGalleryBtn = (Button) v.findViewById(R.id.image_get_bygallery);
		Button showCameraBtn = (Button) v.findViewById(R.id.image_get_bycarmera);
		
		showGalleryBtn.setOnClickListener(this);
		showCameraBtn.setOnClickListener(this);
		
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		// This later call replaces the BOTTOM-only gravity set above and adds horizontal centring.
		// An x and y of 0 leave no offset from that edge.
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.x = 0;
		lp.y = 0;
		window.setAttributes(lp);
		
        this.setCancelable(true);
		this.setContentView(v, new ViewGroup.LayoutParams(dm.widthPixels ,ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.image_get_bycarmera) {
			onCameraChosen();
		}else {
			onGalleryChosen();
		}
		// cancel closes the dialog after the callback runs and also fires any OnCancelListener set
		// on it.
		this.cancel();
	}
	
	public abstract void onGalleryChosen();
	
	public abstract void onCameraChosen();
}
