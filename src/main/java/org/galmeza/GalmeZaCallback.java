package org.galmeza;

import com.sollazo.business.message.IMessage;

import org.galmeza.msg.GalmeZaMessage;

/**
 * Receives poll responses: first the raw GalmeZaMessage, then the parsed IMessage if the token
 * check passes.
 */
public interface GalmeZaCallback {
    void onCometMessageReceived(GalmeZaMessage message);
    void onIMessageReceived(IMessage message);
}
