/*
 * Saves and restores the in-memory data source's root table using Java object serialization.
 * establece either builds an empty root table through the factory when no data is given, or
 * deserializes one from a byte stream and attaches the configuration to it. obtener serializes the
 * current root, reached through the engine's data bridge, into a byte buffer. That buffer can be
 * passed straight back to establece. Both methods report errors through muestraError and signal
 * failure by their return value instead of throwing.
 */
package com.selbezo.OrigenDatos.mem.stream;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.OrigenDatos.IOrigenDatos;
import com.selbezo.OrigenDatos.IPersistencia;
import com.selbezo.OrigenDatos.mem.OrigenDatosMem;
import com.selbezo.OrigenDatos.mem.Tabla;
import com.selbezo.Puente.IPuenteOperacionesConDatos;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.motorreglas.Motor.FactoriaMotor;
import com.selbezo.motorreglas.Motor.IMotor;
import com.selbezo.motorreglas.Motor.IMotorGestionFicheros;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Persistencia implements IPersistencia 
{
	/**
	 * Configura los datos internos de la maqueta en memoria antes de que
	 * pueda usarse.
	 * 
	 * @param origendatos - Conector de datos al que pertenece la persistencia.
	 * @param propiedadesconfig - Propiedades que controlan esta implementaci&oacute;n.
	 * @param data - Flujo con el objeto serializado desde donde vamos a cargar la persistencia.
	 * 
	 * @return
	 * 		TRUE si esta configurado correctamente.
	 */
	public boolean establece(IOrigenDatos origendatos,IGestorConfiguracion propiedadesconfig,Object data)
	{
		try
		{
			OrigenDatosMem oc = (OrigenDatosMem)origendatos;
			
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
			
			// The root is cleared before reading, so a failed deserialization leaves the data
			// source with a null root rather than the previous table, and the method returns
			// false.
			oc.setRaiz(null);
			
			InputStream is =null;
			ObjectInputStream objectos= null;
			
			// ByteArrayInputStream is tested before the general InputStream case so that it is
			// used as is. A ByteArrayOutputStream, such as the one obtener returns, is turned into
			// its bytes.
			if(ByteArrayInputStream.class.isInstance(data))
			{
				is = (ByteArrayInputStream)data;
			}
			else if(ByteArrayOutputStream.class.isInstance(data))
			{
				is = new ByteArrayInputStream(((ByteArrayOutputStream)data).toByteArray());
			}
			else if(InputStream.class.isInstance(data))
			{
				// Se lee el flujo completo a memoria.
				String texto=FuncionesUtiles.getFuncionesUtiles().
						convertStream2String((InputStream)data);
				is = new ByteArrayInputStream(texto.getBytes("ISO-8859-1"));
				texto=null;
			}
			else
			{
				throw new ExceptionMotor("El objeto no es ni ByteArrayInputStream ni ByteArrayOutputStream ni un InputStream");
			}
			
			objectos = new ObjectInputStream(is);
			oc.setRaiz((Tabla)objectos.readObject());
			// The configuration is attached after reading, so the restored root uses the
			// properties passed to this call.
			oc.getRaiz().setGc(propiedadesconfig);
			objectos.close();objectos=null;
			is.close();is=null;
			
			// Procesos finales.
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
	 * The result is the ByteArrayOutputStream itself, or null if the engine, bridge or data source
	 * casts fail or writing fails.
	 */
	public Object obtener(IMotor motor)
	{
		try
		{
			IPuenteOperacionesConDatos puente=(IPuenteOperacionesConDatos)((IMotorGestionFicheros)motor).getPuenteDatos();			
			OrigenDatosMem origenDatos=(OrigenDatosMem)puente.getOrigenDatos(); 
			
			ByteArrayOutputStream os=null;
			ObjectOutputStream objectos=null;
			
			os = new ByteArrayOutputStream();							
			objectos = new ObjectOutputStream(os);
			objectos.writeObject(origenDatos.getRaiz());
			// Closing flushes the object stream's internal buffer into os; without it the returned
			// bytes could be incomplete.
			objectos.close();
			objectos=null;
			
			return(os);
		}
		catch(Exception e)
		{
			FuncionesUtiles.getFuncionesUtiles().muestraError(e);
		}
		return(null);
	}	
}
