/*
 * Fixture in the admin subpackage, expected at /admin/order unless it is routed elsewhere.
 */
package cn.syberia.btg.jfinal.autoroute.web.admin;

import com.jfinal.core.Controller;

public class OrderAction extends Controller {
}
