package bravetor.pipmirror;

/**
 * The writer behind SaveToSD. It shows no dialog of its own while a save runs, so when one is
 * done there is none to close.
 */
public class AsyncSaveToSdImpl {

    public static void shutdownLoder() {
    }
}
