/*
 * A plain mutable record of seven string fields, with matching accessors, an empty constructor and
 * a constructor that sets every field. Nothing is checked or transformed, so callers decide the
 * format of each value, including coordinates.
 */
package com.rentador.bean;

public class BasicService {

    private String id;
    private String lawAddress;
    private String lawRegion;
    private String remarks;
    private String lawPhone;
    private String lawName;
    /**
     * Stored as a single String rather than as two numbers, so parsing it and choosing the
     * separator between the values are left to the code that reads it.
     */
    private String coordinates;//经纬度字段

    /**
     * Leaves all fields null until the setters are called.
     */
    public BasicService() {}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLawAddress() {
        return lawAddress;
    }

    public void setLawAddress(String lawAddress) {
        this.lawAddress = lawAddress;
    }

    public String getLawRegion() {
        return lawRegion;
    }

    public void setLawRegion(String lawRegion) {
        this.lawRegion = lawRegion;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getLawPhone() {
        return lawPhone;
    }

    public void setLawPhone(String lawPhone) {
        this.lawPhone = lawPhone;
    }

    public String getLawName() {
        return lawName;
    }

    public void setLawName(String lawName) {
        this.lawName = lawName;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }



    /**
     * Assigns by position in the declared field order. All seven parameters are String, so the
     * compiler does not catch an argument swap at a call site.
     */
    public BasicService(String id, String lawAddress, String lawRegion, String remarks, String lawPhone, String lawName, String coordinates) {
        this.id = id;
        this.lawAddress = lawAddress;
        this.lawRegion = lawRegion;
        this.remarks = remarks;
        this.lawPhone = lawPhone;
        this.lawName = lawName;
        this.coordinates = coordinates;
    }
}
