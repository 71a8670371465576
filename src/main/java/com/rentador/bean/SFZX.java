/*
 * Holds one judicial-administration unit's contact and duty details, set once by the constructor
 * and then read through getters.
 */
package com.rentador.bean;

/**
 * 司法行政单位(内设处室、社区矫正执法大队、司法所)
 */
public class SFZX {

    /**
     * Stored but without a getter, so every field except this one can be read from outside.
     */
    private String id;
    private String phone;
    private String post;
    private String address;
    private String name;
    private String regional;
    private String function;

    public SFZX(String id, String phone, String post, String address, String name, String regional,
            String function) {
        this.id = id;
        this.phone = phone;
        this.post = post;
        this.address = address;
        this.name = name;
        this.regional = regional;
        this.function = function;
    }

    public String getPhone() {
        return phone;
    }

    public String getPost() {
        return post;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getRegional() {
        return regional;
    }

    public String getFunction() {
        return function;
    }
}
