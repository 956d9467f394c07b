package com.sollazo.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.sollazo.business.R;

public class LoadingDialog extends Dialog {
	
	private SimpleDraweeView imageView;
	
	protected LoadingDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_loading);		
		// The lookup must come after setContentView, because the layout only exists once it has
		// been set in onCreate.
		imageView = (SimpleDraweeView)findViewById(R.id.image_view);
		FrescoImageHelper.getImage(new FrescoParam("res://com.sollazo.business/2131034114"), imageView, null);
	}

}
