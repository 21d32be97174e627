/*
 * Turns an article-list JSON response into a list of TataActicle entries and schedules that list,
 * through ThreadHelper, to be cached under the caller's key.
 */
package com.tormevex.etata;

import android.util.Log;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.TataActicle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ArticleCacheConverter implements IHttpJsonConvert {
	/**
	 * Cache key supplied by the caller.
	 */
	private final String key;
	final ConverterOwner owner;

	ArticleCacheConverter(ConverterOwner owner, String key){
		this.owner = owner;
		this.key = key;
	}
	
	@Override
	public Object convert(String json) {
		List<TataActicle> items = new ArrayList();
		try {
			Map map = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
			items = ReflectionUtil.fillMapByReflect(TataActicle.class, map);
			// Reached only after a successful parse, and if scheduling throws, the filled list is
			// still returned. If parsing throws, the warning is logged and the empty list from the
			// start is returned.
			ThreadHelper.run(new ArticleCacheTask(this.owner, this.key, items));
		} catch (Exception e) {
			Log.w("tingshudataman", e);
		}

		return items;
	}

}
