/*
 * Declares a type with no fields or methods; it holds no state.
 */
package cn.syberia.btg.sodm.core.dao;

public class SQLDao {
}
