/*
 * A plain data holder for one bank entry: id, icon image, name, card, content, detail and two
 * phone fields. Each field is read and written through a getter and setter that perform no checks.
 */
package com.calmevan.bean;

public class BankInfoBean {

    /**
     * bankId is 0 until set, and the String fields start as null. The bank list adapter reads only
     * img and BankName.
     */
    private int bankId;
    private String img;
    /**
     * These capitalised field names are kept as they are, while their accessors use the
     * getBankName form.
     */
    private String BankName;
    private String BankCard;
    private String BankContent;
    private String BankDetail;
    private String Phone;
    private String telephone;

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String BankName) {
        this.BankName = BankName;
    }

    public String getBankCard() {
        return BankCard;
    }

    public void setBankCard(String BankCard) {
        this.BankCard = BankCard;
    }

    public String getBankContent() {
        return BankContent;
    }

    public void setBankContent(String BankContent) {
        this.BankContent = BankContent;
    }

    public String getBankDetail() {
        return BankDetail;
    }

    public void setBankDetail(String BankDetail) {
        this.BankDetail = BankDetail;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
