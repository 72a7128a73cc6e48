/*
 * Engine view that gives access to the configuration manager and the bridge to the data source.
 */
package com.selbezo.motorreglas.Motor;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.Puente.IPuenteOperacionesConDatos;

public interface IMotorGestionFicheros extends IMotor {
	public IGestorConfiguracion getGestorConfiguracion();

	public IPuenteOperacionesConDatos getPuenteDatos();
}
