/*
 * Shows the user's share card: the avatar, name and a QR code for the user's url, above a pager of
 * background images. onCreate binds the views and calls getUserCode. Its success callback fills
 * code and codebgList from the response and then calls initData, which reads both, so it runs only
 * from there. On failure the message is shown as a toast and nothing is filled in.
 */
package com.calmevan.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calmevan.R;
import com.calmevan.adapter.ShareToFriendImage4PagerAdapter;
import com.calmevan.bean.UserCodeBean;
import com.calmevan.bean.UserCodeBgBean;
import com.calmevan.util.BaseActivity;
import com.calmevan.util.QRCodeUrils;
import com.calmevan.util.Tools;

import de.hdodenhof.circleimageview.CircleImageView;

import dujc.dtools.afinal.http.AjaxCallBack;
import dujc.dtools.afinal.http.AjaxParams;
import dujc.dtools.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareToFriend_Image4Activity extends BaseActivity {

    @BindView(R.id.pager_share_image4) ViewPager       pager;
    @BindView(R.id.circle_image)       CircleImageView circle_image;
    @BindView(R.id.image_code)         ImageView       image_code;
    @BindView(R.id.text_name)          TextView        text_name;

    ShareToFriendImage4PagerAdapter adapter;
    /**
     * Null until a response with result 1 arrives; initData dereferences it.
     */
    UserCodeBean                    code;
    /**
     * Filled in response order; the same list object is passed to the adapter in initData.
     */
    List<UserCodeBgBean>            codebgList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to_friend__image4);
        ButterKnife.bind(this);

        getUserCode();
    }

    /**
     * Unlike the privilege screen, no loading indicator is shown while this request runs.
     */
    private void getUserCode(){
        AjaxParams params = new AjaxParams();
        params.put("op", "GetUserCode");
        params.put("user_id", userInfoPreferences.getString("id", ""));
        http.get("http://api.shop.example/json/json.aspx", params, new AjaxCallBack<String>(){
            @Override
            public void onSuccess(String s){
                super.onSuccess(s);
                LogUtils.d("------------------- " + s);
                try{
                    JSONObject jsonObject = new JSONObject(s);
                    int result = jsonObject.getInt("result");
                    if(result == 1){
                        // Only the first entry of list is read as the user's own code; any later
                        // entries are ignored.
                        JSONArray array = jsonObject.optJSONArray("list");
                        code = new UserCodeBean();
                        code.setUser_id(array.optJSONObject(0).optInt("user_id"));
                        code.setPic(array.optJSONObject(0).optString("pic"));
                        code.setName(array.optJSONObject(0).optString("name"));
                        code.setUrl(array.optJSONObject(0).optString("url"));
                        // Backgrounds are appended to codebgList in response order rather than
                        // replacing its contents.
                        JSONArray bgArray = jsonObject.optJSONArray("backgroundImgList");
                        for(int i = 0; i < bgArray.length(); i++){
                            UserCodeBgBean codebg = new UserCodeBgBean();
                            codebg.setId(bgArray.optJSONObject(i).optInt("id"));
                            codebg.setTitle(bgArray.optJSONObject(i).optString("title"));
                            codebg.setImg(bgArray.optJSONObject(i).optString("img"));
                            codebgList.add(codebg);
                        }
                        // Called only after both code and codebgList are filled. A response with a
                        // result other than 1, or a parse error, never reaches it, so the pager
                        // stays without an adapter.
                        initData();
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg){
                super.onFailure(t, errorNo, strMsg);
                Tools.showTextToast(context, strMsg);
            }
        });
    }

    private void initData(){
        // The avatar bypasses Glide's memory cache but is cached on disk, and is centre-cropped
        // into the circular view.
        Glide.with(context).load(code.getPic()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().centerCrop().into(circle_image);
        // The QR bitmap encodes the user's url and is requested at 200 by 200.
        Bitmap bitmap = QRCodeUrils.createQRCodeBitmap(code.getUrl(), 200, 200);
        image_code.setImageBitmap(bitmap);
        text_name.setText(code.getName());

        // The pager is given its adapter only here, after the background list is complete.
        adapter = new ShareToFriendImage4PagerAdapter(getSupportFragmentManager(), codebgList);
        pager.setAdapter(adapter);
    }
}
