package com.tormevex.etata;

import com.tormevex.base.DestinationActivity;

/** A plain destination (see DestinationActivity): the signed-in user's account screen. */
public class UserControlAcivity extends DestinationActivity {
}
