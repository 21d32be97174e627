package com.tormevex.user;

import com.tormevex.base.DestinationActivity;

/** A plain destination (see DestinationActivity): editing the signed-in user's profile. */
public class UserEditActivity extends DestinationActivity {
}
