// Stand-in for the broker's servers (not the real server): account data beyond the session: full refresh, margin requirements, live and complex orders, year-gain summaries.
package com.cylania.stubs;

import com.cylania.stubs.StubServer.Routes;

import java.util.Map;

/**
 * The endpoints of account data beyond the session: full refresh, margin requirements, live and complex orders, year-gain summaries, computed from the state.
 */
final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(Map<String, Routes> routes, StubState state) {
    }
}
