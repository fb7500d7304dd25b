/*
 * Shows a bottom action sheet. It inflates its layout, wires the cancel text and the message row
 * to its own click handler, and stretches its window across the screen at the bottom. Subclasses
 * supply the actions. Tapping the message row calls btnMsgBySelect and then closes the dialog;
 * tapping cancel or touching outside the dialog only closes it.
 */
package com.r93535.im.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.r93535.im.R;

//ActionSheetDialog
public abstract class  ShareDialog extends Dialog implements View.OnClickListener {

	
	private TextView tv_cancle;
	private LinearLayout msg_Lin;

	/**
	 * Kept so that setViewLocation can read the screen height from the activity's window manager.
	 */
	private Activity activity;
	public ShareDialog(Activity activity) {
		super(activity, R.style.ActionSheetDialogStyle);
		this.activity = activity;
	}
	
	public abstract void btnWeChatBySelect();
	public abstract void btnMsgBySelect();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takephoto_dialog);

			
		
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(this);
	
		
		msg_Lin = (LinearLayout) findViewById(R.id.message_Lin);
		msg_Lin.setOnClickListener(this);

		
		setViewLocation();
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Gives the window full width, wrap-content height and a y equal to the full screen height in
	 * pixels, which pushes the sheet as far down as the window allows.
	 */
	private void setViewLocation() {
		DisplayMetrics d = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(d);
		int height = d.heightPixels;
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.x = 0;
		p.y = height;
		p.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		p.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(p);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			this.cancel();
			break;
		case R.id.message_Lin:
			btnMsgBySelect();
			// The subclass action runs before the dialog is cancelled.
			cancel();
			break;
		
		}
	}
}
