/*
 * Maps integer error codes to categories through fixed equality checks. Each predicate is
 * stateless and independent, and a code such as 0 matches none of them.
 */
package app.codes;

/**
 * 错误码判断工具类
 */
public class ErrorCodes
{
    /**
     * 判断是否为可重试的错误
     */
    public static boolean isRetryableError(int errorCode)
    {
        // Exact matches only: these five values return true and every other value, positive ones
        // included, returns false.
        return errorCode == -204007 || errorCode == -204008 ||
               errorCode == -204001 || errorCode == -10001 ||
               errorCode == -204009;
    }

    /**
     * 判断是否为超时错误
     */
    public static boolean isTimeoutError(int errorCode)
    {
        return -206016 == errorCode;
    }

    /**
     * 判断是否为会话过期错误
     */
    public static boolean isSessionExpired(int errorCode)
    {
        return -203009 == errorCode;
    }

    /**
     * 判断是否为设备错误
     */
    public static boolean isDeviceError(int errorCode)
    {
        // None of these five codes appears in any other predicate of this class.
        return errorCode == -410304076 || errorCode == -485 ||
               errorCode == -162022160 || errorCode == -410309160 ||
               errorCode == -162003150;
    }

    /**
     * 判断是否为参数无效错误
     */
    public static boolean isInvalidParam(int errorCode)
    {
        return -202008 == errorCode;
    }

    /**
     * 判断是否为请求错误
     */
    public static boolean isBadRequest(int errorCode)
    {
        return -80 == errorCode;
    }

    /**
     * 判断是否为Token错误
     */
    public static boolean isTokenError(int errorCode)
    {
        return -206008 == errorCode;
    }

    /**
     * 判断是否为网络超时错误（可重试）
     */
    public static boolean isNetworkTimeout(int errorCode)
    {
        // These four values are disjoint from the isRetryableError list, so a code passes at most
        // one of the two.
        return errorCode == -19992 || errorCode == -300 ||
               errorCode == -10 || errorCode == -10058;
    }

    /**
     * 判断是否为不支持的错误，始终返回false
     */
    public static boolean isUnsupported(int errorCode)
    {
        // The argument is never read.
        return false;
    }

    /**
     * 判断是否为账户锁定错误
     */
    public static boolean isAccountLocked(int errorCode)
    {
        return -206010 == errorCode;
    }
}
