/*
 * Keeps one shared video item list in a single eagerly created instance, so one caller stores it
 * with setData and another reads it with getData.
 */
package vip.sinmore.meigui.utils;

import java.util.ArrayList;

import vip.sinmore.meigui.bean.VideoListBean;

public class DataHolder {
    private final static DataHolder holder = new DataHolder();
    private ArrayList<VideoListBean.DataBeanX.DataBean> data;

    public ArrayList<VideoListBean.DataBeanX.DataBean> getData() {
        // Returns null until setData has been called.
        return data;
    }

    public void setData(ArrayList<VideoListBean.DataBeanX.DataBean> data) {
        this.data = data;
    }

    public static DataHolder getInstance() {
        return holder;
    }
}
