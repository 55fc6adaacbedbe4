/*
 * Rendering as XML text, with a type-printing flag and a nesting level.
 */
package cn.syberia.btg.set;

public interface ToXml {

    public String toXml(boolean isPrintType, int level);

    public String toXml();
}
