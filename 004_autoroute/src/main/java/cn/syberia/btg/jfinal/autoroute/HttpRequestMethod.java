/*
 * Lists the HTTP request methods and maps a method name to its constant, ignoring case.
 */
package cn.syberia.btg.jfinal.autoroute;

public enum  HttpRequestMethod {
    GET,
    POST,
    PUT,
    HEAD,
    DELETE,
    PATCH,
    OPTIONS,
    TRACE;

    /**
     * Returns null when no constant matches, which includes a null argument because
     * equalsIgnoreCase(null) is false.
     */
    public static HttpRequestMethod parse(String method){
        HttpRequestMethod[] items = HttpRequestMethod.values();
        for (HttpRequestMethod item: items){
            if (item.toString().equalsIgnoreCase(method)){
                return item;
            }
        }
        return null;
    }

}
