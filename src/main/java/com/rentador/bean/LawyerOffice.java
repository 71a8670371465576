/*
 * Holds one law office's details in seven strings, each with a get/set pair. It can be built empty
 * and filled by setters, or in one call with every field. toString prints all seven fields in
 * declaration order.
 */
package com.rentador.bean;

public class LawyerOffice {

    private String id;
    private String officeName;
    private String officeUser;
    private String officeAddress;
    private String officePhone;
    private String regional;
    private String remarks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getOfficeUser() {
        return officeUser;
    }

    public void setOfficeUser(String officeUser) {
        this.officeUser = officeUser;
    }

    public String getOfficeAddress() {
        return officeAddress;
    }

    public void setOfficeAddress(String officeAddress) {
        this.officeAddress = officeAddress;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }

    public String getRegional() {
        return regional;
    }

    public void setRegional(String regional) {
        this.regional = regional;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Assigns by position in declaration order: id, name, user, address, phone, regional, remarks.
     * A swapped pair of String arguments still compiles, so check call sites against this order.
     */
    public LawyerOffice(String id, String officeName, String officeUser, String officeAddress, String officePhone, String regional, String remarks) {
        this.id = id;
        this.officeName = officeName;
        this.officeUser = officeUser;
        this.officeAddress = officeAddress;
        this.officePhone = officePhone;
        this.regional = regional;
        this.remarks = remarks;
    }

    /**
     * Leaves every field null, so toString then prints the word null for each.
     */
    public LawyerOffice() {
    }

    @Override
    public String toString() {
        // String concatenation turns null fields into the word null instead of throwing, so this
        // works on a partly filled instance.
        return "LawyerOffice [id=" + id + ", officeName=" + officeName
                + ", officeUser=" + officeUser + ", officeAddress="
                + officeAddress + ", officePhone=" + officePhone
                + ", regional=" + regional + ", remarks=" + remarks + "]";
    }
}
