/*
 * Holds one notarial office record of eight strings, with a get/set pair for each. It has two
 * constructors: an empty one, and one that takes every field in declaration order. The class
 * checks nothing, so nulls and any text format pass through unchanged.
 */
package com.rentador.bean;

public class Notarial {

    private String id;
    private String notarialAddress;
    private String notarialPhone;
    private String regional;
    private String notarialName;
    private String remarks;
    private String ywfw;
    /**
     * A single String, so if it holds several names, splitting them is up to the code that reads
     * it.
     */
    private String notarizationNames;

    public String getYwfw() {
        return ywfw;
    }

    public void setYwfw(String ywfw) {
        this.ywfw = ywfw;
    }

    public String getNotarizationNames() {
        return notarizationNames;
    }

    public void setNotarizationNames(String notarizationNames) {
        this.notarizationNames = notarizationNames;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNotarialAddress() {
        return notarialAddress;
    }

    public void setNotarialAddress(String notarialAddress) {
        this.notarialAddress = notarialAddress;
    }

    public String getNotarialPhone() {
        return notarialPhone;
    }

    public void setNotarialPhone(String notarialPhone) {
        this.notarialPhone = notarialPhone;
    }

    public String getRegional() {
        return regional;
    }

    public void setRegional(String regional) {
        this.regional = regional;
    }

    public String getNotarialName() {
        return notarialName;
    }

    public void setNotarialName(String notarialName) {
        this.notarialName = notarialName;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Takes eight String arguments in the order id, address, phone, regional, name, remarks, ywfw,
     * notarizationNames. Phone comes before regional here, while Appraisal puts regional before
     * phone, so copying a call between the two classes shifts values.
     */
    public Notarial(String id, String notarialAddress, String notarialPhone, String regional, String notarialName, String remarks, String ywfw, String notarizationNames) {
        this.id = id;
        this.notarialAddress = notarialAddress;
        this.notarialPhone = notarialPhone;
        this.regional = regional;
        this.notarialName = notarialName;
        this.remarks = remarks;
        this.ywfw = ywfw;
        this.notarizationNames = notarizationNames;
    }

    /**
     * Fields stay null until they are set.
     */
    public Notarial() {

    }
}
