/*
 * Declares a type with no fields or methods; it holds no state.
 */
package cn.syberia.btg.sodm.core.config.xo;

public class Group {
}
