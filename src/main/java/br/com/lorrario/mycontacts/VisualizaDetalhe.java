/*
 * Shows one contact: a circular full-size photo, the name, and a list of all its numbers with call
 * and message buttons. onCreate reads the id and name that ListaContatos put into the intent and
 * loads the photo. It then fills myContatos with one entry per phone row before binding
 * MyListAdapter to that list. The action bar's up button returns to the parent activity.
 */
package br.com.lorrario.mycontacts;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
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
import android.provider.ContactsContract;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class VisualizaDetalhe extends Activity
{

    public static final String TAG = "DETALHES_CONTACT_LOG";

    /**
     * Holds one entry per phone number of the shown contact; only the number and type are set.
     */
    private List<Contatos> myContatos = new ArrayList<Contatos>();
    
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_visualiza_detalhe );
        setupActionBar();

        Intent it = getIntent();
        Bundle params = it.getExtras();
        // Read with the same keys that ListaContatos writes. A missing id reads as 0, because
        // getLong defaults to 0.
        long id = params.getLong( "contactid" );
        String nome = params.getString( "contactName" );
        
        Log.i( TAG, nome + " - " + id );
        
        ImageView img = ( ImageView ) findViewById( R.id.detalhe_foto );
        // The display photo is decoded and its stream closed at once. decodeStream gives null for
        // a null stream, so a contact without a photo leaves the ImageView as inflated.
        InputStream iStream = getDisplayFotoDB( id );
        Bitmap circleFoto = BitmapFactory.decodeStream( iStream );
        if ( iStream != null )
        {
            try
            {
                iStream.close();
            } catch ( IOException e )
            {
            }
        }
        if ( circleFoto != null )
        {
            img.setImageBitmap( getCircleBitmap( circleFoto ) );
        }

        TextView textNome = ( TextView ) findViewById( R.id.detalhe_nome_contato );
        textNome.setText( nome );
        
        getContatoDB( id );
        
        
        populateFoneList();
    }
    
    /**
     * Collects every phone row of the contact. The id is written straight into the selection, and
     * with no sort order given the provider's default order applies.
     */
    private void getContatoDB( long id ){
        
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;


        String telefone = ContactsContract.CommonDataKinds.Phone.NUMBER;
        String tipo_telefone = ContactsContract.CommonDataKinds.Phone.LABEL;
        String tipo_padrao = ContactsContract.CommonDataKinds.Phone.TYPE;
        String[] projecao = new String[] { telefone, tipo_telefone, tipo_padrao };


        String condicao = ContactsContract.Data.CONTACT_ID + "=" + id;

        
        Cursor c = getContentResolver().query(uri, projecao, condicao, null, null);

        String Fone;
        String Tipo;

        while (c.moveToNext()) {

            Fone = c.getString(c.getColumnIndex(telefone));
            Tipo = c.getString(c.getColumnIndex(tipo_telefone));
            // LABEL is set only for custom types; a standard type shows its name
            if ( Tipo == null && !c.isNull( c.getColumnIndex( tipo_padrao ) ) )
            {
                Tipo = ContactsContract.CommonDataKinds.Phone.getTypeLabel( getResources(),
                        c.getInt( c.getColumnIndex( tipo_padrao ) ), null ).toString();
            }
            
            myContatos.add( new Contatos (Fone, Tipo) );
        }
        
        c.close();
    }
    
    
    
    /**
     * Opens the full-size display photo rather than the thumbnail used by the list. An
     * IOException, which includes a missing photo file, leaves fis null, so the caller receives
     * null.
     */
    private InputStream getDisplayFotoDB( long id )
    {
        Uri displayFotoUri = Uri.withAppendedPath(
                ContentUris.withAppendedId( ContactsContract.Contacts.CONTENT_URI, id ),
                ContactsContract.Contacts.Photo.DISPLAY_PHOTO );

        FileInputStream fis = null;
        try
        {
            AssetFileDescriptor fd = getContentResolver().openAssetFileDescriptor( displayFotoUri, "r" );
            fis = fd.createInputStream();
        } catch ( IOException e )
        {
        }
        return fis;
    }
    
    /**
     * Uses the same masking as ListaContatos: a transparent bitmap the size of the photo with a
     * disc painted from it, its radius half the width by integer division. For example, a 120x120
     * photo gives radius 60 centred at (60,60).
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
        c.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2,
                paint);
        
        return output;
      }
    
    /**
     * Called after getContatoDB so that the list is already full when the adapter is bound.
     */
    private void populateFoneList(){
       ArrayAdapter<Contatos> adapter = new MyListAdapter();
       ListView list = ( ListView ) findViewById( R.id.detalhe_telefones_list );
       list.setAdapter( adapter );
   }
    
    /**
     * ACTION_DIAL only prefills the dialer and does not place the call.
     */
    private void ligar( String fone )
    {
        Uri uri = Uri.parse( "tel:" + fone );
        Intent it = new Intent( Intent.ACTION_DIAL, uri );
        startActivity( it );
    }
    
    private void mandarMensagem( String fone )
    {
        Uri uri = Uri.parse( "sms:" + fone );
        Intent it = new Intent( Intent.ACTION_VIEW, uri );
        startActivity( it );
    }

    /**
     * Shows the up arrow that onOptionsItemSelected handles as android.R.id.home. The version
     * check is needed because older versions have no action bar.
     */
    @TargetApi( Build.VERSION_CODES.HONEYCOMB )
    private void setupActionBar()
    {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
        {
            getActionBar().setDisplayHomeAsUpEnabled( true );
        }
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        getMenuInflater().inflate( R.menu.vizualiza_detalhe_action, menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        // true marks the up press as handled; other items take the superclass result.
        boolean returnValue = true;
        switch ( item.getItemId() )
        {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask( this );
                break;
            default:
                returnValue = super.onOptionsItemSelected( item );
                break;
        }
        return returnValue;
    }
    
    
    /**
     * Draws one row per phone number, with its type and two buttons that act on that number.
     */
    private class MyListAdapter extends ArrayAdapter<Contatos>{
        
        public MyListAdapter(){
            super (VisualizaDetalhe.this, R.layout.item_view_detalhe, myContatos);
        }
        
        
        @Override
        public View getView( int position, View convertView, ViewGroup parent )
        {
            View itemView = convertView;
            
            if(itemView == null){
                itemView = getLayoutInflater().inflate(R.layout.item_view_detalhe, parent, false);
            }
            
            // Final so the button listeners below can use it. The listeners are replaced on every
            // call, so a recycled row's buttons act on the number the row now shows.
            final Contatos contatoAtual = myContatos.get( position );
            
            TextView textTel = (TextView) itemView.findViewById( R.id.detalhe_telefone );
            textTel.setText(contatoAtual.getFone());
            
            TextView textType = (TextView) itemView.findViewById( R.id.detalhe_tipo );
            // Rows with neither a label nor a type show "Telefone".
            if(contatoAtual.getTipo() == null){
            	textType.setText("Telefone");
            }else{
            	textType.setText(contatoAtual.getTipo());
            }
            
            ImageButton btnMensagem = (ImageButton) itemView.findViewById( R.id.detalhe_botao_mensagem );
            btnMensagem.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                	mandarMensagem(contatoAtual.getFone());
                }
            } );

            ImageButton btnLigar = (ImageButton) itemView.findViewById( R.id.detalhe_botao_ligar );
            btnLigar.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                	ligar( contatoAtual.getFone() );
                }
            } );
            
            return itemView;
        }
        
    }
}
