package com.tormevex.video;

/** The video screens' name for the app's DensityUtil: the same dip2px. */
public class DensityUtil extends com.tormevex.base.util.DensityUtil {
}
