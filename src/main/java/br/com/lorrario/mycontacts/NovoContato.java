package br.com.lorrario.mycontacts;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Saves a new contact with its name, one phone number and an optional e-mail; the number and the
 * e-mail are labelled with the type chosen in their spinners. Opened from ListaContatos.
 */
public class NovoContato extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_novo_contato);
		setupActionBar();
	}

	private String getTexto(int id) {
		return ((TextView) findViewById(id)).getText().toString().trim();
	}

	private String getTipo(int id) {
		return ((Spinner) findViewById(id)).getSelectedItem().toString();
	}

	/**
	 * A Data insert that refers back to the raw contact inserted first in the batch.
	 */
	private ContentProviderOperation.Builder novoDado(String mimetype) {
		return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, mimetype);
	}

	/**
	 * Inserts the raw contact and its rows in one batch, then goes back to the list. An empty name
	 * or number saves nothing. On a provider error the screen stays, with what was typed.
	 */
	private void salvarContato() {
		String nome = getTexto(R.id.novo_contato_nome);
		String fone = getTexto(R.id.novo_contato_tel1);
		String email = getTexto(R.id.novo_contato_email);

		if (nome.length() == 0 || fone.length() == 0) {
			Toast.makeText(this, nome.length() == 0 ? "Informe o nome" : "Informe o telefone", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		ArrayList<ContentProviderOperation> lstOps = new ArrayList<ContentProviderOperation>();

		lstOps.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		lstOps.add(novoDado(StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, nome).build());
		lstOps.add(novoDado(Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, fone)
				.withValue(Phone.TYPE, Phone.TYPE_CUSTOM).withValue(Phone.LABEL, getTipo(R.id.novo_contato_spin_tel))
				.build());
		if (email.length() > 0) {
			lstOps.add(novoDado(Email.CONTENT_ITEM_TYPE).withValue(Email.ADDRESS, email)
					.withValue(Email.TYPE, Email.TYPE_CUSTOM)
					.withValue(Email.LABEL, getTipo(R.id.novo_contato_spin_email)).build());
		}
		try {
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, lstOps);
		} catch (RemoteException | OperationApplicationException e) {
			e.printStackTrace();
			Toast.makeText(this, "Erro ao salvar o contato", Toast.LENGTH_SHORT).show();
			return;
		}

		Toast.makeText(this, "Contato Salvo", Toast.LENGTH_SHORT).show();
		NavUtils.navigateUpFromSameTask(this);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.novo_contato_action, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_salvar:
			salvarContato();
			return true;
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
