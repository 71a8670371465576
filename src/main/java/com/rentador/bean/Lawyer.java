/*
 * Stores one lawyer's details in seven string fields. It can be built fully in one call, with only
 * id, phone and name, or empty and then filled through setters. The full constructor and toString
 * list the fields in an order different from the declarations, which matters when calling that
 * constructor.
 */
package com.rentador.bean;

public class Lawyer {

    private String id;
    private String Lawyer_phone;
    private String Lawyer_name;
    private String Lawyer_sex;
    private String regional;
    private String Lawyer_professional;
    private String officeName;

    @Override
    public String toString() {
        // Prints the fields in constructor order and includes officeName. Null fields appear as
        // the word null.
        return "Lawyer [id=" + id + ", Lawyer_sex=" + Lawyer_sex
                + ", regional=" + regional + ", Lawyer_professional="
                + Lawyer_professional + ", Lawyer_phone=" + Lawyer_phone
                + ", Lawyer_name=" + Lawyer_name + ", officeName=" + officeName + "]";
    }

    /**
     * Parameter order is id, sex, regional, professional, phone, name, officeName, not the
     * declaration order, where phone and name come second and third. All parameters are String, so
     * a call written in field order compiles and stores the phone in the sex field and the name in
     * regional.
     */
    public Lawyer(String id, String Lawyer_sex, String regional, String Lawyer_professional, String Lawyer_phone, String Lawyer_name, String officeName) {
        this.id = id;
        this.Lawyer_sex = Lawyer_sex;
        this.regional = regional;
        this.Lawyer_professional = Lawyer_professional;
        this.Lawyer_phone = Lawyer_phone;
        this.Lawyer_name = Lawyer_name;
        this.officeName = officeName;
    }
    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    /**
     * Here phone comes before name, matching the declaration order. Sex, regional, professional
     * and officeName stay null.
     */
    public Lawyer(String id ,String Lawyer_phone, String Lawyer_name) {

        this.id = id;
        this.Lawyer_phone = Lawyer_phone;
        this.Lawyer_name = Lawyer_name;
    }


    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }


    public String getLawyer_sex() {
        return Lawyer_sex;
    }


    public void setLawyer_sex(String Lawyer_sex) {
        this.Lawyer_sex = Lawyer_sex;
    }


    public String getRegional() {
        return regional;
    }


    public void setRegional(String regional) {
        this.regional = regional;
    }


    public String getLawyer_professional() {
        return Lawyer_professional;
    }


    public void setLawyer_professional(String Lawyer_professional) {
        this.Lawyer_professional = Lawyer_professional;
    }


    public String getLawyer_phone() {
        return Lawyer_phone;
    }


    public void setLawyer_phone(String Lawyer_phone) {
        this.Lawyer_phone = Lawyer_phone;
    }


    public String getLawyer_name() {
        return Lawyer_name;
    }


    public void setLawyer_name(String Lawyer_name) {
        this.Lawyer_name = Lawyer_name;
    }


    /**
     * All fields stay null until the setters are called.
     */
    public Lawyer() {

    }
}
