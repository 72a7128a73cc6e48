package com.selbezo.Configuracion;

import java.util.List;

// Configuracion de tablas y entradas del motor
public interface IGestorConfiguracion {
	/**
	 * @return La entrada configurada con ese nombre, o null.
	 */
	public RegEntrada getEntrada(String nombre);

	/**
	 * @return Los nombres de las entradas de la tabla.
	 */
	public List<String> getCamposDeTabla(String tabla);

	/**
	 * @return Distinto de null solo si hay una tabla configurada con ese nombre.
	 */
	public Object getTabla(String nombre);

	/**
	 * @return El nombre de la tabla raiz.
	 */
	public String getNombreTablaRaiz();
}
