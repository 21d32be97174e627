/*
 * Background task that writes a raw discovery JSON string to preferences under a fixed key through
 * ConverterOwner.savePref.
 */
package com.tormevex.etata;

import com.tormevex.base.http.ThreadHelper;

class DiscoveryCacheSaver implements ThreadHelper.BackThreadListener {
	private final String json;
	
	DiscoveryCacheSaver(String json){
		this.json = json;
	}
	
	@Override
	public void background() {
		ConverterOwner.savePref("etingnovel_discovery_cache", this.json);
	}


}
