/*
 * A content provider that serves files from the app's assets and reports each one as a JPEG. The
 * URI path without its leading slash is taken as the asset name. Opening a file and querying it
 * both go through AssetManager.openFd. A query returns a single row with the name, the size when
 * known, the type and a data value. Insert, update and delete change nothing.
 */
package com.mivorio.dev623845.app670609;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Set in onCreate. Every open and query depends on it.
     */
    private AssetManager assetManager;

    /**
     * Builds the message from the app's string resource, with the URI filled in.
     */
    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // The type is the same for every URI, whatever the asset's actual content.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        assetManager = context.getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);
        if (fileName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            // openFd throws for assets stored compressed, and that failure surfaces as
            // FileNotFoundException.
            return assetManager.openFd(fileName);
        } catch (IOException ignore) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Behaves the same as openAssetFile: mimeTypeFilter and opts do not affect the result.
        String fileName = uri.getPath().substring(1);
        if (fileName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            return assetManager.openFd(fileName);
        } catch (IOException ignore) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @SuppressWarnings("resource")
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // size stays 0 when the asset cannot be opened or has zero length. Both cases are treated
        // alike below.
        long size = 0;
        String fileName = uri.getPath().substring(1);
        if (fileName != null) {
            try {
                // The descriptor is opened only to read its length, then closed.
                AssetFileDescriptor fd = assetManager.openFd(fileName);
                if (fd != null) {
                    size = fd.getLength();
                    try {
                        fd.close();
                    } catch (IOException ignore) {
                    }
                }
            } catch (IOException ignore) {
            }
        }

        String[] cols;
        // With no known size, the SIZE column is left out rather than reported as 0.
        if (size == 0) {
            cols = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA
            };
        } else {
            cols = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA
            };
        }
        MatrixCursor cursor = new MatrixCursor(cols);
        // The projection and selection are ignored. For /photos/a.jpg with a length of 2048, the
        // row is {"a.jpg", 2048, "image/jpeg", "a.jpg"}. DATA holds the last path segment, not a
        // filesystem path.
        cursor.addRow(size == 0
                ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()}
                : new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
