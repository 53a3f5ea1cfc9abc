package app.message;

/**
 * 使用消息模块时，回调函数
 */

public interface TypedCallback<T> {

    /**
     * 回调用函数
     */
    void onCallBack(T responseResult);


}
