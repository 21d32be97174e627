package com.tormevex.publish.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.animation.TranslateAnimation;

import com.tormevex.publish.view.PublishImageSelector;

import java.io.File;

/** The image side of a post: where the image file goes, and the camera, gallery and crop screens. */
public class PublishImageHelper {
    /** The folder of a post's images. */
    public static File getImageDir(Context context) {
        File dir = new File(context.getCacheDir(), "publish");
        dir.mkdirs();
        return dir;
    }

    /** A new image file's name. */
    public static String newImageName() {
        return "publish_" + System.currentTimeMillis() + ".jpg";
    }

    /** Slides the image selector up into view. */
    public static void slideInImageSelector(Activity activity, PublishImageSelector selector) {
        TranslateAnimation in = new TranslateAnimation(0, 0, activity.getResources().getDisplayMetrics().heightPixels / 3f, 0);
        in.setDuration(200);
        selector.startAnimation(in);
    }

    /** The camera, writing its photo to output. */
    public static void takePhoto(Activity activity, Uri output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The gallery, to pick an image. */
    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** The crop screen on an image file, writing the square crop to output. */
    public static void cropImage(Activity activity, String source, String output, int requestCode) {
        cropImage(activity, Uri.fromFile(new File(source)), output, requestCode);
    }

    /** The crop screen on an image, writing the square crop to output. */
    public static void cropImage(Activity activity, Uri source, String output, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(output)));
        activity.startActivityForResult(intent, requestCode);
    }
}
