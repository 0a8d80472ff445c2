package com.squareup.otto;

/** The app's single event bus; events are posted and received on the main thread. */
public final class BusProvider {
    private static final Bus BUS = new Bus(ThreadEnforcer.MAIN);

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
