/*
 * Scans the primary clip's items in order and returns the first non-empty text for which
 * AmazonUtil.extractAsin returns a non-empty string, or null when there is no clip or no item
 * matches.
 */
package com.wiyun.lap.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipboardReader {
    /**
     * Set by a subclass before getClipboardText is called; it is used to reach the system
     * clipboard service.
     */
    Context context;

    public String getClipboardText() {
        String text;
        ClipboardManager clipboard =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()) {
            ClipData clipData = clipboard.getPrimaryClip();
            for (int i = 0, len = clipData.getItemCount(); i < len; i++) {
                ClipData.Item item = clipData.getItemAt(i);

                text = null;
                // Items that hold only a URI or an intent have null text and are skipped.
                if (item.getText() != null) text = item.getText().toString();
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(AmazonUtil.extractAsin(text))) {
                    return text;
                }
            }

            return null;
        }

        return null;
    }
}
