package com.gallalix.radiostanicebosna.utils;

import java.util.Objects;

/**
 * A station: its title, stream link, image link ("" when none) and city. Two beans are the same
 * station when their stream links are equal.
 */
public class CurrentPlayListBean {

    private String title;
    private String link;
    private String image;
    private String city;

    public CurrentPlayListBean(String title, String link, String image) {
        this.title = title;
        this.link = link;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }

    public String getCity() {
        return city;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CurrentPlayListBean && Objects.equals(link, ((CurrentPlayListBean) o).link);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(link);
    }

    @Override
    public String toString() {
        return title;
    }
}
