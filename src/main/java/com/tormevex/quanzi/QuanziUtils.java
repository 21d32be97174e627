/*
 * Makes a view open a user's quanzi index page when clicked; null views or ids are skipped, and
 * any earlier click listener is replaced.
 */
package com.tormevex.quanzi;

import android.content.Context;
import android.view.View;

public class QuanziUtils {

	public static void bindToQuanziIndex(View view, final Context context, final String toUserId){
		if (view != null && toUserId != null)
		{
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					QuanziForwardHelper.toQuanziIndexActivity(context, toUserId);
				}
			});
		}
	}
}
