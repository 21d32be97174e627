/*
 * Parses an article-list JSON response into TataActicle entries without caching them.
 */
package com.tormevex.etata;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.TataActicle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ArticleListConverter implements IHttpJsonConvert {
	final ConverterOwner owner;
	ArticleListConverter(ConverterOwner owner){
		this.owner = owner;
	}
	
	@Override
	public Object convert(String json) {
		List<TataActicle> items = new ArrayList();
		// Any failure in Gson or reflection is swallowed and the empty list created above is
		// returned, so callers cannot tell a bad response from an empty one.
		try {
			Map map = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
			items = ReflectionUtil.fillMapByReflect(TataActicle.class, map);
		} catch (Exception e) {

		}
		
		return items;
	}

}
