/*
 * Lists each visible contact that has a phone number, one row per contact, showing its photo,
 * first number and type, and lets the user open, call, message or delete it. onCreate first fills
 * myContatos from the provider and then binds MyListAdapter to that same list before installing
 * the click handlers, so the adapter starts over the full list. A tap, or the dialog's last item,
 * sends the contact id and name to VisualizaDetalhe. A delete removes the provider rows first and
 * the list entry afterwards. The options menu opens NovoContato.
 */
package br.com.lorrario.mycontacts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ListaContatos extends Activity {

	public static final String TAG = "CONTATOS_LOG";

	/**
	 * Backing list shared by the adapter and both click listeners. A list position is an index
	 * into it, so an item is removed here and the adapter is then notified.
	 */
	private List<Contatos> myContatos = new ArrayList<Contatos>();
	private ArrayAdapter<Contatos> myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lista_contatos);

		getContatosDB();
		populateListView();
		setClickItem();
	}

	/**
	 * Reads phone rows from the contacts provider and keeps the first row of each contact, with
	 * that contact's thumbnail decoded into the Contatos item.
	 */
	private void getContatosDB() {
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;


		String raw_contact_id = ContactsContract.Data.RAW_CONTACT_ID;
		String id = ContactsContract.Data.CONTACT_ID;
		String nome = ContactsContract.Data.DISPLAY_NAME;
		String telefone = ContactsContract.CommonDataKinds.Phone.NUMBER;
		String tipo_telefone = ContactsContract.CommonDataKinds.Phone.LABEL;
		String tipo_padrao = ContactsContract.CommonDataKinds.Phone.TYPE;

		String[] projecao = new String[] { raw_contact_id, id, nome, telefone, tipo_telefone, tipo_padrao };


		// Only contacts in a visible group that have at least one number are returned. The group
		// flag is bound through the ? placeholder.
		String condicao = ContactsContract.CommonDataKinds.Phone.IN_VISIBLE_GROUP + " = ? AND "
				+ ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = 1";

		String[] parametros = new String[] { "1" };

		// Sorting by name and then by contact id puts all rows of one contact next to each other,
		// which the duplicate check below relies on. For example, two contacts both named Ana with
		// ids 4 and 9 give rows 4,4,9 rather than 4,9,4.
		String ordenar = nome + " ASC, " + id + " ASC";

		Cursor c = getContentResolver().query(uri, projecao, condicao, parametros, ordenar);

		String rawId;
		String Id;
		String Nome;
		String Fone;
		String Tipo;
		InputStream iStream;

		// Index of the last added item. It starts at -1 and grows only after an add, so after the
		// first row it is 0 and get(count) reads the newest entry.
		int count = -1;

		while (c.moveToNext()) {

			rawId = c.getString(c.getColumnIndex(raw_contact_id));
			Id = c.getString(c.getColumnIndex(id));
			Nome = c.getString(c.getColumnIndex(nome));
			Fone = c.getString(c.getColumnIndex(telefone));
			Tipo = c.getString(c.getColumnIndex(tipo_telefone));
			// LABEL is set only for custom types; a standard type shows its name
			if (Tipo == null && !c.isNull(c.getColumnIndex(tipo_padrao))) {
				Tipo = ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(),
						c.getInt(c.getColumnIndex(tipo_padrao)), null).toString();
			}
			// Holds the contact's thumbnail bytes, or null when it has none. decodeStream returns
			// null for a null stream, and the adapter shows the default icon for a null Bitmap.
			iStream = getFotoDB(Long.parseLong(Id));

			// rows are sorted by name and then contact, so further numbers of the contact just added
			// are skipped
			if (myContatos.size() > 0) {
				if (Long.parseLong(Id) == myContatos.get(count).getId()) {
					continue;
				}
			}
			
			myContatos.add(new Contatos(Long.parseLong(rawId), Long.parseLong(Id), Nome, Fone, BitmapFactory
					.decodeStream(iStream), Tipo));
			count++;
		}

		c.close();
	}

	/**
	 * Reads the thumbnail blob stored in the contact's photo subdirectory. It returns null when
	 * the query gives no cursor, no row or a null blob. The cursor is closed in finally on each
	 * path, and this works because the returned stream reads from the byte array already copied
	 * out of the cursor.
	 */
	private InputStream getFotoDB(long cid) {
		Uri contatoFotoUri;
		Cursor cStream;
		Uri contatoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cid);
		contatoFotoUri = Uri.withAppendedPath(contatoUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

		String[] fotoColunas = new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO };

		cStream = getContentResolver().query(contatoFotoUri, fotoColunas, null, null, null);

		if (cStream == null) {
			return null;
		} else {
			try {
				if (cStream.moveToFirst()) {
					byte[] fotoBin = cStream.getBlob(0);
					if (fotoBin != null) {
						return new ByteArrayInputStream(fotoBin);
					}
				}
			} finally {
				cStream.close();
			}
		}
		return null;
	}

	private void populateListView() {
		myAdapter = new MyListAdapter();
		ListView list = (ListView) findViewById(R.id.main_contatos_list);
		list.setAdapter(myAdapter);
	}

	/**
	 * Installs both list listeners. The position they receive indexes myContatos, because the
	 * adapter is built over that list.
	 */
	private void setClickItem() {
		ListView contatosList = (ListView) findViewById(R.id.main_contatos_list);
		contatosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {

				final Contatos clickedContact = myContatos.get(position);

				Intent it = new Intent(ListaContatos.this, VisualizaDetalhe.class);
				// These are the extra keys that VisualizaDetalhe.onCreate reads with getLong and
				// getString.
				it.putExtra("contactid", clickedContact.getId());
				it.putExtra("contactName", clickedContact.getNome());
				startActivity(it);
			}

		});

		contatosList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {

				// Captured as final so that the nested dialog callbacks, which run later, act on
				// the row that was pressed.
				final Contatos clickedContact = myContatos.get(position);

				AlertDialog.Builder builder = new AlertDialog.Builder(ListaContatos.this);

				builder.setTitle("Escolha Uma Ação");
				CharSequence itens[] = new CharSequence[] { "Ligar", "Enviar Mensagem", "Excluir", "Visualizar" };
				builder.setItems(itens, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// which is the index into itens: 0 dials, 1 messages, 2 asks to confirm a
						// delete, and 3 falls to default and opens the detail screen.
						switch (which) {
						case 0:
							ligar(clickedContact.getFone());
							break;
						case 1:
							mandarMensagem(clickedContact.getFone());
							break;
						case 2:
							AlertDialog.Builder builder = new AlertDialog.Builder(ListaContatos.this);
							builder.setTitle("Excluir");
							builder.setMessage("Tem certeza que deseja Excluir?");
							builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The provider delete runs first; the row leaves the list
									// only when it succeeded.
									if (!excluirContato(clickedContact.getRawId())) {
										Toast.makeText(ListaContatos.this, "Erro ao excluir o contato", Toast.LENGTH_SHORT)
												.show();
										return;
									}
									// From Jelly Bean on, the row fades out before it leaves the
									// list; earlier versions remove it at once.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
										animateRemove(view);
										Toast.makeText(ListaContatos.this, "Contato Excluído", Toast.LENGTH_SHORT)
												.show();
									} else {
										myContatos.remove(position);
										myAdapter.notifyDataSetChanged();
										Toast.makeText(ListaContatos.this, "Contato Excluído", Toast.LENGTH_SHORT)
												.show();
									}

								}

								@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
								private void animateRemove(final View view) {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
										// Fades the row to fully transparent over one second.
										ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 0);
										anim.setDuration(1000);
										// Transient state keeps the ListView from recycling this
										// view for another row while the fade runs.
										view.setHasTransientState(true);
										anim.addListener(new AnimatorListenerAdapter() {
											@Override
											public void onAnimationEnd(Animator animation) {
												// The item is removed only after the fade. The
												// view's alpha is then restored because the ListView
												// will reuse this view for another item.
												myContatos.remove(position);
												myAdapter.notifyDataSetChanged();
												view.setAlpha(1);
												view.setHasTransientState(false);
											}

										});
										anim.start();
									}

								}
							});
							// A null listener lets "Não" simply dismiss the dialog.
							builder.setNegativeButton("Não", null);
							builder.show();
							break;
						default:

							Intent it = new Intent(ListaContatos.this, VisualizaDetalhe.class);
							it.putExtra("contactid", clickedContact.getId());
							it.putExtra("contactName", clickedContact.getNome());
							startActivity(it);
							break;
						}

					}
				});
				builder.show();
				view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
				// true consumes the long press, so lifting the finger does not also open the contact.
				return true;
			}
		});
	}

	/**
	 * Renders the rows of myContatos. The constructor hands it that same list, so changes to
	 * myContatos appear after notifyDataSetChanged.
	 */
	private class MyListAdapter extends ArrayAdapter<Contatos> {

		public MyListAdapter() {
			super(ListaContatos.this, R.layout.item_view_contatos, myContatos);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view still shows an earlier contact, so every field is set again below,
			// including the icon in both branches.
			View itemView = convertView;

			if (itemView == null) {
				itemView = getLayoutInflater().inflate(R.layout.item_view_contatos, parent, false);
			}

			Contatos contatoAtual = myContatos.get(position);

			ImageView imageView = (ImageView) itemView.findViewById(R.id.item_icon);
			Bitmap contactFoto = contatoAtual.getFoto();
			if (contactFoto == null) {
				imageView.setImageResource(R.drawable.ic_contacts_round);
			} else {
				imageView.setImageBitmap(getCircleBitmap(contactFoto));
			}

			TextView nameText = (TextView) itemView.findViewById(R.id.item_textName);
			nameText.setText(contatoAtual.getNome());

			TextView phoneText = (TextView) itemView.findViewById(R.id.item_textPhone);
			phoneText.setText(contatoAtual.getFone());

			TextView typeText = (TextView) itemView.findViewById(R.id.item_textType);
			typeText.setText(contatoAtual.getTipo());

			return itemView;
		}

	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
	 * user.
	 */
	private void ligar(String fone) {
		Uri uri = Uri.parse("tel:" + fone);
		Intent it = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(it);
	}

	private void mandarMensagem(String fone) {
		// The sms: scheme with ACTION_VIEW opens a messaging app addressed to the number.
		Uri uri = Uri.parse("sms:" + fone);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	/**
	 * Deletes every Data row of the raw contact in one batch. Provider errors are printed and give
	 * false.
	 */
	private boolean excluirContato(Long rawContactId) {

		// Only the raw contact stored for this list row is matched, so other raw contacts merged
		// into the same contact keep their data.
		ArrayList<ContentProviderOperation> lstOps = new ArrayList<ContentProviderOperation>();

		lstOps.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
				.withSelection(ContactsContract.Data.RAW_CONTACT_ID + "= ?", new String[] { rawContactId.toString() })
				.build());
		try {
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, lstOps);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Copies the photo into a new ARGB bitmap of the same size, painting only a disc filled from
	 * the photo through a clamped shader, so pixels outside the disc stay transparent. The centre
	 * and radius come from integer halves; for example, a 96x96 photo gives centre (48,48) and
	 * radius 48.
	 */
	private Bitmap getCircleBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		BitmapShader shader;
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setShader(shader);
		Canvas c = new Canvas(output);
		c.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);

		return output;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.lista_contatos_action, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Only action_add is handled here, and every item still falls through to the superclass
		// result.
		switch(item.getItemId()){
		case R.id.action_add:
			
			Intent it = new Intent(ListaContatos.this, NovoContato.class);
			startActivity(it);
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
}
