package com.selbezo.OrigenDatos;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.motorreglas.Motor.IMotor;

// Carga y guarda el contenido de un origen de datos
public interface IPersistencia {
	/**
	 * Carga el objeto recibido sobre el origen de datos.
	 * @return TRUE si se ha cargado correctamente.
	 */
	public boolean establece(IOrigenDatos origenDatos, IGestorConfiguracion gc, Object objeto);

	/**
	 * @return El contenido del origen de datos del motor, o null si hay error.
	 */
	public Object obtener(IMotor motor);
}
