/*
 * Fixture at /user: list carries the tags user and read, and show is also reached by GET on
 * /user/{group}/{id}.
 */
package cn.syberia.btg.jfinal.autoroute.web;

import cn.syberia.btg.jfinal.autoroute.HttpRequestMethod;
import cn.syberia.btg.jfinal.autoroute.annotation.ManuallyRoute;
import cn.syberia.btg.jfinal.autoroute.annotation.RouteTag;

import com.jfinal.core.Controller;

public class UserController extends Controller {

    @RouteTag({"user", "read"})
    public void list() {
    }

    @ManuallyRoute(url = "{group}/{id}", method = HttpRequestMethod.GET)
    public void show() {
    }
}
