/*
 * Builds an in-memory catalogue of tables and entries from an XML file whose path comes from the
 * FicheroConfiguracion property of the GestorPrincipal passed to init. init walks every TABLA
 * element in document order and makes a RegEntrada from the attributes of each ENTRADA. It fills
 * two maps that the getters only read, so init must succeed before any lookup. Any failure is
 * reported through FuncionesUtiles and becomes a false return instead of an exception.
 */
package com.selbezo.Configuracion;

import com.selbezo.IAop;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.motorreglas.Motor.GestorPrincipal;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Lee la configuracion XML indicada por la propiedad FicheroConfiguracion:
 * CONFIGURACION con elementos TABLA (Nombre), cada uno con sus ENTRADA. La primera TABLA es la raiz
 * y cada atributo de una ENTRADA es una propiedad de su RegEntrada.
 */
public class GestorConfiguracionXml implements IGestorConfiguracion, IAop {

	private String nombreTablaRaiz = null;
	/**
	 * Maps each table name to its entry names, and the linked map keeps the tables in document
	 * order. A repeated table name replaces the earlier list.
	 */
	private Map<String, List<String>> tablas = new LinkedHashMap<String, List<String>>();
	/**
	 * Maps each entry name to its RegEntrada across all tables, so an entry is looked up without
	 * its table. A repeated entry name keeps the last one.
	 */
	private Map<String, RegEntrada> entradas = new HashMap<String, RegEntrada>();

	// params[0] ==> GestorPrincipal
	public boolean init(Object[] params) {
		try {
			String fichero = ((GestorPrincipal) params[0]).getPropiedad("FicheroConfiguracion");
			if (fichero == null) throw new ExceptionMotor("No se ha indicado FicheroConfiguracion");
			Element raiz = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fichero)).getDocumentElement();
			// getElementsByTagName searches all descendants, not only direct children, in document
			// order.
			NodeList nodosTabla = raiz.getElementsByTagName("TABLA");
			for (int t = 0; t < nodosTabla.getLength(); t++) {
				Element tabla = (Element) nodosTabla.item(t);
				String nombreTabla = tabla.getAttribute("Nombre");
				if (nombreTablaRaiz == null) nombreTablaRaiz = nombreTabla;
				List<String> campos = new ArrayList<String>();
				NodeList nodosEntrada = tabla.getElementsByTagName("ENTRADA");
				for (int e = 0; e < nodosEntrada.getLength(); e++) {
					NamedNodeMap atributos = nodosEntrada.item(e).getAttributes();
					RegEntrada re = new RegEntrada();
					for (int a = 0; a < atributos.getLength(); a++)
						re.setPropiedad(atributos.item(a).getNodeName(), atributos.item(a).getNodeValue());
					String nombre = re.getPropiedad("Nombre");
					// Stores the table name as idTabla and sets Nombre, TipoDato and ValorInicial
					// again with the values just read from the attributes.
					re.inicializaRegEntrada(nombre, nombreTabla, re.getTipoDato(), re.getValorInicial());
					campos.add(nombre);
					entradas.put(nombre, re);
				}
				tablas.put(nombreTabla, campos);
			}
			// A file with no TABLA leaves the root name null, and init reports that as a failure.
			if (nombreTablaRaiz == null) throw new ExceptionMotor("La configuracion " + fichero + " no tiene ninguna TABLA");
			return true;
		} catch (Exception e) {
			FuncionesUtiles.getFuncionesUtiles().muestraError(e);
			return false;
		}
	}

	public RegEntrada getEntrada(String nombre) {
		return entradas.get(nombre);
	}

	public List<String> getCamposDeTabla(String tabla) {
		return tablas.get(tabla);
	}

	public Object getTabla(String nombre) {
		return tablas.get(nombre);
	}

	public String getNombreTablaRaiz() {
		return nombreTablaRaiz;
	}
}
