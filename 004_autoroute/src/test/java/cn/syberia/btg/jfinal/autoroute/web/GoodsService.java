/*
 * Fixture expected at /api/goods: @AutoRouteUrl gives goods under the /api namespace, not product.
 */
package cn.syberia.btg.jfinal.autoroute.web;

import cn.syberia.btg.jfinal.autoroute.annotation.AutoRoute;
import cn.syberia.btg.jfinal.autoroute.annotation.AutoRouteUrl;

import com.jfinal.core.Controller;

@AutoRoute(namespace = "/api", url = "product")
@AutoRouteUrl("goods")
public class GoodsService extends Controller {
}
