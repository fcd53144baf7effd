/*
 * Value object for the logged-in user, filled by the constructor; server is the only field with a
 * setter.
 */
package cn.m4399.operate.model;

/**
 * 用户信息；state 即登录令牌。
 */
public class UserInfo {

    private String state;
    private String code;
    private String name;
    private String nick;
    private String uid;
    private String bindPhone;
    private String server;
    private String img;
    private String bindFlag;
    private String accountType;

    public UserInfo(String state, String code, String name, String nick, String uid,
                    String bindPhone, String server, String img, String bindFlag,
                    String accountType) {
        this.state = state;
        this.code = code;
        this.name = name;
        this.nick = nick;
        this.uid = uid;
        this.bindPhone = bindPhone;
        this.server = server;
        this.img = img;
        this.bindFlag = bindFlag;
        this.accountType = accountType;
    }

    public String getState() {
        return state;
    }

    /**
     * Reads the same state field as getState, so the two getters always agree.
     */
    public String getAccessToken() {
        return state;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public String getUid() {
        return uid;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public String getServer() {
        return server;
    }

    /**
     * SdkEnvironmentTest reads back the server chosen through SdkEnvironment.setServer with
     * getServer after a new init, and gets 0 once the user is cleared.
     */
    public void setServer(String server) {
        this.server = server;
    }

    public String getAccountType() {
        return accountType;
    }
}
