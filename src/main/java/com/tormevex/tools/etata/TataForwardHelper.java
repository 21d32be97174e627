/*
 * Opens the app's screens from a given Activity: each static method builds an explicit Intent for
 * one target screen, attaches the extras that screen reads, starts it, and then applies the same
 * enter/exit animation pair so all forward navigation looks alike. The caller's Activity both
 * launches the Intent and receives the transition.
 */
package com.tormevex.tools.etata;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.app.TataAppActivity;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.ebook.R;

/**
 * 
 * 页面跳转统一处理函数
 *
 */
public class TataForwardHelper {
	public static void toTataAppActivity(Activity activity){
		Intent intent = new Intent(activity, TataAppActivity.class);
	    activity.startActivity(intent);
        // overridePendingTransition only affects the transition just requested, so it has to come
        // right after startActivity; called earlier, the default animation would be used instead.
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}
	
	public static void toHistoryActicleActivity(Activity activity){
		Intent intent = new Intent(activity, HistoryActicleActivity.class);
	    activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}
	
	public static void toTataCollectionListActivity(Activity activity, String code, String title){
		Intent intent = new Intent(activity, TataCollectionListActivity.class);
	    intent.putExtra("code", code);
	    // The title argument travels under the "category" key, the same key the two category-list
	    // methods use for their category text.
	    intent.putExtra("category", title);
	    activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}
	
    public static void toNewTataCollectionDetailActivity(Activity activity, TataActicle collection){
		Intent intent = new Intent(activity, NewTataCollectionDetailActivity.class);
	    // Passing the article as an extra requires TataActicle to be Serializable or Parcelable;
	    // the receiving screen reads it back under "collection".
	    intent.putExtra("collection", collection);
	    activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}

	public static void toKouyuCategoryActicleActivity(Activity activity, String code, String category){
		Intent intent = new Intent(activity, KouyuCategoryActicleActivity.class);
	    intent.putExtra("code", code);
	    intent.putExtra("category", category);
	    activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}
	
	public static void toCategoryActicleActivity(Activity activity, String code, String category){
		Intent intent = new Intent(activity, CategoryActicleActivity.class);
	    intent.putExtra("code", code);
	    intent.putExtra("category", category);
	    activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}
	
	public static void toTataActicleMennuActivity(Activity activity, TataActicle collection){
		// Same "collection" extra as the next method; only the target screen differs.
		Intent intent = new Intent(activity, TataActicleMenuActivity.class);
	    intent.putExtra("collection", collection);
	    activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}
	
	public static void toNewTataActicleMennuActivity(Activity activity, TataActicle collection){
		Intent intent = new Intent(activity, NewTataActicleMenuActivity.class);
	    intent.putExtra("collection", collection);
	    activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}

}
