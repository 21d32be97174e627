// Part of the stand-in for the maker's ad SDK (see TataNative): the fixed list positions that ads
// take in a TataAdAdapter.
package com.tormevex.sdk.nativeads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TataNativeAdPositioning {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class TataClientPositioning {
        /** Positions in the combined list, ascending. */
        final List<Integer> fixedPositions;

        TataClientPositioning(List<Integer> fixedPositions) {
            this.fixedPositions = fixedPositions;
        }
    }

    public static class Builder {
        private final List<Integer> positions = new ArrayList<Integer>();

        public Builder addFixedPosition(int position) {
            if (position >= 0 && !positions.contains(position)) {
                positions.add(position);
            }
            return this;
        }

        public TataClientPositioning build() {
            List<Integer> sorted = new ArrayList<Integer>(positions);
            Collections.sort(sorted);
            return new TataClientPositioning(sorted);
        }
    }
}
