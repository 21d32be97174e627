/*
 * Parses menu type JSON into TataMenuType entries and hands them to the owner's cacheMenuTypes.
 */
package com.tormevex.etata;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.TataMenuType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MenuTypeConverter implements IHttpJsonConvert {
	final ConverterOwner owner;
	MenuTypeConverter(ConverterOwner owner){
		this.owner = owner;
	}
	
	@Override
	public Object convert(String json) {
		List list = new ArrayList();
		try {
			Map map = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
			list = ReflectionUtil.fillMapByReflect(TataMenuType.class,
					map);
			// Runs inside convert rather than through ThreadHelper. If it throws, the filled list
			// is still returned.
			owner.cacheMenuTypes(list);
		} catch (Exception e) {
		}
		return list;
	}
}
