/*
 * Callback interface that hands the AlexaDevice a user picked to whoever registered it.
 */
package com.galsaza.view.dlg;

import com.galsaza.model.alexa.AlexaDevice;

public interface AlexaDeviceListener {
    void onDeviceSelected(AlexaDevice device);
}
