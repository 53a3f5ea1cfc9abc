package app.codes;

import PrineVo.tztAjaxLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 将反射调用的try-catch逻辑放到此类来完成。
 */
public class ReflectionInvoker {

    /**
     * 使用反射在object上调用无参方法。
     * 调用失败时根据 replaceType 返回不同的默认值。
     * 
     * @param object 执行方法的对象
     * @param xMethodName 方法的名称
     * @param replaceType 替换的类型。0：空字符串 1：0 2：0 其他：null
     * @return 方法的返回值，或者替换的默认值。
     */
    public static Object invokeNoArgMethod(Object object, String xMethodName, int replaceType) {
        // A null object throws NullPointerException here, before the try block, so it is not
        // caught.
        Class<? extends Object> clazz = object.getClass();
        try {
            // Methods declared on the runtime class itself are looked up first, then public
            // inherited ones.
            Method method;
            try {
                method = clazz.getDeclaredMethod(xMethodName);
            } catch (NoSuchMethodException e) {
                method = clazz.getMethod(xMethodName);
            }
            return method.invoke(object);
        } catch (NoSuchMethodException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        } catch (IllegalAccessException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        } catch (IllegalArgumentException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        } catch (InvocationTargetException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        
        // Reached after any logged failure, including an exception thrown inside the invoked
        // method. Types 1 and 2 both give Integer 0.
        switch (replaceType) {
        case 0:
            return "";
        case 1:
            return 0;
        case 2:
            return 0;
        default:
            return null;
        }
    }

}
