/*
 * Shows a red-envelope dialog in three stages: a closed envelope, an opening GIF, then the amount
 * won. Tapping the start image hides it and plays the GIF through Glide. Two seconds later it
 * sends a GetShareRed request with the user's id, and a result of 1 swaps in the end panel showing
 * the returned price. Tapping the end image calls the registered IRedBagClickListener and
 * dismisses the dialog. onStart sizes the window to 98% of the screen width at full height, pinned
 * to the top.
 */
package com.calmevan.redbag;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calmevan.R;
import com.calmevan.util.GlobalVars;
import com.calmevan.util.Tools;

import dujc.dtools.FinalHttp;
import dujc.dtools.afinal.http.AjaxCallBack;
import dujc.dtools.afinal.http.AjaxParams;
import dujc.dtools.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RedBagDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "RedBagDialogFragment";
    private View view;
    private ImageView iv_redbag_start;
    private ImageView iv_redbag_content;
    private ImageView iv_redbag_end;
    private RelativeLayout re_redbag_end;
    private TextView text_money;
    /**
     * Must be set before the end image is tapped, since onClick calls it without checking.
     */
    private IRedBagClickListener listener;

    public RedBagDialogFragment() {
    }

    public void setRedBagClickListener(IRedBagClickListener listener){
        this.listener = listener;
    }

    /**
     * Attaches an empty argument bundle; the click listener lives only in a field and is not
     * stored in the arguments.
     */
    public static RedBagDialogFragment newInstance() {
        RedBagDialogFragment fragment = new RedBagDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Frameless dialog with R.style.DialogStyle; it is set in onCreate so that it is in place
        // before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_redbag_dialog, container, false);
        // init looks up every child inside view, so view must be assigned first.
        init();
        return view;
    }


    private void init() {
        iv_redbag_start = (ImageView) view.findViewById(R.id.img_redbag_start);
        iv_redbag_content = (ImageView) view.findViewById(R.id.img_redbag_content);
        iv_redbag_end = (ImageView) view.findViewById(R.id.img_redbag_end);
        re_redbag_end = (RelativeLayout) view.findViewById(R.id.re_redbag_end);
        text_money = (TextView) view.findViewById(R.id.text_redbag_money);
        iv_redbag_start.setOnClickListener(this);
        iv_redbag_end.setOnClickListener(this);
        // Starting state: only the closed envelope is visible, and the GIF and end panel stay
        // hidden until the clicks move them forward.
        iv_redbag_start.setVisibility(View.VISIBLE);
        iv_redbag_content.setVisibility(View.GONE);
        re_redbag_end.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.img_redbag_start){
            iv_redbag_start.setVisibility(View.GONE);
            iv_redbag_content.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(R.drawable.gif_red_content).asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .into(iv_redbag_content);
            // The money is asked for after the two-second animation, without blocking the UI.
            iv_redbag_content.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getRedBagMoney();
                }
            }, 2 * 1000);
        } else if (v.getId() == R.id.img_redbag_end){
            // The listener runs first and then the dialog is dismissed, so the callback fires
            // while the fragment is still shown.
            listener.onClick();
            dismiss();
        }
    }

    private void getRedBagMoney() {
        // The request is a GET with op=GetShareRed and the user id stored in GlobalVars.
        AjaxParams params = new AjaxParams();
        params.put("op", "GetShareRed");
        params.put("user_id", GlobalVars.getUid(getContext()));
        FinalHttp http = new FinalHttp();
        http.get("http://www.shop.example/json/json.aspx", params, new AjaxCallBack<String>() {
            //获取数据成功会调用这里
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i(t);
                try {
                    JSONObject object = new JSONObject(t);
                    // getInt throws JSONException when result is missing or not numeric; the catch
                    // then toasts the message.
                    int result = object.getInt("result");
                    // Any result other than 1 leaves the GIF showing and shows no message, because
                    // there is no else branch.
                    if (result == 1) {
                        // The price text is shown as returned, without formatting.
                        String money = object.getString("price");
                        iv_redbag_content.setVisibility(View.GONE);
                        re_redbag_end.setVisibility(View.VISIBLE);
                        text_money.setText(money);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Tools.showTextToast(getContext(), e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // On a network or HTTP failure the GIF stays visible and strMsg is toasted.
                Tools.showTextToast(getContext(), strMsg);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing happens in onStart because the dialog's window exists by then.
        initDialogWidth();
    }

    private void initDialogWidth() {
        Window window = getDialog().getWindow();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // For example, a 1080 px wide screen gives (int) 1058.4 = 1058 px.
        int width = (int) (dm.widthPixels * 0.98); // 宽度为屏幕宽度的98%
        // Full height with top gravity means the window fills the screen downward from the top
        // edge.
        window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.TOP);
        // Replaces the default window animation with DialogEmptyAnimation.
        window.setWindowAnimations(R.style.DialogEmptyAnimation);
    }
}
