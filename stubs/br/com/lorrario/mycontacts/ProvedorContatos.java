package br.com.lorrario.mycontacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the phone's contacts provider (authority ContactsContract.AUTHORITY), which
 * Robolectric lacks. It keeps raw contacts and their data rows in SQLite and answers only the
 * calls that the app makes (and a query of Data, for checks). Each raw contact is its own
 * contact, so contact_id = raw_contact_id.
 * Register it with Robolectric.setupContentProvider(ProvedorContatos.class, ContactsContract.AUTHORITY).
 */
public class ProvedorContatos extends ContentProvider {

	private static final int TELEFONES = 1, FOTO = 2, FOTO_GRANDE = 3, RAW_CONTACTS = 4, DADOS = 5;
	private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URIS.addURI(ContactsContract.AUTHORITY, "data/phones", TELEFONES);
		URIS.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", FOTO);
		URIS.addURI(ContactsContract.AUTHORITY, "contacts/#/display_photo", FOTO_GRANDE);
		URIS.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
		URIS.addURI(ContactsContract.AUTHORITY, "data", DADOS);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_type TEXT, account_name TEXT)");
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT,"
						+ " data1 TEXT, data2 TEXT, data3 TEXT, data15 BLOB)");
				// one row per number, with its contact's name; every contact is in a visible group. The flags
				// are INTEGER columns, as on the phone, so that a bound "1" matches them.
				db.execSQL("CREATE VIEW phones AS SELECT p._id, p.raw_contact_id, p.raw_contact_id AS contact_id,"
						+ " n.data1 AS display_name, p.data1, p.data2, p.data3, CAST(1 AS INTEGER) AS in_visible_group,"
						+ " CAST(1 AS INTEGER) AS has_phone_number FROM data p LEFT JOIN data n ON n.raw_contact_id = p.raw_contact_id"
						+ " AND n.mimetype = 'vnd.android.cursor.item/name'"
						+ " WHERE p.mimetype = 'vnd.android.cursor.item/phone_v2'");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int antiga, int nova) {
			}
		}.getWritableDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projecao, String condicao, String[] parametros, String ordenar) {
		int tipo = URIS.match(uri);
		switch (tipo) {
		case TELEFONES:
		case DADOS:
			return db.query(tipo == DADOS ? "data" : "phones", projecao, condicao, parametros, null, null, ordenar);
		case FOTO:
			return getFoto(uri, projecao);
		default:
			throw new IllegalArgumentException("URI não suportada: " + uri);
		}
	}

	/** The photo row of contacts/<id>/..., empty when the contact has no photo. */
	private Cursor getFoto(Uri uri, String[] projecao) {
		return db.query("data", projecao, "raw_contact_id = ? AND mimetype = ?", new String[] {
				uri.getPathSegments().get(1), ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE }, null, null, null);
	}

	/**
	 * The display photo is the same bytes as the thumbnail; FileNotFoundException when the
	 * contact has none, as on the phone.
	 */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String modo) throws FileNotFoundException {
		if (URIS.match(uri) != FOTO_GRANDE) {
			throw new FileNotFoundException(uri.toString());
		}
		Cursor c = getFoto(uri, new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO });
		try {
			if (!c.moveToFirst() || c.isNull(0)) {
				throw new FileNotFoundException(uri.toString());
			}
			File arquivo = File.createTempFile("foto", ".img");
			arquivo.deleteOnExit();
			FileOutputStream out = new FileOutputStream(arquivo);
			out.write(c.getBlob(0));
			out.close();
			return ParcelFileDescriptor.open(arquivo, ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (IOException e) {
			throw new FileNotFoundException(e.toString());
		} finally {
			c.close();
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues valores) {
		int tipo = URIS.match(uri);
		if (tipo != RAW_CONTACTS && tipo != DADOS) {
			throw new IllegalArgumentException("URI não suportada: " + uri);
		}
		return ContentUris.withAppendedId(uri, db.insertOrThrow(tipo == DADOS ? "data" : "raw_contacts", null, valores));
	}

	@Override
	public int delete(Uri uri, String condicao, String[] parametros) {
		if (URIS.match(uri) != DADOS) {
			throw new IllegalArgumentException("URI não suportada: " + uri);
		}
		return db.delete("data", condicao, parametros);
	}

	@Override
	public int update(Uri uri, ContentValues valores, String condicao, String[] parametros) {
		throw new UnsupportedOperationException("O app não altera contatos");
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
