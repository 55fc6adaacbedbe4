/*
 * Strips the configured class-name suffixes, ignoring case, from a controller class name to get
 * the name used for its URL.
 */
package cn.syberia.btg.jfinal.autoroute.converter;

import cn.syberia.btg.jfinal.autoroute.AutoRoutesAnnotation;
import cn.syberia.btg.jfinal.autoroute.ControllerNameConverter;

import java.util.List;

/**
 * 控制器类名称转换，去除配置的类名后缀（不区分大小写），得到用于生成访问URL的名称
 *
 */
public class SuffixControllerNameConverter implements ControllerNameConverter {

    @Override
    public String convert(String className) {
        String url = className;
        List<String> clsSuffixs = AutoRoutesAnnotation.getInstance().getClsSuffixs();
        // Suffixes are tried in list order and each strips at most once, so "UserActionController"
        // with Controller then Action becomes "User", but with Action first it stays "UserAction".
        for (String clsSuffix : clsSuffixs) {
            if (url.toLowerCase().endsWith(clsSuffix.toLowerCase())) {
                url = url.substring(0, url.length() - clsSuffix.length());
            }
        }
        return url;
    }

}
