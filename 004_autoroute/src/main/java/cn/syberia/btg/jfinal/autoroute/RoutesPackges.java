/*
 * Pairs a package string with the namespace assigned to it. It is a mutable holder: the
 * constructor sets both values, and nothing checks their format.
 */
package cn.syberia.btg.jfinal.autoroute;

/**
 * 路由包
 *
 */
public class RoutesPackges {

    private String packges;
    private String packgesNamespace;

    public RoutesPackges(String packges, String packgesNamespace) {
        this.packges = packges;
        this.packgesNamespace = packgesNamespace;
    }

    public String getPackges() {
        return packges;
    }

    public void setPackges(String packges) {
        this.packges = packges;
    }

    public String getPackgesNamespace() {
        return packgesNamespace;
    }

    public void setPackgesNamespace(String packgesNamespace) {
        this.packgesNamespace = packgesNamespace;
    }
}
