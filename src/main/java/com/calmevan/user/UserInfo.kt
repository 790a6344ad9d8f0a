/*
 * Defines the database-stored profile of one user, keyed by id, with every field a public value
 * that defaults to an empty string or 0. Each public getX or setX method forwards to a matching
 * realmGetX or realmSetX method, which reads or writes the field directly, so the two layers
 * always agree. Changes made through setters stay on this object until save writes the whole
 * object in one transaction, replacing any stored row with the same id. UserSession fills an
 * instance from a login response and calls save, and UserInfoRepo hands back detached copies for
 * reading.
 */
package com.calmevan.user

import com.calmevan.base.mgDBManager
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Realm requires model classes to be open and to have a no-argument constructor, which the empty
 * primary constructor provides; the secondary constructor builds on it.
 */
open class UserInfo() : RealmObject() {
    /**
     * id is the primary key, so save matches rows by this value and two objects with the same id
     * map to one stored row; an id that is never set stays as the empty string.
     */
    @PrimaryKey
    @JvmField var id: String = ""
    /**
     * groupId is one of four Int fields, with exocr, profitwitch and pushSwitch; every other field
     * is a String defaulting to empty.
     */
    @JvmField var groupId: Int = 0
    @JvmField var groupName: String = ""
    @JvmField var userName: String = ""
    @JvmField var password: String = ""
    @JvmField var nickName: String = ""
    @JvmField var mobile:String = ""
    /**
     * balance, lowerCount and todayProfit are kept as text exactly as received, so a caller doing
     * arithmetic on them must parse them first.
     */
    @JvmField var balance: String = ""
    @JvmField var lowerCount: String = ""
    @JvmField var todayProfit: String = ""
    @JvmField var cardNumber: String = ""
    @JvmField var bankName: String = ""
    @JvmField var bankCardHeads: String = ""
    @JvmField var bankCardTails: String = ""
    @JvmField var accountName: String = ""
    @JvmField var bankAccount: String = ""
    @JvmField var salt: String = ""
    @JvmField var rateswitch: String = ""
    @JvmField var idCard: String = ""
    @JvmField var idCardHeads: String = ""
    @JvmField var idCardTails: String = ""
    @JvmField var idCardHand: String = ""
    @JvmField var pKey: String = ""
    @JvmField var wKey: String = ""
    @JvmField var status: String = ""
    @JvmField var email: String = ""
    @JvmField var provinceId: String = ""
    @JvmField var cityId: String = ""
    @JvmField var areaId: String = ""
    @JvmField var rate: String = ""
    @JvmField var exocr: Int = 0
    @JvmField var companyName: String = ""
    @JvmField var userPic: String = ""
    @JvmField var address: String = ""
    @JvmField var unionpay: String = ""
    @JvmField var unionPrice: String = ""
    @JvmField var picSwitch: String = ""
    @JvmField var profitwitch:Int = 0
    @JvmField var pushSwitch:Int = 0
    @JvmField var shopSwitch: String = ""
    @JvmField var shareTitle: String = ""
    @JvmField var shareContent: String = ""
    /**
     * shareUrl changes only through setShareUrl, because the login copy in UserSession does not
     * touch it, so a stored row keeps its earlier value across logins.
     */
    @JvmField var shareUrl: String = ""

    /**
     * Sets the primary key at creation, so UserSession can build a fresh record for a user id that
     * has no stored row yet.
     */
    constructor(userId: String):this(){
        realmSetId(userId)
    }

    /**
     * Getters return the field through its realmGet method; the value is whatever was last set or
     * loaded and is never null, since every field has a non-null type.
     */
    fun getIdCardHeads():String{
        return realmGetIdCardHeads()
    }

    fun getLowerCount():String{
        return realmGetLowerCount()
    }

    fun getMobile():String{
        return realmGetMobile()
    }

    fun getNickName():String{
        return realmGetNickName()
    }

    /**
     * pKey and wKey are plain strings copied from the login bean; nothing in this class reads or
     * checks their content.
     */
    fun getPKey():String{
        return realmGetPKey()
    }

    /**
     * Setters only change this object; nothing reaches the database until save is called.
     */
    fun setUserName(userName: String){
        realmSetUserName(userName)
    }

    fun setWKey(wKey: String){
        realmSetWKey(wKey)
    }

    fun getPicSwitch(): String{
        return realmGetPicSwitch()
    }

    /**
     * saveLogin maps a missing login value to 0, so a stored 0 here cannot be told apart from a 0
     * sent by the server.
     */
    fun getProfitwitch(): Int{
        return realmGetProfitwitch()
    }

    fun getProvinceId(): String{
        return realmGetProvinceId()
    }

    fun getPushSwitch():Int{
        return realmGetPushSwitch()
    }

    fun getRate():String{
        return realmGetRate()
    }

    fun getRateswitch():String{
        return realmGetRateswitch()
    }

    fun getSalt():String{
        return realmGetSalt()
    }

    fun getShareContent(): String{
        return realmGetShareContent()
    }

    fun getShareTitle(): String{
        return realmGetShareTitle()
    }

    fun getShopSwitch():String{
        return realmGetShopSwitch()
    }

    fun getStatus():String{
        return realmGetStatus()
    }

    fun getTodayProfit(): String{
        return realmGetTodayProfit()
    }

    fun getUnionPrice(): String{
        return realmGetUnionPrice()
    }

    fun setAccountName(accountName: String){
        realmSetAccountName(accountName)
    }

    fun getUnionpay(): String{
        return realmGetUnionpay()
    }

    fun setAddress(address: String){
        realmSetAddress(address)
    }

    fun getUserPic(): String{
        return realmGetUserPic()
    }

    fun setAreaId(areaId: String){
        realmSetAreaId(areaId)
    }

    fun getUserName():String{
        return realmGetUserName()
    }

    fun setBalance(balance: String){
        realmSetBalance(balance)
    }

    fun getWKey():String{
        return realmGetWKey()
    }

    /**
     * Writes the whole object in one step through copyToRealmOrUpdate, which uses the primary key:
     * if a row with the same id exists, every field is replaced by this object's values, otherwise
     * a new row is added. Example: saving an object with id "42" twice leaves one row holding the
     * second call's values. The object itself stays unmanaged, so later setter calls need another
     * save.
     */
    fun save(){
        // A write transaction must be open before copyToRealmOrUpdate, or Realm throws.
        mgDBManager.beginTransaction()
        mgDBManager.copyToRealmOrUpdate(this)
        // Committing makes the row visible to later queries, including UserInfoRepo.findUserInfo.
        mgDBManager.commitTransaction()
    }

    fun setBankAccount(bankAccount: String){
        realmSetBankAccount(bankAccount)
    }

    fun setBankCardHeads(bankCardHeads: String){
        realmSetBankCardHeads(bankCardHeads)
    }

    fun setBankCardTails(bankCardTails: String){
        realmSetBankCardTails(bankCardTails)
    }

    fun setBankName(bankName: String){
        realmSetBankName(bankName)
    }

    fun setCardNumber(cardNumber: String){
        realmSetCardNumber(cardNumber)
    }

    fun setCityId(cityId: String){
        realmSetCityId(cityId)
    }

    fun setCompanyName(companyName: String){
        realmSetCompanyName(companyName)
    }

    fun setExocr(exocr: Int){
        realmSetExocr(exocr)
    }

    fun setEmail(email: String){
        realmSetEmail(email)
    }

    /**
     * Accepts any Int without a range check; saveLogin passes 0 when the login response has no
     * group id.
     */
    fun setGroupId(groupId: Int){
        realmSetGroupId(groupId)
    }

    fun setGroupName(groupName: String){
        realmSetGroupName(groupName)
    }

    fun setProfitwitch(profitwitch: Int){
        realmSetProfitwitch(profitwitch)
    }

    /**
     * Maps to the id field, so changing the id on a loaded copy and then saving writes a new row
     * and leaves the old one in place.
     */
    fun setUserId(userId: String){
        realmSetId(userId)
    }

    fun getAccountName():String{
        return realmGetAccountName()
    }

    fun setPushSwitch(pushSwitch:Int){
        realmSetPushSwitch(pushSwitch)
    }

    fun setIdCard(idCard: String){
        realmSetIdCard(idCard)
    }

    fun getAddress(): String{
        return realmGetAddress()
    }

    fun setIdCardTails(idCardTails: String){
        realmSetIdCardTails(idCardTails)
    }

    fun getAreaId(): String{
        return realmGetAreaId()
    }

    fun getBalance(): String{
        return realmGetBalance()
    }

    fun setIdCardHand(idCardHand: String){
        realmSetIdCardHand(idCardHand)
    }

    fun getBankAccount():String{
        return realmGetBankAccount()
    }

    fun setIdCardHeads(idCardHeads: String){
        realmSetIdCardHeads(idCardHeads)
    }

    fun getBankCardHeads():String{
        return realmGetBankCardHeads()
    }

    fun setLowerCount(lowerCount: String){
        realmSetLowerCount(lowerCount)
    }

    fun getBankCardTails():String{
        return realmGetBankCardTails()
    }

    fun setMobile(mobile: String){
        realmSetMobile(mobile)
    }

    fun setNickName(nickName: String){
        realmSetNickName(nickName)
    }

    fun getCardNumber(): String{
        return realmGetCardNumber()
    }

    fun setPKey(pKey: String){
        realmSetPKey(pKey)
    }

    fun getCityId():String{
        return realmGetCityId()
    }

    /**
     * Stores the text as given; saveLogin writes an empty string when the login bean has none,
     * which replaces any stored value.
     */
    fun setPassword(password: String){
        realmSetPassword(password)
    }

    fun getPassword(): String{
        return realmGetPassword()
    }

    fun getCompanyName():String{
        return realmGetCompanyName()
    }

    fun setShareUrl(shareUrl: String){
        realmSetShareUrl(shareUrl)
    }

    fun getShareUrl(): String{
        return realmGetShareUrl()
    }

    fun getEmail(): String{
        return realmGetEmail()
    }

    fun setPicSwitch(picSwitch: String){
        realmSetPicSwitch(picSwitch)
    }

    /**
     * Returns 0 for a row whose login response had no exocr value, the same as for a stored 0.
     */
    fun getExocr(): Int{
        return realmGetExocr()
    }

    fun setProvinceId(provinceId: String){
        realmSetProvinceId(provinceId)
    }

    fun getGroupId(): Int{
        return realmGetGroupId()
    }

    fun setRate(rate: String){
        realmSetRate(rate)
    }

    fun setRateswitch(rateswitch: String){
        realmSetRateswitch(rateswitch)
    }

    fun getGroupName(): String{
        return realmGetGroupName()
    }

    /**
     * Returns the primary key; objects created by saveLogin always carry the non-null login id
     * here.
     */
    fun getUserId():String{
        return realmGetId()
    }

    fun setSalt(salt: String){
        realmSetSalt(salt)
    }

    fun getIdCard():String{
        return realmGetIdCard()
    }

    fun setShareContent(shareContent: String){
        realmSetShareContent(shareContent)
    }

    fun getIdCardTails(): String{
        return realmGetIdCardTails()
    }

    fun setShareTitle(shareTitle: String){
        realmSetShareTitle(shareTitle)
    }

    fun getIdCardHand(): String{
        return realmGetIdCardHand()
    }

    fun setShopSwitch(shopSwitch: String){
        realmSetShopSwitch(shopSwitch)
    }

    fun getBankName(): String{
        return realmGetBankName()
    }

    fun setStatus(status: String){
        realmSetStatus(status)
    }

    fun setTodayProfit(todayProfit: String){
        realmSetTodayProfit(todayProfit)
    }

    fun setUserPic(userPic: String){
        realmSetUserPic(userPic)
    }

    fun setUnionpay(unionpay: String){
        realmSetUnionpay(unionpay)
    }

    fun setUnionPrice(unionPrice: String){
        realmSetUnionPrice(unionPrice)
    }

    /**
     * The realmGet and realmSet methods from here down are the only code in this class that
     * touches the fields; each reads or assigns exactly one field with no check, so empty strings
     * and any Int are stored as given.
     */
    fun realmSetIdCardTails(value: String) {
        idCardTails = value
    }

    fun realmGetNickName(): String {
        return nickName
    }

    fun realmSetUserPic(value: String) {
        userPic = value
    }

    fun realmSetPicSwitch(value: String) {
        picSwitch = value
    }

    fun realmGetTodayProfit(): String {
        return todayProfit
    }

    fun realmSetPassword(value: String) {
        password = value
    }

    fun realmSetShareUrl(value: String) {
        shareUrl = value
    }

    fun realmGetIdCardHand(): String {
        return idCardHand
    }

    fun realmSetWKey(value: String) {
        wKey = value
    }

    fun realmSetIdCardHeads(value: String) {
        idCardHeads = value
    }

    fun realmGetExocr(): Int {
        return exocr
    }

    fun realmSetShareContent(value: String) {
        shareContent = value
    }

    fun realmGetEmail(): String {
        return email
    }

    fun realmSetGroupName(value: String) {
        groupName = value
    }

    fun realmGetAddress(): String {
        return address
    }

    fun realmGetShareUrl(): String {
        return shareUrl
    }

    fun realmSetBankAccount(value: String) {
        bankAccount = value
    }

    fun realmGetShareTitle(): String {
        return shareTitle
    }

    fun realmSetEmail(value: String) {
        email = value
    }

    fun realmGetAccountName(): String {
        return accountName
    }

    /**
     * Writes the primary key; both the secondary constructor and setUserId go through here.
     */
    fun realmSetId(value: String) {
        id = value
    }

    fun realmGetCityId(): String {
        return cityId
    }

    fun realmSetBankCardTails(value: String) {
        bankCardTails = value
    }

    fun realmGetBankCardHeads(): String {
        return bankCardHeads
    }

    fun realmSetIdCard(value: String) {
        idCard = value
    }

    fun realmGetPicSwitch(): String {
        return picSwitch
    }

    fun realmSetRate(value: String) {
        rate = value
    }

    fun realmGetPassword(): String {
        return password
    }

    fun realmSetUnionPrice(value: String) {
        unionPrice = value
    }

    fun realmGetBankName(): String {
        return bankName
    }

    fun realmSetCompanyName(value: String) {
        companyName = value
    }

    fun realmGetUnionpay(): String {
        return unionpay
    }

    fun realmSetPKey(value: String) {
        pKey = value
    }

    fun realmSetTodayProfit(value: String) {
        todayProfit = value
    }

    /**
     * Read by getUserId; returns the empty string until an id has been set.
     */
    fun realmGetId(): String {
        return id
    }

    fun realmGetShopSwitch(): String {
        return shopSwitch
    }

    fun realmGetCardNumber(): String {
        return cardNumber
    }

    fun realmGetShareContent(): String {
        return shareContent
    }

    fun realmGetLowerCount(): String {
        return lowerCount
    }

    fun realmGetBankCardTails(): String {
        return bankCardTails
    }

    fun realmGetStatus(): String {
        return status
    }

    fun realmSetPushSwitch(value: Int) {
        pushSwitch = value
    }

    fun realmSetIdCardHand(value: String) {
        idCardHand = value
    }

    fun realmGetIdCardHeads(): String {
        return idCardHeads
    }

    fun realmGetWKey(): String {
        return wKey
    }

    fun realmSetExocr(value: Int) {
        exocr = value
    }

    fun realmGetUserName(): String {
        return userName
    }

    fun realmSetGroupId(value: Int) {
        groupId = value
    }

    fun realmSetBankName(value: String) {
        bankName = value
    }

    fun realmSetProfitwitch(value: Int) {
        profitwitch = value
    }

    fun realmGetUserPic(): String {
        return userPic
    }

    fun realmSetMobile(value: String) {
        mobile = value
    }

    fun realmGetIdCardTails(): String {
        return idCardTails
    }

    fun realmSetAddress(value: String) {
        address = value
    }

    fun realmGetPKey(): String {
        return pKey
    }

    fun realmSetShareTitle(value: String) {
        shareTitle = value
    }

    fun realmGetUnionPrice(): String {
        return unionPrice
    }

    fun realmGetBalance(): String {
        return balance
    }

    fun realmSetNickName(value: String) {
        nickName = value
    }

    fun realmGetProfitwitch(): Int {
        return profitwitch
    }

    fun realmGetPushSwitch(): Int {
        return pushSwitch
    }

    fun realmSetBankCardHeads(value: String) {
        bankCardHeads = value
    }

    fun realmGetCompanyName(): String {
        return companyName
    }

    fun realmSetAccountName(value: String) {
        accountName = value
    }

    fun realmGetSalt(): String {
        return salt
    }

    fun realmSetUnionpay(value: String) {
        unionpay = value
    }

    fun realmGetIdCard(): String {
        return idCard
    }

    fun realmSetRateswitch(value: String) {
        rateswitch = value
    }

    fun realmSetProvinceId(value: String) {
        provinceId = value
    }

    fun realmGetBankAccount(): String {
        return bankAccount
    }

    fun realmGetGroupName(): String {
        return groupName
    }

    fun realmSetCityId(value: String) {
        cityId = value
    }

    fun realmGetRateswitch(): String {
        return rateswitch
    }

    fun realmSetSalt(value: String) {
        salt = value
    }

    fun realmGetProvinceId(): String {
        return provinceId
    }

    fun realmGetMobile(): String {
        return mobile
    }

    fun realmSetShopSwitch(value: String) {
        shopSwitch = value
    }

    fun realmGetRate(): String {
        return rate
    }

    fun realmSetLowerCount(value: String) {
        lowerCount = value
    }

    fun realmSetStatus(value: String) {
        status = value
    }

    fun realmSetAreaId(value: String) {
        areaId = value
    }

    fun realmGetGroupId(): Int {
        return groupId
    }

    fun realmSetBalance(value: String) {
        balance = value
    }

    fun realmSetUserName(value: String) {
        userName = value
    }

    fun realmGetAreaId(): String {
        return areaId
    }

    fun realmSetCardNumber(value: String) {
        cardNumber = value
    }
}
