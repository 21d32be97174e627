package com.tormevex.etata;

import com.tormevex.base.http.ThreadHelper;
import com.tormevex.ebase.data.TataActicle;

import java.util.List;

/**
 * Passes the parsed articles and their key to the owner's cache from a background thread.
 */
class ArticleCacheTask implements ThreadHelper.BackThreadListener {
	final ConverterOwner o;
	private final String arg;
	private final List<TataActicle> items;

	ArticleCacheTask(ConverterOwner o, String arg, List<TataActicle> items) {
		this.o = o;
		this.arg = arg;
		this.items = items;
	}

	@Override
	public void background() {
		o.cacheArticles(arg, items);
	}



}
