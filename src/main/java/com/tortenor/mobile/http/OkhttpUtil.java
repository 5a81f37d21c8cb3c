/*
 * Sends JSON POST requests through OkHttp and turns the replies back into ApiResult objects. In
 * normal mode a request body is UTF-8 encoded, run through DecodeUtils.swapEach2Bytes and then
 * GzipUtils.compress. responseBodyToString works in the reverse order, uncompressing before it
 * swaps. When StarHttpSetting.isHttpDebug() is on, plain JSON goes both ways and a debug header is
 * added. Callers send with sendOkHttpPostRequest, then use analyseHttpResponse to check the status
 * and getApiResultByResponse to decode the body. The single instance sets up a Gson without HTML
 * escaping, and toJson uses it.
 */
package com.tortenor.mobile.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tortenor.mobile.commonbase.logcat.TortenorLogger;
import com.tortenor.mobile.commonbase.utils.ContextUtils;
import com.tortenor.mobile.commonbase.utils.DecodeUtils;
import com.tortenor.mobile.commonbase.utils.GzipUtils;
import com.tortenor.mobile.http.error.ErrorCode;
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult;
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * 单例okhttpModel
 */
public class OkhttpUtil
{
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile OkhttpUtil mInstance;
    /**
     * Static but assigned in the constructor, so it is only set once getInstance has run; toJson,
     * being an instance method, can rely on that.
     */
    private static Gson gson;

    // HTTP request payload charset
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Value of the lang header on every request; public and mutable, so whatever it holds at send
     * time is used.
     */
    public static String language = "en";
    public static AtomicInteger requestFailCount = new AtomicInteger(0);//请求失败的次数

    private OkhttpUtil()
    {
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        gson = builder.create();
    }

    public static OkhttpUtil getInstance()
    {

        if (mInstance == null)
        {

            synchronized (OkhttpUtil.class)
            {

                if (mInstance == null)
                {
                    mInstance = new OkhttpUtil();
                }
            }
        }
        return mInstance;
    }

    public String toJson(Object object)
    {
        try
        {

            return gson.toJson(object);
        } catch (Exception | Error e)
        {

            e.printStackTrace();
        }

        return null;
    }

    /**
     * call http post request <br/>
     */
    public void sendOkHttpPostRequest(String url, String requestParams, Callback callBack)
    {
        try
        {

            TortenorLogger.d("url:" + url + "\ncontent:" + requestParams);

            // A new client is built for every request; enqueue runs the call asynchronously and
            // callBack receives the outcome on an OkHttp thread.
            OkHttpClient client = new OkHttpClient();
            Request request = null;

            if (StarHttpSetting.isHttpDebug())
            {
                RequestBody formBody = RequestBody.create(mediaType, requestParams);
                request = new Request.Builder()
                        .header("Connection", "close")
                        .addHeader("lang", language)
                        .addHeader("debug", "1")
                        .url(url)
                        .post(formBody)
                        .build();
            } else
            {
                // Order matters: bytes are swapped before compression, and responseBodyToString
                // uncompresses before calling swapEach2Bytes, so both sides must keep the same
                // sequence.
                byte[] bodyStr = requestParams.getBytes(UTF8);
                // The return value is not used, so the call works on the array itself.
                DecodeUtils.swapEach2Bytes(bodyStr);

                bodyStr = GzipUtils.compress(bodyStr);
                RequestBody formBody = RequestBody.create(mediaType, bodyStr);

                request = new Request.Builder()
                        .header("Connection", "close")
                        .addHeader("lang", language)
                        .url(url)
                        .post(formBody)
                        .build();
            }

            Call call = client.newCall(request);
            call.enqueue(callBack);
        } catch (Exception | Error e)
        {

            e.printStackTrace();
            // Failures while building or enqueueing are only printed and reported, and callBack is
            // then never called. For example, a null requestParams in normal mode throws on
            // getBytes and the caller hears nothing.
            CrashSightUtils.Companion.get().postHttpJavaException(url + "\n sendOkHttpPostRequest " + e.getMessage(), Arrays.toString(e.getStackTrace()));
        }
    }

    public ApiResult<Object> analyseHttpResponse(Response response)
    {

        if (!response.isSuccessful())
        {

            // ErrorCode arrays hold the code at index 0 and a string resource id at index 1,
            // resolved here to a localized message.
            return new ApiResult<Object>(ErrorCode.HTTP_RESPONE_ERROR[0],
                    ContextUtils.Companion.get().getContext().getString(ErrorCode.HTTP_RESPONE_ERROR[1]));
        }

        if (response.body() == null)
        {

            return new ApiResult<Object>(ErrorCode.HTTP_RESPONE_NULLDATA[0],
                    ContextUtils.Companion.get().getContext().getString(ErrorCode.HTTP_RESPONE_NULLDATA[1]));
        }

        // isSuccessful accepts any 2xx, so this catches the rest: a 204 passes the first check but
        // is reported as a null-data error.
        if (response.code() != 200)
        {

            return new ApiResult<Object>(ErrorCode.HTTP_RESPONE_NULLDATA[0],
                    ContextUtils.Companion.get().getContext().getString(ErrorCode.HTTP_RESPONE_NULLDATA[1]));
        }

        return new ApiResult<Object>().initSuccessResult();
    }

    public String requestBodyToString(RequestBody requestBody) throws IOException
    {
        // A null body gives an empty string; otherwise the body is written into an okio Buffer and
        // read back as UTF-8.
        if (requestBody == null) {
            return "";
        }

        String requestJsonString = "";
        Buffer buffer = new Buffer();

        requestBody.writeTo(buffer);
        requestJsonString = buffer.readString(UTF8);

        TortenorLogger.d("http requestJsonString : " + requestJsonString);
        return requestJsonString;
    }

    public String responseBodyToString(ResponseBody responseBody) throws Exception, Error
    {
        if (responseBody == null) {
            return null;
        }

        String responseJsonString;
        if (!StarHttpSetting.isHttpDebug())
        {
            // Null comes back both for a null body and for an empty uncompressed result, so
            // callers must handle a null string.
            byte[] bodyBytes = GzipUtils.umcompress(responseBody.byteStream());
            if (bodyBytes == null || bodyBytes.length == 0)
            {

                return null;
            }

            DecodeUtils.swapEach2Bytes(bodyBytes);
            responseJsonString = new String(bodyBytes);
        } else
        {

            responseJsonString = responseBody.string();
        }

        TortenorLogger.d("http responseJsonString : " + responseJsonString);

        return responseJsonString;
    }

    public <T> ApiResult<T> getApiResultByResponse(Response response, Class<T> typeClass)
    {
        String responseJsonString;
        ApiResult<T> apiResult = null;
        try
        {

            responseJsonString = responseBodyToString(response.body());
            // Parsed against the raw ApiResult class, so data is left in Gson's generic form: a
            // map for objects, Double for numbers.
            apiResult = new Gson().fromJson(responseJsonString, ApiResult.class);

            // Data whose string form has braces is re-serialized and parsed as typeClass. For
            // example, {"uid":7} first becomes a map printing {uid=7.0}, passes the check, and is
            // rebuilt as typeClass. A plain string such as "ok" has no braces and is kept as is.
            if (apiResult.data != null && apiResult.data.toString().contains("{") && apiResult.data.toString().contains("}"))
            {
                apiResult.data = new Gson().fromJson(
                        OkhttpUtil.getInstance().toJson(apiResult.data),
                        typeClass);
            }
        } catch (Exception e)
        {

            CrashSightUtils.Companion.get().postHttpJavaException(response.request().url() + " sendOkHttpPostRequest\n" + e.getMessage(), Arrays.toString(e.getStackTrace()));
            e.printStackTrace();
            // Any failure ends here with a DATA_PARSING_FAILED result. That includes a null
            // response string, since fromJson then returns null and reading apiResult.data throws.
            apiResult = new ApiResult<T>(ErrorCode.DATA_PARSING_FAILED[0], ContextUtils.Companion.get().getActivity().getString(ErrorCode.DATA_PARSING_FAILED[1]));
            TortenorLogger.e(response.request().url() + "\t http 数据解析出错，Exception：" + e.getMessage());
        } catch (Error e)
        {

            CrashSightUtils.Companion.get().postHttpJavaException(response.request().url() + " sendOkHttpPostRequest\n" + e.getMessage(), Arrays.toString(e.getStackTrace()));
            e.printStackTrace();
            apiResult = new ApiResult<T>(ErrorCode.DATA_PARSING_FAILED[0], ContextUtils.Companion.get().getActivity().getString(ErrorCode.DATA_PARSING_FAILED[1]));
            TortenorLogger.e(response.request().url() + "\t http 数据解析出错，Error：" + e.getMessage());
        }

        return apiResult;
    }
}
