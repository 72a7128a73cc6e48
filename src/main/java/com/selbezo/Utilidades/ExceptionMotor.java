/*
 * Checked exception of the engine that carries only a message.
 */
package com.selbezo.Utilidades;

// Excepcion propia del motor
public class ExceptionMotor extends Exception {

	private static final long serialVersionUID = 1L;

	public ExceptionMotor(String mensaje) {
		super(mensaje);
	}
}
