/*
 * Each non-empty line of contatos.txt not starting with # is split on semicolons into a name and
 * phone entries. adicionarContato turns them into one batch whose data rows point back to the raw
 * contact inserted first, and parses that contact's id from the first result's URI. The list is
 * then read by asking its adapter for each row's view, and the window is drawn into a bitmap.
 */
package br.com.lorrario.mycontacts;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The host's part of the start, as the phone's launcher would do it: registers the stand-in
 * contacts provider, puts the contacts of stubs/contatos.txt into it, opens ListaContatos, prints
 * each row it shows and saves the screen to target/lista-contatos.png.
 * Run with: mvn test -Dtest=IniciarApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciarApp {

	/**
	 * Puts one contact into the provider, as the phone's own contacts app would; each telefone is
	 * "número", "número:rótulo" or "número:tipo", tipo being a Phone.TYPE_* number. Returns the raw
	 * contact's id.
	 */
	public static long adicionarContato(ContentResolver cr, String nome, byte[] foto, String... telefones)
			throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		ops.add(dado(StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, nome).build());
		for (String telefone : telefones) {
			String[] partes = telefone.split(":");
			ContentProviderOperation.Builder op = dado(Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, partes[0]);
			if (partes.length > 1 && partes[1].matches("\\d+")) {
				op.withValue(Phone.TYPE, Integer.valueOf(partes[1]));
			} else if (partes.length > 1) {
				op.withValue(Phone.TYPE, Phone.TYPE_CUSTOM).withValue(Phone.LABEL, partes[1]);
			}
			ops.add(op.build());
		}
		if (foto != null) {
			ops.add(dado(Photo.CONTENT_ITEM_TYPE).withValue(Photo.PHOTO, foto).build());
		}
		return Long.parseLong(cr.applyBatch(ContactsContract.AUTHORITY, ops)[0].uri.getLastPathSegment());
	}

	private static ContentProviderOperation.Builder dado(String mimetype) {
		return ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, mimetype);
	}

	@Test
	public void iniciar() throws Exception {
		Robolectric.setupContentProvider(ProvedorContatos.class, ContactsContract.AUTHORITY);
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		for (String linha : Files.readAllLines(Paths.get("stubs/contatos.txt"))) {
			if (!linha.isEmpty() && !linha.startsWith("#")) {
				String[] campos = linha.split(";");
				adicionarContato(cr, campos[0], null, Arrays.copyOfRange(campos, 1, campos.length));
			}
		}

		ListaContatos lista = Robolectric.buildActivity(ListaContatos.class).setup().get();
		ListView list = (ListView) lista.findViewById(R.id.main_contatos_list);
		for (int i = 0; i < list.getCount(); i++) {
			View linha = list.getAdapter().getView(i, null, list);
			System.out.println(texto(linha, R.id.item_textName) + " | " + texto(linha, R.id.item_textPhone) + " | "
					+ texto(linha, R.id.item_textType));
		}

		View tela = lista.getWindow().getDecorView();
		Bitmap imagem = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
		tela.draw(new Canvas(imagem));
		FileOutputStream out = new FileOutputStream("target/lista-contatos.png");
		imagem.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Tela salva em target/lista-contatos.png");
	}

	private static CharSequence texto(View linha, int id) {
		return ((TextView) linha.findViewById(id)).getText();
	}
}
