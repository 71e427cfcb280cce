/*
 * Carries a recharge request's server, order, amount, product and role fields as strings, and lets
 * them cross Android component or process boundaries as a Parcelable. An instance is either built
 * empty, with every field set to an empty string, or copied from a ThirdPayParams. writeToParcel
 * and CREATOR.createFromParcel must handle the ten fields in the same order, because a Parcel is
 * read back by position and not by name.
 */
package com.galrelor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galrelor.model.sdk.ThirdPayParams;

/**
 *
 * @Description 充值参数
 *
 */
public class PayParams implements Parcelable {

    public String serverId;
    public String orderId;
    public String name;
    public String amount;
    public String extraInfo;
    public String subject;
    public String isTest;
    public String roleName;
    public String roleLevel;
    public String roleId;

    public PayParams() {
        serverId = "";
        orderId = "";
        amount = "";
        extraInfo = "";
        name = "";
        subject = "";
        isTest = "";
        roleName = "";
        roleLevel = "";
        roleId = "";
    }

    /**
     * Copies nine fields from the third-party params, and orderId comes from getCpBillId. name has
     * no source here and stays null; writeString and readString carry that null through a parcel
     * unchanged.
     */
    public PayParams(ThirdPayParams params) {
        this.serverId = params.getServerId();
        this.orderId = params.getCpBillId();
        this.amount = params.getAmount();
        this.extraInfo = params.getExtraInfo();
        this.subject = params.getSubject();
        this.isTest = params.getIsTest();
        this.roleName = params.getRoleName();
        this.roleLevel = params.getRoleLevel();
        this.roleId = params.getRoleId();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is serverId, orderId, name, amount, extraInfo, subject, isTest,
        // roleName, roleLevel, roleId. A new field must be added at the same position in
        // createFromParcel, or every later field is read into the wrong slot.
        dest.writeString(serverId);
        dest.writeString(orderId);
        dest.writeString(name);
        dest.writeString(amount);
        dest.writeString(extraInfo);
        dest.writeString(subject);
        dest.writeString(isTest);
        dest.writeString(roleName);
        dest.writeString(roleLevel);
        dest.writeString(roleId);
    }

    /**
     * Android looks up this public static final field by its name to rebuild instances, so the
     * name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<PayParams> CREATOR = new Parcelable.Creator<PayParams>() {

        @Override
        public PayParams createFromParcel(Parcel source) {
            // Starts from the no-arg instance, but the reads below overwrite every empty default,
            // so a field that was written as null comes back as null.
            PayParams payParams = new PayParams();
            payParams.serverId = source.readString();
            payParams.orderId = source.readString();
            payParams.name = source.readString();
            payParams.amount = source.readString();
            payParams.extraInfo = source.readString();
            payParams.subject = source.readString();
            payParams.isTest = source.readString();
            payParams.roleName = source.readString();
            payParams.roleLevel = source.readString();
            payParams.roleId = source.readString();
            return payParams;
        }

        @Override
        public PayParams[] newArray(int size) {
            return new PayParams[size];
        }
    };
}
