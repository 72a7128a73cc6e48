/*
 * Mutable holder for one field of a record: its name is fixed, while its value and state can be
 * replaced. The class is serializable and cloneable.
 */
package com.selbezo.Puente;

import java.io.Serializable;

// Entrada (campo) de un registro: su nombre, su valor y su estado
public class TablaMotorEntrada implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private String nombreEntrada;
	private Object valor;
	private Object estado;

	public TablaMotorEntrada(String nombreEntrada, Object valor, Object estado) {
		this.nombreEntrada = nombreEntrada;
		this.valor = valor;
		this.estado = estado;
	}

	public String getNombreEntrada() {
		return nombreEntrada;
	}

	public Object getValor() {
		return valor;
	}

	public void setValor(Object valor) {
		this.valor = valor;
	}

	public Object getEstado() {
		return estado;
	}

	public void setEstado(Object estado) {
		this.estado = estado;
	}

	public TablaMotorEntrada clone() {
		try {
			// Shallow copy, so the copy shares the same valor and estado objects.
			return (TablaMotorEntrada) super.clone();
		} catch (CloneNotSupportedException e) {
			// Unreachable because the class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}
