package com.galsaza.view.pagesmsccenter.playmore;

/** The PlayMoreHelper of a track's source. */
public class PlayMoreHelperFactory {

    public static PlayMoreHelper create(String source, boolean isAlexaOrPandora) {
        if (source != null && source.contains("Tidal")) return new TidalPlayMoreHelper();
        if (source != null && source.contains("Qobuz")) return new QobuzPlayMoreHelper();
        PlayMoreHelper helper = new PlayMoreHelper();
        // what Alexa or Pandora streams can't be played again by a preset or an alarm
        if (isAlexaOrPandora) helper.menuFlags[6] = helper.menuFlags[7] = false;
        return helper;
    }
}
