/*
 * Loads the province, city, district, operator and bandwidth choices for a registration, submits
 * the chosen values, and talks to the router for bind checks and speed test settings. Cloud calls
 * are built as JsonApiRequest objects whose cmdid also picks the server URL; they are queued on
 * HttpClientManager and answered in onResult, which switches on the request type. Router and
 * authentication calls go straight through the shared AsyncHttpClient with their own handlers.
 * Every outcome reaches one ProvinceCityListener, and a successful submit is chained into a second
 * report request that reads the values submitRegister stored in the fields.
 */
package unnamed;

import android.app.Fragment;
import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.galsaza.router.BaseApplication;
import com.galsaza.router.model.entity.ProvinceCityEntity;
import com.galsaza.router.model.entity.WiFiRegisterProvinceEntity;
import com.galsaza.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiRegisterPresenter extends BaseManager implements ResponseCallback{
    /**
     * Receives every result, both from onResult and from the handler classes, which read this
     * field directly.
     */
    ProvinceCityListener callback;
    /**
     * Passed to NetUtils.getSourceId for the submit and report requests; nothing else in this
     * class reads it.
     */
    private Context context;

    //地址
    private String cityId;
    //连接到地址的mac
    private String mac;
    //运营商id
    private String operatorId;
    //带宽id
    private String bandWidthId;
    //街道Id
    private String districtId;
    //宽带帐号
    private String pppoe;
    //手机号码
    private String phone;


    /**
     * The callback must implement ProvinceCityListener, or the first cast throws
     * ClassCastException. When it is a Fragment, its hosting activity serves as the context; any
     * other object must itself be a Context.
     */
    public WifiRegisterPresenter(Object callback) {
        this.callback = (ProvinceCityListener) callback;
        if (callback instanceof Fragment) {
            context =  ((Fragment)callback).getActivity();
        } else {
            context =  (Context)callback;
        }
    }


    /**
     * 请求省份列表
     * @throws JSONException
     */
    public void requestProvinceList() throws JSONException     {
        // The cmdid string is used twice, once to pick the server URL and once in the body. The
        // reply is matched back by REQUEST_TYPE_PROVINCE_LIST, not by the cmdid.
        JsonApiRequest request = new JsonApiRequest(this);
        request.url = BaseApplication.getInstance().getServerUrl("5201");
        request.type = RequestType.REQUEST_TYPE_PROVINCE_LIST;

        JSONObject obj = new JSONObject();
        obj.put("cmdid", "5201");
        request.jsonBody = obj;
        HttpClientManager.getInstance().enqueue(request);
    }

    /**
     * 请求街道列表
     * @param cityId
     * @throws JSONException
     */
    public void requestCountyList(String cityId) throws JSONException     {
        // Sends the given id as city_id. The reply's district array is parsed in onResult and
        // delivered through the same onListLoaded callback as the province list.
        JsonApiRequest request = new JsonApiRequest(this);
        request.url = BaseApplication.getInstance().getServerUrl("5206");
        request.type = RequestType.REQUEST_TYPE_COUNTY_LIST;
        
        JSONObject obj = new JSONObject();
        obj.put("cmdid", "5206");
        obj.put("city_id", cityId);
        request.jsonBody = obj;
        HttpClientManager.getInstance().enqueue(request);
    }

    /**
     * 请求地市列表
     * @param provId
     * @throws JSONException
     */
    public void requestCityList(String provId) throws JSONException     {
        // Sends the given province id as prov_id. Unlike the other lists, its reply is delivered
        // as one WiFiRegisterProvinceEntity through onCityListLoaded.
        JsonApiRequest request = new JsonApiRequest(this);
        request.url = BaseApplication.getInstance().getServerUrl("5202");
        request.type = RequestType.REQUEST_TYPE_CITY_LIST_BY_PROVINCE;

        JSONObject obj = new JSONObject();
        obj.put("cmdid", "5202");
        obj.put("prov_id", provId);
        request.jsonBody = obj;
        HttpClientManager.getInstance().enqueue(request);
    }


    /**
     * 请求运营商列表
     * @throws JSONException
     */
    public void requestOperatorList() throws JSONException  {
        // The body holds only the cmdid, so no chosen area is sent with it.
        JsonApiRequest request = new JsonApiRequest(this);
        request.url = BaseApplication.getInstance().getServerUrl("5203");
        request.type = RequestType.REQUEST_TYPE_OPERATOR_LIST;

        JSONObject obj = new JSONObject();
        obj.put("cmdid", "5203");
        request.jsonBody = obj;
        HttpClientManager.getInstance().enqueue(request);
    }

    /**
     * 请求网速列表
     * @throws JSONException
     */
    public void requestBandWidthList() throws JSONException{
        // As with the operator list, only the cmdid is sent; the reply's members carry bw_id and
        // bw_name.
        JsonApiRequest request = new JsonApiRequest(this);
        request.url = BaseApplication.getInstance().getServerUrl("5204");
        request.type = RequestType.REQUEST_TYPE_BAND_WIDTH;

        JSONObject obj = new JSONObject();
        obj.put("cmdid", "5204");
        request.jsonBody = obj;
        HttpClientManager.getInstance().enqueue(request);
    }

    /**
     * Runs the first of two cloud steps. The values later needed by saveWifiRegisterInfo are
     * stored in fields before the request is queued, because that second request is only built
     * once this reply says errcode 0. A second call made before that reply overwrites the fields,
     * and the report then carries the newer values.
     */
    final void submitRegister( String userId, String cityId,String cityName,String provName,
                                           String operatorId, String operatorName, String bandWidthId, String bandwidth,
                                           String mac, String districtId, String district, String pppoe, String phone) throws UnsupportedEncodingException, JSONException {

        this.cityId = cityId;
        // mac is not sent in this request; it is stored only for saveWifiRegisterInfo.
        this.mac = mac;
        this.operatorId = operatorId;
        this.bandWidthId = bandWidthId;
        this.districtId = districtId;
        this.pppoe = pppoe;
        this.phone = phone;

        JsonApiRequest request = new JsonApiRequest(this);
        request.url = BaseApplication.getInstance().getServerUrl("5230");
        request.type = RequestType.REQUEST_TYPE_SUBMIT_REGISTER;

        JSONObject obj = new JSONObject();
        obj.put("cmdid", "5230");
        // The province id is derived from the city id by NetUtils.getProvinceId rather than passed
        // in.
        obj.put("prov_id", NetUtils.getProvinceId(cityId, 10));
        obj.put("operator_id", operatorId);
        obj.put("user_id", userId);
        obj.put("city_id", cityId);
        obj.put("prov_name", provName);
        obj.put("user_name", "用户名");
        obj.put("sessionid", BaseApplication.getInstance().getSessionId());
        obj.put("deviceid", BaseApplication.getInstance().getStoredDeviceId());
        // The same session, device and source ids are sent again by saveWifiRegisterInfo.
        obj.put("sourceid", NetUtils.getSourceId(context));
        obj.put("city_name", cityName);
        obj.put("operator_name", operatorName);
        // Both the id and the display value are sent for bandwidth, operator, city and district,
        // while the report step sends only the ids.
        obj.put("bw_id", bandWidthId);
        obj.put("bw_value", bandwidth);
        obj.put("district_id", districtId);
        obj.put("district_name", district);
        obj.put("pppoe",pppoe);
        obj.put("phone", phone);
        request.jsonBody = obj;

        HttpClientManager.getInstance().enqueue(request);
    }

    /**
     * 上报注册信息
     * @throws JSONException
     */
    private void saveWifiRegisterInfo() throws JSONException {
        // Second step, called only from onResult after the submit reply has errcode 0. It reads
        // the fields set by submitRegister and uses the stored userName preference as register_id,
        // falling back to an empty string when none is stored.
        JsonApiRequest request = new JsonApiRequest(this);
        request.url = BaseApplication.getInstance().getServerUrl("5231");
        request.type = RequestType.REQUEST_TYPE_SAVE_WIFI_REGISTER_INFO;

        JSONObject obj = new JSONObject();
        obj.put("cmdid", "5231");
        obj.put("register_id", BaseApplication.getInstance().getPreferenceConfig().getString("userName", ""));
        obj.put("sessionid", BaseApplication.getInstance().getSessionId());
        obj.put("deviceid", BaseApplication.getInstance().getStoredDeviceId());
        obj.put("sourceid", NetUtils.getSourceId(context));
        obj.put("city_id", cityId);
        obj.put("mac", mac);
        obj.put("operator_id", operatorId);
        obj.put("bw_id", bandWidthId);
        obj.put("district_id", districtId);
        obj.put("pppoe",pppoe);
        obj.put("phone", phone);
        request.jsonBody = obj;

        HttpClientManager.getInstance().enqueue(request);
    }

    public void checkBind() {
        // Goes straight to the router instead of through the queued cloud requests, so its reply
        // bypasses onResult and reaches the listener through CheckBindHandler.
        AsyncHttpClient client = HttpClientManager.getInstance().getClient();
        client.get("http://router.example/cgi-bin/luci/;stok=123/vendor/checkBind", new CheckBindHandler(this));
    }


    public void setSpeedtest(String cityId,String cityName,String operatorId,
    String operatorName,String bandWidthId,String bandWidthName,String districtId,String districtName,String phone) throws UnsupportedEncodingException {
        // The four display names are URL-encoded as UTF-8 before being put into RequestParams,
        // whose string form is appended to the router URL as a query; ids and phone are added as
        // they are.
        RequestParams params = new RequestParams();
        params.put("operator_id",operatorId);//运营商id
        params.put("bw_id",bandWidthId);//带宽id
        params.put("city_name",URLEncoder.encode(cityName,"UTF-8"));
        params.put("operator_name",URLEncoder.encode(operatorName,"UTF-8"));
        params.put("city_id",cityId);
        params.put("bw_name",URLEncoder.encode(bandWidthName,"UTF-8"));//带宽
        params.put("phone",phone);//手机号码
        params.put("district_id",districtId);//区域id
        params.put("district_name",URLEncoder.encode(districtName,"UTF-8"));//区域名

        AsyncHttpClient client = HttpClientManager.getInstance().getClient();
        // Reuses SubmitRegisterHandler, so the router's answer arrives as onRegisterResult, just
        // like the cloud submission.
        client.get("http://router.example/cgi-bin/luci/;stok=123/vendor/setSpeedtest?" + params.toString(), new SubmitRegisterHandler(this));
    }


    public void authenticate(String mac,String cityId,String cityName,String provName,String operatorId,
                             String operatorName,String bandWidthId,String bandWidth,String districtId,String districtName,String pppoe,String phone) {
        // Only the ids, mac, phone and pppoe go in the query, under one-letter keys. The names and
        // province are not sent, but they are handed with everything else to AuthenticateHandler.
        String url = "http://router.cnspeedtest.com/speed/dtbox/interface/authentication.do";
        AsyncHttpClient client = HttpClientManager.getInstance().getClient();
        RequestParams params = new RequestParams();
        params.put("m", mac);//mac
        params.put("c", cityId);//地区id
        params.put("o", operatorId);//运营商id
        params.put("b", bandWidthId);//带宽id
        params.put("t", phone);
        params.put("a", districtId);
        params.put("poe",pppoe);
        client.get(url + "?" +params.toString(), new AuthenticateHandler(this,cityId,cityName,provName,
                        operatorId,operatorName,bandWidthId,bandWidth,mac,districtId,districtName,pppoe,phone)
        );
    }

    @Override
    public void onResult(ApiMessage message) {
        // The cast assumes every message delivered here is an ApiResponse; anything else throws
        // ClassCastException.
        ApiResponse response = (ApiResponse) message;

        // A non-200 status reports onNetworkError for every request type and returns before any
        // parsing, so no list or register callback follows.
        if (response.statusCode != HttpURLConnection.HTTP_OK)    {
            Logger.e(this, "网络请求不通");
            callback.onNetworkError();
            return;
        }

        // Each case reads errcode first: "0" means success, and anything else is reported with
        // errmsg or the code. A JSONException, including one from a missing key, is reported with
        // the exception's message.
        switch (response.type)
        {
            case REQUEST_TYPE_PROVINCE_LIST:
                try {
                    JSONObject json = new JSONObject(response.body);
                    String code = json.getString("errcode");
                    // Province, district, operator and bandwidth lists all report through
                    // onListLoaded and onListFailed, so the listener can tell them apart only by
                    // which request is pending.
                    if (!code.equals("0")) {
                        callback.onListFailed(json.getString("errmsg"));
                    }
                    else {
                        ArrayList<ProvinceCityEntity> lst = new ArrayList<>();
                        JSONArray array = json.getJSONArray("members");
                        // Each member becomes a ProvinceCityEntity holding an id and a name. An
                        // empty members array yields an empty list rather than a failure.
                        for(int i = 0; i < array.length(); i++) {
                            ProvinceCityEntity ce = new ProvinceCityEntity();
                            ce.setId(array.getJSONObject(i).getString("prov_id"));
                            ce.setName(array.getJSONObject(i).getString("prov_name"));
                            lst.add(ce);
                        }
                        callback.onListLoaded(lst);
                    }
                } catch (JSONException e) {
                    Logger.e(this,"解析省份列表json失败");
                    callback.onListFailed(e.getMessage());
                }
                break;
            case REQUEST_TYPE_CITY_LIST_BY_PROVINCE:
                try {
                    JSONObject json = new JSONObject(response.body);
                    String code = json.getString("errcode");
                    if (!code.equals("0")) {
                        callback.onCityListFailed(json.getString("errmsg"));
                    }
                    else {
                        WiFiRegisterProvinceEntity pe = new WiFiRegisterProvinceEntity();
                        JSONArray array = json.getJSONArray("area");
                        // Only the first area entry is read. An empty area array throws here and
                        // is reported through onCityListFailed.
                        JSONObject jo = array.getJSONObject(0);
                        pe.setProvinceName(jo.getString("prov_name"));
                        ArrayList<ProvinceCityEntity> lst = new ArrayList<>();
                        JSONArray cityArray = jo.getJSONArray("city");
                        for (int j = 0; j < cityArray.length(); j ++) {
                            ProvinceCityEntity cce = new ProvinceCityEntity();
                            cce.setName(cityArray.getJSONObject(j).getString("city_name"));
                            cce.setId(cityArray.getJSONObject(j).getString("city_id"));
                            lst.add(cce);
                        }
                        pe.setCityList(lst);
                        callback.onCityListLoaded(pe);
                    }

                } catch (JSONException e) {
                    Logger.e(this,"解析城市列表json失败");
                    callback.onCityListFailed(e.getMessage());
                }
                break;
            case REQUEST_TYPE_COUNTY_LIST:
                try {
                    JSONObject json = new JSONObject(response.body);
                    String code = json.getString("errcode");
                    if (!code.equals("0")) {
                        callback.onListFailed(json.getString("errmsg"));
                    } else {
                        ArrayList<ProvinceCityEntity> lst = new ArrayList<>();
                        JSONArray array = json.getJSONArray("district");
                        for(int i = 0; i < array.length(); i++) {
                            ProvinceCityEntity ce = new ProvinceCityEntity();
                            ce.setId(array.getJSONObject(i).getString("district_id"));
                            ce.setName(array.getJSONObject(i).getString("district_name"));
                            lst.add(ce);
                        }
                        callback.onListLoaded(lst);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    callback.onListFailed(e.getMessage());
                }
                break;
            case REQUEST_TYPE_OPERATOR_LIST:
                try {
                    JSONObject json = new JSONObject(response.body);
                    String code = json.getString("errcode");
                    if (!code.equals("0")) {
                        callback.onListFailed(json.getString("errmsg"));
                    }
                    else {
                        ArrayList<ProvinceCityEntity> lst = new ArrayList<>();
                        JSONArray array = json.getJSONArray("members");
                        for(int i = 0; i < array.length(); i++) {
                            ProvinceCityEntity ce = new ProvinceCityEntity();
                            ce.setId(array.getJSONObject(i).getString("operator_id"));
                            ce.setName(array.getJSONObject(i).getString("operator_name"));
                            lst.add(ce);
                        }
                        callback.onListLoaded(lst);
                    }
                } catch (JSONException e) {
                    Logger.e(this,"解析运营商列表json失败");
                    callback.onListFailed(e.getMessage());
                }
                break;
            case REQUEST_TYPE_BAND_WIDTH:
                try {
                    JSONObject json = new JSONObject(response.body);
                    String code = json.getString("errcode");
                    if (!code.equals("0")) {
                        // The bandwidth case logs errmsg before reporting it; its entries use
                        // bw_id and bw_name.
                        Logger.e(this,"REQUEST_TYPE_BAND_WIDTH:" + json.getString("errmsg"));
                        callback.onListFailed(json.getString("errmsg"));
                    }
                    else {
                        ArrayList<ProvinceCityEntity> lst = new ArrayList<>();
                        JSONArray array = json.getJSONArray("members");
                        for(int i = 0; i < array.length(); i++) {
                            ProvinceCityEntity ce = new ProvinceCityEntity();
                            ce.setId(array.getJSONObject(i).getString("bw_id"));
                            ce.setName(array.getJSONObject(i).getString("bw_name"));
                            lst.add(ce);
                        }
                        callback.onListLoaded(lst);
                    }
                } catch (JSONException e) {
                    Logger.e(this,"解析运营商列表json失败");
                    callback.onListFailed(e.getMessage());
                }
                break;
            case REQUEST_TYPE_SUBMIT_REGISTER:
                try {
                    JSONObject json = new JSONObject(response.body);
                    String code = json.getString("errcode");
                    // On errcode 0 nothing is reported yet: the listener gets onRegisterResult
                    // only after saveWifiRegisterInfo's reply, so a successful registration always
                    // takes two round trips. Any other code is reported at once, and the second
                    // request is never sent.
                    if (!code.equals("0")) {
                        Logger.e(this,"REQUEST_TYPE_SUBMIT_REGISTER:" + json.getString("errmsg"));
                        callback.onRegisterResult(json.getString("errcode"));
                    }
                    else {
                        //上报注册信息
                        saveWifiRegisterInfo();
                    }
                } catch (JSONException e) {
                    Logger.e(this,"解析上报注册信息json参数失败");
                    // A parse failure passes the exception message, not an errcode, to
                    // onRegisterResult.
                    callback.onRegisterResult(e.getMessage());
                }
                break;
            case REQUEST_TYPE_SAVE_WIFI_REGISTER_INFO:
                try {
                    JSONObject json = new JSONObject(response.body);
                    String code = json.getString("errcode");
                    if (!code.equals("0")) {
                        Logger.e(this,"REQUEST_TYPE_SAVE_WIFI_REGISTER_INFO:" + json.getString("errmsg"));
                        callback.onRegisterResult(json.getString("errcode"));
                    }
                    else {
                        // Reports the literal "0" only when both steps have succeeded.
                        callback.onRegisterResult("0");
                    }
                } catch (JSONException e) {
                    Logger.e(this,"解析上报注册信息json参数失败");
                    callback.onRegisterResult(e.getMessage());
                }
                break;


            // Request types not sent by this class fall through without any callback.
            default:
                break;
        }
    }


}
