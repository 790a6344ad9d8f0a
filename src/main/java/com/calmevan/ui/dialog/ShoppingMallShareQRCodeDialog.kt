/*
 * An activity that renders a share card for a product passed in its intent. The card holds the
 * user's avatar, the shop and product names, the product image, the price, the time and a QR code
 * for the product's show URL. Any click first screenshots the card layout from the window's
 * drawing cache, then acts on the clicked view's id. Close finishes the activity. Four buttons
 * hand the bitmap to a Umeng ShareAction for WeChat, WeChat Moments, Sina Weibo or QQ. The album
 * button saves it as a JPEG file.
 */
package com.calmevan.ui.dialog

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calmevan.R
import com.calmevan.bean.plugin.ProductBean
import com.calmevan.user.userInfo
import com.calmevan.util.FileUtils
import com.calmevan.util.QRCodeUtils
import com.calmevan.util.ext.loadImageUrl
import com.hjq.toast.ToastUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import de.hdodenhof.circleimageview.CircleImageView
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class ShoppingMallShareQRCodeDialog : Activity(), View.OnClickListener {
    private var product: ProductBean? = null

    /**
     * The whole decor view is rendered into its drawing cache, and the given view's rectangle is
     * cut out using its on-screen position. For example, a view at (40, 200) sized 1000x1500
     * yields pixels x 40–1040, y 200–1700 of the window image. A null cache returns null. A
     * rectangle outside the cached bitmap makes createBitmap throw, which onClick catches.
     */
    @Throws(Exception::class)
    private fun captureView(view: View?): Bitmap? {
        val v = window.decorView
        v.isDrawingCacheEnabled = true
        v.buildDrawingCache()
        var bitmap = v.drawingCache
        if (bitmap != null) {
            val width = view!!.width
            val height = view.height
            val location = intArrayOf(0, 0)
            view.getLocationOnScreen(location)
            bitmap = Bitmap.createBitmap(bitmap, location[0], location[1], width, height)
        }
        return bitmap
    }

    override fun onClick(v: View) {
        // The capture runs for every click, including close. The bitmap stays null if the capture
        // throws.
        var bitmap: Bitmap? = null
        try {
            // The close button is hidden only while the capture runs, so it doesn't appear in the
            // shared or saved image.
            findViewById<ImageView>(R.id.text_shoppingmall_share_close).visibility = View.INVISIBLE
            val layout = findViewById<LinearLayout>(R.id.constraintLayout10)
            bitmap = captureView(layout)
            findViewById<ImageView>(R.id.text_shoppingmall_share_close).visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
        when (v.id) {
            R.id.text_shoppingmall_share_close -> finish()
            R.id.li_share_weiChat -> ShareAction(this@ShoppingMallShareQRCodeDialog)
                .withMedia(UMImage(this@ShoppingMallShareQRCodeDialog, bitmap))
                .setPlatform(SHARE_MEDIA.WEIXIN).share()
            R.id.li_share_friend -> ShareAction(this@ShoppingMallShareQRCodeDialog)
                .withMedia(UMImage(this@ShoppingMallShareQRCodeDialog, bitmap))
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share()
            R.id.li_share_weibo -> ShareAction(this@ShoppingMallShareQRCodeDialog)
                .withMedia(UMImage(this@ShoppingMallShareQRCodeDialog, bitmap))
                .setPlatform(SHARE_MEDIA.SINA).share()
            R.id.li_share_qq -> ShareAction(this@ShoppingMallShareQRCodeDialog)
                .withMedia(UMImage(this@ShoppingMallShareQRCodeDialog, bitmap))
                .setPlatform(SHARE_MEDIA.QQ).share()
            // The file name is "pic_" plus fourteen digits formatted from the current time.
            // Nothing is saved when the capture produced no bitmap. The success toast appears only
            // if saveToGallery returns without an IOException.
            R.id.li_share_Photo_album -> {
                val current = Date()
                val format = SimpleDateFormat("yyyyMMddhhmmss")
                val fileName = "pic_" + format.format(current) + ".JPG"
                if (bitmap != null)
                    try {
                        FileUtils.saveToGallery(applicationContext, bitmap, fileName)
                        ToastUtils.show("保存成功")
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_shoppingmall_share_qrcode)

        // The caller must put a Serializable ProductBean under the "product" extra.
        product = intent.getSerializableExtra("product") as ProductBean
        product?.let {
            findViewById<CircleImageView>(R.id.civ_head).loadImageUrl(userInfo.getUserInfo()?.userPic ?: "", R.drawable.icon_avatar)
            findViewById<TextView>(R.id.text_userName).text = it.ShopName
            findViewById<TextView>(R.id.text_product_name).text = it.ProductName
            findViewById<ImageView>(R.id.image_product_img).loadImageUrl(it.ProductShowImg ?: "")
            // The price is shown after a full-width currency sign.
            findViewById<TextView>(R.id.text_product_price).text = "￥" + it.Price
            findViewById<TextView>(R.id.text_product_time).text = it.EveryDayTime
            val url = it.ProductShowUrl
            // The QR code is generated at the image view's current width and height and encodes
            // the product's show URL.
            val qrCodeBitmap = QRCodeUtils.createQRCode(url, findViewById<ImageView>(R.id.image_qrCode).width, findViewById<ImageView>(R.id.image_qrCode).height)
            findViewById<ImageView>(R.id.image_qrCode).setImageBitmap(qrCodeBitmap)
        }
        // All six clickable views share this activity as their listener, and onClick tells them
        // apart by id.
        findViewById<ImageView>(R.id.text_shoppingmall_share_close).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.li_share_friend).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.li_share_weiChat).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.li_share_weibo).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.li_share_qq).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.li_share_Photo_album).setOnClickListener(this)
    }

}
