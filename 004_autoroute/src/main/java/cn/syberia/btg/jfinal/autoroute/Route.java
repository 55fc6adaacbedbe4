/*
 * Pairs an automatic route string and a manual route string with the class they belong to, as a
 * mutable holder with getters and setters and no checks.
 */
package cn.syberia.btg.jfinal.autoroute;

/**
 * 路由路口
 *
 */
public class Route {

    private String autoRoute;
    private String manualRoute;
    /**
     * Uses the raw Class type, so any class can be stored without a compile-time check.
     */
    private Class routeClass;

    public Route(String autoRoute, String manualRoute, Class routeClass) {
        this.autoRoute = autoRoute;
        this.manualRoute = manualRoute;
        this.routeClass = routeClass;
    }

    public String getAutoRoute() {
        return autoRoute;
    }

    public void setAutoRoute(String autoRoute) {
        this.autoRoute = autoRoute;
    }

    public String getManualRoute() {
        return manualRoute;
    }

    public void setManualRoute(String manualRoute) {
        this.manualRoute = manualRoute;
    }

    public Class getRouteClass() {
        return this.routeClass;
    }

    public void setRouteClass(Class routeClass) {
        this.routeClass = routeClass;
    }
}
