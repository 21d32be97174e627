package com.tormevex.etata;

import com.tormevex.base.DestinationActivity;

/** A plain destination (see DestinationActivity): the app market list (extra fromThirdApp). */
public class MarketListActivity extends DestinationActivity {
}
