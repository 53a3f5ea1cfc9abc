package app.message;

/**
 * 统一回调函数
 */

public interface ResponseCallback<T> {

    /**
     * 回调函数
     */
    void onCallBack(T responseResult);

}
