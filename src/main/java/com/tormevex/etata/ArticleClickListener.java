/*
 * Click handler that opens one article through ActicleOpener, reading the adapter's context only
 * at click time and casting it to Activity.
 */
package com.tormevex.etata;

import android.app.Activity;
import android.view.View;

import com.tormevex.ebase.data.TataActicle;

class ArticleClickListener implements View.OnClickListener {
	private final TataActicle aty;
	final ArticleAdapter adapter;

	ArticleClickListener(ArticleAdapter adapter, TataActicle aty) {
		this.adapter = adapter;
		this.aty = aty;
	}

	@Override
	public void onClick(View v) {
		ActicleOpener.open(aty,
					(Activity) adapter.getContext());
	}
}
