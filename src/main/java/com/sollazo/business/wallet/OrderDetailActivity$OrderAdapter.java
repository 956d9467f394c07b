/*
 * Lays out the detail rows for one transaction as a fixed label and value list covering sn, name,
 * time and paymethod, plus a note row only when the note is a valid string. getCount decides
 * whether the note row exists, and getView picks the label and field for each position. The sn row
 * is hidden when the bean has no valid sn, and whichever row is last gets extra bottom padding.
 */
package com.sollazo.business.wallet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.DeviceInfoUtils;

class OrderDetailActivity$OrderAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        // There are 4 rows normally and 5 when the note is valid; the note row is always at
        // position 4.
        return InfoMethod.isValidString(transaction.note) ? 5 : 4;
    }

    @Override
    public Object getItem(int i) {
        // No item objects are exposed; every row reads straight from the single bean.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_transaction_detail_listitem, null);
        RelativeLayout main_container = (RelativeLayout) convertView.findViewById(R.id.main_container);
        TextView label_text = (TextView) convertView.findViewById(R.id.name_text);
        TextView content_text = (TextView) convertView.findViewById(R.id.content_text);
        convertView.findViewById(R.id.divider);
        // 18 dp converted to pixels for this device. It is the top padding of every row and also
        // the bottom padding of the last row.
        int pad = DeviceInfoUtils.dip2px(parent.getContext(), 18F);
        switch (position) {
        case 0: // '\0'
            label_text.setText("\u8BA2\u5355\u53F7");
            content_text.setText(transaction.sn);
            // The row stays in the count but is collapsed with GONE when sn is not valid.
            if (InfoMethod.isValidString(transaction.sn))
                main_container.setVisibility(View.VISIBLE);
            else
                main_container.setVisibility(View.GONE);
            break;

        case 1: // '\001'
            label_text.setText("\u4EA4\u6613\u5185\u5BB9");
            content_text.setText(transaction.name);
            break;

        case 2: // '\002'
            label_text.setText("\u4EA4\u6613\u65F6\u95F4");
            content_text.setText(transaction.time);
            break;

        case 3: // '\003'
        	label_text.setText("\u4EA4\u6613\u65b9\u5f0f");
			// Only 1, 2 and 3 map to fixed labels. Any other paymethod, including the default 0,
			// shows empty text.
			if(transaction.paymethod == 1){
				content_text.setText("\u652F\u4ED8\u5B9D");
			}else
			if(transaction.paymethod == 2){
				content_text.setText("\u5FAE\u4FE1");
			}else
			if(transaction.paymethod == 3){
				content_text.setText("\u4F59\u989D");
			}else
				content_text.setText("");
            break;

        case 4: // '\004'
            label_text.setText("\u4EA4\u6613\u8BF4\u660E");
            content_text.setText(transaction.note);
            break;

        default:
            break;
        }
        // The last row is position 3 without a note and position 4 with one. With a note, row 4 is
        // padded top and bottom, while rows 0 to 3 are padded on top only.
        if (position == getCount() - 1)
            main_container.setPadding(0, pad, 0, pad);
        else
            main_container.setPadding(0, pad, 0, 0);
        return convertView;
    }

    private JiyuWalletActivity$TransactionBean transaction;

    public OrderDetailActivity$OrderAdapter(JiyuWalletActivity$TransactionBean transaction) {
        this.transaction = transaction;
    }
}
