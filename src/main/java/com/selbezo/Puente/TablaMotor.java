package com.selbezo.Puente;

import com.selbezo.tipos.TipoDatosCampoValor;

import java.util.ArrayList;

// Referencia del motor a un registro: nombre de tabla, registro activo (base 1) y tabla padre
public class TablaMotor {

	private String nombre;
	private TablaMotor padre;
	private long claveActiva = 1;

	/**
	 * @param padre Tabla padre, null para la tabla raiz.
	 */
	public TablaMotor(String nombre, TablaMotor padre) {
		this.nombre = nombre;
		this.padre = padre;
	}

	public String getNombre() {
		return nombre;
	}

	public long getClaveActiva() {
		return claveActiva;
	}

	public void setClaveActiva(long claveActiva) {
		this.claveActiva = claveActiva;
	}

	// Lista nueva en cada llamada, desde la raiz hasta esta tabla: un nivel por tabla con su clave activa
	public ArrayList<TipoDatosCampoValor> getLocalizacion() {
		ArrayList<TipoDatosCampoValor> localizacion = (padre == null) ? new ArrayList<TipoDatosCampoValor>() : padre.getLocalizacion();
		localizacion.add(new TipoDatosCampoValor(nombre, String.valueOf(claveActiva)));
		return localizacion;
	}
}
