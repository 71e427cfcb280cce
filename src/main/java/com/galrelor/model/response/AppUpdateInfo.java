/*
 * Gson target for the update and announcement check. Each field is filled from the JSON key in its
 * SerializedName, and absent keys leave booleans false and strings null. Gson writes the fields
 * directly, so the setters matter only to code that builds or edits an instance. The new-version
 * and announcement flags each have both boxed and primitive accessors that read and write the same
 * field.
 */
package com.galrelor.model.response;

import com.google.gson.annotations.SerializedName;

/**
 *
 * @Description 更新信息
 *
 */
public class AppUpdateInfo {

    @SerializedName("newversion")
    private boolean isNewVersion;

    @SerializedName("versionurl")
    private String versionUrl;

    @SerializedName("updatecontent")
    private String updateContent;

    @SerializedName("updatetype")
    private String updateType;

    @SerializedName("announcemenstatus")
    private boolean announcementStatus;

    @SerializedName("announcementurl")
    private String announcementUrl;


    public String getVersionUrl() {
        return versionUrl;
    }

    public void setVersionUrl(String versionUrl) {
        this.versionUrl = versionUrl;
    }

    /**
     * Autoboxes the primitive field, so the result is never null.
     */
    public Boolean isNewVersion() {
        return isNewVersion;
    }

    /**
     * Writes the same field as setNewVersion; the argument is unboxed, so passing null throws
     * NullPointerException.
     */
    public void setIsNewVersion(Boolean isNewVersion) {
        this.isNewVersion = isNewVersion;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public void setNewVersion(boolean newVersion) {
        isNewVersion = newVersion;
    }

    public String getUpdateType() {
        return updateType;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public boolean isAnnouncementStatus() {
        return announcementStatus;
    }

    public void setAnnouncementStatus(boolean announcementStatus) {
        this.announcementStatus = announcementStatus;
    }

    public String getAnnouncementUrl() {
        return announcementUrl;
    }

    public void setAnnouncementUrl(String announcementUrl) {
        this.announcementUrl = announcementUrl;
    }

    /**
     * Returns the same value as isAnnouncementStatus, boxed.
     */
    public Boolean getAnnouncementStatus() {
        return announcementStatus;
    }

    /**
     * Overloads the primitive setter for the same field; a null argument throws
     * NullPointerException when it is unboxed.
     */
    public void setAnnouncementStatus(Boolean announcementStatus) {
        this.announcementStatus = announcementStatus;
    }
}
