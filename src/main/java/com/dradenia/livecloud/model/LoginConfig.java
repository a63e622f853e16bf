package com.dradenia.livecloud.model;

/** The server's login settings that encryptPassword reads. */
public class LoginConfig {
    private String pwdSalt;
    private int pwdSaltTimeout;
    private int encryptType;
    private int encryptLevel;
    private boolean needValCode;

    public String getPwdSalt() {
        return pwdSalt;
    }

    public void setPwdSalt(String pwdSalt) {
        this.pwdSalt = pwdSalt;
    }

    public void setPwdSaltTimeout(int pwdSaltTimeout) {
        this.pwdSaltTimeout = pwdSaltTimeout;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public int getEncryptLevel() {
        return encryptLevel;
    }

    public void setEncryptLevel(int encryptLevel) {
        this.encryptLevel = encryptLevel;
    }

    public void setNeedValCode(boolean needValCode) {
        this.needValCode = needValCode;
    }
}
