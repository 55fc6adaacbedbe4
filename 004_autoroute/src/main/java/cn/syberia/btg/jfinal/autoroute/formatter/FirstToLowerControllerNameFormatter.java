/*
 * Lowercases only the first character, so "UserInfo" becomes "userInfo"; an empty name throws
 * because substring(0, 1) needs one character.
 */
package cn.syberia.btg.jfinal.autoroute.formatter;

import cn.syberia.btg.jfinal.autoroute.ControllerNameFormatter;

/**
 * 控制器名称首字母小写转换
 *
 */
public class FirstToLowerControllerNameFormatter implements ControllerNameFormatter {

    @Override
    public String format(String controllerName) {
        return controllerName.substring(0, 1).toLowerCase() + controllerName.substring(1);
    }

}
