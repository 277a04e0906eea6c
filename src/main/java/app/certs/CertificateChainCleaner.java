/*
 * Subclasses get the host and the raw chain, and throw SSLPeerUnverifiedException when no chain to
 * a trusted root can be built.
 */
package app.certs;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Turns the certificates that a peer sent into a chain from its leaf to a trusted root.
 */
public abstract class CertificateChainCleaner {
    public abstract List cleanChain(String host, List chain) throws SSLPeerUnverifiedException;
}
