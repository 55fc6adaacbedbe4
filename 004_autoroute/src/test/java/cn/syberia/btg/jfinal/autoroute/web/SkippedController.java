/*
 * Controller in the scanned package that the tests exclude with addSkip.
 */
package cn.syberia.btg.jfinal.autoroute.web;

import com.jfinal.core.Controller;

public class SkippedController extends Controller {
}
