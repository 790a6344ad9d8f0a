package com.calmevan.user

import com.calmevan.base.mgDBManager
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class UserInfo() : RealmObject() {
    @PrimaryKey
    @JvmField var id: String = ""
    @JvmField var groupId: Int = 0
    @JvmField var groupName: String = ""
    @JvmField var userName: String = ""
    @JvmField var password: String = ""
    @JvmField var nickName: String = ""
    @JvmField var mobile:String = ""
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
    @JvmField var shareUrl: String = ""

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
        mgDBManager.beginTransaction()
        mgDBManager.copyToRealmOrUpdate(this)
        mgDBManager.commitTransaction()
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

    fun A(realmGet: String) {
        idCardTails = realmGet
    }

    fun B(): String {
        return nickName
    }

    fun B(realmGet: String) {
        userPic = realmGet
    }

    fun C(realmGet: String) {
        picSwitch = realmGet
    }

    fun D(): String {
        return todayProfit
    }

    fun D(realmGet: String) {
        password = realmGet
    }

    fun E(realmGet: String) {
        shareUrl = realmGet
    }

    fun F(): String {
        return idCardHand
    }

    fun F(realmGet: String) {
        wKey = realmGet
    }

    fun G(realmGet: String) {
        idCardHeads = realmGet
    }

    fun H(): Int {
        return exocr
    }

    fun H(realmGet: String) {
        shareContent = realmGet
    }

    fun I(): String {
        return email
    }

    fun I(realmGet: String) {
        groupName = realmGet
    }

    fun J(): String {
        return address
    }

    fun K(): String {
        return shareUrl
    }

    fun K(realmGet: String) {
        bankAccount = realmGet
    }

    fun L(): String {
        return shareTitle
    }

    fun L(realmGet: String) {
        email = realmGet
    }

    fun M(): String {
        return accountName
    }

    fun M(realmGet: String) {
        id = realmGet
    }

    fun N(): String {
        return cityId
    }

    fun N(realmGet: String) {
        bankCardTails = realmGet
    }

    fun O(): String {
        return bankCardHeads
    }

    fun O(realmGet: String) {
        idCard = realmGet
    }

    fun P(): String {
        return picSwitch
    }

    fun P(realmGet: String) {
        rate = realmGet
    }

    fun Q(): String {
        return password
    }

    fun Q(realmGet: String) {
        unionPrice = realmGet
    }

    fun R(): String {
        return bankName
    }

    fun R(realmGet: String) {
        companyName = realmGet
    }

    fun S(): String {
        return unionpay
    }

    fun S(realmGet: String) {
        pKey = realmGet
    }

    fun T(realmGet: String) {
        todayProfit = realmGet
    }

    fun U(): String {
        return id
    }

    fun V(): String {
        return shopSwitch
    }

    fun W(): String {
        return cardNumber
    }

    fun X(): String {
        return shareContent
    }

    fun Y(): String {
        return lowerCount
    }

    fun Z(): String {
        return bankCardTails
    }

    fun a(): String {
        return status
    }

    fun a(realmGet: Int) {
        pushSwitch = realmGet
    }

    fun a(realmGet: String) {
        idCardHand = realmGet
    }

    fun a0(): String {
        return idCardHeads
    }

    fun b(): String {
        return wKey
    }

    fun b(realmGet: Int) {
        exocr = realmGet
    }

    fun b0(): String {
        return userName
    }

    fun c(realmGet: Int) {
        groupId = realmGet
    }

    fun c(realmGet: String) {
        bankName = realmGet
    }

    fun d(realmGet: Int) {
        profitwitch = realmGet
    }

    fun e(): String {
        return userPic
    }

    fun e(realmGet: String) {
        mobile = realmGet
    }

    fun f(): String {
        return idCardTails
    }

    fun f(realmGet: String) {
        address = realmGet
    }

    fun g(): String {
        return pKey
    }

    fun g(realmGet: String) {
        shareTitle = realmGet
    }

    fun h(): String {
        return unionPrice
    }

    fun i(): String {
        return balance
    }

    fun i(realmGet: String) {
        nickName = realmGet
    }

    fun j(): Int {
        return profitwitch
    }

    fun k(): Int {
        return pushSwitch
    }

    fun k(realmGet: String) {
        bankCardHeads = realmGet
    }

    fun l(): String {
        return companyName
    }

    fun l(realmGet: String) {
        accountName = realmGet
    }

    fun m(): String {
        return salt
    }

    fun m(realmGet: String) {
        unionpay = realmGet
    }

    fun n(): String {
        return idCard
    }

    fun n(realmGet: String) {
        rateswitch = realmGet
    }

    fun o(realmGet: String) {
        provinceId = realmGet
    }

    fun p(): String {
        return bankAccount
    }

    fun q(): String {
        return groupName
    }

    fun q(realmGet: String) {
        cityId = realmGet
    }

    fun r(): String {
        return rateswitch
    }

    fun r(realmGet: String) {
        salt = realmGet
    }

    fun s(): String {
        return provinceId
    }

    fun t(): String {
        return mobile
    }

    fun t(realmGet: String) {
        shopSwitch = realmGet
    }

    fun u(): String {
        return rate
    }

    fun u(realmGet: String) {
        lowerCount = realmGet
    }

    fun v(realmGet: String) {
        status = realmGet
    }

    fun w(realmGet: String) {
        areaId = realmGet
    }

    fun x(): Int {
        return groupId
    }

    fun x(realmGet: String) {
        balance = realmGet
    }

    fun y(realmGet: String) {
        userName = realmGet
    }

    fun z(): String {
        return areaId
    }

    fun z(realmGet: String) {
        cardNumber = realmGet
    }
}
