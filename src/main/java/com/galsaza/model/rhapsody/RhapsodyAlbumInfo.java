package com.galsaza.model.rhapsody;

import com.galsaza.model.AlbumInfo;

/** A Rhapsody (Napster) track: the service's artist and album ids are those of AlbumInfo. */
public class RhapsodyAlbumInfo extends AlbumInfo {
}
