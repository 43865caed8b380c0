/*
 * Robolectric tests of NovoContato against an empty ProvedorContatos. A full form, saved through
 * the menu, must write the name, number and e-mail rows with the chosen labels, finish the screen,
 * and let the list built from the up intent show the new contact. A missing name or a blank number
 * must write nothing and keep the screen open.
 */
package br.com.lorrario.mycontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NovoContatoTest {

	private ContentResolver cr;
	private NovoContato novo;

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(ProvedorContatos.class, ContactsContract.AUTHORITY);
		cr = RuntimeEnvironment.getApplication().getContentResolver();
		novo = Robolectric.buildActivity(NovoContato.class).setup().get();
	}

	private void escrever(int id, String texto) {
		((TextView) novo.findViewById(id)).setText(texto);
	}

	@Test
	public void salvarGuardaOContatoEAListaOMostra() {
		escrever(R.id.novo_contato_nome, "Zeca");
		escrever(R.id.novo_contato_tel1, "555");
		((Spinner) novo.findViewById(R.id.novo_contato_spin_tel)).setSelection(2);
		escrever(R.id.novo_contato_email, "zeca@exemplo.com");
		shadowOf(novo).clickMenuItem(R.id.action_salvar);

		// Ordered by _id, so the rows come in insert order: name, phone, e-mail; data1 is
		// Email.ADDRESS and data3 is Email.LABEL.
		Cursor c = cr.query(Data.CONTENT_URI, new String[] { Data.MIMETYPE, "data1", "data3" }, null, null, "_id");
		// Three rows because no photo is sent; the raw contact lives in its own table.
		assertEquals(3, c.getCount());
		c.moveToPosition(2);
		assertEquals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, c.getString(0));
		assertEquals("zeca@exemplo.com", c.getString(1));
		// The e-mail spinner was not touched, so its first entry becomes the label.
		assertEquals("Pessoal", c.getString(2));
		c.close();
		assertEquals("Contato Salvo", ShadowToast.getTextOfLatestToast());
		// The up navigation finishes this activity after starting the list.
		assertTrue(novo.isFinishing());

		Intent up = shadowOf(novo).getNextStartedActivity();
		// The list is built from the up intent, as it would come back.
		ListaContatos lista = Robolectric.buildActivity(ListaContatos.class, up).setup().get();
		ListView list = (ListView) lista.findViewById(R.id.main_contatos_list);
		// The provider starts empty in this test, so Zeca is the only row.
		assertEquals(1, list.getCount());
		assertEquals("Zeca", ((TextView) list.getChildAt(0).findViewById(R.id.item_textName)).getText().toString());
		assertEquals("555", ((TextView) list.getChildAt(0).findViewById(R.id.item_textPhone)).getText().toString());
		assertEquals("Trabalho", ((TextView) list.getChildAt(0).findViewById(R.id.item_textType)).getText().toString());
	}

	@Test
	public void semNomeOuTelefoneNaoSalva() {
		// With both empty checks failing, the name message comes first; here only the name is
		// empty.
		escrever(R.id.novo_contato_tel1, "555");
		shadowOf(novo).clickMenuItem(R.id.action_salvar);
		assertEquals("Informe o nome", ShadowToast.getTextOfLatestToast());

		escrever(R.id.novo_contato_nome, "Zeca");
		// A lone space is trimmed to empty by getTexto, so it counts as no number.
		escrever(R.id.novo_contato_tel1, " ");
		shadowOf(novo).clickMenuItem(R.id.action_salvar);
		assertEquals("Informe o telefone", ShadowToast.getTextOfLatestToast());

		Cursor c = cr.query(Data.CONTENT_URI, null, null, null, null);
		// Neither attempt wrote a row, and nothing was started or finished.
		assertEquals(0, c.getCount());
		c.close();
		assertFalse(novo.isFinishing());
		assertNull(shadowOf(novo).getNextStartedActivity());
	}
}
