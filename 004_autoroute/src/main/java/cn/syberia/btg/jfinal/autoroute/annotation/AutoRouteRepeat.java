package cn.syberia.btg.jfinal.autoroute.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 重复路由注解说明（true：覆盖 false：跳过）
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AutoRouteRepeat {

    /**
     * 重复路由注解说明
     */
    boolean value() default true;

}
