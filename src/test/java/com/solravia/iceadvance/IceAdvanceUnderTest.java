package com.solravia.iceadvance;

/**
 * The application in tests. Robolectric makes a new application for each test and lets the old
 * ones be collected; IceAdvance.finalize clears the static TPS state, so a collected instance would
 * clear the state of the test that runs then. Only the current instance runs it here (as when
 * MainActivity is destroyed); on a device the application is never collected.
 */
public class IceAdvanceUnderTest extends IceAdvance {

    @Override
    protected void finalize() {
        if (getInstance() == this) {
            super.finalize();
        }
    }
}
