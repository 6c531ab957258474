package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the support library's FileProvider: serves the app's files as
 * content://authority/root/path, root being one of files, cache, external_files, external.
 */
public class FileProvider extends ContentProvider {

    private static final String[] ROOTS = {"files", "cache", "external_files", "external"};

    private static File root(Context context, int i) {
        switch (i) {
            case 0: return context.getFilesDir();
            case 1: return context.getCacheDir();
            case 2: return context.getExternalFilesDir(null);
            default: return Environment.getExternalStorageDirectory();
        }
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = file.getAbsolutePath();
        for (int i = 0; i < ROOTS.length; i++) {
            File root = root(context, i);
            if (root != null && path.startsWith(root.getAbsolutePath() + "/")) {
                return new Uri.Builder().scheme("content").authority(authority).appendPath(ROOTS[i])
                        .appendEncodedPath(Uri.encode(path.substring(root.getAbsolutePath().length() + 1), "/"))
                        .build();
            }
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + path);
    }

    private File fileFor(Uri uri) {
        String root = uri.getPathSegments().get(0);
        for (int i = 0; i < ROOTS.length; i++) {
            if (ROOTS[i].equals(root)) {
                return new File(root(getContext(), i), uri.getPath().substring(root.length() + 2));
            }
        }
        throw new IllegalArgumentException("Unknown root in " + uri);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileFor(uri);
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = fileFor(uri).getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return fileFor(uri).delete() ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
