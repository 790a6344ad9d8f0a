/*
 * Hosts the app's four main pages in a pager that the bottom tab bar drives. It also offers public
 * share actions. On create it asks the shop service for two on/off switches and their URLs. Only a
 * successful response with result 1 runs bindData, which builds the fragment list, attaches the
 * pager adapter and wires the tab listener. The switch fields are therefore always set before any
 * tab can be handled. A back press needs a second press to exit, and results from the share SDK
 * are routed back through onActivityResult.
 */
package com.calmevan.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;

import com.calmevan.R;
import com.calmevan.adapter.FragmentAdapter;
import com.calmevan.bean.Product;
import com.calmevan.fragment.IndexFragment;
import com.calmevan.fragment.MyShopFragment;
import com.calmevan.fragment.ShoppingMallFragment;
import com.calmevan.fragment.ShoppingMallWebFragment;
import com.calmevan.fragment.UserFragment;
import com.calmevan.util.BaseActivity;
import com.calmevan.util.Tools;
import com.calmevan.view.NoScrollViewPager;
import com.calmevan.view.ShoppingMallShareDialog;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import dujc.dtools.afinal.http.AjaxCallBack;
import dujc.dtools.afinal.http.AjaxParams;
import dujc.dtools.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Pages are kept in tab order: index, shop, my shop, user. The tab listener's pager indices 0
     * to 3 rely on this order.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private NoScrollViewPager viewPager;
    private FragmentPagerAdapter fragmentPagerAdapter;
    BottomBar bottomBar;

    /**
     * Filled from the shop response. "on" selects a web fragment built from the matching URL and
     * hides the bottom bar on that tab; any other value selects the native fragment.
     */
    String ShopSwitch, ShopUrl;
    String MyShopSwitch, MyShopUrl;

    boolean defaultTabOnOff = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registers this activity in the application's stack, which the back-key path later clears
        // through MyApp.exit.
        MyApp.getInstance().addtoStack(this);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        // The pager gets no adapter here. Its pages and the tab listener exist only after the shop
        // request succeeds and bindData runs.
        getShoppingMall();
    }

    private void getShoppingMall() {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("op", "GetShop");
        // Sends the stored user id, or an empty string when none is saved.
        ajaxParams.put("user_id", userInfoPreferences.getString("id", ""));
        http.get("https://www.shop-service.example/json/json.aspx", ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.d("-------------------" + " " + t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // getInt throws JSONException when result is missing or not numeric; that
                    // lands in the catch and skips bindData. Any result other than 1 also leaves
                    // the pages unbuilt.
                    if (jsonObject.getInt("result") == 1) {

                        // optString gives an empty string for a missing key, so a missing switch
                        // reaches the default branches below instead of a null switch.
                        ShopSwitch = jsonObject.optString("ShopSwitch");
                        ShopUrl = jsonObject.optString("ShopUrl");

                        MyShopSwitch = jsonObject.optString("MyShopSwitch");
                        MyShopUrl = jsonObject.optString("MyShopUrl");

                        bindData();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Only shows the client's error message; no retry is made, and the pages stay
                // unbuilt.
                Tools.showTextToast(context, strMsg);
            }
        });
    }

    private void bindData() {

        fragmentList.add(new IndexFragment());

        // Values other than "on" and "off" fall to default, which behaves like "off".
        switch (ShopSwitch) {
            case "on":
                fragmentList.add(new ShoppingMallWebFragment(ShopUrl));
                break;
            case "off":
                fragmentList.add(new ShoppingMallFragment());
                break;
            default:
                fragmentList.add(new ShoppingMallFragment());
                break;
        }


        switch (MyShopSwitch) {
            case "on":
                fragmentList.add(new ShoppingMallWebFragment(MyShopUrl));
                break;
            case "off":
                fragmentList.add(new MyShopFragment());
                break;
            default:
                fragmentList.add(new MyShopFragment());
                break;
        }

        fragmentList.add(new UserFragment());


        // The adapter is created only after all four fragments are in the list. An offscreen limit
        // of 4 keeps every page alive, so switching tabs does not recreate them.
        fragmentPagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setNoScroll(true);
        viewPager.setOffscreenPageLimit(4);

        viewPager.setAdapter(fragmentPagerAdapter);


        bottomBar = (BottomBar) findViewById(R.id.bottomBar);

        setDefaultTab();

        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                // Passing false to setCurrentItem jumps straight to the page without a slide
                // animation.
                switch (tabId) {
                    case R.id.tab_main:
                        viewPager.setCurrentItem(0, false);
                        break;
                    case R.id.tab_shop:
                        viewPager.setCurrentItem(1, false);
                        // the web shop page hides the bottom bar
                        switch (ShopSwitch) {
                            case "on":
                                bottomBar.setVisibility(View.GONE);
                                break;
                            case "off":
                                bottomBar.setVisibility(View.VISIBLE);
                                break;
                            default:
                                bottomBar.setVisibility(View.VISIBLE);
                                break;
                        }
                        break;
                    case R.id.tab_store:
                        viewPager.setCurrentItem(2, false);
                        // Same visibility rule as the shop tab, keyed on MyShopSwitch.
                        switch (MyShopSwitch) {
                            case "on":
                                bottomBar.setVisibility(View.GONE);
                                break;
                            case "off":
                                bottomBar.setVisibility(View.VISIBLE);
                                break;
                            default:
                                bottomBar.setVisibility(View.VISIBLE);
                                break;
                        }
                        break;
                    case R.id.tab_mine:
                        viewPager.setCurrentItem(3, false);
                        break;
                }
            }
        });

    }

    public void showBottomBar() {
        // Returns to the first tab and shows the bar again, undoing the GONE set when a web-backed
        // shop tab was chosen.
        bottomBar.selectTabAtPosition(0, true);
        bottomBar.setVisibility(View.VISIBLE);
    }

    public boolean isDefaultTabOnOff() {
        return defaultTabOnOff;
    }

    public void setDefaultTabOnOff(boolean defaultTabOnOff) {
        this.defaultTabOnOff = defaultTabOnOff;
    }

    public void setDefaultTab() {
        // Reads the locally saved shopSwitch preference, not the ShopSwitch value just fetched.
        // Anything but "on", including no saved value, makes the main tab the default and shows
        // the bar.
        if (userInfoPreferences.getString("shopSwitch", "off").equals("on")) {
            bottomBar.setDefaultTab(R.id.tab_shop);
        } else {
            bottomBar.setDefaultTab(R.id.tab_main);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    private long exitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // exitTime starts at 0, so the first press always shows the toast and records the
            // time. A press at 10000 ms followed by one at 11500 ms gives 1500, which is not over
            // 2000, so the second press exits. A gap of 2500 ms only shows the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Tools.showTextToast(getApplicationContext(), "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                MyApp.getInstance().exit();
            }
            // Returning true consumes the key, so the first press does not fall through to the
            // default finish.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 分享商品
     */
    public void doShare(String title, String remark, String img, String detail, String url, Product product) {
        new ShoppingMallShareDialog(this, title, remark, img, detail, url, product).show();

    }

    public void doShareShopping(String title, String remark, String img, String detail, String url) {
        String shareContent;
        // The flags overload of Html.fromHtml exists from API 24 (N); older devices use the
        // single-argument form. In both cases tags are stripped so the share description is plain
        // text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareContent = Html.fromHtml(detail, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            shareContent = Html.fromHtml(detail).toString();
        }

        // Opens the share board limited to five platforms. The callback methods are empty, so
        // start, success, error and cancel are not acted on here.
        new ShareAction(this)
                .withMedia(new UMWeb(url, title, shareContent, new UMImage(context, img)))
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result so the share SDK can finish shares that returned through another
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
