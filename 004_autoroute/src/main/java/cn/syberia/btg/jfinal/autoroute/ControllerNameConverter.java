package cn.syberia.btg.jfinal.autoroute;

/**
 * 控制器类名称转换接口，用于生成注解的URL
 *
 */
public interface ControllerNameConverter {

    /**
     * 控制器类名称转折，用于生成相应的访问URL
     * @param className
     * @return
     */
    String convert(String className);

}
