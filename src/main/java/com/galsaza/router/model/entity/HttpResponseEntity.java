/*
 * Holds the envelope fields of an HTTP interface response as plain strings: command id and type,
 * encryption flag, MD5 value, error code and message, transaction number and a remaining SMS
 * count. Nothing is parsed or checked here; every field is null until its setter runs.
 */
package com.galsaza.router.model.entity;

import com.galsaza.common.BaseEntity;

/**
 * Http请求接口响应数据
 */
public class HttpResponseEntity extends BaseEntity {
    /**
     * 短信信息剩余数量
     */
    private String smsRemain;
    /**
     * 请求功能ID
     */
    private String cmdid;
    /**
     * 命令类型
     */
    private String cmdtype;

    /**
     * 是否加密标记
     */
    private String isencrypted;
    /**
     * MD5 校验值
     */
    private String md5;
    /**
     * 错误代码
     */
    private String errcode;
    /**
     * 错误代码描述
     */
    private String errmsg;
    /**
     * 交易流水号
     */
    private String transid;

    /**
     * Leaves all eight fields null; instances are filled through the setters.
     */
    public HttpResponseEntity() {

    }

    public String getCmdid() {
        return cmdid;
    }

    public String getCmdtype() {
        return cmdtype;
    }

    public String getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getIsencrypted() {
        return isencrypted;
    }

    public String getMd5() {
        return md5;
    }

    public String getSmsRemain() {
        return smsRemain;
    }

    public String getTransid() {
        return transid;
    }

    public void setCmdid(String cmdid) {
        this.cmdid = cmdid;
    }

    public void setCmdtype(String cmdtype) {
        this.cmdtype = cmdtype;
    }

    /**
     * The error code is stored as text, so callers compare strings rather than numbers.
     */
    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    /**
     * The encryption flag is a String, not a boolean, and is kept exactly as given.
     */
    public void setIsencrypted(String isencrypted) {
        this.isencrypted = isencrypted;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSmsRemain(String smsRemain) {
        this.smsRemain = smsRemain;
    }

    public void setTransid(String transid) {
        this.transid = transid;
    }

}
