/*
 * Turns content committed by an input method into a ContentInfoCompat and offers it to the view's
 * receive-content pipeline. It returns true only when nothing is left over.
 */
package app.ui.input;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public final class CommitContentListener implements InputConnectionCompat.OnCommitContentListener {

    public final View view;

    public CommitContentListener(View view) {
        this.view = view;
    }

    @Override
    public boolean onCommitContent(
            InputContentInfoCompat inputContentInfo, int flags,
            Bundle opts) {
        // The flag asks for read permission on the content URI. That permission must be granted
        // before the URI is handed on, and if the grant fails the whole commit is refused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContentInfo.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            // The platform object goes into the extras under a fixed key so receivers can reach
            // the permission-holding InputContentInfo.
            InputContentInfo info = (InputContentInfo) inputContentInfo.unwrap();
            // The caller's bundle is copied rather than changed; a null bundle starts empty.
            if (opts == null) {
                opts = new Bundle();
            } else {
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
        }
        // The clip holds one item, the content URI, labelled with the content's description.
        ClipData clip = new ClipData(inputContentInfo.getDescription(),
                new ClipData.Item(inputContentInfo.getContentUri()));
        ContentInfoCompat payload =
                new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
                        .setLinkUri(inputContentInfo.getLinkUri())
                        .setExtras(opts)
                        .build();
        // A null remainder means the view took everything. Any content handed back makes the
        // commit report false.
        return ViewCompat.performReceiveContent(view, payload) == null;
    }
}
