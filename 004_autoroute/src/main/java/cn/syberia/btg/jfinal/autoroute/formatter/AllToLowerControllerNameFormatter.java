/*
 * Lowercases the whole controller name, so "UserInfo" becomes "userinfo"; a null name throws.
 */
package cn.syberia.btg.jfinal.autoroute.formatter;

import cn.syberia.btg.jfinal.autoroute.ControllerNameFormatter;

/**
 * 控制器名称全部转小写
 *
 */
public class AllToLowerControllerNameFormatter implements ControllerNameFormatter {

    @Override
    public String format(String controllerName) {
        return controllerName.toLowerCase();
    }

}
