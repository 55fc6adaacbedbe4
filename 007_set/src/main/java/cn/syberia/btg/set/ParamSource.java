/*
 * Tells whether a parameter belongs to the config itself or to one of its modules; each constant
 * carries its stored code.
 */
package cn.syberia.btg.set;

/**
 * 参数来源：配置自身的参数，或模块的参数
 */
public enum ParamSource {

    CONFIG("config"), MODULE("module");

    /**
     * 存入param_source列的代码
     */
    private final String code;

    ParamSource(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
