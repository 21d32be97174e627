package com.tormevex.base;

/** The base of the screens that host fragments (tabs, pagers). */
public class ETBackFragmentActivity extends ETActivity {
}
