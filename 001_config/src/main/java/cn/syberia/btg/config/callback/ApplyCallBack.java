package cn.syberia.btg.config.callback;

import com.alibaba.fastjson.JSONObject;

/**
 * ${@link ApplyCallBack} sql应用回调
 */
public interface ApplyCallBack {

    /**
     *
     * @param metaJo   源结构json
     * @param indexJo   源索引json
     */
    void callBack(JSONObject metaJo, JSONObject indexJo);
}
