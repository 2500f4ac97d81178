/*
 * Card view that shows a hospital name and its real-name card number, bound by setData. The delete
 * button reports onDelete to the ItemActionListener. A long press opens a bottom dialog seeded
 * with the current number, whose confirm handler, ConfirmEditListener, writes the new number into
 * the same hospital object and reports onEdit. setData and setOnItemActionListener must be called
 * before the user deletes or long-presses, since both paths read hospital and the listener.
 */
package com.norbeto.widgets;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.entity.GuahaoHospital;
import com.norbeto.utils.UiUtils;

public class TrueNameCardView extends RelativeLayout implements View.OnClickListener,View.OnLongClickListener {
	
	private Context context;
	/**
	 * Points at this view itself once initView runs, and is the view that the helper listeners
	 * pass to onEdit.
	 */
	TrueNameCardView cardView;
	ItemActionListener itemActionListener;
	
	public interface ItemActionListener{
		void onEdit(TrueNameCardView view,GuahaoHospital hospital);
		void onDelete(TrueNameCardView view,GuahaoHospital hospital);
	}
	
	public TrueNameCardView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public TrueNameCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public TrueNameCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	private TextView hospitalNameView ;
	private TextView idCardView;
	private ImageView deleteButton;
	/**
	 * Called from each constructor; the layout is inflated with this view as its parent, so the
	 * children found below belong to this card.
	 */
	private void initView(){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.guahao_common_detail_bottom_layout,
				this);
		cardView = this;
		hospitalNameView = (TextView) findViewById(R.id.hospital_name);
		idCardView = (TextView) findViewById(R.id.id_card);
		deleteButton = (ImageView) findViewById(R.id.delete_bt);
		deleteButton.setOnClickListener(this);
		setOnLongClickListener(this);
	}
	
	/**
	 * The same object passed to setData; ConfirmEditListener changes its card number in place.
	 */
	GuahaoHospital hospital;
	/**
	 * data must not be null; the text views copy its fields at call time, so a later edit does not
	 * refresh them by itself.
	 */
	public void setData(GuahaoHospital data){
		hospital = data;
		hospitalNameView.setText(data.getHospitalName());
		idCardView.setText(data.getRealNameCardNum());
	}
	
	public void setOnItemActionListener(ItemActionListener listener){
		itemActionListener = listener;
	}

	@Override
	public boolean onLongClick(View v) {
		showEditDialog(context, hospital.getRealNameCardNum());
		// Returning false leaves the long click unconsumed by this handler.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_bt:
			// Passes the same hospital object that setData received.
			itemActionListener.onDelete(cardView,hospital);
			break;

		default:
			break;
		}
	}
	
	/**
	 * A fresh dialog is built on each long press; oldCardNum must not be null, because its length
	 * places the cursor at the end of the text.
	 */
	private void showEditDialog(Context context, String oldCardNum) {
		final Dialog dialog = new Dialog(context, R.style.MMThem_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.bing_card_bottom_dialog, null);
		final EditText input = (EditText) layout.findViewById(R.id.idcard);
		input.setText(oldCardNum);
		input.setSelection(oldCardNum.length());
		layout.findViewById(R.id.sure).setOnClickListener(new ConfirmEditListener(this, input, context, dialog));
		// Both buttons capture this dialog, so each closes only the dialog it was built with.
		layout.findViewById(R.id.cancle).setOnClickListener(new DismissDialogListener(this, dialog));
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);
		// Full screen width and bottom gravity, with the shared bottom animation.
		params.width = UiUtils.getScreenWidth(context);
		window.setAttributes(params);
		dialog.show();
	}

}
