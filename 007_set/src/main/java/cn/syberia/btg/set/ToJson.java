/*
 * Rendering as JSON text, with a type-printing flag and a nesting level.
 */
package cn.syberia.btg.set;

public interface ToJson {

    public String toJson(boolean isPrintType, int level);

    public String toJson();
}
