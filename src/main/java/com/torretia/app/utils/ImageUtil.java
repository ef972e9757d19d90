/*
 * Turns an image Uri into a file-system path. Document-picker Uris are sorted by provider
 * authority, other content Uris are queried directly, and file Uris give their path; the queries
 * end in getDataColumn, which reads the _data column. Uris that cannot be resolved give null.
 */
package com.torretia.app.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 图片Uri转本地绝对路径
 */
public class ImageUtil {

    /**
     * 取得图片Uri对应的绝对路径：file路径直接返回，content路径（含文档选择器返回的Uri）从媒体库查_data列
     *
     * @return 路径，取不到时返回null
     */
    public static String getImageAbsolutePath(Context context, Uri imageUri) {
        if (context == null || imageUri == null) {
            return null;
        }
        // Document Uris are checked before the content scheme because they carry that scheme too;
        // a document Uri from an authority not listed here falls through to the final null.
        if (DocumentsContract.isDocumentUri(context, imageUri)) {
            String authority = imageUri.getAuthority();
            String docId = DocumentsContract.getDocumentId(imageUri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                // The id is volume:relative path, e.g. "primary:DCIM/a.jpg" becomes the external
                // storage directory plus "/DCIM/a.jpg"; ids on other volumes give null.
                String[] split = docId.split(":");
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // A non-numeric id makes parseLong throw, which is caught below and turned
                    // into null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // The id is type:row id, e.g. "image:42" picks the images table and queries it
                // with _id = 42; an unknown type or an id with no row part gives null.
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri == null || split.length < 2) {
                    return null;
                }
                return getDataColumn(context, contentUri, MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
            return getDataColumn(context, imageUri, null, null);
        } else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            return imageUri.getPath();
        }
        return null;
    }

    /**
     * Reads only the _data column of the first row, and gives null when there is no row, the
     * cursor is null or the query throws; the cursor is closed in every case.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.Images.Media.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
