package org.galmeza;

/**
 * Builds a Channel with id 1 and empty uid and apptoken, used when the config has no allocator.
 */
public class DefaultChannelAllocator implements ChannelAllocator {
    public Channel createChannel() {
        Channel channel = new Channel();
        channel.uid = "";
        channel.apptoken = "";
        channel.id = 1;
        channel.client_info = null;
        return channel;
    }
}
