/*
 * Callback for the okhttp utility library whose parse step returns the whole response body as one
 * String, leaving result and error handling to subclasses.
 */
package www.njchh.com.petionpeopleupdate;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

// 以字符串形式返回响应体
public abstract class StringResponseParser extends Callback {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws IOException {
        return readBody(response, id);
    }

    /**
     * Reading with string() consumes the body, so it can be read only once per response.
     */
    public String readBody(Response response, int id) throws IOException {
        return response.body().string();
    }


}
