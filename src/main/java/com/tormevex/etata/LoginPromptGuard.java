/*
 * Comment gate that, when no user is logged in, shows a prompt toast and sends the user to the
 * login screen.
 */
package com.tormevex.etata;

import android.content.Context;

import com.tormevex.etool.util.ToastUtil;
import com.tormevex.publish.view.CommentGate;
import com.tormevex.user.UserDataMan;
import com.tormevex.user.UserForwardHelper;

 class LoginPromptGuard implements CommentGate {
	final XiaoYouApplication application;

	 LoginPromptGuard(XiaoYouApplication xiaoYouApplication) {
		application = xiaoYouApplication;
	}

	@Override
	public void checkLogin(Context context) {
		if (UserDataMan.getUserDataMan().getUser() == null) {
			ToastUtil.show("请先登录，再评论");
			UserForwardHelper.toLoginActivity(context);
		}
	}

	@Override
	public void checkLoginForComment(Context context, boolean afterCheckNeed) {
		if(afterCheckNeed && UserDataMan.getUserDataMan().getUser()==null){
			ToastUtil.show("请先登录，再评论");
			UserForwardHelper.toLoginActivity(context);
		}
	}

}
