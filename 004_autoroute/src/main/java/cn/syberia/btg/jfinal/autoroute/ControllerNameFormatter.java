package cn.syberia.btg.jfinal.autoroute;

/**
 * 控制器类名称格式化接口，用于生成复合要求的访问URL
 *
 */
public interface ControllerNameFormatter {

    /**
     * 控制器类名称格式化，用于生成相应的访问URL
     * @param controllerName
     * @return
     */
    String format(String controllerName);

}
