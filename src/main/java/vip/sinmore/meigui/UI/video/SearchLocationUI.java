/*
 * Lets the user pick a place for a post and returns it to the caller with result code 1011. If
 * coarse location is granted, a single AMap location fix stores the latitude, longitude and city
 * code. POI keyword searches are then centred on that point. A search starts on every text edit,
 * on the keyboard search action, on refresh and on load-more, and all of them share the page
 * field. An answer is applied only if the field still holds the keyword it was searched for.
 * Tapping a row returns the POI title, and the no-location view returns an empty location plus the
 * stored coordinates.
 */
package vip.sinmore.meigui.UI.video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.sofia.Sofia;

import java.util.ArrayList;
import java.util.List;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.adapter.LocationAdapter;
import vip.sinmore.meigui.base.BaseActivity;
import vip.sinmore.meigui.utils.LogUtils;
import vip.sinmore.meigui.utils.ToastUtils;
import vip.sinmore.meigui.view.XListView;

public class SearchLocationUI extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, AMapLocationListener, View.OnClickListener {
    private XListView xlv_location;
    private EditText et_search_location;
    private LocationAdapter locationAdapter;
    private List list;
    /**
     * Next POI page to request; a new search and refresh set it to 1, and load-more raises it.
     */
    private int page = 1;
    /**
     * Tapping this view returns an empty location instead of a chosen place.
     */
    private TextView tv_no_location;

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Filled only by a successful fix in onLocationChanged; until one arrives these stay 0.0, 0.0
     * and null, and searches and the no-location result use those values.
     */
    private double latitude;
    private double longitude;
    private String cityCode;

    @Override
    protected void initView() {
        Sofia.with(this).statusBarDarkFont()
                .statusBarBackground(Color.WHITE);
        setTitle("添加位置");
        xlv_location = findViewById(R.id.xlv_location);
        et_search_location = findViewById(R.id.et_search_location);
        tv_no_location = findViewById(R.id.tv_no_location);
        list = new ArrayList();
        locationAdapter = new LocationAdapter(mContext, list, R.layout.item_location);
        et_search_location.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    // Empty text is refused with a toast, but the action is still consumed by
                    // returning true.
                    if (TextUtils.isEmpty(et_search_location.getText().toString())) {
                        ToastUtils.showShort("请输入搜索内容");
                        return true;
                    }
                    page = 1;
                    initSearchSDK(1);
                    return true;
                }
                return false;
            }
        });

        // The location client is created only when the permission is granted; on denial
        // mLocationClient stays null and searches run without a fix.
        AndPermission.with(mContext)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .onGranted(new Action() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onAction(List<String> permissions) {
                        initLocationSDK();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        ToastUtils.showLong("请授予启动定位权限");
                    }
                }).start();


        // Every edit, including clearing the field, starts a new first-page search, so results
        // follow typing without the search key being pressed.
        et_search_location.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                page = 1;
                initSearchSDK(1);
            }
        });
    }

    /**
     * Runs an asynchronous POI search for the trimmed field text, 20 items per page, within a
     * bound centred on the last fix. The page parameter hides the field of the same name, so the
     * callback's replace-or-append choice uses the value passed in.
     */
    private void initSearchSDK(int page) {
        // The callback captures keyWord so it can tell whether its answer is still current.
        String keyWord = et_search_location.getText().toString().trim();
        // cityCode is null until a location fix has arrived.
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", cityCode);
        query.requireSubPois(true);// 是否获取子节
        query.setPageSize(20);// 设置每页展示的最大条目
        query.setPageNum(page);// 设置查询页码
        PoiSearch poiSearch = null;
        poiSearch = new PoiSearch(this, query);
        // The centre is the stored fix, which is 0.0, 0.0 before any location arrives.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 999999));  // 设置周边搜索的搜索的中心点以及半径
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // An answer for a keyword the field no longer holds is dropped; the search for
                // the current text answers too.
                if (!keyWord.equals(et_search_location.getText().toString().trim())) {
                    return;
                }
                if (i == AMapException.CODE_AMAP_SUCCESS) {//搜索poi的结果
                    if (poiResult != null) {
                        ArrayList poiItems = poiResult.getPois();
                        // The first page replaces the list and ends refresh; later pages append
                        // and end load-more. A failure code or a null result leaves the list
                        // unchanged and ends both indicators below.
                        if (page == 1) {
                            locationAdapter.replaceAll(poiItems);
                            xlv_location.stopRefresh();
                        } else {
                            locationAdapter.addAll(poiItems);
                            xlv_location.stopLoadMore();
                        }
                        return;
                    }
                }
                xlv_location.stopRefresh();
                xlv_location.stopLoadMore();
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }

        });
        // Results arrive later in onPoiSearched, so several searches can be in flight at once
        // while the user types.
        poiSearch.searchPOIAsyn();
    }

    /**
     * 在处理ui的activity中调用定位sdk获取当前位置
     */
    private void initLocationSDK() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //获取一次定位结果
        mLocationOption.setOnceLocation(true);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //单位是毫秒
        mLocationOption.setHttpTimeOut(20000);
        //给定位客户端对象设置定位参数
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // The options take effect only once set here after all the settings; with
        // setOnceLocation(true), a single fix is delivered to onLocationChanged.
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    protected void initData() {
        // The load-more footer starts hidden, before any results exist.
        xlv_location.getFootView().hide();
        xlv_location.setXListViewListener(this);
        xlv_location.setAdapter(locationAdapter);
        xlv_location.setOnItemClickListener(this);
        tv_no_location.setOnClickListener(this);
    }


    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁定位客户端
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_search_location;
    }

    @Override
    public void onRefresh() {
        // Refresh and load-more both search with whatever text the field holds now.
        page = 1;
        initSearchSDK(page);
    }

    @Override
    public void onLoadMore() {
        // After page 1 has loaded, load-more asks for page 2, and that answer is appended because
        // its page is not 1.
        page++;
        initSearchSDK(page);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        // List position i maps to adapter index i - 1; only the POI title is returned, and the
        // keyboard is hidden before the screen closes.
        PoiItem poiItem = locationAdapter.getList().get(i - 1);
        intent.putExtra("location", poiItem.getTitle());
        setResult(1011, intent);
        //关闭键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        finish();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 is a successful fix, and only then are the coordinates and city code
            // stored; address, district and city are only logged.
            if (aMapLocation.getErrorCode() == 0) {
                String address = aMapLocation.getAddress();
                String area = aMapLocation.getDistrict();
                String city = aMapLocation.getCity();
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                cityCode = aMapLocation.getCityCode();
                LogUtils.i("address->" + address + "  area-->" + area + "  city-->" + city);
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Returns an empty location with the current coordinates, which are 0.0 if no fix has
        // arrived, under the same result code 1011 as a chosen place.
        if (view.getId() == R.id.tv_no_location) {
            Intent intent = new Intent();
            intent.putExtra("location", "");
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            setResult(1011, intent);
            //关闭键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            finish();
        }
    }
}
