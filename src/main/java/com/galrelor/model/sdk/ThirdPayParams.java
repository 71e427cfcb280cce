/*
 * Plain holder for the parameters of a third-party payment: bill ids, product, amount, role and
 * server details, and the order-placement fields. Every field is a String with a bare getter and
 * setter, so nothing is checked, parsed or defaulted, and an unset field reads as null. There are
 * no @SerializedName annotations, so if it is serialized with Gson its keys follow the Java names,
 * unlike PlaceOrderInfo's lower-case keys. paySelf, uid and purl through myCardPay share names
 * with PlaceOrderInfo fields.
 */
package com.galrelor.model.sdk;

/**
 *
 * @Description 第三方支付参数
 *
 */
public class ThirdPayParams {

    private String paySelf;
    private String uid;
    /**
     * Two separate bill identifiers are kept side by side, and nothing here links either of them
     * to orderNumber.
     */
    private String billNo;
    private String cpBillId;
    private String agent;
    private String productName;
    /**
     * Held as text, so a value such as 6.00 keeps its exact form. Any sum or comparison needs the
     * caller to parse it first.
     */
    private String amount;
    private String extraInfo;
    /**
     * A string rather than a boolean, so only the text set here carries the flag; null means it
     * was never set.
     */
    private String isTest;
    private String roleId;
    /**
     * Also text even when it holds a number, so level comparisons must parse it.
     */
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String subject;
    /**
     * From here on the fields match PlaceOrderInfo one for one. Values from an order-placement
     * reply have to be moved over with these setters, and a field added there needs adding here
     * too.
     */
    private String purl;
    private String createTime;
    private String orderSign;
    private String orderNumber;
    private String accessKey;
    private String productId;
    private String googlePay;
    private String myCardPay;

    public String getPaySelf() {
        return paySelf;
    }

    public void setPaySelf(String paySelf) {
        this.paySelf = paySelf;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getCpBillId() {
        return cpBillId;
    }

    public void setCpBillId(String cpBillId) {
        this.cpBillId = cpBillId;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getIsTest() {
        return isTest;
    }

    public void setIsTest(String isTest) {
        this.isTest = isTest;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPurl() {
        return purl;
    }

    public void setPurl(String purl) {
        this.purl = purl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrderSign() {
        return orderSign;
    }

    public void setOrderSign(String orderSign) {
        this.orderSign = orderSign;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getGooglePay() {
        return googlePay;
    }

    public void setGooglePay(String googlePay) {
        this.googlePay = googlePay;
    }

    public String getMyCardPay() {
        return myCardPay;
    }

    public void setMyCardPay(String myCardPay) {
        this.myCardPay = myCardPay;
    }
}
