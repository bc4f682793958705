package com.galsaza.model.plm;

/** The input source the current speaker plays from (a side-menu type key such as "plm_line-in"). */
public class PlmSourceState {
    private String playSource;

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public String getPlaySource() {
        return playSource;
    }
}
