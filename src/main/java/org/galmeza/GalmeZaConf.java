package org.galmeza;

/**
 * Settings that prepare copies into GalmeZaClient; the poll URL is serverUrl plus pollPath.
 */
public class GalmeZaConf {
    public ChannelAllocator channelAllocator;
    public String serverUrl;
    public String pollPath = "/longPolling";
    public GalmeZaCallback callback;
    public IConnCallback connCallback;
    public String appToken;
}
