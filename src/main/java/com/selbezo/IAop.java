package com.selbezo;

/**
 * Componente que se inicializa con un array de parametros tras ser instanciado por FactoriaMotor.
 */
public interface IAop {
	/**
	 * @param params Parametros de inicializacion, segun cada implementacion.
	 * @return TRUE si se ha inicializado correctamente.
	 */
	public boolean init(Object[] params);
}
