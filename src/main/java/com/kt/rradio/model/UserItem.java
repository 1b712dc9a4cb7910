/*
 * Plain holder for one member's fields. Every field is a String, stored as given with no checks,
 * and stays null until it is set.
 */
package com.kt.rradio.model;

/**
 * A member's login and registration fields.
 */
public class UserItem {
    /**
     * ip can be filled from Data.getLocalIpAddress, which gives "" when no IPv4 address is found.
     */
    String username, password, email, name, surname, tel, ip;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
