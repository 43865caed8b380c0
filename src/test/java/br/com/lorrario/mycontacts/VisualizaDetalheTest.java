/*
 * Robolectric tests of VisualizaDetalhe, opened with the same extras the list sends. They check
 * the name, the round photo, one row per number with its label or type name, and buttons that dial
 * or message that row's own number. Reopening must not leave photo files open, a contact without a
 * photo gets the default icon, and up must return to ListaContatos and finish.
 */
package br.com.lorrario.mycontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualizaDetalheTest {

	private long ana, bruno;

	@Before
	public void setUp() throws Exception {
		Robolectric.setupContentProvider(ProvedorContatos.class, ContactsContract.AUTHORITY);
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		// Three kinds of number: a custom label, none at all, and the numeric TYPE_WORK.
		ana = IniciarApp.adicionarContato(cr, "Ana", ListaContatosTest.foto(), "111:Casa", "112", "113:" + Phone.TYPE_WORK);
		// "Celular" is not digits, so it is stored as a custom label, not a type.
		bruno = IniciarApp.adicionarContato(cr, "Bruno", null, "222:Celular");
	}

	/** Opens the detail with the extras that ListaContatos puts. */
	private VisualizaDetalhe abrir(long id, String nome) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), VisualizaDetalhe.class);
		// These keys must match what ListaContatosTest expects the list to send.
		it.putExtra("contactid", id);
		it.putExtra("contactName", nome);
		return Robolectric.buildActivity(VisualizaDetalhe.class, it).setup().get();
	}

	private View linha(VisualizaDetalhe detalhe, int i) {
		return ((ListView) detalhe.findViewById(R.id.detalhe_telefones_list)).getChildAt(i);
	}

	private String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void mostraFotoNomeETodosOsNumeros() {
		VisualizaDetalhe detalhe = abrir(ana, "Ana");
		assertEquals("Ana", texto(detalhe.getWindow().getDecorView(), R.id.detalhe_nome_contato));
		ListaContatosTest.assertCirculo((ImageView) detalhe.findViewById(R.id.detalhe_foto));
		assertEquals(3, ((ListView) detalhe.findViewById(R.id.detalhe_telefones_list)).getCount());
		assertEquals("111", texto(linha(detalhe, 0), R.id.detalhe_telefone));
		assertEquals("Casa", texto(linha(detalhe, 0), R.id.detalhe_tipo));
		assertEquals("112", texto(linha(detalhe, 1), R.id.detalhe_telefone));
		// A number with no type shows "Telefone" here, while the list shows an empty text for the
		// same case.
		assertEquals("Telefone", texto(linha(detalhe, 1), R.id.detalhe_tipo));
		assertEquals("Comercial", texto(linha(detalhe, 2), R.id.detalhe_tipo));
		// opening it again leaves no file of the photo open
		int abertos = new File("/proc/self/fd").list().length;
		abrir(ana, "Ana");
		assertEquals(abertos, new File("/proc/self/fd").list().length);

		ImageView semFoto = (ImageView) abrir(bruno, "Bruno").findViewById(R.id.detalhe_foto);
		assertEquals(R.drawable.ic_contacts_round, shadowOf(semFoto.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void botoesLigamEMandamMensagemParaOProprioNumero() {
		VisualizaDetalhe detalhe = abrir(ana, "Ana");
		// Row 1's button must dial 112, and row 0's message button must use 111, not the first or
		// last number.
		linha(detalhe, 1).findViewById(R.id.detalhe_botao_ligar).performClick();
		ListaContatosTest.assertIntent(detalhe, Intent.ACTION_DIAL, "tel:112");
		linha(detalhe, 0).findViewById(R.id.detalhe_botao_mensagem).performClick();
		ListaContatosTest.assertIntent(detalhe, Intent.ACTION_VIEW, "sms:111");
	}

	@Test
	public void upVoltaParaALista() {
		VisualizaDetalhe detalhe = abrir(ana, "Ana");
		// The home item is the up arrow; the list must be started and the detail finished.
		shadowOf(detalhe).clickMenuItem(android.R.id.home);
		Intent it = shadowOf(detalhe).getNextStartedActivity();
		assertEquals(ListaContatos.class.getName(), it.getComponent().getClassName());
		assertTrue(detalhe.isFinishing());
	}
}
