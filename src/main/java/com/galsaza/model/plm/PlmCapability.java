package com.galsaza.model.plm;

/** A speaker's input-source capability: the bit masks of its status. */
public class PlmCapability {
    public final int capability;
    public final int plmSupport;
    public final int streams;

    public PlmCapability(int capability, int plmSupport, int streams) {
        this.capability = capability;
        this.plmSupport = plmSupport;
        this.streams = streams;
    }
}
