package cn.syberia.btg.jfinal.autoroute.annotation;

import cn.syberia.btg.jfinal.autoroute.HttpRequestMethod;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 手动创建路由注解（可用于控制器，也可用于控制器中的Action）
 * Deprecated 该注解已不推荐使用
 */
@Deprecated
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ManuallyRoute {

    /**
     * URL访问地址
     */
    String url() default "";

    /**
     * http访问方式，默认GET和POST
     */
    HttpRequestMethod[] method() default {HttpRequestMethod.GET, HttpRequestMethod.POST};

    /**
     * 是否缓存跳转URL以及参数，访问速度更快，内存占用较高
     */
    boolean cache() default true;

}
