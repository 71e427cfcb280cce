/*
 * Holds a conversion from one currency to another. The rate is kept as a string, so any arithmetic
 * with it needs the caller to parse it first.
 */
package com.galrelor.model.response;

/**
 *
 * @Description 货币转换结果
 *
 */
public class CurrencyConvertResult {

    private String from;
    private String to;
    private String rate;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
