/*
 * Builds a grid of photo albums from the device's external image store. processLogic queries
 * MediaStore grouped by bucket, fetches one micro thumbnail per row into maps, and closes the
 * cursor. MyAdapter then shows maps in the grid found in findViewById. The adapter reads maps as
 * it is when the grid asks for views.
 */
package com.sollazo.business.ui.supercard;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.sollazo.business.R;
import com.sollazo.business.bean.CircleDetail;
import com.sollazo.business.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ShowNewMember extends BaseActivity {
	private InfoMethod method = new InfoMethod();
	private List<CircleDetail> mlist = new ArrayList<CircleDetail>();
	private String cid;
	private int _mSkip = 0;
	/** 所有的相册 */
	private List<Bitmap> maps = new ArrayList<Bitmap>();

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.square_circle_detail_activity);
	}

	@SuppressLint("NewApi")
	@Override
	protected void processLogic() {
		// 按相册分组查询图片
		String[] projection = { "_id", "bucket_id", "bucket_display_name",
				"_display_name", "_data", "count(_id)" };
		String pro1 = "_id";
		String pro2 = "bucket_id";
		String pro3 = "bucket_display_name";
		String pro4 = "_display_name";
		String pro5 = "_data";
		final String PHOTO_BUCKET_ID = pro2;
		final String PHOTO_BUCKET_NAME = pro3;
		final String PHOTO_THUMBNAIL_DATA = pro5;

		// The provider places the selection inside parentheses of the WHERE clause. The ")"
		// therefore ends the always-true test, and the rest becomes "group by(bucket_id)", closed
		// by the provider's own parenthesis. This returns one row per album.
		String selection = " 0==0) group by(";
		selection += PHOTO_BUCKET_ID;

		ContentResolver cr = getContentResolver();

		Cursor cursor = cr.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, // 图片所在外部内容的URI（内部的内容URI改为Media.INTERNAL_CONTENT_URI）
				projection,
				selection,
				null,
				""); // 排序：默认顺序

		if (cursor != null) {
			while (cursor.moveToNext()) {
				String _id = cursor.getString(cursor.getColumnIndex(PHOTO_BUCKET_ID)); // 获取相册ID
				String name = cursor.getString(cursor.getColumnIndex(PHOTO_BUCKET_NAME)); // 获取相册名称
				long origId = cursor.getLong(cursor.getColumnIndex(pro1));
				String fileName = cursor.getString(cursor.getColumnIndex(pro4));
				String path = cursor.getString(cursor.getColumnIndex(PHOTO_THUMBNAIL_DATA)); // 获取该组的大图
				int count = cursor.getInt(5);

				BitmapFactory.Options options = new BitmapFactory.Options();
				// One micro-size thumbnail is fetched for the image id on each grouped row, so
				// maps holds one bitmap per album, in cursor order.
				Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, origId,
						MediaStore.Images.Thumbnails.MICRO_KIND, options);
				maps.add(bitmap);
			}
		}

		// The cursor is closed after the loop, and only if the query returned one.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	@Override
	protected void findViewById() {
		GridView _mCircleDetail = (GridView) findViewById(R.id.circle_detail_gridview);
		_mCircleDetail.setAdapter(new MyAdapter());
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return maps.size();
		}

		@Override
		public Object getItem(int p) {
			return maps.get(p);
		}

		@Override
		public long getItemId(int p) {
			return p;
		}

		@Override
		public View getView(int p, View sView, ViewGroup parent) {
			// A recycled view is reused, and only its image is replaced.
			if (sView == null) {
				sView = LayoutInflater.from(ShowNewMember.this).inflate(
						R.layout.item_phote, null);
			}
			ImageView img = (ImageView) sView.findViewById(R.id.grid_img_photo);
			img.setImageBitmap(maps.get(p));
			return sView;
		}
	}

}
