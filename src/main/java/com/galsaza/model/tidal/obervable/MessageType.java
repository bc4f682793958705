package com.galsaza.model.tidal.obervable;

/** Which My Music list of the Tidal pages has changed. */
public enum MessageType {
    Type_My_Music_Playlists, Type_My_Music_Album
}
