/*
 * Wraps a SaveDoneListener. Whether the save succeeds or fails, it first shuts down
 * AsyncSaveToSdImpl's loader and then forwards the result to the wrapped listener, which may be
 * null. On success it also asks the media scanner to index the saved file.
 */
package bravetor.pipmirror;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class SaveToSD {

    static class ScanAfterSaveListener implements SaveDoneListener {

        private final SaveDoneListener listener;
        private final Context context;
        /**
         * The file passed to the scanner comes from the constructor, not from the desPath reported
         * in onSaveDone.
         */
        private final String fileFullName;

        ScanAfterSaveListener(SaveDoneListener listener, Context context, String fileFullName) {
            this.listener = listener;
            this.context = context;
            this.fileFullName = fileFullName;
        }

        @Override
        public void onSaveDone(String desPath, Uri desUri) {

            AsyncSaveToSdImpl.shutdownLoder();
            // The scan is asynchronous and runs with or without a listener; the caller is
            // notified before the scan finishes.
            MediaScannerConnection.scanFile(context, new String[]{fileFullName}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            // A null wrapped listener is allowed; the loader shutdown and the scan still happen.
            if (listener != null) {

                listener.onSaveDone(desPath, desUri);
            }
        }

        @Override
        public void onSavingException(Exception e) {
            AsyncSaveToSdImpl.shutdownLoder();
            if (listener != null) {

                listener.onSavingException(e);
            }
        }
    }
}
