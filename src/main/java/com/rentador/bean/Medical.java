/*
 * A six-string record with accessors, an empty constructor and a constructor that sets every
 * field. Every field except id and remarks carries a dispute prefix, and no value is checked.
 */
package com.rentador.bean;

public class Medical {

    private String id;
    private String disputeName;
    private String disputeAddress;
    private String disputePhone;
    private String disputeYwfw;
    private String remarks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisputeName() {
        return disputeName;
    }

    public void setDisputeName(String disputeName) {
        this.disputeName = disputeName;
    }

    public String getDisputeAddress() {
        return disputeAddress;
    }

    public void setDisputeAddress(String disputeAddress) {
        this.disputeAddress = disputeAddress;
    }

    public String getDisputePhone() {
        return disputePhone;
    }

    public void setDisputePhone(String disputePhone) {
        this.disputePhone = disputePhone;
    }

    public String getDisputeYwfw() {
        return disputeYwfw;
    }

    public void setDisputeYwfw(String disputeYwfw) {
        this.disputeYwfw = disputeYwfw;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * The order is id, name, address, phone, ywfw, remarks, matching the declarations. Here
     * remarks comes last, while Appraisal puts it before the name, so a call copied from one class
     * to the other shifts values.
     */
    public Medical(String id, String disputeName, String disputeAddress, String disputePhone, String disputeYwfw, String remarks) {
        this.id = id;
        this.disputeName = disputeName;
        this.disputeAddress = disputeAddress;
        this.disputePhone = disputePhone;
        this.disputeYwfw = disputeYwfw;
        this.remarks = remarks;
    }

    /**
     * All fields stay null until set.
     */
    public Medical() {
    }
}
