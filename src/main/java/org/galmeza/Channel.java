/*
 * Poll request body that GalmeZaClient serializes to JSON for each POST.
 */
package org.galmeza;

import java.io.Serializable;

public class Channel implements Serializable {
    public int id;
    public String uid;
    public String apptoken;
    public Object client_info;
}
