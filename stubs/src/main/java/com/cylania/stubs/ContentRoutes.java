// Stand-in for the broker's servers (not the real server): content stack (/contentstack), research and news (/fundamentals), web views, small services.
package com.cylania.stubs;

import com.cylania.stubs.StubServer.Routes;

import java.util.Map;

/**
 * The endpoints of content stack (/contentstack), research and news (/fundamentals), web views, small services, computed from the state.
 */
final class ContentRoutes {
    private ContentRoutes() {
    }

    static void register(Map<String, Routes> routes, StubState state) {
    }
}
