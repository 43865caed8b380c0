/*
 * Robolectric tests of ListaContatos. ProvedorContatos is registered under
 * ContactsContract.AUTHORITY and filled with three contacts: Carla with one number and no type,
 * Ana with a photo and two labelled numbers, and Bruno with a standard type. The list activity is
 * then built and driven through taps, long-press dialogs, the delete confirmation and the add
 * menu. Each check reads the rows, the started intents, the toasts or the provider's data rows.
 * The static helpers foto, assertCirculo and assertIntent are also used by VisualizaDetalheTest.
 */
package br.com.lorrario.mycontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListaContatosTest {

	private ContentResolver cr;
	/**
	 * Raw contact ids returned by adicionarContato, compared with the "contactid" extra and used
	 * to count data rows; Carla's id is not kept.
	 */
	private long ana, bruno;
	private ListaContatos lista;
	private ListView list;

	/** A red square as PNG bytes, the contact's photo. */
	static byte[] foto() {
		// 40x40, so the centre pixel (20,20) checked in assertCirculo lies inside the photo.
		Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** A circle crop: the corner is transparent, the centre keeps the photo. */
	static void assertCirculo(ImageView img) {
		Bitmap bmp = ((BitmapDrawable) img.getDrawable()).getBitmap();
		// 0 is a fully transparent ARGB pixel, so the corner must lie outside the circle.
		assertEquals(0, bmp.getPixel(0, 0));
		assertEquals(Color.RED, bmp.getPixel(20, 20));
	}

	@Before
	public void setUp() throws Exception {
		// Registered before the inserts and before the activity, whose setup already queries the
		// provider.
		Robolectric.setupContentProvider(ProvedorContatos.class, ContactsContract.AUTHORITY);
		cr = RuntimeEnvironment.getApplication().getContentResolver();
		IniciarApp.adicionarContato(cr, "Carla", null, "333");
		// Two numbers but one list row, showing the first number and its label.
		ana = IniciarApp.adicionarContato(cr, "Ana", foto(), "111:Casa", "112:Trabalho");
		// Phone.TYPE_MOBILE is 2, so this reads "222:2"; the digits make adicionarContato store a
		// type with no label.
		bruno = IniciarApp.adicionarContato(cr, "Bruno", null, "222:" + Phone.TYPE_MOBILE);
		lista = Robolectric.buildActivity(ListaContatos.class).setup().get();
		list = (ListView) lista.findViewById(R.id.main_contatos_list);
	}

	private String texto(int linha, int id) {
		return ((TextView) list.getChildAt(linha).findViewById(id)).getText().toString();
	}

	/** A finger held on a row and lifted, then the action chosen in the dialog. */
	private void escolher(int linha, int acao) {
		View v = list.getChildAt(linha);
		// getTop turns the row's own centre into a point inside the list.
		float x = v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// One second is longer than the system's long-press timeout, so the long press fires while
		// the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Same downTime t as the ACTION_DOWN, so both events belong to one gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// lifting the finger opens nothing behind the dialog
		assertNull(shadowOf(lista).peekNextStartedActivity());
		// Item indexes used by the tests: 0 dials, 1 sends a message, 2 deletes, 3 views.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(acao);
	}

	/** The activity started last: its action and its data. */
	static void assertIntent(Activity activity, String acao, String dados) {
		// getNextStartedActivity removes the intent it returns, so each call checks a later start.
		Intent it = shadowOf(activity).getNextStartedActivity();
		assertEquals(acao, it.getAction());
		assertEquals(dados, it.getDataString());
	}

	private void assertDetalhe(long id, String nome) {
		Intent it = shadowOf(lista).getNextStartedActivity();
		assertEquals(VisualizaDetalhe.class.getName(), it.getComponent().getClassName());
		// -1 as default makes a missing extra fail against the real id.
		assertEquals(id, it.getLongExtra("contactid", -1));
		assertEquals(nome, it.getStringExtra("contactName"));
	}

	private int dados(long rawId) {
		// Counts every data row of the raw contact; Ana has four (name, two numbers, photo).
		Cursor c = cr.query(ContactsContract.Data.CONTENT_URI, null, "raw_contact_id = ?",
				new String[] { String.valueOf(rawId) }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void mostraUmaLinhaPorContatoOrdenadaPorNome() {
		// Three rows for four numbers: one row per contact, sorted Ana, Bruno, Carla although
		// Carla was inserted first.
		assertEquals(3, list.getCount());
		assertEquals("Ana", texto(0, R.id.item_textName));
		assertEquals("111", texto(0, R.id.item_textPhone));
		assertEquals("Casa", texto(0, R.id.item_textType));
		assertCirculo((ImageView) list.getChildAt(0).findViewById(R.id.item_icon));
		assertEquals("Bruno", texto(1, R.id.item_textName));
		// a standard type has no label: it shows the type's name
		assertEquals("Celular", texto(1, R.id.item_textType));
		assertEquals("Carla", texto(2, R.id.item_textName));
		// A number with neither type nor label leaves the type text empty.
		assertEquals("", texto(2, R.id.item_textType));
		ImageView semFoto = (ImageView) list.getChildAt(2).findViewById(R.id.item_icon);
		// Without a photo the icon is built from the ic_contacts_round resource.
		assertEquals(R.drawable.ic_contacts_round, shadowOf(semFoto.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void toqueAbreDetalhe() {
		// Row 1 is Bruno after sorting by name.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertDetalhe(bruno, "Bruno");
	}

	@Test
	public void ligar() {
		escolher(1, 0);
		assertIntent(lista, Intent.ACTION_DIAL, "tel:222");
	}

	@Test
	public void enviarMensagem() {
		escolher(0, 1);
		assertIntent(lista, Intent.ACTION_VIEW, "sms:111");
	}

	@Test
	public void excluirSoComSim() {
		escolher(0, 2);
		// Answering no deletes nothing: Ana keeps her four data rows and the list keeps three
		// rows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, dados(ana));
		assertEquals(3, list.getCount());

		// Ana is still the first row, so the same row is deleted this time.
		escolher(0, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// the fade runs on the main looper's clock: 1000 ms, then the row leaves the list
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, dados(ana));
		assertEquals("Contato Excluído", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getCount());
		assertEquals("Bruno", texto(0, R.id.item_textName));
		// The row now at position 0 holds Bruno and is drawn at full alpha, not left faded.
		assertEquals(1f, list.getChildAt(0).getAlpha(), 0f);
	}

	@Test
	public void visualizar() {
		escolher(0, 3);
		assertDetalhe(ana, "Ana");
	}

	@Test
	public void adicionarAbreNovoContato() {
		shadowOf(lista).clickMenuItem(R.id.action_add);
		assertEquals(NovoContato.class.getName(),
				shadowOf(lista).getNextStartedActivity().getComponent().getClassName());
	}
}
