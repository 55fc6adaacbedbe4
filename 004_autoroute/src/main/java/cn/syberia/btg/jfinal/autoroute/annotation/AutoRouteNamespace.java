package cn.syberia.btg.jfinal.autoroute.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自动路由注解的命名空间说明
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AutoRouteNamespace {

    /**
     * 自动路由注解的命名空间
     */
    String value();

}
