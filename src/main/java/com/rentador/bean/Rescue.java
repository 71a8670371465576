/*
 * Stores a rescue contact as five strings. Besides the empty constructor, one constructor fills
 * every field and another skips remarks, leaving it null.
 */
package com.rentador.bean;

public class Rescue {

    private String id;
    private String rescuePhone;
    private String rescueAddress;
    private String rescueName;
    private String remarks;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRescuePhone() {
        return rescuePhone;
    }

    public void setRescuePhone(String rescuePhone) {
        this.rescuePhone = rescuePhone;
    }

    public String getRescueAddress() {
        return rescueAddress;
    }

    public void setRescueAddress(String rescueAddress) {
        this.rescueAddress = rescueAddress;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRescueName() {
        return rescueName;
    }

    public void setRescueName(String rescueName) {
        this.rescueName = rescueName;
    }


    /**
     * Takes remarks before rescueName, the reverse of the field order. Passing the name and then
     * the remarks stores each value in the other's field.
     */
    public Rescue(String id, String rescuePhone, String rescueAddress, String remarks, String rescueName) {
        this.id = id;
        this.rescuePhone = rescuePhone;
        this.rescueAddress = rescueAddress;
        this.remarks = remarks;
        this.rescueName = rescueName;
    }

    /**
     * All fields stay null.
     */
    public Rescue() {
    }

    /**
     * Same as the five-argument form without remarks, so getRemarks returns null for records built
     * here.
     */
    public Rescue(String id, String rescuePhone, String rescueAddress, String rescueName) {
        this.id = id;
        this.rescuePhone = rescuePhone;
        this.rescueAddress = rescueAddress;
        this.rescueName = rescueName;
    }
}
