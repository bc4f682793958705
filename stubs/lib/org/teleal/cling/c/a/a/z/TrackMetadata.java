package org.teleal.cling.c.a.a.z;

import com.galsaza.model.AlbumInfo;

/**
 * Stand-in for the UPnP library's metadata writer: the DIDL-Lite text that describes a track to a
 * renderer.
 */
public class TrackMetadata {

    /** the track's DIDL-Lite metadata; escaped, for use as the text of an XML argument, when escaped is true */
    public static String toDidlLite(AlbumInfo info, boolean escaped) {
        String didl = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item><dc:title>" + xml(info.title) + "</dc:title><upnp:album>" + xml(info.album) + "</upnp:album>"
                + "<upnp:artist>" + xml(info.artist) + "</upnp:artist><upnp:albumArtURI>" + xml(info.albumArtURI)
                + "</upnp:albumArtURI><res>" + xml(info.playUri) + "</res></item></DIDL-Lite>";
        return escaped ? xml(didl) : didl;
    }

    private static String xml(String text) {
        if (text == null) return "";
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
}
