/*
 * Mutable holder for login connection details. The constructor fills host, port, user, timeout, a
 * fixed default password and an empty remark, while token, sessionId and nickname stay null until
 * their setters run.
 */
package config;

public class LoginParams {

    public String host;     //地址
    public int port;       //端口号
    public String userId;  //登录名
    public String password;    //密码
    public String token;    //登录token
    public String remark;
    public int timeout;
    public String sessionId;
    public String nickname;
    public LoginParams(String host, int port, String userId, int timeout) {
        this.host = host;
        this.port = port;
        this.userId = userId;
        // This is a fixed default that callers replace through setPassword.
        this.password = "123456";
        this.remark= "";
        this.timeout=timeout;

    }

    /**
     * The fields are also public, so the getters and setters below add no checks and the fields
     * can be written directly.
     */
    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getRemark() {
        return remark;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
