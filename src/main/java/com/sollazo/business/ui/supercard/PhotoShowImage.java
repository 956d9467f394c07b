/*
 * Shows one photo page. The url from the arguments is loaded into the ScaleImageView through
 * PicassoUtils.withFace, and the note is shown below it. The arguments must hold "url" and "note",
 * as PhotoShowActivity's adapter sets them.
 */
package com.sollazo.business.ui.supercard;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sollazo.business.R;
import com.sollazo.business.utils.PicassoUtils;
import com.sollazo.business.widget.ScaleImageView;

public class PhotoShowImage extends Fragment implements View.OnClickListener{
	private int screenWidth = 0;
	private ScaleImageView adimg;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photos_show_activity, container, false);
		adimg = (ScaleImageView) view.findViewById(R.id.photo_frage_adimg);
		EditText note = (EditText) view.findViewById(R.id.photo_frage_note);
		Bundle data = getArguments();
		String url = data.getString("url");
		String goods = data.getString("note");
		adimg.setOnClickListener(this);
		//设置图片
		PicassoUtils.withFace(adimg, url);
		// A null or empty note hides the note box, so the photo stands alone.
		if(goods!=null && !goods.equals("")){
			note.setText(goods);
		}else{
			note.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}
 
}
