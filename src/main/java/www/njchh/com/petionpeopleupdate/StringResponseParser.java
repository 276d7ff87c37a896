package www.njchh.com.petionpeopleupdate;

import java.io.IOException;

import okhttp3.Response;

// 以字符串形式返回响应体
public abstract class StringResponseParser extends com.a.a.a.b.a_2 {

    @Override
    public Object b(Response response, int rawType) throws IOException {
        return readBody(response, rawType);
    }

    public String readBody(Response response, int rawType) throws IOException {
        return response.body().string();
    }


}
