/*
 * Wraps Glide requests that load a remote URL with a placeholder, or a local drawable or GIF, into
 * an ImageView. The shorter display overloads fill in defaults and end in the five-argument form.
 * Every method catches and prints any exception, so a failed request leaves the view as it was.
 */
package com.calmevan.util;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.calmevan.R;

import java.lang.ref.WeakReference;

public class GlideUtils {
	
	private static final String TAG = "GlideUtils";
	
	public static void display(Context context, ImageView view, String url){
		display(context, view, url, R.drawable.pic_image_default);
	}
	
	/*
	 * context显示的上下文
	 * iv表示要显示图片控件对象
	 * url 表示要显示图片路径
	 * defaultImage 表示默认图片
	 */
	public static void display(Context context,
									ImageView iv,
									String url,
									@DrawableRes int defaultImage){
		// The same drawable is passed as both the placeholder and the error image.
		display(context, iv, url, defaultImage, defaultImage);
	}
	
	public static void display(Context context, 
									ImageView iv, 
									String url, 
									@DrawableRes int defaultImage, 
									@DrawableRes int errorImage){
		try{
			WeakReference<ImageView> mImageView = new WeakReference<ImageView>(iv);
			// The request skips the in-memory cache but keeps the decoded resource on disk.
			// thumbnail(0.2f) first shows a copy at 20% of the target size until the full image
			// arrives, and dontAnimate shows the result without a transition.
			Glide.with(context)
						.load(url)
						.apply(new RequestOptions()
						.skipMemoryCache(true)								//【内存】跳过内存缓存
						.diskCacheStrategy(DiskCacheStrategy.RESOURCE)	//【磁盘】磁盘缓存策略
						.placeholder(defaultImage)
						.dontAnimate())
						.thumbnail(0.2f)
						.into(mImageView.get());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	/**
	 * 加载本地图片
	 * @param context
	 * @param imageView
	 * @param nativeImage
	 */
	public static void displayNative(Context context,
									 ImageView imageView,
									 @DrawableRes int nativeImage) {
		try{
			// Local drawables are center-cropped and cross-faded in, with source and result cached
			// on disk and the memory cache skipped.
			Glide.with(context)
					.load(nativeImage)
					.apply(new RequestOptions()
					.skipMemoryCache(true)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.centerCrop())
					.transition(DrawableTransitionOptions.withCrossFade())
					.into(imageView);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 加载本地Gif
	 * @param context
	 * @param imageView
	 * @param gifImage
	 */
	public static void displayNativeGif(Context context,
										ImageView imageView,
										@DrawableRes int gifImage) {
		try{
			// asGif decodes the resource as an animated GIF; unlike the other methods, this one
			// leaves the memory cache on.
			Glide.with(context)
					.asGif()
					.load(gifImage)
					.apply(new RequestOptions()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.centerCrop())
					.transition(DrawableTransitionOptions.withCrossFade())
					.into(imageView);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
