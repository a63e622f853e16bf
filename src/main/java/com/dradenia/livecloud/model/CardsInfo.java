package com.dradenia.livecloud.model;

/** A business card that saveCards adds to the contacts. */
public class CardsInfo {
    private String FN;
    private String N;
    private String NICKNAME;
    private String PHOTO;
    private String ADR;
    private String TEL;
    private String EMAIL;
    private String TITLE;
    private String ROLE;
    private String ORG;
    private String NOTE;
    private String X_Wechat;
    private String X_QQ;
    private String X_OfficeTel;

    public String getFN() {
        return FN;
    }

    public void setFN(String FN) {
        this.FN = FN;
    }

    public void setN(String N) {
        this.N = N;
    }

    public void setNICKNAME(String NICKNAME) {
        this.NICKNAME = NICKNAME;
    }

    public void setPHOTO(String PHOTO) {
        this.PHOTO = PHOTO;
    }

    public void setADR(String ADR) {
        this.ADR = ADR;
    }

    public String getTEL() {
        return TEL;
    }

    public void setTEL(String TEL) {
        this.TEL = TEL;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public void setROLE(String ROLE) {
        this.ROLE = ROLE;
    }

    public String getORG() {
        return ORG;
    }

    public void setORG(String ORG) {
        this.ORG = ORG;
    }

    public String getNOTE() {
        return NOTE;
    }

    public void setNOTE(String NOTE) {
        this.NOTE = NOTE;
    }

    public void setX_Wechat(String X_Wechat) {
        this.X_Wechat = X_Wechat;
    }

    public void setX_QQ(String X_QQ) {
        this.X_QQ = X_QQ;
    }

    public String getX_OfficeTel() {
        return X_OfficeTel;
    }

    public void setX_OfficeTel(String X_OfficeTel) {
        this.X_OfficeTel = X_OfficeTel;
    }
}
