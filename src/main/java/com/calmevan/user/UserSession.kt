/*
 * Keeps the state of the signed-in user in a process-wide singleton, split between in-memory
 * fields and values stored through UserPreferences. saveLogin records the logged-in flag and user
 * id in preferences and writes the profile to the database as a UserInfo; getUserInfo later reads
 * that profile back by the stored id. Token, push id and the WorkBench, RateUrl and Popularize
 * values live only in memory and are lost when the process ends. Other values are encrypted into
 * preferences, and their getters read them back from there.
 */
package com.calmevan.user

import android.content.Context
import com.calmevan.base.gSon
import com.calmevan.bean.first.CheckAppVersionBean
import com.calmevan.bean.home.NewsMapBean
import com.calmevan.bean.login.LoginBean
import com.calmevan.util.cache.UserPreferences

/**
 * Singleton storage of user info
 */
class UserSession private constructor() {
    fun getToken():String{
        return token
    }
    private var token:String=""

    fun getPushId():String{
        return pushId
    }
    private var pushId: String=""

    /**
     * Returns null when no row has the stored id; after logout the query runs with an empty id.
     * The result is a detached copy, so edits to it persist only through UserInfo.save.
     */
    fun getUserInfo(): UserInfo? {
        return UserInfoRepo.findUserInfo(this,getUserId())
    }

    /**
     * Reads and decrypts the value from preferences on each call, so it reflects the last
     * setHeadPortraitImage even after a restart.
     */
    fun getHeadPortraitImage():String{
        return prefs.getDecryptedString("head_portrait_image","")
    }
    private var headPortraitImage: String=""

    fun getIdentityCardNo():String{
        return prefs.getDecryptedString("identityCardNo","")
    }
    private var identityCardNo: String=""

    fun setPersonalName(personalName:String){
        prefs.putEncryptedString("personalName",personalName)
        this.personalName=personalName
    }
    private var personalName: String=""

    fun getPersonalName():String{
        return prefs.getDecryptedString("personalName","")
    }

    fun getLifeService():String{
        return prefs.getDecryptedString("lifeService","")
    }
    private var lifeService: String=""

    fun getAppVersion():CheckAppVersionBean?{
        return appVersion
    }
    private var appVersion: CheckAppVersionBean? = null

    /** Set by the version check at start when the server has a newer version. */
    var updateAvailable: Boolean = false

    /**
     * Reads the raw stored string, decrypts it and parses it with Gson; when nothing is stored or
     * the text is blank, a new empty NewsMapBean is returned instead of null.
     */
    fun getNewsMapBean():NewsMapBean{
        val stored = UserPreferences.getInstance().getRawString("newsMapBean","")
        val json = stored?.let { prefs.decrypt(it) }
        val bean = if (!json.isNullOrBlank()) prefs.gSon.fromJson(json, NewsMapBean::class.java) else null
        return bean ?: NewsMapBean()
    }
    private var newsMapBean: NewsMapBean = NewsMapBean()

    fun getPopularize():String{
        return popularize
    }
    private var popularize: String=""

    fun getRateUrl():String{
        return rateUrl
    }
    private var rateUrl: String=""

    /**
     * The user id comes from encrypted preferences and survives restarts; an empty string means no
     * user is stored, as after logout.
     */
    fun getUserId():String{
        return prefs.getDecryptedString("userId","")
    }

    fun getWorkBench():String{
        return workBench
    }
    private var workBench: String=""

    fun isReady():Boolean{
        return ready
    }
    private var ready: Boolean=false

    /**
     * Reads the isUserLogin flag, which saveLogin sets only when the login bean has an id and
     * logout clears.
     */
    fun isUserLoggedIn():Boolean{
        return prefs.getBoolean("isUserLogin",false)
    }
    private var loggedIn: Boolean=false

    fun getTabIndex():Int{
        return tabIndex
    }
    private var tabIndex: Int=-1

    fun getJpushMsg():String{
        return prefs.getDecryptedString("jpushMsg","")
    }
    private var jpushMsg: String=""

    fun setAppVersion(appVersion:CheckAppVersionBean?){
        this.appVersion = appVersion
    }

    /**
     * Logout the currently logged-in user and forget their personal data
     *
     * @param context not used
     */
    fun logout(context: Context) {
        // Clears the flag, stored id, card number, name, portrait and in-memory token; push id,
        // jpushMsg, lifeService, the news map and the stored UserInfo row are left as they are.
        setLoggedIn(false)
        setUserIdPref("")
        setIdentityCardNo("")
        setPersonalName("")
        setHeadPortraitImage("")
        setToken("")
    }

    /**
     * update user info
     *
     * @param bean after login info
     */
    fun saveLogin(bean: LoginBean) {
        // These four values are recorded even when the bean has no id, and a null becomes the
        // empty string.
        setLifeService(bean.lifeService?:"")
        workBench=bean.WorkBench?:""
        rateUrl=bean.RateUrl?:""
        popularize=bean.Popularize?:""

        val userId = bean.id

        // Without an id nothing else changes: the logged-in flag, stored id and profile keep their
        // previous values.
        if (userId != null) {
            setLoggedIn(true)
            setUserIdPref(userId)

            (
                    UserInfoRepo.findUserInfo(this,userId)
                            ?: UserInfo(userId))
                .also {
                    // Starts from the stored row when one exists, so fields not copied here, such
                    // as shareUrl, keep their saved values; otherwise a new UserInfo with this id
                    // is filled. Every copied field is overwritten, with null becoming "" or 0: a
                    // bean whose balance is null turns a stored balance of "100" into "".
                    it.setGroupId(bean.group_id?:0)
                    it.setGroupName(bean.group_name?:"")
                    it.setUserName(bean.user_name?:"")
                    it.setPassword(bean.password?:"")
                    it.setNickName(bean.nick_name?:"")
                    it.setMobile(bean.mobile?:"")
                    it.setBalance(bean.balance?:"")
                    it.setLowerCount(bean.lowerCount?:"")
                    it.setTodayProfit(bean.todayProfit?:"")
                    it.setCardNumber(bean.card_number?:"")
                    it.setBankName(bean.bank_name?:"")
                    it.setBankCardHeads(bean.bank_card_heads?:"")
                    it.setBankCardTails(bean.bank_card_tails?:"")
                    it.setAccountName(bean.account_name?:"")
                    it.setBankAccount(bean.bank_account?:"")
                    it.setSalt(bean.salt?:"")
                    it.setRateswitch(bean.rateswitch?:"")
                    it.setIdCard(bean.idCard?:"")
                    it.setIdCardHeads(bean.id_card_heads?:"")
                    it.setIdCardTails(bean.idCard_tails?:"")
                    it.setIdCardHand(bean.id_card_hand?:"")
                    it.setPKey(bean.pKey?:"")
                    it.setWKey(bean.wKey?:"")
                    it.setStatus(bean.status?:"")
                    it.setEmail(bean.email?:"")
                    it.setProvinceId(bean.provinceId?:"")
                    it.setCityId(bean.cityId?:"")
                    it.setAreaId(bean.areaId?:"")
                    it.setRate(bean.rate?:"")
                    it.setExocr(bean.exocr?:0)
                    it.setCompanyName(bean.companyName?:"")
                    it.setUserPic(bean.userPic?:"")
                    it.setAddress(bean.address?:"")
                    it.setUnionpay(bean.unionpay?:"")
                    it.setUnionPrice(bean.unionPrice?:"")
                    it.setPicSwitch(bean.picSwitch?:"")
                    it.setProfitwitch(bean.profitwitch?:0)
                    it.setPushSwitch(bean.PushSwitch?:0)
                    it.setShopSwitch(bean.shopSwitch?:"")
                    it.setShareTitle(bean.shareTitle?:"")
                    it.setShareContent(bean.shareContent?:"")
                }.save()
        }
    }

    /**
     * Update the news map info
     *
     * @param bean the news map to store
     */
    fun updateNewsMapBean(bean: NewsMapBean) {
        setNewsMapBean(bean)
    }

    fun setReady(ready:Boolean){
        this.ready=ready
    }

    fun setToken(token:String){
        this.token=token
    }

    fun setTabIndex(tabIndex:Int){
        this.tabIndex=tabIndex
    }

    fun setNewsMapBean(newsMapBean: NewsMapBean){
        // Persists the bean under newsMapBean before updating the memory copy; getNewsMapBean
        // reads from preferences, not from this field.
        prefs.putObject("newsMapBean",newsMapBean)
        this.newsMapBean=newsMapBean
    }

    fun setPushId(pushId:String){
        this.pushId=pushId
    }

    /**
     * Writes the flag that isUserLoggedIn reads; only saveLogin and logout change it.
     */
    private fun setLoggedIn(loggedIn:Boolean){
        prefs.putBoolean("isUserLogin",loggedIn)
        this.loggedIn=loggedIn
    }

    fun setHeadPortraitImage(headPortraitImage:String){
        prefs.putEncryptedString("head_portrait_image",headPortraitImage)
        this.headPortraitImage=headPortraitImage
    }

    fun setIdentityCardNo(identityCardNo:String){
        prefs.putEncryptedString("identityCardNo",identityCardNo)
        this.identityCardNo=identityCardNo
    }

    fun setJpushMsg(jpushMsg:String){
        prefs.putEncryptedString("jpushMsg",jpushMsg)
        this.jpushMsg=jpushMsg
    }

    fun setLifeService(lifeService:String){
        prefs.putEncryptedString("lifeService",lifeService)
        this.lifeService=lifeService
    }

    fun setPopularize(popularize:String){
        this.popularize=popularize
    }

    fun setRateUrl(rateUrl:String){
        this.rateUrl=rateUrl
    }

    fun setWorkBench(workBench:String){
        this.workBench=workBench
    }

    /**
     * Stores the id encrypted under userId; getUserId reads it back from preferences rather than
     * from the field below.
     */
    private fun setUserIdPref(userId:String){
        prefs.putEncryptedString("userId",userId)
        this.userId=userId
    }
    private var userId: String=""

    companion object {
        private var instance: UserSession? = null

        /**
         * Fetched once when the companion is first used, so every getter and setter goes through
         * the same preferences object.
         */
        private val prefs = UserPreferences.getInstance()

        /**
         * Synchronized, so two threads calling at the same moment cannot each create an instance;
         * after the first call the same object is always returned.
         */
        @Synchronized
        fun getOrCreateInstance(): UserSession {
            if (instance == null) {
                instance = UserSession()
            }
            return instance!!
        }
    }
}
