package com.selbezo.OrigenDatos.mem.raw;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.OrigenDatos.IOrigenDatos;
import com.selbezo.OrigenDatos.mem.OrigenDatosMem;
import com.selbezo.OrigenDatos.mem.Tabla;
import com.selbezo.Puente.IPuenteOperacionesConDatos;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.motorreglas.Motor.FactoriaMotor;
import com.selbezo.motorreglas.Motor.IMotor;
import com.selbezo.motorreglas.Motor.IMotorGestionFicheros;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Persistencia extends com.selbezo.OrigenDatos.mem.stream.Persistencia
{
	/**
	 * Configura los datos internos de la maqueta en memoria antes de que
	 * pueda usarse.
	 * 
	 * @param origendatos - Conector de datos al que pertenece la persistencia.
	 * @param propiedadesconfig - Propiedades que controlan esta implementaci&oacute;n.
	 * @param data - Contenido en CRUDO (texto con el objeto serializado) desde donde vamos a cargar la persistencia.
	 * 
	 * @return
	 * 		TRUE si esta configurado correctamente.
	 */
	public boolean establece(IOrigenDatos origendatos,IGestorConfiguracion propiedadesconfig,Object data)
	{
		try
		{
			// Tipo conector.
			OrigenDatosMem oc = (OrigenDatosMem)origendatos;
			
			// Sin contenido: se crea una tabla raiz vacia.
			if(data==null)
			{
				Tabla respaldo=(Tabla)FactoriaMotor.getInstancia(
								Tabla.class,
								new Object[]{
										FuncionesUtiles.getFuncionesUtiles().dameNombreTablaRaiz(propiedadesconfig),
										propiedadesconfig});
				oc.setRaiz(respaldo);
				return(true);
			}
			
			// Convierto a string.
			String texto=data.toString();
			
			oc.setRaiz(null);
			
			ByteArrayInputStream buffer=null;
			ObjectInputStream objectos=null;
			
			// Cargar desde memoria.
			buffer = new ByteArrayInputStream(texto.getBytes("ISO-8859-1"));
			objectos = new ObjectInputStream(buffer);
			oc.setRaiz((Tabla)objectos.readObject());
			oc.getRaiz().setGc(propiedadesconfig);
			objectos.close();objectos=null;
			buffer.close();buffer=null;
											
			// Procesos finales.
			texto=null;
			data=null;
			
			return(true);
		}
		catch(Exception e)
		{
			FuncionesUtiles.getFuncionesUtiles().muestraError(e);
		}
		return(false);
	}

	/**
	 * Obtiene la persistencia del objeto.
	 * 
	 * @param motor - Motor del c&uacute;al se quiere persistir su sistema de datos.
	 * @return Contenido serializado como texto, o null si hay error.
	 */
	public Object obtener(IMotor motor)
	{
		try
		{
			IPuenteOperacionesConDatos puente=(IPuenteOperacionesConDatos)((IMotorGestionFicheros)motor).getPuenteDatos();			
			OrigenDatosMem origenDatos=(OrigenDatosMem)puente.getOrigenDatos(); 
			
			ByteArrayOutputStream buffer=new ByteArrayOutputStream();
			ObjectOutputStream objectos=null;
														
			objectos = new ObjectOutputStream(buffer);
			objectos.writeObject(origenDatos.getRaiz());
			objectos.close();objectos=null;
			
			ByteArrayInputStream bais=new ByteArrayInputStream(buffer.toByteArray());

			String data=FuncionesUtiles.getFuncionesUtiles().
					convertStream2StringPersistencia(bais);
			
			bais.close();bais=null;
			buffer.close();buffer=null;
						
			return(data);
		}
		catch(Exception e)
		{
			FuncionesUtiles.getFuncionesUtiles().muestraError(e);
		}
		return(null);
	}	
}
