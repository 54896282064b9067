/*
 * Sends GET, form POST and file upload requests to the API host through one OkHttp client. Each
 * public call goes through request, which logs in first when an account is saved but no token is.
 * request then calls execute, and on a 401 logs in again and retries once. execute builds the URL,
 * adds the token headers and turns an error body into an exception. auth calls execute directly,
 * so a refused login never triggers another login.
 */
package com.telrotro.korean.server;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.net.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 带登录信息的 HTTP 请求。地址为 AppConfig.getApiHost() + path;请求头带上 token 与用户 id。
 * 服务器拒绝时(HTTP 错误状态,内容为 {code, message})抛出带错误码的 MEUserFriendlyException;
 * token 失效时用保存的账号重新登录一次再请求。
 */
public class MEAuthHttp {
    private static final String API_PATH_LOGIN = "user/login";
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");
    private static MEAuthHttp sInstance;

    /**
     * Shared by every request of this instance, with 15 s connect and 30 s read timeouts.
     */
    private final OkHttpClient client = new OkHttpClient();

    public MEAuthHttp() {
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
    }

    public static synchronized MEAuthHttp instance() {
        if (sInstance == null) {
            sInstance = new MEAuthHttp();
        }
        return sInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public String get(String path, RequestParams params) throws IOException, MEException {
        return request(path, params, null);
    }

    /**
     * path 可以带查询串,params 作为表单体发送。
     */
    public String post(String path, RequestParams params) throws IOException, MEException {
        // Unlike get, params go in the body and nothing is added to the URL. Null params send an
        // empty form.
        return request(path, null, form(params));
    }

    /**
     * 把文件内容作为请求体上传。
     */
    public String postFile(String path, File file) throws IOException, MEException {
        return request(path, null, RequestBody.create(STREAM, file));
    }

    /**
     * 用保存的账号(邮箱与密码,或第三方平台的 token)登录,保存服务器给的 token 与用户 id。
     * 没有保存账号时返回 null,服务器拒绝时抛出异常。
     */
    public UserAuthInfo auth() throws IOException, MEException {
        UserAuthInfo info = Personalization.get().getAuthInfo();
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(info.getPassword())) {
            params.put("email", info.getEmail());
            params.put("password", info.getPassword());
        } else if (!TextUtils.isEmpty(info.getRemote_token())) {
            params.put("type", info.getType());
            params.put("remote_token", info.getRemote_token());
            params.put("indent", info.getIndent());
        } else {
            return null;
        }
        // Goes to execute rather than request, so a refused login throws straight out without
        // retrying itself. A token stored earlier is still sent in the headers.
        JsonObject ret = new JsonParser().parse(execute(API_PATH_LOGIN, null, form(params))).getAsJsonObject();
        info.setToken(ret.get("token").getAsString());
        info.setId(ret.get("id").getAsInt());
        JsonElement name = ret.get("name");
        // name is optional in the reply: absent or JSON null leaves the stored name as it was.
        if (name != null && !name.isJsonNull()) info.setName(name.getAsString());
        info.setApprove(ret.get("approve").getAsInt());
        Personalization.get().updateAuthInfo();
        return info;
    }

    private static boolean hasAccount(UserAuthInfo info) {
        return !TextUtils.isEmpty(info.getPassword()) || !TextUtils.isEmpty(info.getRemote_token());
    }

    private static RequestBody form(RequestParams params) {
        return RequestBody.create(FORM, params == null ? "" : params.getParamString());
    }

    private String request(String path, RequestParams query, RequestBody body) throws IOException, MEException {
        UserAuthInfo info = Personalization.get().getAuthInfo();
        // 保存了账号但还没有 token(刚输入账号,或 token 已清除):先登录
        if (TextUtils.isEmpty(info.getToken()) && hasAccount(info)) {
            auth();
        }
        try {
            return execute(path, query, body);
        } catch (MENoAuthInfoException e) {
            // token 失效:用保存的账号重新登录后再试一次
            if (!hasAccount(info) || auth() == null) throw e;
            // Retried once only, and a second rejection propagates to the caller.
            return execute(path, query, body);
        }
    }

    private String execute(String path, RequestParams query, RequestBody body) throws IOException, MEException {
        String url = AppConfig.getApiHost() + path;
        String q = query == null ? "" : query.getParamString();
        if (q.length() > 0) {
            // The query is joined with & when the path already has one: "list?page=1" plus
            // "size=20" gives "list?page=1&size=20".
            url += (url.contains("?") ? "&" : "?") + q;
        }
        Request.Builder builder = new Request.Builder().url(url);
        UserAuthInfo info = Personalization.get().getAuthInfo();
        // Without a token the request goes out with neither header.
        if (!TextUtils.isEmpty(info.getToken())) {
            builder.header("Token", info.getToken()).header("User-Id", String.valueOf(info.getId()));
        }
        if (body != null) {
            // A body makes it a POST; without one OkHttp sends a GET.
            builder.post(body);
        }
        Response response = client.newCall(builder.build()).execute();
        // The body is read before the status check, since error replies carry their code and
        // message in it.
        String text = response.body().string();
        if (response.isSuccessful()) {
            return text;
        }
        int code;
        String message;
        try {
            JsonObject error = new JsonParser().parse(text).getAsJsonObject();
            code = error.get("code").getAsInt();
            message = error.get("message").getAsString();
        } catch (RuntimeException e) {
            // A reply that is not JSON, or that lacks code or message, becomes a plain IOException
            // with the status and URL. This also holds for a 401, which is then not retried.
            throw new IOException("HTTP " + response.code() + " " + url);
        }
        // A 401 status takes precedence over the body's code, so request can tell an expired token
        // from other refusals.
        if (response.code() == 401) {
            throw new MENoAuthInfoException();
        }
        // Code 40101 gets its own type so callers can catch a taken email. Any other code keeps
        // the server's code and message.
        if (code == 40101) {
            throw new MEEmailAlreadyExistException(message);
        }
        throw new MEException.MEUserFriendlyException(code, message);
    }

    /**
     * 用于 GET 的地址:path 后面接上 URL 编码的参数。
     */
    public static class GetParamsBuilder {
        private final RequestParams params = new RequestParams();

        public void add(String key, String value) {
            params.put(key, value);
        }

        public String build(String path) {
            String q = params.getParamString();
            // "user/find" with key=a gives "user/find?key=a"; with no parameters the path comes
            // back unchanged.
            return q.length() == 0 ? path : path + (path.contains("?") ? "&" : "?") + q;
        }
    }

    /**
     * 注册时邮箱已被使用(错误码 40101)。
     */
    public static class MEEmailAlreadyExistException extends MEException.MEUserFriendlyException {
        public MEEmailAlreadyExistException(String errorInfo) {
            super(40101, errorInfo);
        }
    }

    /**
     * 需要登录:没有保存的登录信息,或登录已失效。
     */
    public static class MENoAuthInfoException extends MEException.MEUserFriendlyException {
        public MENoAuthInfoException() {
            // Fixed code 40100 with a message for the user. request catches this type to log in
            // again.
            super(40100, "로그인이 필요합니다.");
        }
    }
}
