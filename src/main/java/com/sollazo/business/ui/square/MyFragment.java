/*
 * Builds a wrapping view with one centred text label per string in the "data" argument; tapping a
 * label opens the friend search with that text as title and key, the "type" argument, and from set
 * to "super".
 */
package com.sollazo.business.ui.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.widget.MyLinkedView;

import java.util.ArrayList;

public class MyFragment extends Fragment {

	private Context context;
	String type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Application context, so starting an activity from it needs FLAG_ACTIVITY_NEW_TASK, added
		// below.
		context = getActivity().getApplicationContext();
		MyLinkedView linkedView = new MyLinkedView(context);
		linkedView.setSpacing(40, 50);
		linkedView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Arguments must be set by whoever creates the fragment; without them getArguments()
		// returns null and this throws.
		ArrayList<String> data = getArguments().getStringArrayList("data");
		type = getArguments().getString("type");
		if (data != null && data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				TextView textv = new TextView(context);
				String text=data.get(i);
				textv.setText(text);
				textv.setTag(text);
				textv.setGravity(Gravity.CENTER);
				textv.setTextColor(context.getResources().getColor(
						R.color.dynamic_item_black01));
				textv.setTextSize(18);
				// Background picked by label length: two characters or fewer, exactly three, or
				// longer.
				if (text.length() <= 2)
					textv.setBackgroundResource(R.drawable.search_two_w);
				else if (text.length() == 3)
					textv.setBackgroundResource(R.drawable.search_three_w);
				else
					textv.setBackgroundResource(R.drawable.search_more_w);
				linkedView.addView(textv);
				textv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context,
								SearchFriendsActivity.class).putExtra("title",
								(String)v.getTag()).putExtra("type",
								type).putExtra("key",
										(String)v.getTag()).putExtra("from","super").addFlags(
								Intent.FLAG_ACTIVITY_NEW_TASK));
						
					}
				});
			}
		}
		return linkedView;
	}
}
