/*
 * Plain holder for the four contact-form values, stored as given with no checks. Data.isValue and
 * Data.isEmailValid are the checks the shown code offers.
 */
package com.kt.rradio.model;

/**
 * The fields of the contact form as typed.
 */
public class FormContactItem {
    String name, email, tel, message;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
