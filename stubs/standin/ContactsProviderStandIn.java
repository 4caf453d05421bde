/*
 * Keeps the Phone rows it receives in an in-memory SQLite table and answers queries against that
 * table.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for Android's contacts provider, which Robolectric lacks: it keeps the Phone rows inserted
 * into it (display name, number, photo URI, starred) in an SQLite table and answers queries on
 * Phone.CONTENT_URI with the projection, selection and sort order asked.
 */
public class ContactsProviderStandIn extends ContentProvider {

    private SQLiteDatabase db;

    /** Registers a new, empty stand-in under ContactsContract.AUTHORITY. */
    public static void register() {
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
    }

    /** Inserts the rows of a contacts file: name,number,starred (1 or 0),photo file beside it. */
    public static void fill(ContentResolver resolver, File contactsFile) throws IOException {
        for (String line : Files.readAllLines(contactsFile.toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split(",", -1);
            ContentValues values = new ContentValues();
            values.put(Phone.DISPLAY_NAME, fields[0]);
            values.put(Phone.NUMBER, fields[1]);
            values.put(Phone.STARRED, Integer.parseInt(fields[2]));
            if (!fields[3].isEmpty()) {
                values.put(Phone.PHOTO_URI, Uri.fromFile(new File(contactsFile.getAbsoluteFile().getParentFile(), fields[3])).toString());
            }
            resolver.insert(Phone.CONTENT_URI, values);
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE phones (" + Phone.DISPLAY_NAME + " TEXT, " + Phone.NUMBER + " TEXT, "
                + Phone.PHOTO_URI + " TEXT, " + Phone.STARRED + " INTEGER NOT NULL DEFAULT 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("phones", null, values));
    }

    /**
     * Changes nothing and reports 0 rows, unlike Android's contacts provider, which updates the
     * matching rows; delete below likewise removes nothing.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
