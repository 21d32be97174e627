/*
 * Static checks on TataActicle entries: whether one entry is a video baike, and whether every
 * entry in a list passes one of three tests.
 */
package com.tormevex.etata;

import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.ebase.data.TataActicle;

import java.util.List;
import java.util.Map;

public class ArticleTypes {
	
	/**
	 * Only entries with isBike() are examined; their target is rebuilt as a BaikeActicle by
	 * reflection. A target that is not a Map, or any reflection failure, gives false.
	 */
	public static boolean isVideoBaike(TataActicle aty) {
		if (aty.isBike()) {
			try {
				BaikeActicle bk = (BaikeActicle) ReflectionUtil.fillObjectByReflect(BaikeActicle.class,
						(Map) aty.getTarget());

				if (bk.isVideoType())
					return true;
			} catch (Exception e) {

			}
		}

		return false;
	}


	/**
	 * Each of these list checks returns true for an empty list and stops at the first entry that
	 * fails.
	 */
	public static boolean allBook(List<TataActicle> acticles) {
		for(TataActicle item:acticles){
			if(!item.isBook())
				return false;
		}
		
		return true;
	}
	
	public static boolean allVideoBaike(List<TataActicle> acticles) {
		for(TataActicle item:acticles){
			if(!isVideoBaike(item))
				return false;
		}
		
		return true;
	}
	
	public static boolean allListenOrMenu(List<TataActicle> acticles) {
		for(TataActicle item:acticles){
			// An entry passes if either isListenMenu or isTataMenu is true.
			if(!item.isListenMenu() && !item.isTataMenu())
				return false;
		}
		
		return true;
	}

}
