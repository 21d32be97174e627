package com.tormevex.quanzi;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.ebase.data.BaikeActiclesList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Topics: their categories (kept in the preferences once loaded), the topics of a category page by
 * page (the first page cached per key), and posting a topic.
 */
public class TopicDataMan extends SuperDataMan {
	private static final String API = "http://api.example/api/api.s?h=";
	private static TopicDataMan dataMan;

	public static synchronized TopicDataMan getDataMan() {
		if (dataMan == null) {
			dataMan = new TopicDataMan();
		}
		return dataMan;
	}

	private TopicDataMan() {
	}

	/** The categories from the last load; empty before the first. */
	public List<TopicCategory> loadTopicCategorys() {
		return loadList(TopicCategory.class, "topic_categorys");
	}

	/** Loads the categories and keeps them for loadTopicCategorys. */
	public void listTopicCategory(HttpModuleHandleListener listener) {
		handle(API + "QueryTopicCategoryHandler", new HashMap<String, Object>(), listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String s) {
				Map<String, Object> map = ETMan.getMananger().getGson().fromJson(s, HashMap.class);
				List<TopicCategory> rt = ReflectionUtil.fillMapByReflect(TopicCategory.class, map);
				savePref("topic_categorys", ETMan.getMananger().getGson().toJson(rt));
				return rt;
			}
		});
	}

	/** Posts a topic; the result is the server's message. */
	public void createTopicActicle(String content, String category, String imgUrl, String voiceUrl, long audioLength,
			String ref, HttpModuleHandleListener listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("content", content);
		params.put("category", category);
		params.put("imgUrl", imgUrl == null ? "" : imgUrl);
		params.put("voiceUrl", voiceUrl == null ? "" : voiceUrl);
		params.put("audioLength", audioLength);
		params.put("ref", ref == null ? "" : ref);
		handle(API + "AddTopicActicleHandler", params, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String s) {
				Map<String, Object> map = ETMan.getMananger().getGson().fromJson(s, HashMap.class);
				return (String) map.get("msg");
			}
		});
	}

	/** One page (from 0) of a category's topics, as a BaikeActiclesList. */
	public void queryTopicMsgByCategory(String type, int page, HttpModuleHandleListener listener) {
		String url = API + "QueryTopicMsgByCategoryHandler&page=" + page;
		if (!TextUtils.isEmpty(type)) {
			url += "&type=" + type;
		}
		handle(url, new HashMap<String, Object>(), listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String s) {
				return ETMan.getMananger().getGson().fromJson(s, BaikeActiclesList.class);
			}
		});
	}

	public List<BaikeActicle> loadBaikeCacheBy(String key) {
		String json = getPref("topic_cache_" + key, "");
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return ETMan.getMananger().getGson().fromJson(json, new TypeToken<List<BaikeActicle>>() {
		}.getType());
	}

	public void saveBaikeCache(String key, List<BaikeActicle> list) {
		savePref("topic_cache_" + key, ETMan.getMananger().getGson().toJson(list));
	}
}
