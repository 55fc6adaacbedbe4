/*
 * Contract for a statement that can be rendered as text or as an SQLXO.
 */
package cn.syberia.btg.sodm.core.sqlparser;

import cn.syberia.btg.sodm.core.sqlparser.xo.SQLXO;

public interface SQL {
    String generate();

    SQLXO generateSQLXO();
}
