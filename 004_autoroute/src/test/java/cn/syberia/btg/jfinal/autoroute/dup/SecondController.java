/*
 * Second fixture declaring "same", which makes the key /same a duplicate.
 */
package cn.syberia.btg.jfinal.autoroute.dup;

import cn.syberia.btg.jfinal.autoroute.annotation.AutoRouteUrl;

import com.jfinal.core.Controller;

@AutoRouteUrl("same")
public class SecondController extends Controller {
}
