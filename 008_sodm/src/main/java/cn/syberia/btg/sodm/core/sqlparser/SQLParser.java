/*
 * Parses a root string into SQL, taking no parameters, named parameters in a map, or positional
 * parameters in a list.
 */
package cn.syberia.btg.sodm.core.sqlparser;

import java.util.List;
import java.util.Map;

public interface SQLParser {
    SQL parse(String root);

    SQL parse(String root, Map<String, Object> param);

    SQL parse(String root, List<Object> param);
}
