/*
 * Carries a parsed article list and its cache key to ThreadHelper, whose call to background()
 * hands both to the owner's cacheArticles.
 */
package com.tormevex.etata;

import com.tormevex.base.http.ThreadHelper;
import com.tormevex.ebase.data.TataActicle;

import java.util.List;

class ArticleCacheTask implements ThreadHelper.BackThreadListener {
	final ConverterOwner owner;
	private final String key;
	private final List<TataActicle> items;

	ArticleCacheTask(ConverterOwner owner, String key, List<TataActicle> items) {
		this.owner = owner;
		this.key = key;
		this.items = items;
	}

	@Override
	public void background() {
		owner.cacheArticles(key, items);
	}



}
