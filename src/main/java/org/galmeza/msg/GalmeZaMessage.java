package org.galmeza.msg;

import java.io.Serializable;

/**
 * One message body as received from the long-polling channel.
 */
public class GalmeZaMessage implements Serializable {
    public String content;
}
