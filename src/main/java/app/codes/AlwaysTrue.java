package app.codes;

/**
 * 始终返回 true 的条件判断。
 */
public class AlwaysTrue {

    /**
     * @return 始终返回 true
     */
    public static boolean isEnabled() {
        // Has no inputs or state, so every call gives the same result.
        return true;
    }

}
