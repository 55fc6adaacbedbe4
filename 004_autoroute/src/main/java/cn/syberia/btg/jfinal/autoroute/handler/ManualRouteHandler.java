/*
 * A JFinal handler that rewrites a request target matching a manual route to that route's native
 * URL and exposes path variables as request attributes. It builds the key "METHOD:target" and
 * checks the shared exact-match map first. Otherwise it tries each regex route in turn, and the
 * first pattern that finds a match forwards the request, optionally caching a filled copy under
 * that key. A request that matches nothing passes to the next handler unchanged.
 */
package cn.syberia.btg.jfinal.autoroute.handler;

import cn.syberia.btg.jfinal.autoroute.AutoRoutesAnnotation;
import cn.syberia.btg.jfinal.autoroute.HttpRequestMethod;
import cn.syberia.btg.jfinal.autoroute.ManualRoute;

import com.jfinal.handler.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ManuallyRoute注解自定义路由
 *
 */
public class ManualRouteHandler extends Handler {

    private final Logger log = LoggerFactory.getLogger(ManualRouteHandler.class);

    @Override
    public void handle(String target, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, boolean[] handlers) {
        long t = System.currentTimeMillis();//计时用
        AutoRoutesAnnotation autoRoutesAnnotation = AutoRoutesAnnotation.getInstance();
        String httpMethod = httpServletRequest.getMethod();
        // The key includes the HTTP method, so "GET:/user/5" and "POST:/user/5" are looked up and
        // cached separately.
        String url = httpMethod + ":" + target;
        //检查路由是否有存储的
        ManualRoute manualRoute = autoRoutesAnnotation.getManualRouteMap().get(url);
        if (manualRoute != null) {
            // A cached entry already holds the extracted path variables, so a hit sets them again
            // without running any regex.
            for (Map.Entry<String, String> entry : manualRoute.getParams().entrySet()) {
                httpServletRequest.setAttribute(entry.getKey(), entry.getValue());
            }
            log.debug("CACHE:" + manualRoute.getInfo() + "," + (System.currentTimeMillis() - t) + "ms");
            next.handle(manualRoute.getNativeUrl(), httpServletRequest, httpServletResponse, handlers);
            return;
        }
        Map<String, ManualRoute> manualRouteRegMap = autoRoutesAnnotation.getManualRouteRegMap();
        // The map's iteration order decides which route wins when several patterns match, since
        // the loop returns on the first one.
        for (Map.Entry<String, ManualRoute> entry : manualRouteRegMap.entrySet()) {
            ManualRoute manualRouteReg = entry.getValue();
            Matcher m = manualRouteReg.getPattern().matcher(url);
            if (!m.find()) {
                continue;
            }
            // 创建可缓存的跳转信息
            ManualRoute manualRouteCopy = new ManualRoute();
            manualRouteCopy.setUrl(url);
            manualRouteCopy.setMethod(HttpRequestMethod.parse(httpMethod));
            manualRouteCopy.setNativeUrl(manualRouteReg.getNativeUrl());
            List<String> keyList = new ArrayList<String>(); //路径变量名称，以“path.变量名称”存入请求属性
            String urlTemplate = manualRouteReg.getUrl();
            // Rewrites the template with the configured key regex so that matching the template
            // against itself yields the variable names, one per group, in order.
            String urlTemplateReg = "^" + urlTemplate.replaceAll(autoRoutesAnnotation.getParamKeyRegStr(), autoRoutesAnnotation.getParamKeyReplaceRegStr()) + "$";
            Pattern kp = Pattern.compile(urlTemplateReg);
            Matcher km = kp.matcher(urlTemplate);
            if (km.find()) {
                for (int i = 1; i <= km.groupCount(); i++) {
                    keyList.add(km.group(i));
                }
            }
            //URL参数
            Pattern vp = manualRouteReg.getPattern();
            Matcher vm = vp.matcher(url);
            if (vm.find()) {
                for (int i = 1; i <= vm.groupCount(); i++) {
                    // The i-th value captured from the request URL is paired with the i-th
                    // variable name and stored both on the copy and as a request attribute.
                    String paramName = "path." + keyList.get(i - 1);
                    String paramValue = vm.group(i);
                    manualRouteCopy.getParams().put(paramName, paramValue);
                    httpServletRequest.setAttribute(paramName, paramValue);
                }
            }
            // The copy is stored under the concrete request key, so later identical requests take
            // the exact-match path above, and each distinct URL adds one entry.
            if (manualRouteReg.isCache()) {
                autoRoutesAnnotation.getManualRouteMap().put(url, manualRouteCopy);
            }
            log.debug(manualRouteCopy.getInfo() + "," + (System.currentTimeMillis() - t) + "ms");
            next.handle(manualRouteReg.getNativeUrl(), httpServletRequest, httpServletResponse, handlers);
            return;
        }
        // No route matched, so the original target continues down the chain.
        next.handle(target, httpServletRequest, httpServletResponse, handlers);
    }
}
