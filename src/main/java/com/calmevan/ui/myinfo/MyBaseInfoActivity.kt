/*
 * Shows and edits the signed-in user's profile: fields are filled from the stored UserInfo, a
 * three-level province, city and area picker runs through the presenter, and a validated edit
 * request is sent back. Each level caches its list in provinces, cities or areas and its choice in
 * the matching selected field; picking a higher level clears the lower ones so the next tap
 * fetches them again. When a province is saved, onCreate starts a restore chain: provinces, then
 * cities, then areas load with restore set, and the saved codes are matched without opening any
 * picker.
 */
package com.calmevan.ui.myinfo

import android.os.Bundle
import android.view.View
import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.calmevan.bean.myinfo.CityCodeBean
import com.calmevan.bean.myinfo.ModifyMyBaseInfoRequestBean
import com.calmevan.ui.auth.IdentityPhotoUploadActivity
import com.calmevan.ui.bankinfo.BankManageActivity
import com.calmevan.ui.dialog.CityCodePickViewDialog
import com.calmevan.ui.dialog.CustomDialog
import com.calmevan.user.UserInfo
import com.calmevan.user.userInfo
import com.calmevan.util.ext.isDigitsOnly
import com.hjq.toast.ToastUtils
import kotlinx.android.synthetic.main.activity_my_baseinfo.*
import org.jetbrains.anko.startActivity

/**
 * The Activity is the view: the presenter built in onCreate makes the requests and reports back
 * through errorAlert, hideLoading, showProvinces, showCities, showDistricts and onModifySuccess.
 */
class MyBaseInfoActivity : BaseActivity(), MyBaseInfoContract.MyBaseInfoView {

    override fun errorAlert(msg: String?) {
        errorDialog(msg)
    }

    override fun hideLoading() {
        dismissLoading()
    }

    /**
     * Filled in onCreate with !!, so the screen throws at startup if no user is stored; it
     * supplies the saved codes for the restore chain and is updated in onModifySuccess.
     */
    private lateinit var userBean: UserInfo
    private lateinit var mPresenter: MyBaseInfoContract.MyBaseInfoPresenter
    /**
     * A null list means that level has not been fetched yet, so the click handlers request it from
     * the presenter instead of opening the picker.
     */
    private var provinces: java.util.ArrayList<CityCodeBean>? = null
    private var cities: java.util.ArrayList<CityCodeBean>? = null
    private var areas: java.util.ArrayList<CityCodeBean>? = null

    /**
     * validateAndSubmit requires all three choices, and their codes become the request's province,
     * city and area codes.
     */
    private var selectedProvince: CityCodeBean? = null
    private var selectedCity: CityCodeBean? = null
    private var selectedArea: CityCodeBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_baseinfo)
        userBean = userInfo.getUserInfo()!!
        mPresenter = MyBaseInfoPresenterImpl(this)

        myBaseInfo_toolbar.setTitle("我的资料")
        myBaseInfo_toolbar.setOnBackClickListener {
            onBackPressedSupport()
        }
        et_account?.setText(userBean.userName)
        et_companyName.setText(userBean.companyName)
        // The ID card row is shown only when a value is already stored; when it is hidden the
        // field is cleared, so the request then carries an empty idCard.
        if (!userBean.idCard.isBlank()) {
            ll_idCard?.visibility = View.VISIBLE
            et_idCard?.setText(userBean.idCard)
        } else {
            ll_idCard?.visibility = View.GONE
            et_idCard?.setText("")
        }
        et_email?.setText(userBean.email)
        // The payment-password field is filled from shareUrl, and onModifySuccess writes the
        // submitted password back to that same property.
        et_pwd?.setText(userBean.shareUrl)

        // Load provinces up front so the saved selection can be restored
        if (!userBean.provinceId.isBlank()) {
            // Level "1" with no parent code requests provinces; the third argument true makes
            // showProvinces take its restore branch.
            mPresenter.getCityCode("1", "", true)
        }
        myBaseInfo_proCode.setOnClickListener {
            // A tap with no cached list only starts the fetch; the picker opens from showProvinces
            // when the list arrives, and later taps reuse the cache.
            if (null == provinces) {
                mPresenter.getCityCode("1", "")
            } else {
                showPicker(
                    provinces!!,
                    "选择省份",
                    selectedProvince?.name ?: ""
                ) {
                    selectedProvince = it
                    myBaseInfo_proCode.setText(it.name)
                    // Clearing the lower choices means validateAndSubmit rejects the form until a
                    // city and an area are picked again under the new province.
                    selectedCity = null
                    selectedArea = null
                    // 换了省份，已缓存的城市和地区列表作废
                    cities = null
                    areas = null
                    myBaseInfo_cityCode.setText("")
                    myBaseInfo_areaCode.setText("")
                }
            }
        }
        myBaseInfo_cityCode.setOnClickListener {
            // Cities are requested by province code, so without a province there is nothing to ask
            // for.
            if (null == selectedProvince) {
                ToastUtils.show("请先选择省份")
                return@setOnClickListener
            }
            if (null == cities) {
                // Level "2" requests the cities under the chosen province code.
                mPresenter.getCityCode("2", selectedProvince?.code ?: "")
            } else {
                showPicker(
                    cities!!,
                    "选择城市",
                    selectedCity?.name ?: ""
                ) {
                    selectedCity = it
                    myBaseInfo_cityCode.setText(it.name)
                    selectedArea = null
                    // 换了城市，已缓存的地区列表作废
                    areas = null
                    myBaseInfo_areaCode.setText("")
                }
            }
        }
        myBaseInfo_areaCode.setOnClickListener {
            if (null == selectedCity) {
                ToastUtils.show("请先选择城市")
                return@setOnClickListener
            }
            if (null == areas) {
                // Level "3" requests the areas under the chosen city code.
                mPresenter.getCityCode("3", selectedCity?.code ?: "")
            } else {
                showPicker(
                    areas!!,
                    "选择地区",
                    selectedArea?.name ?: ""
                ) {
                    selectedArea = it
                    myBaseInfo_areaCode.setText(it.name)
                }
            }
        }

        et_address?.setText(userBean.address)
        btn_submit.setOnClickListener {
            validateAndSubmit()
        }
    }

    override val presenter: MyBaseInfoContract.MyBaseInfoPresenter get() {
        return mPresenter
    }

    /**
     * The message argument is ignored; the base class's loading indicator is shown without it.
     */
    override fun showLoading(msg: String) {
        showLoading()
    }

    /**
     * With restore set, the list is cached and the saved cityId is matched without a picker, and
     * an empty list is silently ignored. Otherwise the reply answers a tap: an empty list gives a
     * dialog, and a full one preselects its first city and opens the picker.
     */
    override fun showCities(cityList: java.util.ArrayList<CityCodeBean>, restore: Boolean) {
        if (restore) {
            // Restore the user's saved city and load its areas
            if (cityList.size == 0) {
            } else {
                cities = cityList
                // find gives null when no code equals the saved cityId; the field then stays blank
                // and submission asks for a city again.
                selectedCity = cityList.find {
                    it.code == userBean.cityId
                }
                myBaseInfo_cityCode.setText(selectedCity?.name ?: "")
                // "0" counts as blank here, meaning no saved area, so the chain stops at the city
                // level.
                if (!userBean.areaId.isBlank() && userBean.areaId != "0") {
                    // The saved cityId, not selectedCity, is the parent code, so the area list is
                    // requested even if the match above found nothing.
                    mPresenter.getCityCode("3", userBean.cityId, true)
                }
            }
        } else {
            if (cityList.size == 0) {
                CustomDialog().apply {
                    setTitleText("提示")
                    setMessage("没有获取到相关城市信息，请检查网络是否畅通。")
                    setPositiveText("确定")
                    setPositiveAction { }
                }.showInActivity(this)
            } else {
                cities = cityList
                // Preselecting the first entry leaves a city chosen even if the picker is closed
                // without a pick, e.g. the first of five cities shows in the field and passes
                // validation.
                selectedCity = cityList.first()
                myBaseInfo_cityCode.setText(selectedCity?.name ?: "")
                showPicker(
                    cityList,
                    "选择城市",
                    selectedCity?.name ?: ""
                ) {
                    selectedCity = it
                    myBaseInfo_cityCode.setText(it.name)
                    selectedArea = null
                    // 换了城市，已缓存的地区列表作废
                    areas = null
                    myBaseInfo_areaCode.setText("")
                }
            }
        }
    }

    /**
     * Mirrors showCities one level down; as the last level, its restore branch starts no further
     * request.
     */
    override fun showDistricts(areaList: java.util.ArrayList<CityCodeBean>, restore: Boolean) {
        if (restore) {
            // Restore the user's saved area
            if (areaList.size == 0) {
            } else {
                areas = areaList
                // If the saved areaId is not in the list, selectedArea stays null and submission
                // reports that an area must be chosen.
                selectedArea = areas!!.find {
                    it.code == userBean.areaId
                }
                myBaseInfo_areaCode.setText(selectedArea?.name ?: "")
            }
        } else {
            if (areaList.size == 0) {
                CustomDialog().apply {
                    setTitleText("提示")
                    setMessage("没有获取到相关地区信息，请检查网络是否畅通。")
                    setPositiveText("确定")
                    setPositiveAction { }
                }.showInActivity(this)
            } else {
                areas = areaList
                selectedArea = areaList.first()
                myBaseInfo_areaCode.setText(selectedArea?.name ?: "")
                showPicker(
                    areaList,
                    "选择地区",
                    selectedArea?.name ?: ""
                ) {
                    selectedArea = it
                    myBaseInfo_areaCode.setText(it.name)
                }
            }
        }
    }

    /**
     * Start of the restore chain: the saved provinceId is matched and, if a city is stored (not
     * blank and not "0"), cities are requested with restore set, which leads on to showCities and
     * then showDistricts.
     */
    override fun showProvinces(provinceList: java.util.ArrayList<CityCodeBean>, restore: Boolean) {
        if (restore) {
            // Restore the user's saved province and load its cities
            if (provinceList.size == 0) {
            } else {
                provinces = provinceList
                selectedProvince = provinceList.find {
                    it.code == userBean.provinceId
                }
                myBaseInfo_proCode.setText(selectedProvince?.name ?: "")
                if (!userBean.cityId.isBlank() && userBean.cityId != "0") {
                    mPresenter.getCityCode("2", userBean.provinceId, true)
                }
            }
        } else {
            if (provinceList.size == 0) {
                CustomDialog().apply {
                    setTitleText("提示")
                    setMessage("没有获取到相关省份信息，请检查网络是否畅通。")
                    setPositiveText("确定")
                    setPositiveAction { }
                }.showInActivity(this)
            } else {
                provinces = provinceList
                selectedProvince = provinceList.first()
                myBaseInfo_proCode.setText(selectedProvince?.name ?: "")
                showPicker(provinceList, "选择省份", selectedProvince?.name ?: "") {
                    selectedProvince = it
                    myBaseInfo_proCode.setText(it.name)
                    selectedCity = null
                    selectedArea = null
                    // 换了省份，已缓存的城市和地区列表作废
                    cities = null
                    areas = null
                    myBaseInfo_cityCode.setText("")
                    myBaseInfo_areaCode.setText("")
                }
            }
        }
    }

    /**
     * Opens the shared picker dialog over the given list, with the current name so it can mark the
     * existing choice and the title to show.
     */
    private fun showPicker(
        list: java.util.ArrayList<CityCodeBean>,
        title: String,
        current: String,
        function: (CityCodeBean) -> Unit
    ) {
        CityCodePickViewDialog().apply {
            arguments = Bundle().apply {
                putParcelableArrayList("value", list)
                putString("current", current)
                putString("processInstanceTitle", title)
            }
            setOnItemSelected {
                // The dialog reports a position, which is mapped back into the same list object
                // passed in here.
                function.invoke(list[it])
            }
        }.show(this)
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast, so one
     * problem is reported per tap; the request is built only when every check passes.
     */
    private fun validateAndSubmit() {
        val email = et_email?.text.toString()
        if (email.isBlank()) {
            ToastUtils.show("请输入电子邮箱账号")
            return
        }
        val payPwd = et_pwd?.text.toString()
        if (payPwd.isBlank()) {
            ToastUtils.show("请输入支付密码")
            return
        }
        // Both conditions must hold: "12345" fails on length, "12a456" fails the digit check and
        // "123456" passes.
        if (!payPwd.isDigitsOnly() || payPwd.length != 6) {
            ToastUtils.show("支付密码必须为6位纯数字")
            return
        }
        if (null == selectedProvince) {
            ToastUtils.show("请选择所属省份")
            return
        }
        if (null == selectedCity) {
            ToastUtils.show("请选择所属城市")
            return
        }
        if (null == selectedArea) {
            ToastUtils.show("请选择所属地区")
            return
        }
        val address = et_address?.text.toString()
        if (address.isBlank()) {
            ToastUtils.show("请输入详细地址")
            return
        }
        // Company name and ID card are not validated and may be sent empty.
        val companyName = et_companyName?.text.toString()
        val idCard = et_idCard?.text.toString()
        val bean = ModifyMyBaseInfoRequestBean().apply {
            op = "EditInfo"
            this.email = email
            this.idCard = idCard
            // The company name is sent both as name and as companyName, and onModifySuccess stores
            // name into nickName.
            this.name=companyName
            this.companyName = companyName
            this.pay_password = payPwd
            this.provinceCode = selectedProvince?.code ?: ""
            this.cityCode = selectedCity?.code ?: ""
            this.areaCode = selectedArea?.code ?: ""
            this.address = address
            this.user_id=userBean.getUserId()
        }
        // The request goes to the presenter, and on success onModifySuccess receives the bean
        // back.
        mPresenter.modifyBaseInfo(bean)
    }

    /**
     * Copies the submitted values into the cached UserInfo, and save() persists them, so reopening
     * the screen restores the new province, city and area through the restore chain.
     */
    override fun onModifySuccess(bean: ModifyMyBaseInfoRequestBean) {
        userBean.email = bean.email
        userBean.idCard = bean.idCard
        userBean.nickName=bean.name
        userBean.companyName = bean.companyName
        userBean.shareUrl =bean.pay_password
        userBean.provinceId = bean.provinceCode
        userBean.cityId = bean.cityCode
        userBean.areaId = bean.areaCode
        userBean.address = bean.address
        userBean.save()
        CustomDialog().apply {
            setTitleText("提示")
            setMessage("修改成功。")
            setPositiveText("确定")
            setPositiveAction {
                // Once the dialog is confirmed, a user with no stored card number goes to bank
                // management and any other user goes to identity photo upload.
                if (userBean.cardNumber.isBlank()) {
                    startActivity<BankManageActivity>()
                } else {
                    startActivity<IdentityPhotoUploadActivity>()
                }
            }
        }.showInActivity(this)
    }
}
