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
	final ConverterOwner o;
	MenuTypeConverter(ConverterOwner o){
		this.o = o;
	}
	
	@Override
	public Object convert(String arg) {
		List list = new ArrayList();
		try {
			Map map = ETMan.getMananger().getGson().fromJson(arg, HashMap.class);
			list = ReflectionUtil.fillMapByReflect(TataMenuType.class,
					map);
			// Caching runs only after a successful parse. If it throws, the parsed list is still
			// returned.
			o.cacheMenuTypes(list);
		} catch (Exception e) {
		}
		return list;
	}
}
