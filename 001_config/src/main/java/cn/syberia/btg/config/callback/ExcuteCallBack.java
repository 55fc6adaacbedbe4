package cn.syberia.btg.config.callback;

/**
 * ${@link ExcuteCallBack} sql执行回调
 */
public interface ExcuteCallBack {

      /**
       * Takes no arguments, so implementations must capture any needed state themselves.
       */
      void callBack();

}
