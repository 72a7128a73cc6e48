package com.selbezo.motorreglas.Motor;

import com.selbezo.IAop;
import com.selbezo.Utilidades.FuncionesUtiles;

// Crea las instancias del motor
public final class FactoriaMotor {

	private FactoriaMotor() {
	}

	/**
	 * Nueva instancia por el constructor sin argumentos; si es IAop su init recibe params.
	 * @return La instancia, o null si no se pudo crear o inicializar.
	 */
	public static Object getInstancia(Class<?> clase, Object[] params) {
		try {
			Object instancia = clase.getDeclaredConstructor().newInstance();
			if (instancia instanceof IAop && !((IAop) instancia).init(params)) {
				FuncionesUtiles.getFuncionesUtiles().muestraError("No se pudo inicializar " + clase.getName());
				return null;
			}
			return instancia;
		} catch (Exception e) {
			FuncionesUtiles.getFuncionesUtiles().muestraError(e);
			return null;
		}
	}
}
