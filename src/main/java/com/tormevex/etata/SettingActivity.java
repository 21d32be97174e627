/*
 * Settings screen with four toggles and several buttons: clear caches, check for and download an
 * app update, feedback, market page, share, and log out. Each toggle reads its SuperDataMan
 * preference on create and again on resume, and writes it back when changed. checkAppUpdate runs
 * on every resume, and also from the update button while no update is held. It stores the fetched
 * AppUpdate in the appUpdate field. If AndroidUtils.isUpdate accepts its version code, a dialog
 * offers the download. The download is handed to AppDownload, and appDownloadData blocks a second
 * start while one is running.
 */
package com.tormevex.etata;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tormevex.appupdate.AppDData;
import com.tormevex.appupdate.AppDownload;
import com.tormevex.appupdate.AppUpdate;
import com.tormevex.appupdate.AppUpdateDataMan;
import com.tormevex.base.ActionEvent;
import com.tormevex.base.ETActivity;
import com.tormevex.base.IListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.DialogUtils;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.feedback.FeedbackLauncher;
import com.tormevex.settings.AboutLauncher;
import com.tormevex.user.UserDataMan;

public class SettingActivity extends ETActivity {

    /**
     * Defaults passed to getPref: false for 2G and close-on-play, true for background play and
     * push; onResume repeats the same defaults, so change both places together.
     */
    private ToggleButton twoGToggle;
    ToggleButton closeOnPlayToggle;
    ToggleButton backgroundPlayToggle;
    ToggleButton pushToggle;

    private TextView updateInfoText;
    private View updateAppButton;
    private View clearCacheButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        twoGToggle = (ToggleButton) this.findViewById(R.id.togg1);
        // The stored state is applied before the listener is attached, so this first setChecked
        // does not trigger putPref.
        twoGToggle.setChecked(SuperDataMan.getPref(SuperDataMan.SETTING_2G, false));
        twoGToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                SuperDataMan.putPref(SuperDataMan.SETTING_2G, isChecked);
            }
        });

        //播放完毕关闭
        closeOnPlayToggle = (ToggleButton) this.findViewById(R.id.togg2);
        closeOnPlayToggle.setChecked(SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_CLOSE, false));
        closeOnPlayToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SuperDataMan.putPref(SuperDataMan.SETTING_PLAY_CLOSE, isChecked);
            }
        });

        // 后台播放
        backgroundPlayToggle = (ToggleButton) this.findViewById(R.id.togg3);
        backgroundPlayToggle.setChecked(SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_BACKGROUND, true));
        backgroundPlayToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SuperDataMan.putPref(SuperDataMan.SETTING_PLAY_BACKGROUND, isChecked);
            }
        });

        // 打开推送
        pushToggle = (ToggleButton) this.findViewById(R.id.togg4);
        pushToggle.setChecked(SuperDataMan.getPref(SuperDataMan.SETTING_PUSH, true));
        pushToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SuperDataMan.putPref(SuperDataMan.SETTING_PUSH, isChecked);
            }
        });

        updateAppButton = findViewById(R.id.updateAppBtn);
        updateInfoText = (TextView) findViewById(R.id.updateInfo);
        clearCacheButton = findViewById(R.id.clearCacheBtn);

        clearCacheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showConfirmNormalDia(R.string.cachemsg, R.string.cachemsg2, R.string.enter, R.string.cancel, SettingActivity.this, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only which == 0 starts clearing; clearing runs off the UI thread through
                        // ThreadHelper.runInThread, and the dialog is dismissed whatever was
                        // chosen.
                        if (which == 0) {
                            ThreadHelper.runInThread(new Runnable() {
                                public void run() {
                                    // Both the slow cache and the image fetcher's cache are
                                    // cleared inside the same background task, in this order.
                                    SlowCache.getCacheMgr().clearAllCache();
                                    ImageFetcher.getImageFetcher().getImageCache().clearCaches();
                                }
                            });
                        }

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }


        });

        updateAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no update held, a tap starts a fetch. Once appUpdate is set, a tap only
                // rewrites the info text and makes no new request.
                if (appUpdate == null) {
                    checkAppUpdate();
                } else {
                    showUpdateInfo();
                }
            }
        });

        findViewById(R.id.toAdviceBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FeedbackLauncher.open(SettingActivity.this);
            }
        });
        findViewById(R.id.toMarketBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.tormevex.etata")));
            }
        });

        final View shareButton = findViewById(R.id.shareToFriendBtn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                String title = "这款免费英语app，在哪都能听";
                String content = "拷贝www.app-download.example打开下载," + title + " ^-^";
                DialogUtils.showSharePlatform(SettingActivity.this, title, content, content, "http://a.app.qq.com/o/simple.jsp?pkgname=com.tormevex.etata");
            }
        });

        View exitButton = findViewById(R.id.exitBtn);
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On confirm (which == 0) the calls run in a fixed order: logout, then
                // onAuthResult with true and null, then login with 0.
                DialogUtils.showChoiceNormalDia(null, getString(R.string.logoutTip), getString(R.string.msg_ok), getString(R.string.msg_cancel), SettingActivity.this, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            ETAuth.getAuth().logout();
                            ETAuth.getAuth().onAuthResult(SettingActivity.this, true, null);
                            ETAuth.getAuth().login(SettingActivity.this, 0);
                        }

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        // The exit button is made visible only when a user is logged in; otherwise it keeps
        // whatever visibility the layout gives it.
        if (UserDataMan.getUserDataMan().getUser() != null)
            exitButton.setVisibility(View.VISIBLE);

    }

    public void checkAppUpdate() {
        AppUpdateDataMan.getAppUpdateDataMan().listAppUpdate(new IListener.SimpleListener() {
            @Override
            public void onEvent(ActionEvent event) {
                // A failed check leaves appUpdate as it was, so an earlier result stays in use.
                if (event.isSuccess()) {
                    // The event data is cast to AppUpdate and kept in the field that
                    // showUpdateInfo and downloadApp read.
                    appUpdate = (AppUpdate) event.getData();
                    onUpdateFound(appUpdate);
                }
            }
        });
    }

    /**
     * The single View parameter matches the form Android requires for onClick handlers named in a
     * layout.
     */
    public void toAbout(View view) {
        AboutLauncher.open(this);
    }

    public void showUpdateInfo() {
        // With no update fetched yet, the info text is left untouched.
        if (appUpdate != null) {
            int verCode = appUpdate.getVerCode();
            String versionName = appUpdate.getVer();
            // AndroidUtils.isUpdate decides from the fetched version code and this context; true
            // shows the new version name, false shows the up-to-date message.
            boolean isUpdate = AndroidUtils.isUpdate(verCode, this);
            if (isUpdate) {
                updateInfoText.setText("发现新版本" + versionName);
            } else {
                updateInfoText.setText("已是最新版本");
            }
        }
    }

    /**
     * Only opens the dialog; the info text is changed by showUpdateInfo, not here.
     */
    public void onUpdateFound(AppUpdate appUpdate) {
        int verCode = appUpdate.getVerCode();
        boolean isUpdate = AndroidUtils.isUpdate(verCode, this);
        if (isUpdate) {
            showUpdateDialog(appUpdate);
        }
    }

    private void showUpdateDialog(final AppUpdate appUpdate) {
        // The dialog title joins the update's title and its numeric version code; the remark
        // becomes the body.
        DialogUtils.showConfirmNormalDia("发现新版本：" + appUpdate.getTitle() + " " + appUpdate.getVerCode(), appUpdate.getRemark(), "升级", "取消",
                this, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button starts a download; any other choice does
                        // nothing in this listener.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            downloadApp(appUpdate.getUrl());
                        }
                    }
                });
    }

    /**
     * Holds the most recent download's data; null until the first download starts, and used to
     * refuse a second start while isDownloading is true.
     */
    private AppDData appDownloadData;

    // the download always uses the stored update's url
    public void downloadApp(String url) {

        // A null appDownloadData (nothing started yet) or a finished download passes this check.
        if (appDownloadData != null && appDownloadData.isDownloading()) {
            ToastUtils.show(this, "已在下载了，请稍后!");
            return;
        }

        AppDownload appDownload = null;

        // Each start replaces the previous AppDData, so the guard above only ever checks the
        // latest download.
        appDownloadData = new AppDData(appUpdate.getUrl(), "示例应用");
        appDownload = new AppDownload(this, appDownloadData);

        appDownload.startDownload();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listeners are attached by now, so a changed stored value fires putPref, which writes
        // back the same value that was just read.
        twoGToggle.setChecked(SuperDataMan.getPref(SuperDataMan.SETTING_2G, false));
        closeOnPlayToggle.setChecked(SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_CLOSE, false));
        backgroundPlayToggle.setChecked(SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_BACKGROUND, true));
        pushToggle.setChecked(SuperDataMan.getPref(SuperDataMan.SETTING_PUSH, true));

        // The check repeats on every resume, so the update dialog can come back each time the
        // screen returns while a newer version exists.
        checkAppUpdate();
    }

    /**
     * Null until a check succeeds; after that it keeps the last successful result for the life of
     * the activity.
     */
    AppUpdate appUpdate;
}
