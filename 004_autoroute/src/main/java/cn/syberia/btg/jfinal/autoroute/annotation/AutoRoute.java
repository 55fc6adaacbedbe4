package cn.syberia.btg.jfinal.autoroute.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自动创建路由注解（用于控制器）
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AutoRoute {

    /**
     * 路由命名空间
     */
    String namespace();

    /**
     * 相对路由命名空间的URL
     */
    String url();

}
