/*
 * Backs an editable list of description entries, where each key-value pair shows either a picture
 * or a text. The adapter works on the caller's own list, so changes made through add, remove,
 * replacePic or the text dialog are visible to whoever holds that list or getData. Tapping a
 * picture opens a source dialog that starts the gallery or camera flow and records the row in
 * mCurrentPosition; the chosen path comes back later through replacePic. Tapping a text opens an
 * edit dialog filled with the current text, and the delete area removes the row.
 */
package com.sollazo.business.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.OpportunityPostBean.KeyValuePair;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.OpportunityController;
import com.sollazo.business.dialog.OpportunityDialogForInsert;
import com.sollazo.business.dialog.OpportunityDialogForInsert.InsertCallback;
import com.sollazo.business.dialog.OpportunityDialogForInsert.Type;
import com.sollazo.business.ui.common.photo.LocalImageListTableActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.UniversalImageLoadTool;

import java.util.ArrayList;

public class OpportunityDescAdapter extends BaseAdapter {

	private BaseActivity mContext;
	private ArrayList<KeyValuePair> mData = new ArrayList<KeyValuePair>();

	/**
	 * Row whose picture is being replaced; it is -1 until a picture row is tapped. replacePic
	 * reads it, so setPosition must run first with a valid index.
	 */
	private int mCurrentPosition = -1;

	private OpportunityController mController;

	public OpportunityDescAdapter(BaseActivity context,
			ArrayList<KeyValuePair> content) {
		mContext = context;
		// Keeps the caller's list itself, not a copy, so the caller sees every change the adapter
		// makes.
		mData = content;
		mController = OpportunityController.getInstance();
	}

	public void setPosition(int position) {
		mCurrentPosition = position;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void add(KeyValuePair obj) {
		if (obj != null) {
			// Counts existing entries by kind. An entry with a picture counts as a picture even if
			// it also has text, which is the same priority getView uses.
			int picCount = 0;
			int textCount = 0;
			for (int i = 0; i < mData.size(); i++) {
				KeyValuePair pair = mData.get(i);
				if (pair != null
						&& !mController.isBlank(pair.pic)) {
					picCount += 1;
				} else if (pair != null
						&& !mController.isBlank(pair.text)) {
					textCount += 1;
				}
			}
			if (!mController.isBlank(obj.text)) {
				// textCount > 9 refuses new text once 10 texts exist: with 10 already present a
				// toast appears and nothing is added, while 9 present lets the 10th in.
				if (textCount > 9) {
					UIHelper.showToast(mContext, "文字最多添加10个");
					return;
				}
			}
			if (!mController.isBlank(obj.pic)) {
				// In the same way, with 9 pictures present a new picture is refused, so pictures
				// are capped at 9.
				if (picCount > 8) {
					UIHelper.showToast(mContext, "图片最多添加9个");
					return;
				}
			}
			mData.add(obj);
			notifyDataSetChanged();
		}
	}

	public void remove(int position) {
		mData.remove(position);
		notifyDataSetChanged();
	}

	public void replacePic(String result) {
		// Updates the row chosen by the last picture tap; the rows are redrawn even when that
		// entry is null.
		KeyValuePair pair = mData.get(mCurrentPosition);
		if (pair != null) {
			pair.pic = result;
		}
		notifyDataSetChanged();
	}

	public ArrayList<KeyValuePair> getData() {
		return mData;
	}

	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder = null;
		if (v == null) {
			v = View.inflate(mContext, R.layout.activity_opportunity_desc_item,
					null);
			holder = new ViewHolder();
			holder.rlDel = (RelativeLayout) v
					.findViewById(R.id.rl_oppo_desc_del);
			holder.rlContent = (RelativeLayout) v
					.findViewById(R.id.rl_oppo_desc_content);
			holder.tvText = (TextView) v.findViewById(R.id.tv_oppo_desc_text);
			holder.ivDel = (ImageView) v.findViewById(R.id.iv_oppo_desc_del);
			holder.ivPic = (ImageView) v.findViewById(R.id.iv_oppo_desc_pic);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Recycled rows keep the listeners and visibility of their previous entry, so both are
		// cleared before binding. A null or blank entry therefore ends up as an empty row with no
		// click handling.
		holder.rlDel.setOnClickListener(null);
		holder.rlContent.setOnClickListener(null);
		holder.tvText.setVisibility(View.GONE);
		holder.ivDel.setVisibility(View.GONE);
		holder.ivPic.setVisibility(View.GONE);
		if (holder != null) {
			KeyValuePair pair = mData.get(position);
			if (pair != null) {
				if (!mController.isBlank(pair.pic)) {
					holder.ivDel.setVisibility(View.VISIBLE);
					holder.ivPic.setVisibility(View.VISIBLE);
					try {
						if (pair.pic.startsWith("file://")) {
							UniversalImageLoadTool.disPlayImgSmall(pair.pic,
									holder.ivPic, 0);
						} else if (pair.pic.startsWith("http://")) {
							UniversalImageLoadTool.disPlayImgSmall(pair.pic,
									holder.ivPic, 0);
						} else {
							UniversalImageLoadTool.disPlayImgSmall("file://"
									+ pair.pic, holder.ivPic, 0);
						}
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Load errors, including running out of memory, are only printed; the row
					// still gets its click handlers.
					holder.rlContent
							.setOnClickListener(makePicOnClickListener(position));
					// The delete handler captures the position of this bind. After a removal,
					// notifyDataSetChanged rebinds the rows, so each later handler gets its new
					// index.
					holder.rlDel.setOnClickListener(makeDelOnClickListener(position));
				} else if (!mController.isBlank(pair.text)) {
					holder.ivDel.setVisibility(View.VISIBLE);
					holder.tvText.setVisibility(View.VISIBLE);
					holder.tvText.setText(pair.text);
					holder.rlContent
							.setOnClickListener(makeTextOnClickListener(position));
					holder.rlDel.setOnClickListener(makeDelOnClickListener(position));
				}
			}
		}
		return v;
	}

	public class ViewHolder {
		public RelativeLayout rlDel, rlContent;
		public TextView tvText;
		public ImageView ivDel, ivPic;
	}

	public OnClickListener makePicOnClickListener(final int position) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records the row so that replacePic can write the chosen picture back once the
				// gallery or camera result arrives.
				setPosition(position);
				OpportunityDialogForInsert mDialog = new OpportunityDialogForInsert(
						mContext, new InsertCallback() {
							@Override
							public void onInsert(String result) {
								// The dialog reports the chosen source as a string. The gallery
								// screen is started with both extras set to 1, and its result
								// returns to the host activity under request code 9999.
								if ("Gallery".equalsIgnoreCase(result)) {
									Intent intent = new Intent(mContext,
											LocalImageListTableActivity.class);
									intent.putExtra(
											"extra_selcount",
											1);
									intent.putExtra(
											"extra_sel_jump_pages",
											1);
									mContext.startActivityForResult(intent,
											9999);
								} else if ("Camera".equalsIgnoreCase(result)) {
									try {
										// The camera path goes through the controller's InfoMethod
										// with request code 9998. If no InfoMethod is set, nothing
										// happens, and errors are only printed.
										InfoMethod mMethod = mController
												.getInfoMethod();
										if (mMethod != null) {
											mMethod.requestCameraPermission(mContext,
													9998);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}, 1);
				mDialog.show();
			}
		};
	}

	public OnClickListener makeDelOnClickListener(final int position) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				remove(position);
			}
		};
	}

	public OnClickListener makeTextOnClickListener(final int position) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				OpportunityDialogForInsert mDialog = new OpportunityDialogForInsert(
						mContext, new InsertCallback() {
							@Override
							public void onInsert(String result) {
								// A blank result is ignored, so editing cannot empty an entry.
								// Otherwise the new text is written into the shared list and the
								// rows are redrawn.
								if (!mController.isBlank(result)) {
									KeyValuePair pair = mData.get(position);
									if (pair != null) {
										pair.text = result;
										notifyDataSetChanged();
									}
								}
							}
						}, 2, Type.DESC);
				KeyValuePair pair = mData.get(position);
				if (pair != null) {
					// Fills the dialog with the existing text so the user edits it rather than
					// retyping it.
					if (!mController.isBlank(pair.text)) {
						mDialog.setText(pair.text);
					}
				}
				mDialog.show();
			}
		};
	}
}
