/*
 * Gson target for a created recharge order: the bill number, a pay URL and a nested ExtendInfo
 * read from the extinfo object. Key matching is case-sensitive, so Billno and PayUrl must arrive
 * capitalized exactly as annotated. ExtendInfo fields without SerializedName, such as mz, oid, wzm
 * and sign, are matched by their own names, while sessid, spid and spurl map to renamed fields.
 */
package com.galrelor.model.response;

import com.google.gson.annotations.SerializedName;

/**
 *
 * @Description 充值订单
 *
 */
public class OrderInfo {

    @SerializedName("Billno")
    private String billNo;
    @SerializedName("PayUrl")
    private String payUrl;
    /**
     * Null when extinfo is missing, so code that reads ExtendInfo fields must check for null
     * first.
     */
    @SerializedName("extinfo")
    private ExtendInfo extendInfo;


    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public ExtendInfo getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(ExtendInfo extendInfo) {
        this.extendInfo = extendInfo;
    }

    /**
     * A static nested class, so Gson can create it without an enclosing OrderInfo instance.
     */
    public static class ExtendInfo {

        private String mz;
        private String oid;
        /**
         * sessid is renamed to sessionId. All seven nested values are strings, so numeric JSON
         * values are held as text.
         */
        @SerializedName("sessid")
        private String sessionId;
        private String wzm;
        private String sign;
        @SerializedName("spid")
        private String spId;
        @SerializedName("spurl")
        private String spUrl;

        public String getMz() {
            return mz;
        }

        public void setMz(String mz) {
            this.mz = mz;
        }

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getSpId() {
            return spId;
        }

        public void setSpId(String spId) {
            this.spId = spId;
        }

        public String getSpUrl() {
            return spUrl;
        }

        public void setSpUrl(String spUrl) {
            this.spUrl = spUrl;
        }

        public String getWzm() {
            return wzm;
        }

        public void setWzm(String wzm) {
            this.wzm = wzm;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
