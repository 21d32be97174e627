/*
 * Static helpers that open the screens of this module. The methods taking an Activity start the
 * screen and then apply the shared open animation through overridePendingTransition, which must
 * follow startActivity to affect that transition. Several methods taking a Context add
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when the Context is not an Activity. Extras are
 * passed under fixed key names, so a receiving screen has to read the same keys.
 */
package com.tormevex.quanzi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tormevex.ebase.data.TataActicle;

public class QuanziForwardHelper {
	public static void toTataSocialTabActivity(Activity activity){
		activity.startActivity(new Intent(activity,TataSocialTabActivity.class));
		activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}
	
	public static void  toRankByScoresActivity(Activity activity){
		activity.startActivity(new Intent(activity,RankByScoresActivity.class));
		activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}
	
	public static void toAddTopicActicleActivity(Context context){
		Intent intent = new Intent(context,AddTopicActicleActivity.class);
		// The new-task flag lets this be called with an application or service Context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static void toAddTopicActicleActivity(Context context,TataActicle acticle){
		Intent intent = new Intent(context,AddTopicActicleActivity.class);
		// The article is passed under the "acticle" key, spelled exactly this way. Putting it into
		// the Intent requires TataActicle to be Serializable or Parcelable.
		intent.putExtra("acticle", acticle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static void toSocialMsgTabActivity(Context context){
		Intent intent = new Intent(context,SocialMsgTabActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static void toQuanziIndexActivity(Context context,String userId){
		Intent intent = new Intent(context,QuanziIndexActivity.class);
		intent.putExtra("userId", userId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static void toQuanziMyFriendActivity(Context context,String userId){
		// No new-task flag is added here, so the context must be able to start activities without
		// it, for example an Activity.
		Intent intent = new Intent(context,QuanziMyFriendActivity.class);
		intent.putExtra("userId", userId);
		context.startActivity(intent);
	}
	
	public static void toQuanziHisFriendActivity(Context context,String userId){
		Intent intent = new Intent(context,QuanziHisFriendActivity.class);
		intent.putExtra("userId", userId);
		context.startActivity(intent);
	}
	
	public static void toTopicCategoryActivity(Activity activity){
		activity.startActivity(new Intent(activity,TopicCategoryActivity.class));
		activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}
	
	/**
	 * 跳转到话题Tab页
	 * @param activity
	 */
	public static void toTopicTabActivity(Activity activity){
		activity.startActivity(new Intent(activity,TopicTabActivity.class));
		activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}
	
	/**
	 * Both category values are passed as strings under "type" and "showType". Neither is checked,
	 * and null values are put as they are.
	 */
	public static void toTopicByCategoryActivity(Context context,String type,String showType){
		Intent intent = new Intent(context,TopicByCategoryActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("showType", showType);
		
		context.startActivity(intent);
	}
	
	/**
	 * No extras or flags are set, so the same precondition on the context applies here.
	 */
	public static void toTopicActivity(Context context){
		context.startActivity(new Intent(context,MyTopicActivity.class));
	}
	
	public static void toQuanziMsgHighestScoresIndexActivity(Activity activity){
		activity.startActivity(new Intent(activity,QuanziMsgHighestScoresIndexActivity.class));
		activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}
	
	public static void toQuanziMsgHotestIndexActivity(Activity activity){
		activity.startActivity(new Intent(activity,QuanziMsgHotestIndexActivity.class));
		activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}
}
