/*
 * Holds one phone entry read from the contacts provider: raw and aggregate ids, display name,
 * number, decoded photo and a type label. Only the constructors set these fields.
 */
package br.com.lorrario.mycontacts;

import android.graphics.Bitmap;

public class Contatos {
	private long rawId;
	private long id;
	private String nome;
	private String fone;
	private Bitmap foto;
	private String tipo;
	
	public Contatos(long rawId, long id, String nome, String fone, Bitmap foto, String tipo) {
		this.rawId = rawId;
		this.id = id;
		this.nome = nome;
		this.fone = fone;
		this.foto = foto;
		this.tipo = tipo;
	}
	
	/**
	 * Used for the detail screen's number list, where the ids stay 0 and the name and photo stay
	 * null.
	 */
	public Contatos(String fone, String tipo) {
		this.fone = fone;
		this.tipo = tipo;
	}
	
	public long getRawId() {
		return rawId;
	}
	
	public long getId() {
		return id;
	}
	
	public String getNome() {
		return nome;
	}
	
	public String getFone() {
		return fone;
	}
	
	public Bitmap getFoto() {
		return foto;
	}
	
	public String getTipo() {
		return tipo;
	}
	
}
