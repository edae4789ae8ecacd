/*
 * Shows a rating dialog that cannot be cancelled and has three stages. Like shows image buttons;
 * Rate and Suggest show text buttons. A click either changes the stage and redraws through
 * updateViews, or records the answer through RateManager's static methods, several of which also
 * dismiss the dialog that RateManager holds. firstTime decides whether a like moves on to Rate or
 * just closes, and it picks the Rate wording.
 */
package com.branefen.core;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.photoart.lib.sysoperation.R;

public class RateDialog2 extends AlertDialog {
	/**
	 * The listeners move Like on to Rate or Suggest and never move back.
	 */
	public enum Stage {Like, Rate, Suggest};
	
	private Context context = null;
	private Stage stage = Stage.Like;
	private RateCallback callback = null;
	/**
	 * Defaults to true. RateManager's launch-driven prompts set it false, so there a like closes
	 * the dialog instead of advancing.
	 */
	private boolean firstTime = true;
	
	public RateDialog2(Context context) {
		this(context, Stage.Like, null);
	}
	
	public RateDialog2(Context context, Stage stage, RateCallback callback) {
		super(context, R.style.dialog);
		this.context = context;
		this.stage = stage;
		this.callback = callback;
	}
	
	public void setFirstTime(boolean time){
		this.firstTime = time;
	}

	private TextView tipsText;
	private TextView leftButtonText;
	private TextView rightButtonText;
	private ImageView leftButtonImage;
	private ImageView rightButtonImage;
	private ImageView iconImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bm_dialog_rate);
		
		// When ScreenUtils reports a width above 500, the content and the icon get a fixed 400 dp
		// width (the icon is 88 dp high). Narrower screens keep the layout's sizes.
		int width = ScreenUtils.getScreenWidth(context);
		if(width > 500){
			findViewById(R.id.rateContent).getLayoutParams().width = ScreenUtils.dip2px(context, 400.0F);
		}
		
		tipsText = (TextView)findViewById(R.id.tips);
		leftButtonText = (TextView)findViewById(R.id.leftbuttonText);
		rightButtonText = (TextView)findViewById(R.id.rightbuttonText);
		leftButtonImage = (ImageView)findViewById(R.id.leftbuttonImage);
		rightButtonImage = (ImageView)findViewById(R.id.rightbuttonImage);
		iconImage = (ImageView) findViewById(R.id.imageIcon);
		
		if(width > 500){
			iconImage.getLayoutParams().width = ScreenUtils.dip2px(context, 400.0F);
			iconImage.getLayoutParams().height = ScreenUtils.dip2px(context, 88.0F);
		}		
		
		findViewById(R.id.leftbutton).setOnClickListener(new LeftClickListener());
		findViewById(R.id.rightbutton).setOnClickListener(new RightClickListener());	
		// The views must be looked up first, because updateViews dereferences all of them.
		updateViews();
		// The back button cannot close the dialog, so it closes only through the button handlers
		// or RateManager.dismissDialog.
		this.setCancelable(false);
	}
	
	/**
	 * Keeps the decoded title image so it can be recycled before the next stage decodes its own.
	 */
	private Bitmap iconBitmap = null;
	private void updateViews(){
		if(stage == Stage.Like){
			tipsText.setText(R.string.rate_like);
			leftButtonImage.setVisibility(View.VISIBLE);
			leftButtonText.setVisibility(View.INVISIBLE);
			rightButtonImage.setVisibility(View.VISIBLE);
			rightButtonText.setVisibility(View.INVISIBLE);
			// The ImageView is cleared before recycling so it never draws a recycled bitmap. Each
			// stage block repeats this swap.
			iconImage.setImageBitmap(null);
			if(iconBitmap != null && !iconBitmap.isRecycled()){
				iconBitmap.recycle();
			}
			iconBitmap = null;	
			iconBitmap = BitmapLoader3.decodeResource(context.getResources(), R.drawable.bm_v_title_like);
			iconImage.setImageBitmap(iconBitmap);
		}
		
		if(stage == Stage.Rate){
			// Two different prompt texts for the Rate stage, picked by firstTime.
			if(firstTime){
				tipsText.setText(R.string.rate_5stars);
			}else{
				tipsText.setText(R.string.rate_5stars_2);
			}
			
			leftButtonImage.setVisibility(View.INVISIBLE);
			rightButtonImage.setVisibility(View.INVISIBLE);
			leftButtonText.setText(R.string.rate_5stars_left);
			rightButtonText.setText(R.string.rate_5stars_right);
			leftButtonText.setVisibility(View.VISIBLE);
			rightButtonText.setVisibility(View.VISIBLE);
			iconImage.setImageBitmap(null);
			if(iconBitmap != null && !iconBitmap.isRecycled()){
				iconBitmap.recycle();
			}
			iconBitmap = null;	
			iconBitmap = BitmapLoader3.decodeResource(context.getResources(), R.drawable.bm_v_title_go);
			iconImage.setImageBitmap(iconBitmap);
		}
		
		if(stage == Stage.Suggest){
			tipsText.setText(R.string.rate_suggest);
			leftButtonImage.setVisibility(View.INVISIBLE);
			rightButtonImage.setVisibility(View.INVISIBLE);
			leftButtonText.setText(R.string.rate_suggest_left);
			rightButtonText.setText(R.string.rate_suggest_right);
			leftButtonText.setVisibility(View.VISIBLE);
			rightButtonText.setVisibility(View.VISIBLE);	
			iconImage.setImageBitmap(null);
			if(iconBitmap != null && !iconBitmap.isRecycled()){
				iconBitmap.recycle();
			}
			iconBitmap = null;	
			iconBitmap = BitmapLoader3.decodeResource(context.getResources(), R.drawable.bm_v_title_suggest);
			iconImage.setImageBitmap(iconBitmap);
		}
	}
	
	/**
	 * Like switches to Suggest and records not-liked. Rate records later and closes. Suggest
	 * closes without recording anything.
	 */
	class LeftClickListener implements View.OnClickListener {	
		@Override
		public void onClick(View v) {
			if(stage == Stage.Like){
				stage = Stage.Suggest;
				updateViews();
				RateManager.setNotLiked(context);
				// Without this return, the stage just set to Suggest would match the check below
				// and close the dialog at once.
				return;
			}
			
			if(stage == Stage.Rate){
				RateManager.setLater(context);
			}
			
			if(stage == Stage.Suggest){
				RateManager.dismissDialog();
			}	
		}
	}
	
	class RightClickListener implements View.OnClickListener {	
		@Override
		public void onClick(View v) {
			if(stage == Stage.Like){
				// With firstTime the same dialog moves to Rate. Otherwise the like is stored and
				// the dialog closes, leaving Rate for a later launch.
				if(firstTime){
					stage = Stage.Rate;
					updateViews();
					RateManager.setLiked(context);
				}else{
					RateManager.setLiked(context);
					RateManager.dismissDialog();
				}
				// Returning here keeps a stage just set to Rate from triggering rateApp in this
				// same click.
				return;
			}
			
			if(stage == Stage.Rate){
				RateManager.rateApp(context);
			}
			
			if(stage == Stage.Suggest){
				// sendFeedback calls onFeedback on this callback, so this path needs a non-null
				// callback.
				RateManager.sendFeedback(context, callback);
			}	
		}
	}
}
