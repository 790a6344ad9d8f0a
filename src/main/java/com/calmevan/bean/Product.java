/*
 * Holds one shop product's display and sharing data as strings, including the prices, so no
 * numeric parsing happens here. Because it is Serializable, it can be written with standard Java
 * serialization. MainActivity.doShare passes one to the share dialog.
 */
package com.calmevan.bean;

import java.io.Serializable;

public class Product implements Serializable {
    /**
     * The fields are public and also have getters and setters. Both paths read and write the same
     * field, so a direct assignment is seen by the matching getter.
     */
    public String Describe;
    public String ProductShowImg;
    public String ProductShowUrl;
    /**
     * Price and SharePrice are kept as text exactly as given. Any formatting or arithmetic has to
     * parse them first.
     */
    public String Price;
    public String ShareImg;
    public String SharePrice;
    public String ShareContent;
    /**
     * Kept as plain text, and no time format is checked here.
     */
    public String EveryDayTime;
    public String UserPic;
    public String ShopName;
    public String ProductName;


    /**
     * The accessors below do nothing but return or replace the public field of the same name; none
     * of them checks for null.
     */
    public String getUserPic() {
        return UserPic;
    }

    public void setUserPic(String userPic) {
        UserPic = userPic;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    public String getProductShowImg() {
        return ProductShowImg;
    }

    public void setProductShowImg(String productShowImg) {
        ProductShowImg = productShowImg;
    }

    public String getProductShowUrl() {
        return ProductShowUrl;
    }

    public void setProductShowUrl(String productShowUrl) {
        ProductShowUrl = productShowUrl;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getShareImg() {
        return ShareImg;
    }

    public void setShareImg(String shareImg) {
        ShareImg = shareImg;
    }

    public String getSharePrice() {
        return SharePrice;
    }

    public void setSharePrice(String sharePrice) {
        SharePrice = sharePrice;
    }

    public String getShareContent() {
        return ShareContent;
    }

    public void setShareContent(String shareContent) {
        ShareContent = shareContent;
    }

    public String getEveryDayTime() {
        return EveryDayTime;
    }

    public void setEveryDayTime(String everyDayTime) {
        EveryDayTime = everyDayTime;
    }
}
