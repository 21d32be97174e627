package com.tormevex.etata;

import com.tormevex.tradio.RadioMgr;

/** The radio player under the name the Me tab uses: RadioMgr does the work. */
public class InnerRadioMgr extends RadioMgr {
}
