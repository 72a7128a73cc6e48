package com.selbezo.OrigenDatos.mem;

import com.selbezo.OrigenDatos.IPersistencia;
import com.selbezo.motorreglas.Motor.GestorPrincipal;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Hace la parte del motor: crea el GestorPrincipal con los ajustes, abre un documento XML en el
 * origen de datos y escribe en la salida estandar lo que devuelve la persistencia.
 * Uso: Ejemplo fichero.properties documento.xml
 */
public class Ejemplo {

	public static void main(String[] args) throws Exception {
		Properties ajustes = new Properties();
		try (InputStream is = new FileInputStream(args[0])) {
			ajustes.load(is);
		}
		GestorPrincipal gp = new GestorPrincipal(ajustes);
		OrigenDatosMem od = (OrigenDatosMem) gp.getClass("ClaseOrigenDatos");
		Document documento = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(args[1]));
		if (!od.abrirAlmacenamiento(documento)) {
			System.err.println("No se pudo abrir " + args[1]);
			System.exit(1);
		}
		Document salida = (Document) ((IPersistencia) gp.getClass("ClasePersistencia")).obtener(gp);
		Transformer tr = TransformerFactory.newInstance().newTransformer();
		tr.setOutputProperty(OutputKeys.INDENT, "yes");
		tr.transform(new DOMSource(salida), new StreamResult(System.out));
		System.out.println();
	}
}
