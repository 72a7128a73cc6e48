package com.selbezo.motorreglas.Motor;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.Puente.IPuenteOperacionesConDatos;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

// Propiedades del motor y las instancias creadas a partir de ellas, una por clave
public class GestorPrincipal implements IMotorGestionFicheros {

	private Properties propiedades;
	private Map<String, Object> instancias = new HashMap<String, Object>();

	public GestorPrincipal(Properties propiedades) {
		this.propiedades = propiedades;
	}

	public String getPropiedad(String clave) {
		return propiedades.getProperty(clave);
	}

	/**
	 * La instancia de la clase indicada en la propiedad clave, creada una sola vez con este
	 * GestorPrincipal como parametro de init.
	 * @return La instancia, o null si falta la clave o la clase.
	 */
	public Object getClass(String clave) {
		Object instancia = instancias.get(clave);
		if (instancia != null) return instancia;
		try {
			String nombreClase = getPropiedad(clave);
			if (nombreClase == null) throw new ExceptionMotor("No se ha indicado la propiedad " + clave);
			instancia = FactoriaMotor.getInstancia(Class.forName(nombreClase.trim()), new Object[] { this });
			if (instancia != null) instancias.put(clave, instancia);
			return instancia;
		} catch (Exception e) {
			FuncionesUtiles.getFuncionesUtiles().muestraError(e);
			return null;
		}
	}

	public IGestorConfiguracion getGestorConfiguracion() {
		return (IGestorConfiguracion) getClass("ClaseGestorConfiguracion");
	}

	public IPuenteOperacionesConDatos getPuenteDatos() {
		return (IPuenteOperacionesConDatos) getClass("ClasePuenteOperacionesConDatos");
	}
}
