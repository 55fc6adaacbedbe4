package cn.syberia.btg.jfinal.autoroute.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自动创建的路由URL
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AutoRouteUrl {

    /**
     * 自动创建的路由URL
     */
    String value();

}
