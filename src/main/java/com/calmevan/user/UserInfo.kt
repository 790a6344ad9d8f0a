package com.calmevan.user

import com.calmevan.base.getMgDBManager
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.v0

open class UserInfo() : RealmObject(), v0 {
    @PrimaryKey
    private var id: String = ""
    private var groupId: Int = 0
    private var groupName: String = ""
    private var userName: String = ""
    private var password: String = ""
    private var nickName: String = ""
    private var mobile:String = ""
    private var balance: String = ""
    private var lowerCount: String = ""
    private var todayProfit: String = ""
    private var cardNumber: String = ""
    private var bankName: String = ""
    private var bankCardHeads: String = ""
    private var bankCardTails: String = ""
    private var accountName: String = ""
    private var bankAccount: String = ""
    private var salt: String = ""
    private var rateswitch: String = ""
    private var idCard: String = ""
    private var idCardHeads: String = ""
    private var idCardTails: String = ""
    private var idCardHand: String = ""
    private var pKey: String = ""
    private var wKey: String = ""
    private var status: String = ""
    private var email: String = ""
    private var provinceId: String = ""
    private var cityId: String = ""
    private var areaId: String = ""
    private var rate: String = ""
    private var exocr: Int = 0
    private var companyName: String = ""
    private var userPic: String = ""
    private var address: String = ""
    private var unionpay: String = ""
    private var unionPrice: String = ""
    private var picSwitch: String = ""
    private var profitwitch:Int = 0
    private var pushSwitch:Int = 0
    private var shopSwitch: String = ""
    private var shareTitle: String = ""
    private var shareContent: String = ""
    private var shareUrl: String = ""

    constructor(userId: String):this(){
        M(userId)
    }

    fun getIdCardHeads():String{
        return a0()
    }

    fun getLowerCount():String{
        return Y()
    }

    fun getMobile():String{
        return t()
    }

    fun getNickName():String{
        return B()
    }

    fun getPKey():String{
        return g()
    }

    fun setUserName(userName: String){
        y(userName)
    }

    fun setWKey(wKey: String){
        F(wKey)
    }

    fun getPicSwitch(): String{
        return P()
    }

    fun getProfitwitch(): Int{
        return j()
    }

    fun getProvinceId(): String{
        return s()
    }

    fun getPushSwitch():Int{
        return k()
    }

    fun getRate():String{
        return u()
    }

    fun getRateswitch():String{
        return r()
    }

    fun getSalt():String{
        return m()
    }

    fun getShareContent(): String{
        return X()
    }

    fun getShareTitle(): String{
        return L()
    }

    fun getShopSwitch():String{
        return V()
    }

    fun getStatus():String{
        return a()
    }

    fun getTodayProfit(): String{
        return D()
    }

    fun getUnionPrice(): String{
        return h()
    }

    fun setAccountName(accountName: String){
        l(accountName)
    }

    fun getUnionpay(): String{
        return S()
    }

    fun setAddress(address: String){
        f(address)
    }

    fun getUserPic(): String{
        return e()
    }

    fun setAreaId(areaId: String){
        w(areaId)
    }

    fun getUserName():String{
        return b0()
    }

    fun setBalance(balance: String){
        x(balance)
    }

    fun getWKey():String{
        return b()
    }

    fun save(){
        getMgDBManager().b()
        getMgDBManager().b(this)
        getMgDBManager().i()
    }

    fun setBankAccount(bankAccount: String){
        K(bankAccount)
    }

    fun setBankCardHeads(bankCardHeads: String){
        k(bankCardHeads)
    }

    fun setBankCardTails(bankCardTails: String){
        N(bankCardTails)
    }

    fun setBankName(bankName: String){
        c(bankName)
    }

    fun setCardNumber(cardNumber: String){
        z(cardNumber)
    }

    fun setCityId(cityId: String){
        q(cityId)
    }

    fun setCompanyName(companyName: String){
        R(companyName)
    }

    fun setExocr(exocr: Int){
        b(exocr)
    }

    fun setEmail(email: String){
        L(email)
    }

    fun setGroupId(groupId: Int){
        c(groupId)
    }

    fun setGroupName(groupName: String){
        I(groupName)
    }

    fun setProfitwitch(profitwitch: Int){
        d(profitwitch)
    }

    fun setUserId(userId: String){
        M(userId)
    }

    fun getAccountName():String{
        return M()
    }

    fun setPushSwitch(pushSwitch:Int){
        a(pushSwitch)
    }

    fun setIdCard(idCard: String){
        O(idCard)
    }

    fun getAddress(): String{
        return J()
    }

    fun setIdCardTails(idCardTails: String){
        A(idCardTails)
    }

    fun getAreaId(): String{
        return z()
    }

    fun getBalance(): String{
        return i()
    }

    fun setIdCardHand(idCardHand: String){
        a(idCardHand)
    }

    fun getBankAccount():String{
        return p()
    }

    fun setIdCardHeads(idCardHeads: String){
        G(idCardHeads)
    }

    fun getBankCardHeads():String{
        return O()
    }

    fun setLowerCount(lowerCount: String){
        u(lowerCount)
    }

    fun getBankCardTails():String{
        return Z()
    }

    fun setMobile(mobile: String){
        e(mobile)
    }

    fun setNickName(nickName: String){
        i(nickName)
    }

    fun getCardNumber(): String{
        return W()
    }

    fun setPKey(pKey: String){
        S(pKey)
    }

    fun getCityId():String{
        return N()
    }

    fun setPassword(password: String){
        D(password)
    }

    fun getPassword(): String{
        return Q()
    }

    fun getCompanyName():String{
        return l()
    }

    fun setShareUrl(shareUrl: String){
        E(shareUrl)
    }

    fun getShareUrl(): String{
        return K()
    }

    fun getEmail(): String{
        return I()
    }

    fun setPicSwitch(picSwitch: String){
        C(picSwitch)
    }

    fun getExocr(): Int{
        return H()
    }

    fun setProvinceId(provinceId: String){
        o(provinceId)
    }

    fun getGroupId(): Int{
        return x()
    }

    fun setRate(rate: String){
        P(rate)
    }

    fun setRateswitch(rateswitch: String){
        n(rateswitch)
    }

    fun getGroupName(): String{
        return q()
    }

    fun getUserId():String{
        return U()
    }

    fun setSalt(salt: String){
        r(salt)
    }

    fun getIdCard():String{
        return n()
    }

    fun setShareContent(shareContent: String){
        H(shareContent)
    }

    fun getIdCardTails(): String{
        return f()
    }

    fun setShareTitle(shareTitle: String){
        g(shareTitle)
    }

    fun getIdCardHand(): String{
        return F()
    }

    fun setShopSwitch(shopSwitch: String){
        t(shopSwitch)
    }

    fun getBankName(): String{
        return R()
    }

    fun setStatus(status: String){
        v(status)
    }

    fun setTodayProfit(todayProfit: String){
        T(todayProfit)
    }

    fun setUserPic(userPic: String){
        B(userPic)
    }

    fun setUnionpay(unionpay: String){
        m(unionpay)
    }

    fun setUnionPrice(unionPrice: String){
        Q(unionPrice)
    }

    override
    fun A(realmGet: String) {
        idCardTails = realmGet
    }

    override
    fun B(): String {
        return nickName
    }

    override
    fun B(realmGet: String) {
        userPic = realmGet
    }

    override
    fun C(realmGet: String) {
        picSwitch = realmGet
    }

    override
    fun D(): String {
        return todayProfit
    }

    override
    fun D(realmGet: String) {
        password = realmGet
    }

    override
    fun E(realmGet: String) {
        shareUrl = realmGet
    }

    override
    fun F(): String {
        return idCardHand
    }

    override
    fun F(realmGet: String) {
        wKey = realmGet
    }

    override
    fun G(realmGet: String) {
        idCardHeads = realmGet
    }

    override
    fun H(): Int {
        return exocr
    }

    override
    fun H(realmGet: String) {
        shareContent = realmGet
    }

    override
    fun I(): String {
        return email
    }

    override
    fun I(realmGet: String) {
        groupName = realmGet
    }

    override
    fun J(): String {
        return address
    }

    override
    fun K(): String {
        return shareUrl
    }

    override
    fun K(realmGet: String) {
        bankAccount = realmGet
    }

    override
    fun L(): String {
        return shareTitle
    }

    override
    fun L(realmGet: String) {
        email = realmGet
    }

    override
    fun M(): String {
        return accountName
    }

    override
    fun M(realmGet: String) {
        id = realmGet
    }

    override
    fun N(): String {
        return cityId
    }

    override
    fun N(realmGet: String) {
        bankCardTails = realmGet
    }

    override
    fun O(): String {
        return bankCardHeads
    }

    override
    fun O(realmGet: String) {
        idCard = realmGet
    }

    override
    fun P(): String {
        return picSwitch
    }

    override
    fun P(realmGet: String) {
        rate = realmGet
    }

    override
    fun Q(): String {
        return password
    }

    override
    fun Q(realmGet: String) {
        unionPrice = realmGet
    }

    override
    fun R(): String {
        return bankName
    }

    override
    fun R(realmGet: String) {
        companyName = realmGet
    }

    override
    fun S(): String {
        return unionpay
    }

    override
    fun S(realmGet: String) {
        pKey = realmGet
    }

    override
    fun T(realmGet: String) {
        todayProfit = realmGet
    }

    override
    fun U(): String {
        return id
    }

    override
    fun V(): String {
        return shopSwitch
    }

    override
    fun W(): String {
        return cardNumber
    }

    override
    fun X(): String {
        return shareContent
    }

    override
    fun Y(): String {
        return lowerCount
    }

    override
    fun Z(): String {
        return bankCardTails
    }

    override
    fun a(): String {
        return status
    }

    override
    fun a(realmGet: Int) {
        pushSwitch = realmGet
    }

    override
    fun a(realmGet: String) {
        idCardHand = realmGet
    }

    override
    fun a0(): String {
        return idCardHeads
    }

    override
    fun b(): String {
        return wKey
    }

    override
    fun b(realmGet: Int) {
        exocr = realmGet
    }

    override
    fun b0(): String {
        return userName
    }

    override
    fun c(realmGet: Int) {
        groupId = realmGet
    }

    override
    fun c(realmGet: String) {
        bankName = realmGet
    }

    override
    fun d(realmGet: Int) {
        profitwitch = realmGet
    }

    override
    fun e(): String {
        return userPic
    }

    override
    fun e(realmGet: String) {
        mobile = realmGet
    }

    override
    fun f(): String {
        return idCardTails
    }

    override
    fun f(realmGet: String) {
        address = realmGet
    }

    override
    fun g(): String {
        return pKey
    }

    override
    fun g(realmGet: String) {
        shareTitle = realmGet
    }

    override
    fun h(): String {
        return unionPrice
    }

    override
    fun i(): String {
        return balance
    }

    override
    fun i(realmGet: String) {
        nickName = realmGet
    }

    override
    fun j(): Int {
        return profitwitch
    }

    override
    fun k(): Int {
        return pushSwitch
    }

    override
    fun k(realmGet: String) {
        bankCardHeads = realmGet
    }

    override
    fun l(): String {
        return companyName
    }

    override
    fun l(realmGet: String) {
        accountName = realmGet
    }

    override
    fun m(): String {
        return salt
    }

    override
    fun m(realmGet: String) {
        unionpay = realmGet
    }

    override
    fun n(): String {
        return idCard
    }

    override
    fun n(realmGet: String) {
        rateswitch = realmGet
    }

    override
    fun o(realmGet: String) {
        provinceId = realmGet
    }

    override
    fun p(): String {
        return bankAccount
    }

    override
    fun q(): String {
        return groupName
    }

    override
    fun q(realmGet: String) {
        cityId = realmGet
    }

    override
    fun r(): String {
        return rateswitch
    }

    override
    fun r(realmGet: String) {
        salt = realmGet
    }

    override
    fun s(): String {
        return provinceId
    }

    override
    fun t(): String {
        return mobile
    }

    override
    fun t(realmGet: String) {
        shopSwitch = realmGet
    }

    override
    fun u(): String {
        return rate
    }

    override
    fun u(realmGet: String) {
        lowerCount = realmGet
    }

    override
    fun v(realmGet: String) {
        status = realmGet
    }

    override
    fun w(realmGet: String) {
        areaId = realmGet
    }

    override
    fun x(): Int {
        return groupId
    }

    override
    fun x(realmGet: String) {
        balance = realmGet
    }

    override
    fun y(realmGet: String) {
        userName = realmGet
    }

    override
    fun z(): String {
        return areaId
    }

    override
    fun z(realmGet: String) {
        cardNumber = realmGet
    }
}
