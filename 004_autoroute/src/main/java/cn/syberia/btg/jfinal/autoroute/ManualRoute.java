/*
 * Holds one manual route: the public URL, its regex pattern, the HTTP method, the native URL it
 * forwards to, extracted path variables and a cache flag. The handler matches requests against the
 * pattern and may store a filled copy for each concrete request URL.
 */
package cn.syberia.btg.jfinal.autoroute;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ManualRoute {

    private Pattern pattern;
    private String url;
    private HttpRequestMethod method;
    private String nativeUrl;
    /**
     * The handler stores keys as "path." plus the variable name, and getInfo drops those first
     * five characters.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private boolean cache;//是否缓存

    public Pattern getPattern() {
        return pattern;
    }

    public void setPattern(Pattern pattern) {
        this.pattern = pattern;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HttpRequestMethod getMethod() {
        return method;
    }

    public void setMethod(HttpRequestMethod method) {
        this.method = method;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }

    public void setNativeUrl(String nativeUrl) {
        this.nativeUrl = nativeUrl;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    /**
     * 获取路由
     * @return
     */
    public String getRoute(){
        // Takes the text between the first and second colon of url, so url "GET:/user/5" with
        // method GET and cache on gives "/user/5:GET:CACHE=>" plus nativeUrl; a url without a
        // colon throws.
        return url.split(":")[1] + ":" + method.toString() + (cache ? ":CACHE" : ":NOCACHE") + "=>" + nativeUrl;
    }

    /**
     * 获取相关信息，调试输出用
     * @return
     */
    public String getInfo(){
        StringBuilder paramSb = new StringBuilder("{");
        StringBuilder paramSubSb = new StringBuilder();
        for (Map.Entry<String, String> entry : this.params.entrySet()){
            // Each entry gets a leading comma, and the first one is cut off below, so two params
            // print as "{a=1,b=2}" and none prints as "{}".
            paramSubSb.append(",").append(entry.getKey().substring(5)).append("=").append(entry.getValue());
        }
        paramSb.append(paramSubSb.length() > 0 ? paramSubSb.substring(1) : paramSubSb);
        paramSb.append("}");
        return this.url + "=>" + this.nativeUrl + ":" + paramSb.toString();
    }

}
