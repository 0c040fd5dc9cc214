/*
 * A progress dialog with its own layout, whose text starts as a string resource given at
 * construction and can be replaced with setContent. Touching outside doesn't cancel it. If
 * building the view runs out of memory, the dialog dismisses itself instead of letting the error
 * escape onCreate.
 */
package com.brinedor.keyboard.emoji.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.brinedor.emojikeyboard.R;

/**
 * 
 * 进度条加载
 */
public class CustomThemeSaveProgressDialog extends ProgressDialog {
	private Context mContext;

	private TextView mLoadingTv;

	private int mLoadingTip;
	private String oldLoadingTip;
	private int mResid;
	private int count = 0;


	/**
	 * resid is the string resource shown once the dialog is created.
	 */
	public CustomThemeSaveProgressDialog(Context context, int resid, int resids) {
		super(context);
		this.mContext = context;
		this.mLoadingTip = resid;
		this.mResid = resids;
		this.setCanceledOnTouchOutside(false);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			initView();
			initData();

		}
		catch (OutOfMemoryError e) {
			// dismiss is guarded because it can throw IllegalArgumentException when the window is
			// no longer attached.
			try {
				if(isShowing()) {
					dismiss();
				}
			} catch (IllegalArgumentException ie) {
				ie.printStackTrace();
			}
		}
	}

	private void initData() {
		mLoadingTv.setText(mLoadingTip);
	}

	/**
	 * Works only after onCreate has run, since mLoadingTv is set there.
	 */
	public void setContent(String content) {
		mLoadingTv.setText(content);
	}

	private void initView() {
		setContentView(R.layout.progress_dialog);
		mLoadingTv = (TextView) findViewById(R.id.loadingTv);
	}
}
