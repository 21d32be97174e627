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
	final ConverterOwner o;
	ArticleListConverter(ConverterOwner o){
		this.o = o;
	}
	
	@Override
	public Object convert(String arg) {
		List<TataActicle> items = new ArrayList();
		try {
			Map map = ETMan.getMananger().getGson().fromJson(arg, HashMap.class);
			items = ReflectionUtil.fillMapByReflect(TataActicle.class, map);
		} catch (Exception e) {

		}
		
		return items;
	}

}
