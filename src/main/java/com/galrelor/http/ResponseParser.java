/*
 * Turns a server's JSON reply into a RequestResult through one shared instance. A stream is first
 * read into a string. The string is then checked for a "data" object. If one is present, getType
 * maps the request URL to a result type and Gson fills the whole result. If not, only the result
 * flag and message are copied by hand. Callers pick T themselves, so it must match the type
 * getType assigns to that URL.
 */
package com.galrelor.http;

import com.galrelor.log.Logger;
import com.galrelor.model.response.AppUpdateInfo;
import com.galrelor.model.response.CertificationRsp;
import com.galrelor.model.response.CurrencyConvertResult;
import com.galrelor.model.response.InitInfo;
import com.galrelor.model.response.LoginInfo;
import com.galrelor.model.response.MyCardOrderInfo;
import com.galrelor.model.response.MyCardPayResult;
import com.galrelor.model.response.OrderInfo;
import com.galrelor.model.response.OrderStatus;
import com.galrelor.model.response.PayConfig;
import com.galrelor.model.response.RealNameInfo;
import com.galrelor.model.response.RequestResult;
import com.galrelor.model.response.VisitorRsp;
import com.galrelor.model.sdk.PlaceOrderInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class ResponseParser {

    /**
     * Gson instances are thread-safe, so this one serves every call on the shared parser.
     */
    private final Gson mGson = new Gson();

    /**
     * INSTANCE is built on the first getInstance call, and JVM class initialization guarantees it
     * is created once even under concurrent calls.
     */
    private static class Holder {
        private final static ResponseParser INSTANCE = new ResponseParser();
    }

    public static ResponseParser getInstance() {
        return Holder.INSTANCE;
    }

    private ResponseParser() {
    }

    public <T> RequestResult<T> parseResponse(String url, String response) {
        RequestResult<T> result;
        if (hasData(response)) {
            Type type = getType(url);
            // The result is an unchecked RequestResult<T>: asking for LoginInfo on an init URL
            // yields InitInfo data, which fails only when read as T.
            result = mGson.fromJson(response, type);
        } else {
            // Here data stays unset, and the reply must still hold "result" and "msg"; a missing
            // key makes get return null and the next call throw. Example:
            // {"result":false,"msg":"x","data":""} lands here.
            result = new RequestResult<>();
            JsonParser parser = new JsonParser();
            JsonObject json = parser.parse(response).getAsJsonObject();
            result.setResult(json.get("result").getAsBoolean());
            result.setMsg(json.get("msg").getAsString());
        }
        return result;
    }

    public <T> RequestResult<T> parseResponse(String url, InputStream inputStream) {
        StringBuilder sb = new StringBuilder();
        String tmp;
        BufferedReader reader = null;
        try {
            // With no charset given, bytes are decoded with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(inputStream));
            // readLine drops line terminators, so lines are joined with nothing between them,
            // which JSON allows between tokens.
            while ((tmp = reader.readLine()) != null) {
                sb.append(tmp);
            }
        } catch (IOException e) {
            // After a read error the text read so far is still parsed, which can throw on
            // truncated JSON.
            Logger.e(e);
        } finally {
            if (reader != null) {
                try {
                    // Closing the reader also closes the caller's stream.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return parseResponse(url, sb.toString());
    }

    // True only when "data" is present and is a JSON object
    private boolean hasData(String response) {
        JsonParser parser = new JsonParser();
        // This parse sits outside the try, so a reply that is not a JSON object throws to the
        // caller of parseResponse.
        JsonObject jsonObject = parser.parse(response).getAsJsonObject();
        JsonElement je = jsonObject.get("data");
        try {
            // A missing key leaves je null and throws NullPointerException; an array, primitive or
            // JSON null throws IllegalStateException; both are caught as no data. Example:
            // "data":[] gives false.
            JsonObject dataJson = je.getAsJsonObject();
            return dataJson != null;
        } catch (Exception e) {
            return false;
        }
    }

    private Type getType(String url) {
        // The prefix is cut by length, not checked, so the URL must start with the current
        // BASE_URL. Example: BASE_URL + "Api/Common/Login" gives "Api/Common/Login", hence
        // LoginInfo.
        String api = url.substring(WebApi.BASE_URL.length());
        // Matching is exact and case-sensitive; a trailing query string matches no case and falls
        // to Object.
        switch (api) {
            case WebApi.API_INIT:
            case WebApi.API_FUSION_INIT:
                // Each anonymous TypeToken subclass keeps the full generic type at runtime, which
                // Gson needs to build data as InitInfo.
                return new TypeToken<RequestResult<InitInfo>>() {
                }.getType();
            case WebApi.API_SMS:
                return new TypeToken<RequestResult<Object>>() {
                }.getType();
            case WebApi.API_LOGIN:
            case WebApi.API_REGISTER:
            case WebApi.API_FUSION_LOGIN:
            case WebApi.API_FB_LOGIN:
            case WebApi.API_LINE_LOGIN:
                return new TypeToken<RequestResult<LoginInfo>>() {
                }.getType();
            case WebApi.API_CERTIFICATION:
                return new TypeToken<RequestResult<CertificationRsp>>() {
                }.getType();
            case WebApi.API_HAS_VISITOR:
                return new TypeToken<RequestResult<VisitorRsp>>() {
                }.getType();
            case WebApi.API_GET_PAY_CONFIG:
                return new TypeToken<RequestResult<PayConfig>>() {
                }.getType();
            case WebApi.API_CURRENCY_CONVERT:
                return new TypeToken<RequestResult<CurrencyConvertResult>>() {
                }.getType();
            case WebApi.API_LOGOUT:
                return new TypeToken<RequestResult<Object>>() {
                }.getType();
            case WebApi.API_PAY:
                return new TypeToken<RequestResult<OrderInfo>>() {
                }.getType();
            case WebApi.API_ROLE_INFO:
                return new TypeToken<RequestResult<Object>>() {
                }.getType();
            case WebApi.API_FUSION_PAY:
                return new TypeToken<RequestResult<PlaceOrderInfo>>() {
                }.getType();
            case WebApi.API_GET_ORDER_STATUS:
                return new TypeToken<RequestResult<OrderStatus>>() {
                }.getType();
            case WebApi.API_GET_REAL_NAME_INFO:
                return new TypeToken<RequestResult<RealNameInfo>>() {
                }.getType();
            case WebApi.API_UPDATE:
                return new TypeToken<RequestResult<AppUpdateInfo>>() {
                }.getType();
            case WebApi.API_GET_AUTH_CODE:
                return new TypeToken<RequestResult<MyCardOrderInfo>>() {
                }.getType();
            case WebApi.API_MYCARD_PAY_CALLBACK:
                return new TypeToken<RequestResult<MyCardPayResult>>() {
                }.getType();
            default:
                break;
        }
        // Unlisted endpoints such as reset password also land here; with Object, Gson turns a data
        // object into a map.
        return new TypeToken<RequestResult<Object>>() {
        }.getType();
    }
}
