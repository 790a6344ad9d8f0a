/*
 * Dialog that shows one kind of customer-service contact, chosen by type: a list of QQ numbers, a
 * list of phone numbers or a WeChat image. The constructor sizes the window, binds the views, sets
 * the title and starts one GET request. Its success callback either fills qqList or phoneList and
 * then binds an adapter, or loads an image URL into image_wx. Tapping a list item opens a QQ chat
 * or places a phone call.
 */
package com.calmevan.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calmevan.R;
import com.calmevan.adapter.QuestionPhoneListAdapter;
import com.calmevan.adapter.QuestionQQListAdapter;
import com.calmevan.util.QQCheckUtil;
import com.calmevan.util.Tools;

import dujc.dtools.FinalHttp;
import dujc.dtools.afinal.http.AjaxCallBack;
import dujc.dtools.afinal.http.AjaxParams;
import dujc.dtools.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 三种在线客服对话框显示
* QQ、电话和微信
* */
public class OnLineServiceDialog extends AppCompatDialog {

    @BindView(R.id.text_onlineservice_dialog_title)
    TextView text_title;
    @BindView(R.id.recycler_onlineservice_dialog_list)
    RecyclerView recycler_list;
    @BindView(R.id.image_onlineservice_dialog_WX)
    ImageView image_wx;

    /**
     * Filled only by the matching request's success callback, and read directly by the adapters
     * built after it.
     */
    List<String> qqList = new ArrayList<>();
    List<String> phoneList = new ArrayList<>();
    QuestionQQListAdapter questionQQListAdapter;
    QuestionPhoneListAdapter questionPhoneListAdapter;

    /**
     * Chooses which request and which views are used; it is set once, in the constructor.
     */
    String type;
    FinalHttp http;


    public OnLineServiceDialog(Activity context, String type) {
        super(context);
        this.type = type;

        // Sets no title bar, a rounded background and cancel on back or outside touch.
        // requestWindowFeature has to come before setContentView, as Android requires.
        setTitle(null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.corner_bank_white);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);

        // The inflated view is kept so ButterKnife can bind against it after setContentView.
        View view = getLayoutInflater().inflate(R.layout.dialog_onlineservice, null);
        setContentView(view);

        DisplayMetrics display = new DisplayMetrics();
        // Metrics come from the owning Activity's window manager, which is why the constructor
        // takes an Activity rather than any Context.
        context.getWindowManager().getDefaultDisplay().getMetrics(display);

        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // With integer division the window gets five sixths of the screen width and two thirds of
        // its height; on a 1080 x 1920 screen that is 1080 - 180 = 900 by 1920 - 640 = 1280
        // pixels.
        p.width = display.widthPixels - display.widthPixels / 6;
        p.height = display.heightPixels - display.heightPixels / 3;
        window.setAttributes(p);

        // Binding follows setContentView so the fields are set before the switch below uses them.
        ButterKnife.bind(this, view);

        http = new FinalHttp();

        // type must not be null, because a switch on a null String throws NullPointerException.
        // Any value other than QQ, Phone or Wechat leaves the layout's defaults and sends no
        // request.
        switch (type) {
            case "QQ":
                text_title.setText("QQ在线客服");
                recycler_list.setVisibility(View.VISIBLE);

                getQQList();
                break;
            case "Phone":
                text_title.setText("电话在线客服");
                recycler_list.setVisibility(View.VISIBLE);

                getPhoneList();
                break;
            case "Wechat":
                text_title.setText("关注我们");
                image_wx.setVisibility(View.VISIBLE);

                getWX();
                break;
        }
    }

    private void getQQList() {
        AjaxParams params = new AjaxParams();
        // op GetQq asks the shared endpoint for the QQ list; each entry in the response's list
        // array holds its value under content.
        params.put("op", "GetQq");

        http.get("http://www.shop-api.example/json/json.aspx", params,new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    LogUtils.d("------------------- "+s);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(s);
                        // Only result 1 fills the list and binds the adapter; otherwise the list
                        // area stays empty. Parse errors are printed and ignored.
                        if (jsonObject.getInt("result") == 1) {
                            JSONArray array = jsonObject.optJSONArray("list");
                            for (int i = 0; i < array.length(); i++) {
                                String qq = array.optJSONObject(i).optString("content");
                                qqList.add(qq);
                            }
                            bindQQData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // A failure only shows the library's message; nothing is retried.
                    Tools.showTextToast(getContext(), strMsg);
                }
            }

        );
    }

    private void bindQQData() {
        // The layout manager is set here rather than in the constructor, so the RecyclerView has
        // none until data arrives.
        recycler_list.setLayoutManager(new LinearLayoutManager(getContext()));
        questionQQListAdapter = new QuestionQQListAdapter(R.layout.item_onlineservice, qqList);
        questionQQListAdapter.bindToRecyclerView(recycler_list);
        questionQQListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String qq = (String) adapter.getItem(position);
                // Without the QQ client installed, a tap only shows a toast asking the user to
                // install QQ.
                if (QQCheckUtil.isQQClientAvailable(getContext())) {
                    // The chat opens through the mqq URL scheme, with the tapped number passed as
                    // uin.
                    String url = "mqq://im/chat?chat_type=crm&uin=" + qq;
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    Tools.showTextToast(getContext(), "如需使用客服功能,请先安装QQ！");
                }
            }
        });
    }

    private void getPhoneList() {
        AjaxParams params = new AjaxParams();
        // Uses the same request and response shape as the QQ list, with op GetPhone.
        params.put("op", "GetPhone");

        http.get("http://www.shop-api.example/json/json.aspx", params,new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    LogUtils.d("------------------- "+s);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(s);
                        if (jsonObject.getInt("result") == 1) {
                            JSONArray array = jsonObject.optJSONArray("list");
                            for (int i = 0; i < array.length(); i++) {
                                String phone = array.optJSONObject(i).optString("content");
                                phoneList.add(phone);
                            }
                            bindPhoneData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    Tools.showTextToast(getContext(), strMsg);
                }
            }

        );

    }

    private void bindPhoneData() {
        // Built the same way as bindQQData, but over phoneList.
        recycler_list.setLayoutManager(new LinearLayoutManager(getContext()));
        questionPhoneListAdapter = new QuestionPhoneListAdapter(R.layout.item_onlineservice, phoneList);
        questionPhoneListAdapter.bindToRecyclerView(recycler_list);
        questionPhoneListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String phone = (String) adapter.getItem(position);
                // ACTION_CALL dials at once. Without the CALL_PHONE grant the tap returns
                // silently, and no permission request is made here.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                getContext().startActivity(intent);
            }
        });
    }

    private void getWX() {
        AjaxParams params = new AjaxParams();
        // For GetWx the list key holds a single image URL string, not an array.
        params.put("op", "GetWx");

        http.get("http://www.shop-api.example/json/json.aspx", params,new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    LogUtils.d("------------------- "+s);
                    JSONObject jsonObject;
                    try{
                        jsonObject = new JSONObject(s);
                        if (jsonObject.getInt("result") == 1) {
                            String wxUrl=jsonObject.optString("list");
                            // The image skips the memory cache, is cached on disk, cross-fades in
                            // and is fitted inside image_wx.
                            Glide.with(getContext())
                                    .load(wxUrl)
                                    .skipMemoryCache(true)                              //【内存】跳过内存缓存
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)   //【磁盘】磁盘缓存策略
                                    .crossFade()
                                    .fitCenter()
                                    .into(image_wx);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    Tools.showTextToast(getContext(), strMsg);
                }
            }

        );

    }
}
