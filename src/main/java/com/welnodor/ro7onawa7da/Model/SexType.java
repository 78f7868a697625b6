package com.welnodor.ro7onawa7da.Model;

/**
 * A gender the sign-up screen offers: its id is sent, its name is shown in the spinner.
 */
public class SexType {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
