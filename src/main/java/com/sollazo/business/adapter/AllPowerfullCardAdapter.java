/*
 * Renders a card as a ListView of mixed rows. The items list holds head, divider-line and body
 * beans; getItemViewType maps each one to a type code, and getView passes the row to one of four
 * builders based on that code. Each builder inflates its layout once, stores the looked-up child
 * views in a holder set as the view's tag, and on later calls reuses the recycled view through
 * that tag. A clickable part gets a listener that opens the item's own link, or else the card-wide
 * fallbackLink given to the constructor. Unknown items, and any exception during binding, produce
 * an empty View.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.R;
import com.sollazo.business.bean.AllPowerfullCardBean;
import com.sollazo.business.utils.LinkUtil;

import java.util.List;

public class AllPowerfullCardAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Mixed list of HeadBean, LineBean and BodyBean objects, kept as the caller's own reference
	 * and read by position in getItemViewType and getView.
	 */
	private List<Object> items;
	/**
	 * Card-level link that every listener opens when the clicked bean has no link of its own; when
	 * this is empty too, the click does nothing.
	 */
	private String fallbackLink;

	public AllPowerfullCardAdapter(Context context, List<Object> items, String fallbackLink) {
		this.context = context;
		this.items = items;
		this.fallbackLink = fallbackLink;
	}

	/**
	 * Builds the divider row. It has no data to bind, so a recycled view is returned unchanged,
	 * and a layout is inflated only when no view is supplied.
	 */
	public View getLineView(Context context, View v) {
		AllPowerfullCardAdapter$HolderLine holder = null;
		if (v == null) {
			holder = new AllPowerfullCardAdapter$HolderLine();
			v = View.inflate(context, R.layout.item_card_line, null);
			v.setTag(holder);
		} else {
			holder = (AllPowerfullCardAdapter$HolderLine) v.getTag();
		}
		return v;
	}

	/**
	 * Binds a title row. The text is the desc prefix followed by the title, and when desc also
	 * carries a color only the prefix is tinted: value "Hot", color "#FF0000" and title "News"
	 * show "HotNews" with characters 0 to 3 in red.
	 */
	public View getHeadView(Context context, View v, Object obj, final String fallbackLink) {
		final AllPowerfullCardBean.HeadBean data = (AllPowerfullCardBean.HeadBean) obj;
		AllPowerfullCardAdapter$HolderTitle holder = null;
		if (v == null) {
			holder = new AllPowerfullCardAdapter$HolderTitle();
			v = View.inflate(context, R.layout.item_card_title, null);
			holder.text = (TextView) v.findViewById(R.id.tv_item_text);
			v.setTag(holder);
		} else {
			holder = (AllPowerfullCardAdapter$HolderTitle) v.getTag();
		}
		if (data != null) {
			if (data.desc != null && !TextUtils.isEmpty(data.desc.value) && !TextUtils.isEmpty(data.desc.color)) {
				// Color.parseColor throws IllegalArgumentException on a malformed color string;
				// the catch then shows the same concatenated text without a tint.
				try {
					SpannableStringBuilder sp = new SpannableStringBuilder(data.desc.value + data.title);
					int dColor = Color.parseColor(data.desc.color);
					// SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is later
					// inserted at either edge of the prefix.
					sp.setSpan(new ForegroundColorSpan(dColor), 0, data.desc.value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.text.setText(sp);
				} catch (Exception e) {
					e.printStackTrace();
					holder.text.setText(data.desc.value + data.title);
				}
			} else if (data.desc != null && !TextUtils.isEmpty(data.desc.value)) {
				holder.text.setText(data.desc.value + data.title);
			} else {
				holder.text.setText(data.title);
			}
			// A new listener is set on every bind because the view may be recycled from another
			// position; it captures this position's bean.
			holder.text.setOnClickListener(new OpenHeadLinkListener(this, data, context, fallbackLink));

		}
		return v;
	}

	/**
	 * Binds a body row of type "1", made of an icon and a text line. The text and the icon each
	 * become visible and clickable only when they have content, and each opens the link through
	 * its own listener.
	 */
	public View getBodyWithIconView(Context context, View v, Object obj, final String fallbackLink) {
		final AllPowerfullCardBean.BodyBean data = (AllPowerfullCardBean.BodyBean) obj;
		AllPowerfullCardAdapter$HolderBody1 holder = null;
		if (v == null) {
			holder = new AllPowerfullCardAdapter$HolderBody1();
			v = View.inflate(context, R.layout.item_card_with_icon, null);
			holder.icon = (SimpleDraweeView) v.findViewById(R.id.sdv_icon);
			holder.text = (TextView) v.findViewById(R.id.tv_item_text);
			v.setTag(holder);
		} else {
			holder = (AllPowerfullCardAdapter$HolderBody1) v.getTag();
		}

		if (data != null) {
			// falls back to the title when there is no content
			String text = data.content;
			if (TextUtils.isEmpty(data.content)) {
				text = data.title;
			}
			if (!TextUtils.isEmpty(text)) {
				holder.text.setText(text);
				holder.text.setVisibility(View.VISIBLE);
				holder.text.setOnClickListener(new OpenIconRowTextLinkListener(this, data, context, fallbackLink));
			} else {
				// Hiding the text and clearing its listener matters for recycled rows; otherwise
				// the previous item's text would stay visible and its link clickable.
				holder.text.setVisibility(View.GONE);
				holder.text.setOnClickListener(null);
			}
			if (!TextUtils.isEmpty(data.icon)) {
				FrescoImageHelper.getImage(data.icon, holder.icon);
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setOnClickListener(new OpenIconRowIconLinkListener(this, data, context, fallbackLink));
			} else {
				// The icon gets the same reset, so a recycled row does not keep an earlier item's
				// icon click.
				holder.icon.setVisibility(View.GONE);
				holder.icon.setOnClickListener(null);
			}
		}
		return v;
	}

	/**
	 * Binds a body row of type "2". Unlike the icon row, empty content hides the text instead of
	 * falling back to the title; the icon is handled the same way as in getBodyWithIconView.
	 */
	public View getBodyTextView(Context context, View v, Object obj, final String fallbackLink) {
		final AllPowerfullCardBean.BodyBean data = (AllPowerfullCardBean.BodyBean) obj;
		AllPowerfullCardAdapter$HolderBody2 holder = null;
		if (v == null) {
			holder = new AllPowerfullCardAdapter$HolderBody2();
			v = View.inflate(context, R.layout.item_card_without_icon, null);
			holder.icon = (SimpleDraweeView) v.findViewById(R.id.sdv_icon);
			holder.text = (TextView) v.findViewById(R.id.tv_item_text);
			v.setTag(holder);
		} else {
			holder = (AllPowerfullCardAdapter$HolderBody2) v.getTag();
		}

		if (data != null) {
			if (!TextUtils.isEmpty(data.content)) {
				holder.text.setText(data.content);
				holder.text.setVisibility(View.VISIBLE);
				holder.text.setOnClickListener(new OpenTextRowTextLinkListener(this, data, context, fallbackLink));
			} else {
				holder.text.setVisibility(View.GONE);
				holder.text.setOnClickListener(null);
			}
			if (!TextUtils.isEmpty(data.icon)) {
				FrescoImageHelper.getImage(data.icon, holder.icon);
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setOnClickListener(new OpenTextRowIconLinkListener(this, data, context, fallbackLink));
			} else {
				holder.icon.setVisibility(View.GONE);
				holder.icon.setOnClickListener(null);
			}
		}
		return v;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not reached for it.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Maps an item to its row type: HeadBean is 0, LineBean is 1, a BodyBean with type "1" is 2
	 * and one with type "2" is 3. Null items, other classes and body beans of any other type give
	 * -1, the value AdapterView treats as a type whose views it does not recycle.
	 */
	@Override
	public int getItemViewType(int position) {
		Object obj = items.get(position);
		if (obj != null) {
			if (obj instanceof AllPowerfullCardBean.HeadBean) {
				return 0;
			} else if (obj instanceof AllPowerfullCardBean.LineBean) {
				return 1;
			} else if (obj instanceof AllPowerfullCardBean.BodyBean) {
				AllPowerfullCardBean.BodyBean data = (AllPowerfullCardBean.BodyBean) obj;
				if (data != null && TextUtils.equals(data.type, "1")) {
					return 2;
				} else if (data != null && TextUtils.equals(data.type, "2")) {
					return 3;
				}
			}
		}
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		// Declares room for ten types although only 0 to 3 are produced; the value must stay above
		// the highest returned type, because ListView keeps one recycle pool per type.
		return 10;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		try {
			Object obj = items.get(position);
			switch (getItemViewType(position)) {
			// Rows of unknown kind are shown as a blank view with no content.
			case -1:
				v = new View(context);
				break;
			case 0:
				v = getHeadView(context, convertView, obj, fallbackLink);
				break;
			case 1:
				v = getLineView(context, convertView);
				break;
			case 2:
				v = getBodyWithIconView(context, convertView, obj, fallbackLink);
				break;
			case 3:
				v = getBodyTextView(context, convertView, obj, fallbackLink);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			v = new View(context);
		}

		return v;
	}

	/**
	 * Click handler for title rows. A new one is built per bind, holding that row's bean and the
	 * card's fallback link; the body-row listeners below apply the same link rule to a BodyBean.
	 */
	private static class OpenHeadLinkListener implements View.OnClickListener {
		final AllPowerfullCardAdapter adapter;
		private final AllPowerfullCardBean.HeadBean bean;
		private final Context context;
		private final String fallbackLink;

		OpenHeadLinkListener(AllPowerfullCardAdapter adapter, AllPowerfullCardBean.HeadBean bean, Context context, String fallbackLink) {
			this.adapter = adapter;
			this.bean = bean;
			this.context = context;
			this.fallbackLink = fallbackLink;
		}

		public void onClick(View view) {
			// the item's own link wins, otherwise the card's link is opened
			if ((this.bean != null) && (!TextUtils.isEmpty(this.bean.link)))
				LinkUtil.openLink(this.context, this.bean.link);
			else if (!TextUtils.isEmpty(this.fallbackLink))
				LinkUtil.openLink(this.context, this.fallbackLink);
		}
	}

	/**
	 * Opens the link when the text of an icon row is tapped.
	 */
	private static class OpenIconRowTextLinkListener implements View.OnClickListener {
		final AllPowerfullCardAdapter adapter;
		private final AllPowerfullCardBean.BodyBean bean;
		private final Context context;
		private final String fallbackLink;

		OpenIconRowTextLinkListener(AllPowerfullCardAdapter adapter, AllPowerfullCardBean.BodyBean bean, Context context, String fallbackLink) {
			this.adapter = adapter;
			this.bean = bean;
			this.context = context;
			this.fallbackLink = fallbackLink;
		}

		public void onClick(View view) {
			// the item's own link wins, otherwise the card's link is opened
			if ((this.bean != null) && (!TextUtils.isEmpty(this.bean.link)))
				LinkUtil.openLink(this.context, this.bean.link);
			else if (!TextUtils.isEmpty(this.fallbackLink))
				LinkUtil.openLink(this.context, this.fallbackLink);
		}
	}

	/**
	 * Opens the link when the icon of an icon row is tapped.
	 */
	private static class OpenIconRowIconLinkListener implements View.OnClickListener {
		final AllPowerfullCardAdapter adapter;
		private final AllPowerfullCardBean.BodyBean bean;
		private final Context context;
		private final String fallbackLink;

		OpenIconRowIconLinkListener(AllPowerfullCardAdapter adapter, AllPowerfullCardBean.BodyBean bean, Context context, String fallbackLink) {
			this.adapter = adapter;
			this.bean = bean;
			this.context = context;
			this.fallbackLink = fallbackLink;
		}

		public void onClick(View view) {
			// the item's own link wins, otherwise the card's link is opened
			if ((this.bean != null) && (!TextUtils.isEmpty(this.bean.link)))
				LinkUtil.openLink(this.context, this.bean.link);
			else if (!TextUtils.isEmpty(this.fallbackLink))
				LinkUtil.openLink(this.context, this.fallbackLink);
		}
	}

	/**
	 * Opens the link when the text of a text-only row is tapped.
	 */
	private static class OpenTextRowTextLinkListener implements View.OnClickListener {
		final AllPowerfullCardAdapter adapter;
		private final AllPowerfullCardBean.BodyBean bean;
		private final Context context;
		private final String fallbackLink;

		OpenTextRowTextLinkListener(AllPowerfullCardAdapter adapter, AllPowerfullCardBean.BodyBean bean, Context context, String fallbackLink) {
			this.adapter = adapter;
			this.bean = bean;
			this.context = context;
			this.fallbackLink = fallbackLink;
		}

		public void onClick(View view) {
			// the item's own link wins, otherwise the card's link is opened
			if ((this.bean != null) && (!TextUtils.isEmpty(this.bean.link)))
				LinkUtil.openLink(this.context, this.bean.link);
			else if (!TextUtils.isEmpty(this.fallbackLink))
				LinkUtil.openLink(this.context, this.fallbackLink);
		}
	}

	/**
	 * Opens the link when the icon of a text-only row is tapped.
	 */
	private static class OpenTextRowIconLinkListener implements View.OnClickListener {
		final AllPowerfullCardAdapter adapter;
		private final AllPowerfullCardBean.BodyBean bean;
		private final Context context;
		private final String fallbackLink;

		OpenTextRowIconLinkListener(AllPowerfullCardAdapter adapter, AllPowerfullCardBean.BodyBean bean, Context context, String fallbackLink) {
			this.adapter = adapter;
			this.bean = bean;
			this.context = context;
			this.fallbackLink = fallbackLink;
		}

		public void onClick(View view) {
			// the item's own link wins, otherwise the card's link is opened
			if ((this.bean != null) && (!TextUtils.isEmpty(this.bean.link)))
				LinkUtil.openLink(this.context, this.bean.link);
			else if (!TextUtils.isEmpty(this.fallbackLink))
				LinkUtil.openLink(this.context, this.fallbackLink);
		}
	}
}
