package com.galrelor.model.response;

/**
 *
 * @Description 充值奖励
 *
 */
public class Reward {
}
