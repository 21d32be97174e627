/*
 * Wraps the server calls and local preference cache for circle messages, friends, rankings, index
 * summary and user profile, all in one lazily created singleton. Each pull method builds a request
 * URL and passes it to the inherited handle together with an IHttpJsonConvert, whose convert turns
 * the response text into the result object and sometimes writes a cache. The hot and highest
 * message lists are cached as JSON under fixed keys and read back by the matching get methods. The
 * user profile is cached per open key. The message feed remembers the largest message id seen,
 * globally or per user and open key, so the next pull asks only for newer entries.
 */
package com.tormevex.quanzi;

import android.text.TextUtils;
import android.util.Log;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.comment.Comment;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuanziDataMan extends SuperDataMan {

	/**
	 * The single shared instance. It is created on first use by getDataMan and never replaced.
	 */
	private static QuanziDataMan quanziDataMan;

	/**
	 * Synchronized so that concurrent first calls cannot create two instances with separate state.
	 */
	public static synchronized QuanziDataMan getDataMan() {
		if (quanziDataMan == null) {
			quanziDataMan = new QuanziDataMan();
		}
		return quanziDataMan;
	}

	private QuanziDataMan() {
	}
	
	/**
	 * Last pulled id of the general feed. It is 0 until saveLastQuanziMsgId(Long) has stored a
	 * value.
	 */
	private Long getLastQuanziMsgId(){
		return getPref("quanzi_msg_last_pull_id", 0l);
	}
	
	/**
	 * Per-user cursor key, e.g. userId "u1" and openKey "k" give "quanzi_msg_last_pull_id_u1_k". A
	 * null userId ends up as the text "null" in the key.
	 */
	private Long getLastQuanziMsgId(String userId,String openKey){
		return getPref("quanzi_msg_last_pull_id_" + userId + "_" + openKey, 0l);
	}
	
	final void saveLastQuanziMsgId(Long id,String userId,String openKey){
		savePref("quanzi_msg_last_pull_id_" + userId + "_" + openKey, id);
	}
	
	final void saveLastQuanziMsgId(Long id){
		savePref("quanzi_msg_last_pull_id", id);
	}
	
	public void pullQuanziMsgUps(List<QuanziMsg> msgs,HttpModuleHandleListener listener){
		
		// A null or empty list returns at once, so no request is made and the listener is never
		// called.
		if(msgs == null || msgs.size() < 1){
			return;
		}
		
		StringBuilder sb = new StringBuilder("");
		
		boolean first = true;
		// Each message's say value is cast to a map and filled into a Comment. Entries that fail
		// or give null are skipped silently. The ids are comma-joined, so ids 5 and 9 become
		// "5,9".
		for(int i = 0;i < msgs.size();i ++){
			try {
				Comment c = (Comment) ReflectionUtil.fillObjectByReflect(Comment.class, (Map<String, Object>) msgs.get(i).getSay());
				if(c == null){
					continue;
				}
				
				if (first) {
					sb.append(c.getId());
					first = false;
				} else {
					sb.append(",").append(c.getId());
				}
			} catch (Exception ex) {
			}
		}
		
		// If every entry was skipped, the ids parameter is sent empty.
		String url = "http://api.example/api/api.s?h=QueryUpsCommentHandler&ids=" + sb.toString();
		handle(url, new HashMap(), listener, new IHttpJsonConvert() {			
			@Override
			public Object convert(String s) {
				Map<String,Integer> ups = new HashMap<String,Integer>();
				try {
					HashMap<String, Object> result = ETMan.getMananger().getGson().fromJson(s, HashMap.class);
					Map<String,Object> data = (Map<String, Object>) result.get("data");
					if(data != null){
						for(Map.Entry<String,Object> entry : data.entrySet()){
							// Gson reads untyped numbers as Double, so a count arrives as "3.0"
							// here. It is parsed as a double and cast back to the int 3.
							ups.put(entry.getKey(), (int)Double.parseDouble(String.valueOf(entry.getValue())));
						}
					}
				} catch (Exception e) {
				}
				
				return ups;
			}
		});
	}
	
	public void saveHotestQuanziMsg(List<QuanziMsg> msgs){
		savePref("quanzimsg_hotest_list", ETMan.getMananger().getGson().toJson(msgs));
	}
	
	public void saveHighestQuanziMsg(List<QuanziMsg> msgs){
		savePref("quanzimsg_highest_list", ETMan.getMananger().getGson().toJson(msgs));
	}
	
	/**
	 * The stored JSON array is wrapped as the value of a "datas" object, then parsed into a map
	 * for fillMapByReflect. With nothing stored, the default "[]" gives an empty array. Any
	 * failure is logged and yields an empty list.
	 */
	public List<QuanziMsg> getHotestQuanziMsg(){
		List<QuanziMsg> rt;
		try {
			String search = "{\"datas\":" + getPref("quanzimsg_hotest_list", "[]") + "}";
			Map<String, Object> searchMap = ETMan.getMananger().getGson().fromJson(search,HashMap.class);
			rt = ReflectionUtil.fillMapByReflect(QuanziMsg.class, searchMap);
		} catch (Exception e) {
			Log.w("cache", e);
			rt = new ArrayList<QuanziMsg>();
		}
		
		return rt;
	}
	
	public List<QuanziMsg> getHighestQuanziMsg(){
		List<QuanziMsg> rt;
		try {
			String search = "{\"datas\":" + getPref("quanzimsg_highest_list", "[]") + "}";
			Map<String, Object> searchMap = ETMan.getMananger().getGson().fromJson(search,HashMap.class);
			rt = ReflectionUtil.fillMapByReflect(QuanziMsg.class, searchMap);
		} catch (Exception e) {
			Log.w("cache", e);
			rt = new ArrayList<QuanziMsg>();
		}
		
		return rt;
	}
	
	/**
	 * If the response cannot be parsed, an empty list is returned and the cache keeps its previous
	 * contents. A failed save is ignored, and the parsed list is still returned.
	 */
	public void pullHotestQuanziMsg(HttpModuleHandleListener listener){
		String url = "http://api.example/api/api.s?h=QueryTataQuanziHotestMsgHandler";
		handle(url, new HashMap(), listener, new IHttpJsonConvert() {
			
			@Override
			public Object convert(String s) {
				List<QuanziMsg> rt = new ArrayList<QuanziMsg>();

				try {
					rt = ReflectionUtil.fillMapByReflect(QuanziMsg.class, ETMan.getMananger().getGson().fromJson(s, HashMap.class));
				} catch (Exception ex) {
					return rt;
				}
				
				try {
					saveHotestQuanziMsg(rt);
				} catch (Exception ex) {
				}
				
				return rt;
			}
		});
	}
	
	public void pullHighestQuanziMsg(HttpModuleHandleListener listener){
		String url = "http://api.example/api/api.s?h=QueryTataQuanziHighestMsgHandler";
		handle(url, new HashMap(), listener, new IHttpJsonConvert() {
			
			@Override
			public Object convert(String s) {
				List<QuanziMsg> rt = new ArrayList<QuanziMsg>();

				try {
					rt = ReflectionUtil.fillMapByReflect(QuanziMsg.class, ETMan.getMananger().getGson().fromJson(s, HashMap.class));
				} catch (Exception ex) {
					return rt;
				}
				
				try {
					saveHighestQuanziMsg(rt);
				} catch (Exception ex) {
				}
				
				return rt;
			}
		});
	}
	
	/**
	 * The open key is sent as the userId parameter, and only when it is non-empty. If parsing
	 * fails, an empty Friend list is returned.
	 */
	public void pullMyFriends(String openKey, HttpModuleHandleListener listener){
		String fullUrl = "http://api.example/api/api.s?h=QueryMyFriendHandler";
		
		if(!TextUtils.isEmpty(openKey)){
			fullUrl += "&userId=" + openKey;
		}
		
		handle(fullUrl, new HashMap(), listener, new IHttpJsonConvert() {
			
			@Override
			public Object convert(String s) {
				List<Friend> rt = new ArrayList<Friend>();
				
				try{
					rt = ReflectionUtil.fillMapByReflect(Friend.class, ETMan.getMananger().getGson().fromJson(s, HashMap.class));
				}catch(Exception ex){
				}
				
				return rt;
			}
		});
	}
	
	/**
	 * The response body is not read: convert always returns "ok" whatever the server sends.
	 */
	public void addFriend(String userId,HttpModuleHandleListener listener){
		String fullUrl = "http://api.example/api/api.s?h=AddRemoveFriendHandler&method=add&toUserId=" + userId;
		handle(fullUrl, new HashMap(), listener, new IHttpJsonConvert() {
			
			@Override
			public Object convert(String s) {
				return "ok";
			}
		});
	}
	
	public void deleteFriend(String userId,HttpModuleHandleListener listener){
		String fullUrl = "http://api.example/api/api.s?h=AddRemoveFriendHandler&method=delete&toUserId=" + userId;
		handle(fullUrl, new HashMap(), listener, new IHttpJsonConvert() {
			
			@Override
			public Object convert(String s) {
				return "ok";
			}
		});
	}
	
	public void pullHisFriends(String userId,HttpModuleHandleListener listener){
		String fullUrl = "http://api.example/api/api.s?h=QueryHisFriendHandler";
		
		if(!TextUtils.isEmpty(userId)){
			fullUrl += "&userId=" + userId;
		}
		
		handle(fullUrl, new HashMap(), listener, new IHttpJsonConvert() {
			
			@Override
			public Object convert(String s) {
				List<Friend> rt = new ArrayList<Friend>();
				
				try{
					rt = ReflectionUtil.fillMapByReflect(Friend.class, ETMan.getMananger().getGson().fromJson(s, HashMap.class));
				}catch(Exception ex){
				}
				
				return rt;
			}
		});
	}
	
	public void pullScoresUserRank(HttpModuleHandleListener listener){
		String fullUrl = "http://api.example/api/api.s?h=QueryHighestScoresUserHandler";
		
		handle(fullUrl, new HashMap(), listener, new IHttpJsonConvert() {			
			@Override
			public Object convert(String s) {
				List<Rank> rt = new ArrayList<Rank>();
				
				try{
					rt = ReflectionUtil.fillMapByReflect(Rank.class, ETMan.getMananger().getGson().fromJson(s, HashMap.class));
				}catch(Exception ex){
				}
				
				return rt;
			}
		});
	}
	
	/**
	 * A non-empty userId is appended to the request. convert maps the whole response object onto
	 * IndexSummary and returns null if that throws.
	 */
	public void pullMyIndex(String userId,HttpModuleHandleListener listener){
		String fullUrl = "http://api.example/api/api.s?h=QueryMyIndexHandler&source=audio,read,book,radio,person,baike,followread,menu";
		
		if(!TextUtils.isEmpty(userId)){
			fullUrl += "&userId=" + userId;
		}
		
		handle(fullUrl, new HashMap(), listener, new IHttpJsonConvert() {
			
			@Override
			public Object convert(String s) {
				IndexSummary summary = null;
				try{
					summary = (IndexSummary) ReflectionUtil.fillObjectByReflect(IndexSummary.class, ETMan.getMananger().getGson().fromJson(s, HashMap.class));
				}catch(Exception ex){
				}
				
				return summary;
			}
		});
		
	}
	
	public void saveUserProfile(UserProfile profile,String openKey){
		String json = ETMan.getMananger().getGson().toJson(profile);
		savePref("user_profile_" + openKey, json);
	}
	
	/**
	 * An empty stored string means no profile was saved for this open key, so the method returns
	 * null.
	 */
	public UserProfile getUserProfile(String openKey){
		String json = getPref("user_profile_" + openKey, "");
		return TextUtils.isEmpty(json) ? null : ETMan.getMananger().getGson().fromJson(json, UserProfile.class);
	}
	
	/**
	 * openKey is not sent with the request. It only chooses the cache key under which a non-null
	 * profile parsed from the response's "data" object is saved. Any parsing error returns null,
	 * and nothing is cached.
	 */
	public void pullProfile(final String openKey,HttpModuleHandleListener listener){
		String url = "http://api.example/api/api.s?h=QueryDetailUserCreditHandler&source=audio,read,book,radio,person,baike,followread";
		
		handle(url, new HashMap(), listener, new IHttpJsonConvert() {
			
			@Override
			public Object convert(String s) {
				UserProfile up = null;
				try{
					HashMap<String, Object> result = ETMan.getMananger().getGson().fromJson(s, HashMap.class);
					Map<String, Object> data = (Map<String, Object>) result.get("data");
					up = (UserProfile) ReflectionUtil.fillObjectByReflect(UserProfile.class, data);
					if(up != null){
						saveUserProfile(up, openKey);
					}
				}catch(Exception ex){
					up = null;
				}
				
				return up;
			}
		});
	}
	
	/**
	 * Incremental fetch: the saved cursor goes out as lastId and is captured final so that convert
	 * can compare against it.
	 */
	public void pullQuanziMsg(HttpModuleHandleListener listener){
		final Long lastQuanziMsgId = getLastQuanziMsgId();
		String url = "http://api.example/api/api.s?h=QueryTataQuanziMsgHandler&lastId=" + lastQuanziMsgId;
		
		handle(url, new HashMap(), listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String s) {
				List<QuanziMsg> rt = new ArrayList<QuanziMsg>();
				try{
					rt = ReflectionUtil.fillMapByReflect(QuanziMsg.class, ETMan.getMananger().getGson().fromJson(s, HashMap.class));
					
					// The cursor only moves forward. With lastId 10 and returned ids 12 and 11, 12
					// is saved. An empty list saves 10 again, and a parse error skips the save
					// entirely.
					long maxLast = lastQuanziMsgId;
					if(rt != null){
						for(QuanziMsg msg : rt){
							maxLast = Math.max(maxLast, msg.getId());
						}
					}
					
					saveLastQuanziMsgId(maxLast);
				}catch(Exception ex){
				}
				
				return rt;
			}
		});
	}
	
	public void pullQuanziMsg(final String userId,HttpModuleHandleListener listener){
		User me = UserDataMan.getUserDataMan().getUser();
		// With no logged-in user, the listener gets onFail with the userId, a toast is shown, and
		// no request is made.
		if (me == null) {
			listener.onFail(userId, "");
			ToastUtil.show("请先登录");
			return;
		}
		
		final String openKey = me.getOpenId();
		
		final Long lastQuanziMsgId = getLastQuanziMsgId(userId,openKey);
		String url = "http://api.example/api/api.s?h=QueryTataQuanziMyMsgHandler&lastId=" + lastQuanziMsgId;
		
		// An empty userId, or the literal text "null" in any case, is left out of the URL. It is
		// still used as-is in the cursor key.
		if (!TextUtils.isEmpty(userId) && !"null".equalsIgnoreCase(userId)) {
			url += "&userId=" + userId;
		}
		
		handle(url, new HashMap(), listener, new IHttpJsonConvert() {
			
			@Override
			public Object convert(String s) {
				List<QuanziMsg> rt = new ArrayList<QuanziMsg>();
				try{
					rt = ReflectionUtil.fillMapByReflect(QuanziMsg.class, ETMan.getMananger().getGson().fromJson(s, HashMap.class));
					
					long maxLast = lastQuanziMsgId;
					if(rt != null){
						for(QuanziMsg msg : rt){
							maxLast = Math.max(maxLast, msg.getId());
						}
					}
					
					// Stores the advanced cursor under the same userId and openKey pair that was
					// read before the request, keeping each user's feed position separate.
					saveLastQuanziMsgId(maxLast,userId,openKey);
				}catch(Exception ex){
				}
				
				return rt;
			}
		});
	}
	
}
