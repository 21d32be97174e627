package com.tormevex.etool.util;

import com.tormevex.base.util.ToastUtils;

/** The short toast of the shared modules: the same as ToastUtils.show(String). */
public class ToastUtil {
    public static void show(String msg) {
        ToastUtils.show(msg);
    }
}
