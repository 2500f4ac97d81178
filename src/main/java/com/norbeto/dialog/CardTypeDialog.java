/*
 * Lets the user pick one of three card types for a hospital. bindViews hides each option whose
 * HospitalEntity flag equals 1. A click reports the choice to CardTypeListener with a fixed code
 * (1 juming, 2 true name, 3 shebao) and restyles the three views, so only the chosen one has a red
 * background and white text while the others turn transparent with green text.
 */
package com.norbeto.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.entity.HospitalEntity;

public class CardTypeDialog extends Dialog implements View.OnClickListener {

	/**
	 * Each method receives the fixed code of its option, so a listener can store the number
	 * without checking which method fired.
	 */
	public interface CardTypeListener {
		public void onJumingCardSelected(int jumingCard);

		public void onShebaoCardSelected(int shebaoCard);

		public void onTrueNameCardSelected(int trueNameCard);
	}

	private HospitalEntity hospital;

	private CardTypeListener listener;

	private Context context;

	private TextView shebaoCardView, jumingCardView, trueNameCardView;

	@SuppressWarnings("deprecation")
	public CardTypeDialog(Context context, CardTypeListener listener,
			HospitalEntity hospital) {
		super(context, R.style.MyDialog);
		this.listener = listener;
		this.context = context;
		this.hospital = hospital;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guahao_common_dialog_layout);
		bindViews();
	}

	@SuppressWarnings("deprecation")
	private void bindViews() {
		jumingCardView = (TextView) findViewById(R.id.juming_card);
		jumingCardView.setOnClickListener(this);
		trueNameCardView = (TextView) findViewById(R.id.true_name_card);
		trueNameCardView.setOnClickListener(this);
		shebaoCardView = (TextView) findViewById(R.id.shebao_card);
		shebaoCardView.setOnClickListener(this);
		// A flag of 1 hides that option and any other value leaves it shown, so with all three
		// flags at 1 the dialog offers nothing to pick; hospital must be non-null or this throws.
		if (hospital.isIshospitalcard() == 1) {
			trueNameCardView.setVisibility(View.GONE);
		}
		if (hospital.getIsresidentcard() == 1) {
			jumingCardView.setVisibility(View.GONE);
		}
		if (hospital.getIsmedicalcard() == 1) {
			shebaoCardView.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.juming_card:
			// Here and for shebao the listener is called before the views are restyled; for the
			// true name option it is called after.
			listener.onJumingCardSelected(1);
			jumingCardView.setBackgroundResource(R.drawable.guahao_common_dialog_up_red);
			trueNameCardView.setBackgroundColor(Color.TRANSPARENT);
			shebaoCardView.setBackgroundColor(Color.TRANSPARENT);
			jumingCardView.setTextColor(Color.WHITE);
			trueNameCardView.setTextColor(context.getResources().getColor(
					R.color.green));
			shebaoCardView
					.setTextColor(context.getResources().getColor(R.color.green));
			break;
		case R.id.true_name_card:
			jumingCardView.setBackgroundColor(Color.TRANSPARENT);
			shebaoCardView.setBackgroundColor(Color.TRANSPARENT);
			// This option gets a plain color background, while the other two selections use
			// drawable resources.
			trueNameCardView
					.setBackgroundColor(context.getResources().getColor(
							R.color.guahao_common_red));
			jumingCardView.setTextColor(context.getResources().getColor(
					R.color.green));
			trueNameCardView.setTextColor(Color.WHITE);
			shebaoCardView
					.setTextColor(context.getResources().getColor(R.color.green));
			listener.onTrueNameCardSelected(2);
			break;
		case R.id.shebao_card:
			listener.onShebaoCardSelected(3);
			jumingCardView.setBackgroundColor(Color.TRANSPARENT);
			trueNameCardView.setBackgroundColor(Color.TRANSPARENT);
			shebaoCardView
					.setBackgroundResource(R.drawable.guahao_common_dialog_bottom_red);
			jumingCardView.setTextColor(context.getResources().getColor(
					R.color.green));
			trueNameCardView.setTextColor(context.getResources().getColor(
					R.color.green));
			shebaoCardView.setTextColor(Color.WHITE);
			break;

		default:
			break;
		}
	}
}
