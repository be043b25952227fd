/* Stand-in for the Flutter boost container's navigator, which cannot be had here; the app names it in app.core. */
package app.core;

import java.util.Map;

/** An open Flutter page: its route (name and parameters) and its id. */
public final class PageInfo {
    private final Route route;
    private final String uniqueId;

    public PageInfo(Route route, String uniqueId) {
        this.route = route;
        this.uniqueId = uniqueId;
    }

    public Route getRoute() {
        return route;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public static final class Route {
        private final String name;
        private final Map<String, Object> params;

        public Route(String name, Map<String, Object> params) {
            this.name = name;
            this.params = params;
        }

        public String getName() {
            return name;
        }

        public Map<String, Object> getParams() {
            return params;
        }
    }
}
