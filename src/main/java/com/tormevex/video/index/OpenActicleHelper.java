package com.tormevex.video.index;

import android.content.Context;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.video.VideoDataMan;

/** Opens a baike item known by its id: fetched from the server, then shown in the detail screen. */
public class OpenActicleHelper {
    public static void openById(Long id, final Context context) {
        VideoDataMan.getDataMan().queryBaikeActicleById(id, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                VideoDetailActivity.open((BaikeActicle) result, context);
            }

            @Override
            public void onFail(Object tag, String message) {
                ToastUtils.show(context, message);
            }
        });
    }
}
