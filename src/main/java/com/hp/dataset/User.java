/*
 * Holds a user's profile and subscription fields as strings, plus a nested Contact type that pairs
 * a name with a number. Three constructors fill growing subsets of the fields; anything a
 * constructor does not take stays null until a setter assigns it.
 */
package com.hp.dataset;

public class User {

    /**
     * deviceid, msg, purchasedate and userprofile are only read here; no constructor or setter in
     * this class assigns them, so they are null on objects built through these constructors.
     */
    private String deviceid;
    private String msg;
    private String purchasedate;
    private String userprofile;
    private  String name;
    private  String mobile;
    private  String CountryCode;
    private  String validity;
    private String status;
    private  String email;
    private  String address;
    private String profession;
    private String avatar;

    public void setName(String name) {
        this.name = name;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMsg() {
        return msg;
    }

    public String getUserprofile() {
        return userprofile;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    /**
     * Sets every field except the four read-only ones listed above.
     */
    public User(String name, String mobile, String countryCode, String validity, String status, String email, String address, String profession,String avatar) {
        this.name = name;
        this.mobile = mobile;
        // Assigned without this. because the parameter is spelled countryCode, and Java names are
        // case-sensitive, so CountryCode refers to the field.
        CountryCode = countryCode;
        this.validity = validity;
        this.status = status;
        this.email = email;
        this.address = address;
        this.profession = profession;
        this.avatar=avatar;
    }

    /**
     * Leaves status, email, address, profession and avatar null; the last four can be filled later
     * through setters, but status has no setter.
     */
    public User(String name, String mobile, String countryCode, String validity) {
        this.name = name;
        this.mobile = mobile;
        CountryCode = countryCode;
        this.validity = validity;
    }

    public User(String name, String mobile, String countryCode, String validity, String status) {
        this.name = name;
        this.mobile = mobile;
        CountryCode = countryCode;
        this.validity = validity;
        this.status = status;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;

    }

    public String getEmail() {
        return email;
    }

    public String getProfession() {
        return profession;
    }

    public String getAddress() {
        return address;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same field as getCountryCode, so both names always read one value.
     */
    public String getCountry_code() {
        return CountryCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getValidity() {
        return validity;
    }

    public String getPurchasedate() {
        return purchasedate;
    }

    /**
     * Static nested class, so a Contact can be created without any User instance and holds no link
     * back to one.
     */
    public static class Contact {
        /**
         * Package-private, so code in com.hp.dataset can read and write them directly as well as
         * through the accessors.
         */
        String name, number;

        public Contact() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public Contact(String name, String number) {
            this.name = name;
            this.number = number;
        }
    }
}
