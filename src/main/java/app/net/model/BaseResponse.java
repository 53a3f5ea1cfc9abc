package app.net.model;

/**
 * The base of the second quote client's answers: whether the call went through, and the server's
 * code and message when it did not.
 */
public class BaseResponse {
    public int code;
    public String message = "";
}
