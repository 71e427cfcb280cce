/*
 * Gson target holding two status strings, one for the platform side and one for the game side,
 * read from platformstatus and gamestatus. Both stay null when their keys are absent, and nothing
 * here maps the values to other types.
 */
package com.galrelor.model.response;

import com.google.gson.annotations.SerializedName;

/**
 *
 * @Description 支付状态
 *
 */
public class OrderStatus {

    // 平台支付状态
    @SerializedName("platformstatus")
    private String platformStatus;
    // 游戏支付状态
    @SerializedName("gamestatus")
    private String gameStatus;

    public String getPlatformStatus() {
        return platformStatus;
    }

    public void setPlatformStatus(String platformStatus) {
        this.platformStatus = platformStatus;
    }

    public String getGameStatus() {
        return gameStatus;
    }

    public void setGameStatus(String gameStatus) {
        this.gameStatus = gameStatus;
    }
}
