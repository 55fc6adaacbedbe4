package cn.syberia.btg.set;

/**
 * 参数类型，与 {@link ParamGetter} 的读取类型一一对应
 */
public enum ParamType {

    STRING, BOOLEAN, NUMBER, INTEGER, LONG, FLOAT, DOUBLE, BIG_DECIMAL, DATE;

    /**
     * 类型名称，可由 {@link ParamType#valueOf(String)} 读回
     */
    public String getName() {
        return name();
    }
}
