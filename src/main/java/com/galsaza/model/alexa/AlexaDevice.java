package com.galsaza.model.alexa;

/** A speaker offered for the voice assistant (only a type: AlexaDeviceListener hands it on, no job reads it). */
public class AlexaDevice {
}
