/*
 * Subtype of SQLParser that adds nothing; it inherits only the three parse overloads.
 */
package cn.syberia.btg.sodm.core.sqlparser;

public interface SQLParserInsert extends SQLParser {
}
