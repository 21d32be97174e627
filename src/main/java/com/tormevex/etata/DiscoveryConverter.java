/*
 * Parses the discovery JSON into TataActicleMenu and NavigationMenu lists and returns them in a
 * map under "datas" and "tops". After a successful parse, it also schedules the raw JSON to be
 * saved in the background.
 */
package com.tormevex.etata;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.TataActicleMenu;
import com.tormevex.video.NavigationMenu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DiscoveryConverter implements IHttpJsonConvert {
	final ConverterOwner owner;
	DiscoveryConverter(ConverterOwner owner){
		this.owner = owner;
	}
	
	@Override
	public Object convert(String json) {
		Map result = new HashMap();
		try {
			Map map = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
			// Must run before the put below, which overwrites the "datas" entry in the parsed map.
			List menus = ReflectionUtil.fillMapByReflect(TataActicleMenu.class,
					map);

			// the "tops" entries are parsed as navigation menus
			map.put("datas", map.get("tops"));
			List _ds = ReflectionUtil.fillMapByReflect(NavigationMenu.class,
					map);

			List tops = ReflectionUtil.fillMapByReflect(NavigationMenu.class,
					map);

			result.put("datas", menus);
			result.put("tops", tops);
			
			// Reached only when both lists were built. Any earlier failure leaves the returned map
			// empty.
			ThreadHelper.run(new DiscoveryCacheSaver(json));
		} catch (Exception e1) {
		}
		
		return result;

	}
	
}
