/*
 * Hands out the data source by keeping the GestorPrincipal received in init and asking it on each
 * call for its ClaseOrigenDatos instance. init must run first.
 */
package com.selbezo.Puente;

import com.selbezo.IAop;
import com.selbezo.OrigenDatos.IOrigenDatos;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.motorreglas.Motor.GestorPrincipal;

public class PuenteOperacionesConDatos implements IPuenteOperacionesConDatos, IAop {

	private GestorPrincipal gp = null;

	// params[0] ==> GestorPrincipal
	public boolean init(Object[] params) {
		try {
			// If the first parameter has another type, this throws, and init reports the error and
			// returns false.
			gp = (GestorPrincipal) params[0];
			return true;
		} catch (Exception e) {
			FuncionesUtiles.getFuncionesUtiles().muestraError(e);
			return false;
		}
	}

	// El origen de datos que el GestorPrincipal tiene bajo ClaseOrigenDatos
	public IOrigenDatos getOrigenDatos() {
		return (IOrigenDatos) gp.getClass("ClaseOrigenDatos");
	}
}
