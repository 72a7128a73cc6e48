/*
 * Holds one configured entry as a map of string properties plus the table it belongs to.
 * GestorConfiguracionXml fills the map from XML attributes, and the typed getters read fixed keys
 * from it.
 */
package com.selbezo.Configuracion;

import java.util.HashMap;
import java.util.Map;

// Entrada (campo) configurada, con sus propiedades por nombre tal como las da la configuracion
public class RegEntrada {

	private String idTabla = null;
	private Map<String, String> propiedades = new HashMap<String, String>();

	public RegEntrada() {
	}

	public void inicializaRegEntrada(String nombre, String idTabla, String tipoDato, String valorInicial) {
		this.idTabla = idTabla;
		setPropiedad("Nombre", nombre);
		setPropiedad("TipoDato", tipoDato);
		setPropiedad("ValorInicial", valorInicial);
	}

	/**
	 * Package-private, so only code in this package writes properties. A repeated key keeps the
	 * last value.
	 */
	void setPropiedad(String nombre, String valor) {
		propiedades.put(nombre, valor);
	}

	public String getPropiedad(String nombre) {
		return propiedades.get(nombre);
	}

	public String getIdTabla() {
		return idTabla;
	}

	public String getTipoDato() {
		return getPropiedad("TipoDato");
	}

	public String getValorInicial() {
		return getPropiedad("ValorInicial");
	}

	public int getEstadoInicial() {
		return dameEntero("EstadoInicial");
	}

	public int getNumDecimales() {
		return dameEntero("NumeroDecimales");
	}

	public boolean esTipoNumerico() {
		String tipo = getTipoDato();
		// The comparison ignores case, so "doble" counts as numeric. A missing TipoDato gives
		// false.
		return "ENTERO".equalsIgnoreCase(tipo) || "DOBLE".equalsIgnoreCase(tipo) || "BIGDECIMAL".equalsIgnoreCase(tipo);
	}

	// Propiedad entera, 0 si no se da
	private int dameEntero(String nombre) {
		String valor = getPropiedad(nombre);
		// For example, " 12 " gives 12, and null or blank gives 0. Non-numeric text throws
		// NumberFormatException.
		return (valor == null || valor.trim().length() == 0) ? 0 : Integer.parseInt(valor.trim());
	}
}
