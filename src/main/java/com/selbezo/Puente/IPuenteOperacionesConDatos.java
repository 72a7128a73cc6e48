package com.selbezo.Puente;

import com.selbezo.OrigenDatos.IOrigenDatos;

// Puente del motor hacia su origen de datos
public interface IPuenteOperacionesConDatos {
	public IOrigenDatos getOrigenDatos();
}
