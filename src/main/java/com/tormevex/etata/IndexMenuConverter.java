/*
 * Parses the index menu JSON into TataActicleMenu entries and saves them as a daily cache named
 * "lazyindex".
 */
package com.tormevex.etata;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.basic.TataDataMan;
import com.tormevex.ebase.data.TataActicleMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class IndexMenuConverter implements IHttpJsonConvert {
	final ConverterOwner owner;
	IndexMenuConverter(ConverterOwner owner){
		this.owner = owner;
	}
	
	@Override
	public Object convert(String json) {
		List menus = new ArrayList<TataActicleMenu>();
		try {
			Map map = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
			menus = ReflectionUtil.fillMapByReflect(TataActicleMenu.class,
					map);
			// The save has its own try, so a cache failure still returns the parsed menus; a parse
			// failure returns the empty list.
			try {
				TataDataMan.getDataMan().saveNewDailyCache("lazyindex",
						menus);
			} catch (Exception e) {
			}
		} catch (Exception e1) {
		}
		return menus;
	}
}
