/*
 * Holds one static hook whose body does nothing when called.
 */
package bravetor.pipmirror;

/**
 * Told by SaveToSD when a save ends. It writes nothing and shows no loader, so there is none to
 * close.
 */
public class AsyncSaveToSdImpl {

    public static void shutdownLoder() {
    }
}
