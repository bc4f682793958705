package com.zentalia.lpmdpkit.bean;

import java.util.List;

/**
 * A list of items under one header, as a page shows it and as it is handed to the speaker:
 * index is where playing starts, account the service sign-in it plays with.
 */
public class LPPlayMusicList {
    private int              index;
    private Object           account;
    private LPPlayHeader     header;
    private List<LPPlayItem> list;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Object getAccount() {
        return account;
    }

    public void setAccount(Object account) {
        this.account = account;
    }

    public LPPlayHeader getHeader() {
        return header;
    }

    public void setHeader(LPPlayHeader header) {
        this.header = header;
    }

    public List<LPPlayItem> getList() {
        return list;
    }

    public void setList(List<LPPlayItem> list) {
        this.list = list;
    }
}
