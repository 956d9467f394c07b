/*
 * Lets the user pick a badge icon. Tapping the icon opens a chooser dialog, and results flow
 * through onActivityResult, which forwards camera or gallery images to ImgPickActivity for
 * cropping and then shows the cropped file returned under "backUri".
 */
package com.sollazo.business.ui.square.huizhanghouse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.UIHeaderUtil;

import java.io.FileNotFoundException;

/**确定创建Huizhang
 */
public class CreateHuizhangWriteActivity extends BaseActivity implements 	View.OnClickListener{
	
	
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_createhuizhangwrite);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void processLogic() {
		addListener();
	}
	private static final int DATA_FROM_CAMERA = 0;
	private static final int DATA_FROM_GALLERY = 1;
	/**
	 * Shares the value 1 with DATA_FROM_GALLERY, so the dialog's result is handled by the same
	 * branch as a gallery result.
	 */
	private static final int TO_DIALOG = 1;
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/tempzsx.jpg";
	private ImageView icon;
    /**
     * Fixed file location handed to the cropper as the source of a camera image.
     */
    Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);//The Uri to store the big bitmap
    // To receive the cutted picture 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A camera result is not shown directly. It is sent to the cropper, whose result comes
		// back under request code 200.
		if (requestCode == DATA_FROM_CAMERA)
        {
            Intent intent = new Intent(context, ImgPickActivity.class);//The activity to do cutting works
            //Send the bitmap to the "Cutpicture" activity
            intent.putExtra("imgUri", imageUri);
            intent.putExtra("from", DATA_FROM_CAMERA);
            //Get the backUri from "Cutpicture' 
            startActivityForResult(intent, 200);
        }
        // Reads "backUri" from the result intent (the dialog's and the cropper's); a null result
        // (back in the cropper, a cancelled dialog) changes nothing.
        if ((requestCode == DATA_FROM_GALLERY || requestCode == 200) && data != null)
        {
            Uri uri = data.getParcelableExtra("backUri");
            Bitmap bitmap = decodeUriAsBitmap(uri);
            // Clears the old image first; if decoding failed, bitmap is null and the view stays
            // empty.
            icon.setImageBitmap(null);
            icon.setImageBitmap(bitmap);
        }
        // Code 300 carries the picked image's Uri in data.getData(); it is forwarded to the
        // cropper marked as a gallery source.
        if (requestCode ==300){
            Intent intent = new Intent(this, ImgPickActivity.class);
            intent.putExtra("from",DATA_FROM_GALLERY);
            intent.putExtra("imgUri", data.getData());
            startActivityForResult(intent, 200); //New page
            
        }
    }
    
   
	/**
	 * Returns null when the Uri cannot be opened; BitmapFactory also gives null for data it cannot
	 * decode.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri){//To display a bitmap
		Bitmap bitmap = null; 
		try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri)); 
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
	}
    

    private void addListener(){
    	// icon must be assigned here, before any result arrives, since onActivityResult draws into
    	// it.
    	icon=(ImageView)findViewById(R.id.iv_icon);
    	findViewById(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//弹出对话框让用户选择从相机或是从图库选择
				startActivityForResult(new Intent(context,
						DialogSelectActivity.class), TO_DIALOG);
				//设置对话框的动画效果
				overridePendingTransition(R.anim.activity_alpha_in,R.anim.activity_alpha_out);
			}
		});
    	
    }


	@Override
	protected void findViewById() {
		//返回
		UIHeaderUtil.setHeadLeftLayout(this, R.drawable.super_card_back, R.string.back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
		
	}

}
