// Stand-in for AMap's RouteBusWalkItem (com.amap.api:search): the walk to or from a bus.
package com.amap.api.services.route;

import java.util.List;

public class RouteBusWalkItem {
    private final List<WalkStep> steps;

    RouteBusWalkItem(List<WalkStep> steps) {
        this.steps = steps;
    }

    public List<WalkStep> getSteps() {
        return steps;
    }
}
