package org.galmeza;

/**
 * Supplies the Channel that GalmeZaClient creates during prepare or reprepare.
 */
public interface ChannelAllocator {
    Channel createChannel();
}
