// Small working replacement for the picture picker's PicturePickerUtils: the picked images of a picker result
// (an ACTION_GET_CONTENT answer: getData() or ClipData) as file paths, or the Uri string when no path is known.
package io.valuesfeng.picker.utils;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class PicturePickerUtils {

    public static List<String> obtainResult(ContentResolver resolver, Intent data) {
        List<String> paths = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                paths.add(path(resolver, clip.getItemAt(i).getUri()));
            }
        } else if (data.getData() != null) {
            paths.add(path(resolver, data.getData()));
        }
        return paths;
    }

    private static String path(ContentResolver resolver, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) {
                return c.getString(0);
            }
        } catch (Exception ignored) {
        }
        return uri.toString();
    }
}
