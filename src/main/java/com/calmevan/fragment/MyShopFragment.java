/*
 * Shows the current user's shop page, inflating its layout only once and keeping it across view
 * recreation. On first creation it injects the views and asks a JSON service for the shop that
 * belongs to the stored user id. The response callback fills the shop name, then starts a worker
 * thread that loads the icon from the disk cache or the network. That thread posts the bitmap back
 * to the ImageView. Four clickable rows each open their own activity.
 */
package com.calmevan.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmevan.R;
import com.calmevan.activity.MyGoodsActivity;
import com.calmevan.activity.OrderManageActivity;
import com.calmevan.activity.ShopInfoActivity;
import com.calmevan.activity.ShopPreViewActivity;
import com.calmevan.util.BaseFragment;
import com.calmevan.util.FileUtils;
import com.calmevan.util.GlobalVars;
import com.calmevan.util.Tools;

import dujc.dtools.FinalHttp;
import dujc.dtools.ViewUtils;
import dujc.dtools.afinal.http.AjaxCallBack;
import dujc.dtools.afinal.http.AjaxParams;
import dujc.dtools.xutils.util.LogUtils;
import dujc.dtools.xutils.view.annotation.ViewInject;
import dujc.dtools.xutils.view.annotation.event.OnClick;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的店铺
 */
public class MyShopFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls so the layout, the injected views and the shop request are
     * all created only once.
     */
    private View rootView;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;//店铺名称
    @ViewInject(R.id.iv_icon)
    private ImageView iv_icon;//店铺头像

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.fragment_myshop, null);
            ViewUtils.inject(this, rootView);
            //请求数据获取店铺信息
            getShopData();
        }
        // A reused view may still be attached to its old container, and returning it while
        // attached would fail when the new container adds it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    //获取店铺资料
    private void getShopData() {
        FinalHttp http = new FinalHttp();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("op", "myShop");
        ajaxParams.put("user_id", GlobalVars.getUid(context));

        // Only onSuccess is overridden, so a failed request leaves the name and icon as the layout
        // defines them.
        http.get("http://www.storefront.example/json/json.aspx", ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                LogUtils.d("-----" + s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getInt throws JSONException if "result" is missing, and the catch below
                    // handles that. Any value other than 1 shows a toast instead of filling the
                    // views.
                    if (jsonObject.getInt("result") == 1) {
                        JSONArray array = jsonObject.getJSONArray("list");

                        // Only the first list entry is used. An empty list changes nothing and
                        // shows no toast.
                        if (array.length() > 0) {
                            String name = array.optJSONObject(0).optString("title");

                            tv_name.setText(name);
                            // optString gives an empty string when "pic" is absent, and
                            // getImageFromUrl then falls back to the default head icon.
                            final String img_url = array.optJSONObject(0).optString("pic");
                            // The icon is read or downloaded off the main thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getImageFromUrl(img_url);
                                }
                            }).start();
                        }
                    } else {
                        Tools.showTextToast(getActivity(), "您的收款功能已经开通，您若需要开店请联系客服4000000000");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        });
    }

    //从本地缓存或网络加载店铺头像，失败时使用默认头像
    private void getImageFromUrl(String url) {
        Bitmap mBitmap = null;
        if (!TextUtils.isEmpty(url)) {
            // The text after the last slash becomes the cache key. For example, ".../img/logo.png"
            // gives "logo.png", and a URL with no slash gives index 0, so the whole URL is the
            // key.
            int index = url.lastIndexOf("/") + 1;
            String fileName = url.substring(index);
            // URLs that end in the same file name share one cached file.
            if (FileUtils.isExitViewPagerFile(fileName)) {
                mBitmap = FileUtils.getDiskBitmap(fileName);
            } else {
                try {
                    byte[] data = FileUtils.getImage(url);
                    if (data != null) {
                        mBitmap = BitmapFactory.decodeByteArray(data, 0,
                                data.length);
                        // Saving under the same name lets the next load take the disk branch.
                        FileUtils.saveFile(mBitmap, fileName);
                    } else {
                        mBitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.icon_userhead);
                    }

                } catch (Exception e) {
                    mBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.icon_userhead);
                }
            }
        } else {
            mBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_userhead);
        }
        final Bitmap bitmap = mBitmap;
        // This runs on the worker thread, so post moves setImageBitmap onto the view's UI thread.
        iv_icon.post(new Runnable() {
            @Override
            public void run() {
                iv_icon.setImageBitmap(bitmap);
            }
        });
    }

    @OnClick({R.id.ll_myshop, R.id.ll_orderManager, R.id.ll_shopInfo, R.id.ll_shopLook})
    public void onClick(View v) {
        Intent intent = new Intent();
        // Each of the four ids bound above picks its activity class, and the intent is then
        // started.
        switch (v.getId()) {
            case R.id.ll_myshop:
                intent.setClass(getActivity(), MyGoodsActivity.class);
                break;

            case R.id.ll_orderManager:
                intent.setClass(getActivity(), OrderManageActivity.class);
                break;

            case R.id.ll_shopInfo:
                intent.setClass(getActivity(), ShopInfoActivity.class);
                break;

            case R.id.ll_shopLook:
                intent.setClass(getActivity(), ShopPreViewActivity.class);
                break;
        }
        startActivity(intent);
    }
}
