/*
 * Holds one record of seven text fields, with a get/set pair for each, a no-argument constructor
 * and one constructor that fills every field. It does no validation or conversion, so any field
 * can be null and values are stored exactly as given.
 */
package com.rentador.bean;

public class Appraisal {

    private String id;
    private String appraisalAddress;
    private String regional;
    private String appraisalPhone;
    private String remarks;
    private String appraisalName;
    /**
     * Declared last, but its accessors come first, and the full constructor takes it as its final
     * argument.
     */
    private String ywfw;

    public String getYwfw() {
        return ywfw;
    }

    public void setYwfw(String ywfw) {
        this.ywfw = ywfw;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppraisalAddress() {
        return appraisalAddress;
    }

    public void setAppraisalAddress(String appraisalAddress) {
        this.appraisalAddress = appraisalAddress;
    }

    public String getRegional() {
        return regional;
    }

    public void setRegional(String regional) {
        this.regional = regional;
    }

    public String getAppraisalPhone() {
        return appraisalPhone;
    }

    public void setAppraisalPhone(String appraisalPhone) {
        this.appraisalPhone = appraisalPhone;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getAppraisalName() {
        return appraisalName;
    }

    public void setAppraisalName(String appraisalName) {
        this.appraisalName = appraisalName;
    }

    /**
     * Arguments are assigned by position in the order id, address, regional, phone, remarks, name,
     * ywfw. All of them are String, so swapping two at a call site still compiles and stores the
     * values in the wrong fields.
     */
    public Appraisal(String id, String appraisalAddress, String regional, String appraisalPhone, String remarks, String appraisalName, String ywfw) {
        this.id = id;
        this.appraisalAddress = appraisalAddress;
        this.regional = regional;
        this.appraisalPhone = appraisalPhone;
        this.remarks = remarks;
        this.appraisalName = appraisalName;
        this.ywfw = ywfw;
    }

    /**
     * Leaves every field null. Use the setters to build the record one field at a time.
     */
    public Appraisal() {

    }
}
