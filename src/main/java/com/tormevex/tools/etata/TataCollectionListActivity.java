package com.tormevex.tools.etata;

import android.os.Bundle;

import com.tormevex.ebase.data.TataActicle;

/**
 * An album's catalogue (extras "code", the album's id, and "category", its title): the album's
 * item list, the same screen as NewTataActicleMenuActivity.
 */
public class TataCollectionListActivity extends NewTataActicleMenuActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!getIntent().hasExtra("collection")) {
            TataActicle collection = new TataActicle();
            collection.setId(Long.valueOf(getIntent().getStringExtra("code")));
            collection.setTitle(getIntent().getStringExtra("category"));
            getIntent().putExtra("collection", collection);
        }
        super.onCreate(savedInstanceState);
    }
}
