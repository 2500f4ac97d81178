/*
 * A title bar view with a left image, a title, a right image and a right text, all inflated from
 * one layout. Setters change the texts, colours, images, visibility and the alpha of the bar, and
 * the green and white modes combine a background colour with a title colour. Clicks on the left
 * image go to onLeftClick. Clicks on either right element go to onRightClick of the listener
 * registered with setTitleBarClick.
 */
package com.norbeto.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inpase.registration.R;

/**
 * The suppression covers the whole class, including setBarAlpha's call to View.setAlpha, which
 * needs API 11.
 */
@SuppressLint("NewApi")
public class TitleBar extends RelativeLayout implements View.OnClickListener {

	/**
	 * Stays null until setTitleBarClick is called. onClick uses it unconditionally, so register a
	 * listener before any of the three clickable views can be tapped.
	 */
	private OnTitleBarClickListener clickListener;  
	
	private ImageView leftImage;
	private ImageView rightImage;
	private TextView titleText;
	private TextView rightText;
	private RelativeLayout titleLayout;
	private Context context;
	
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public TitleBar(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	private void initView(){
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.base_title_bar_layout, this);
		leftImage = (ImageView) findViewById(R.id.title_bar_left);
		rightImage = (ImageView) findViewById(R.id.title_bar_right);
		titleText = (TextView) findViewById(R.id.title_bar_title);
		titleLayout = (RelativeLayout) findViewById(R.id.title_bar_layout);
		rightText = (TextView) findViewById(R.id.title_bar_right_tx);
		// All three clickable children share this class as listener and are told apart by id in
		// onClick.
		leftImage.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		rightText.setOnClickListener(this);
	}
	
	public void setTitleBarClick(OnTitleBarClickListener listener){
		clickListener = listener;
	}
	
	/**
	 * 设置标题栏背景颜色
	 * @param color 需要设置的颜色
	 */
	public void setTitleLayoutColor(int color){
		titleLayout.setBackgroundColor(color);
	}
	
	/**
	 * 使用ID设置标题
	 * @param resId 字符串对应的ID
	 */
	public void setBarTitle(int resId){
		titleText.setText(context.getResources().getString(resId));
	}
	
	/**
	 * 使用字符串设置标题
	 * @param title 需要设置的标题
	 */
	public void setBarTitle(String title){
		titleText.setText(title);
	}
	
	/**
	 * 设置标题颜色
	 * @param color 需要设置的颜色
	 */
	public void setBarTitleColor(int color){
		titleText.setTextColor(color);
	}
	
	/**
	 * 使用ID设置右边文字
	 * @param resId 字符串对应的ID
	 */
	public void setBarRightTx(int resId){
		rightText.setText(context.getResources().getString(resId));
	}
	
	/**
	 * 使用字符串设置右边文字
	 * @param text 需要设置的字符串
	 */
	public void setBarRightTx(String text){
		rightText.setText(text);
	}
	
	/**
	 * 设置右边文字颜色
	 * @param color 需要设置的颜色
	 */
	public void setBarRightTxColor(int color){
		rightText.setTextColor(color);
	}
	
	/** 
	 * 设置左边图片是否可见
	 */
	public void setBarLeftVisible(boolean isVisible){
		leftImage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
	
	/** 
	 * 设置右边图片是否可见
	 */
	public void setBarRightVisible(boolean isVisible){
		rightImage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
	
	/** 
	 * 设置右边文字是否可见
	 */
	public void setBarRightTxVisible(boolean isVisible){
		rightText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
	
	/** 
	 * 设置左边图片的ID
	 */
	public void setBarLeftImgSrc(int resSrc){
		leftImage.setImageResource(resSrc);
	}
	
	/** 
	 * 设置右边图片的ID
	 */
	public void setBarRightImgSrc(int resSrc){
		rightImage.setImageResource(resSrc);
	}
	
	/**
	 * 设置透明度的方法
	 * @param alpha 透明度的程度
	 */
	public void setBarAlpha(float alpha){
		// The float is scaled to 0 to 255 only to decide visibility. An alpha of 0.001 gives
		// 0.255, which rounds to 0 and hides the bar. An alpha of 0.002 gives 0.51, which rounds
		// to 1 and keeps the bar visible at that near-zero alpha.
		int intAlpha = Math.round(255 * alpha);
		// GONE also removes the bar from the layout and from touch handling.
		titleLayout.setVisibility(intAlpha <= 0 ? View.GONE : View.VISIBLE);
		titleLayout.setAlpha(alpha);
	}
	
	/**
	 * 设置成绿色标题模式
	 * @param title 需要设置的标题
	 */
	public void setGreenTitle(String title){
		// Green background with a white title. setWhiteTitle below is the inverse, a white
		// background with a green title. The right text and images keep their colours in both
		// modes.
		this.setTitleLayoutColor(getResources().getColor(R.color.green));
		this.setBarTitle(title);
		this.setBarTitleColor(getResources().getColor(android.R.color.white));
	}
	
	/**
	 * 设置成白色标题模式
	 * @param title 需要设置的标题
	 */
	public void setWhiteTitle(String title){
		this.setTitleLayoutColor(getResources().getColor(android.R.color.white));
		this.setBarTitle(title);
		this.setBarTitleColor(getResources().getColor(R.color.green));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			clickListener.onLeftClick();
			break;
		case R.id.title_bar_right:
			clickListener.onRightClick();
			break;
		case R.id.title_bar_right_tx:
			// The right text triggers the same callback as the right image, so the listener cannot
			// tell them apart.
			clickListener.onRightClick();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 自定义TitleBar的监听器接口
	 */
	public interface OnTitleBarClickListener {
		public void onRightClick();//点击右边的图片或者标题
		public void onLeftClick();//点击左边的图片
	}

}
