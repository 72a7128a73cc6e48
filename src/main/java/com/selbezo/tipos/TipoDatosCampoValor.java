/*
 * Pair of a field name and a value, both text, which subclasses can fill through the protected
 * fields.
 */
package com.selbezo.tipos;

// Pareja nombre de campo y valor, ambos textos
public class TipoDatosCampoValor {

	/**
	 * Empty by default rather than null.
	 */
	protected String nombreCampo = "";
	protected String valor = null;

	public TipoDatosCampoValor() {
	}

	public TipoDatosCampoValor(String nombreCampo, String valor) {
		this.nombreCampo = nombreCampo;
		this.valor = valor;
	}

	public String getNombreCampo() {
		return nombreCampo;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}
}
