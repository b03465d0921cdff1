/*
 * Holds the three string fields of a login request, loginType, loginEquipment and code, set
 * together by the constructor and changeable one at a time by setters; nothing here checks or
 * converts the values.
 */
package com.galnotia.ime.app.ui.entity;

public class LoginRequestBean2 {

    /**
     * loginType : 1
     * loginEquipment : 2
     * code :
     */

    private String loginType;
    private String loginEquipment;
    private String code;

    /**
     * Takes the arguments in field order; null values are stored as given.
     */
    public LoginRequestBean2(String loginType, String loginEquipment, String code) {
        this.loginType = loginType;
        this.loginEquipment = loginEquipment;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getLoginEquipment() {
        return loginEquipment;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLoginEquipment(String loginEquipment) {
        this.loginEquipment = loginEquipment;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

}
