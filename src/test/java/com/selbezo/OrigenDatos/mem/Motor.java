/*
 * Stands in for the engine in tests. It builds a GestorPrincipal from
 * ejemplo/configuracion.properties, resolved against the working directory, then takes its
 * OrigenDatosMem and opens XML documents in it. persona returns PERSONA references under the
 * shared EXPEDIENTE root with a chosen active key.
 */
package com.selbezo.OrigenDatos.mem;

import com.selbezo.Puente.TablaMotor;
import com.selbezo.motorreglas.Motor.GestorPrincipal;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

// Hace en las pruebas la parte del motor, con los ajustes de ejemplo/
final class Motor {

	/**
	 * Root reference whose active key stays at 1. The tests share it through static imports, so
	 * changing its key would affect every later read.
	 */
	static final TablaMotor EXPEDIENTE = new TablaMotor("EXPEDIENTE", null);

	private Motor() {
	}

	// Los ajustes de ejemplo, con otra ClasePersistencia si se indica
	static GestorPrincipal gestor(String clasePersistencia) throws Exception {
		Properties ajustes = new Properties();
		try (InputStream is = new FileInputStream("ejemplo/configuracion.properties")) {
			ajustes.load(is);
		}
		if (clasePersistencia != null) ajustes.setProperty("ClasePersistencia", clasePersistencia);
		return new GestorPrincipal(ajustes);
	}

	static OrigenDatosMem origen(GestorPrincipal gp) {
		return (OrigenDatosMem) gp.getClass("ClaseOrigenDatos");
	}

	// Origen de datos Xml con el documento dado abierto
	static OrigenDatosMem abre(Document documento) throws Exception {
		// Uses a new GestorPrincipal on each call, so each opened origin has its own cached
		// instances.
		OrigenDatosMem od = origen(gestor(null));
		if (!od.abrirAlmacenamiento(documento)) throw new AssertionError("no se abrio el documento");
		return od;
	}

	static OrigenDatosMem abreEjemplo() throws Exception {
		return abre(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("ejemplo/expediente.xml")));
	}

	static Document documento(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Returns a new object on each call, so setting the key never changes another reference. For
	 * example, persona(2) locates as EXPEDIENTE 1, PERSONA 2.
	 */
	static TablaMotor persona(long clave) {
		TablaMotor t = new TablaMotor("PERSONA", EXPEDIENTE);
		t.setClaveActiva(clave);
		return t;
	}
}
