/*
 * Checks that each persistence class chosen through ClasePersistencia (XML, stream and raw text)
 * saves what an OrigenDatosMem holds. Each test then confirms that a fresh origin loads the saved
 * data back with the same values and states. Every save passes the GestorPrincipal that created
 * the origin, and that GestorPrincipal caches one instance per key.
 */
package com.selbezo.OrigenDatos.mem;

import static com.selbezo.OrigenDatos.mem.Motor.EXPEDIENTE;
import static com.selbezo.OrigenDatos.mem.Motor.persona;
import static org.junit.Assert.*;

import com.selbezo.OrigenDatos.IPersistencia;
import com.selbezo.motorreglas.Motor.GestorPrincipal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PersistenciaTest {

	private static final String STREAM = "com.selbezo.OrigenDatos.mem.stream.Persistencia";
	private static final String RAW = "com.selbezo.OrigenDatos.mem.raw.Persistencia";

	/**
	 * The return type depends on the persistence class, as the casts in the tests show: Document
	 * for XML, ByteArrayOutputStream for stream and String for raw.
	 */
	private static Object guarda(GestorPrincipal gp) {
		return ((IPersistencia) gp.getClass("ClasePersistencia")).obtener(gp);
	}

	// Ana (PERSONA 1) y Luis (PERSONA 2), con algun estado
	private static void rellena(OrigenDatosMem od) {
		// Calls persona(1) twice because anniadirRegistro appends a new record whatever the active
		// key is, which gives keys 1 and 2.
		od.anniadirRegistro(persona(1));
		od.anniadirRegistro(persona(1));
		od.establecerPartida(persona(1), "NOMBRE", "Ana");
		od.establecerPartida(persona(1), "EDAD", 40);
		// Gives EDAD a non-zero state so the round trip also carries states.
		od.establecerEstado(persona(1), "EDAD", 2);
		od.establecerPartida(persona(2), "NOMBRE", "Luis");
		od.establecerPartida(persona(2), "SALDO", "1500.50");
	}

	private static void compruebaRelleno(OrigenDatosMem od) {
		assertEquals(2, od.recordCount(persona(1)));
		assertEquals("Ana", od.obtenerPartidaString(persona(1), "NOMBRE"));
		assertEquals(Integer.valueOf(40), od.obtenerPartidaInteger(persona(1), "EDAD"));
		assertEquals(2, od.obtenerEstado(persona(1), "EDAD"));
		assertEquals("Luis", od.obtenerPartidaString(persona(2), "NOMBRE"));
		assertEquals("1500.50", od.obtenerPartidaString(persona(2), "SALDO"));
	}

	@Test
	public void xmlGuardaSoloLoQueDifiereYVuelveACargar() throws Exception {
		GestorPrincipal gp = Motor.gestor(null);
		OrigenDatosMem od = Motor.origen(gp);
		// In this input, TITULAR is an attribute of the root and the ESTADO attributes become
		// states, as the reads below expect.
		assertTrue(od.abrirAlmacenamiento(Motor.documento(
				"<EXPEDIENTE TITULAR=\"Ana Ruiz\"><URGENTE ESTADO=\"1\">true</URGENTE>"
				+ "<PERSONA><NOMBRE>Ana</NOMBRE><EDAD ESTADO=\"2\">40</EDAD></PERSONA>"
				+ "<PERSONA><NOMBRE>Luis</NOMBRE><ALTURA>1.82</ALTURA></PERSONA></EXPEDIENTE>")));
		assertEquals("Ana Ruiz", od.obtenerPartidaString(EXPEDIENTE, "TITULAR"));
		// URGENTE is an element with ESTADO="1", so it reads back as state 1.
		assertEquals(1, od.obtenerEstado(EXPEDIENTE, "URGENTE"));
		assertEquals(2, od.recordCount(persona(1)));
		// SOCIO is a new field, SALDO gets only a state, and ALTURA goes back to zero from 1.82.
		od.establecerPartida(persona(2), "SOCIO", true);
		od.establecerEstado(persona(2), "SALDO", 4);
		od.establecerPartida(persona(2), "ALTURA", 0.0);
		// Solo cambia la caja respecto del valor inicial "ES"
		od.establecerPartida(EXPEDIENTE, "PAIS", "es");

		Document guardado = (Document) guarda(gp);
		Element raiz = guardado.getDocumentElement();
		assertEquals("EXPEDIENTE", raiz.getTagName());
		assertEquals("Ana Ruiz", raiz.getElementsByTagName("TITULAR").item(0).getTextContent());
		assertEquals(2, raiz.getElementsByTagName("PERSONA").getLength());
		Element luis = (Element) raiz.getElementsByTagName("PERSONA").item(1);
		assertEquals("true", luis.getElementsByTagName("SOCIO").item(0).getTextContent());
		assertEquals("4", ((Element) luis.getElementsByTagName("SALDO").item(0)).getAttribute("ESTADO"));
		// SALDO is written because of its state 4, and its text is "0" even though only the state
		// was set.
		assertEquals("0", luis.getElementsByTagName("SALDO").item(0).getTextContent());
		// ALTURA volvio a su valor inicial; EDAD y SALDO de Ana nunca lo dejaron
		assertEquals(0, luis.getElementsByTagName("ALTURA").getLength());
		Element ana = (Element) raiz.getElementsByTagName("PERSONA").item(0);
		assertEquals(0, ana.getElementsByTagName("SALDO").getLength());
		assertEquals("2", ((Element) ana.getElementsByTagName("EDAD").item(0)).getAttribute("ESTADO"));

		// Reopening the saved document in a new origin checks that omitted fields come back as
		// their initial values, for example ALTURA as 0.0.
		OrigenDatosMem otro = Motor.abre(guardado);
		assertEquals("Ana Ruiz", otro.obtenerPartidaString(EXPEDIENTE, "TITULAR"));
		assertEquals(Boolean.TRUE, otro.obtenerPartidaBoolean(EXPEDIENTE, "URGENTE"));
		assertEquals("es", otro.obtenerPartidaString(EXPEDIENTE, "PAIS"));
		assertEquals(1, otro.obtenerEstado(EXPEDIENTE, "URGENTE"));
		assertEquals(Integer.valueOf(40), otro.obtenerPartidaInteger(persona(1), "EDAD"));
		assertEquals(2, otro.obtenerEstado(persona(1), "EDAD"));
		assertEquals(Boolean.TRUE, otro.obtenerPartidaBoolean(persona(2), "SOCIO"));
		assertEquals(4, otro.obtenerEstado(persona(2), "SALDO"));
		assertEquals(Double.valueOf(0), otro.obtenerPartidaDouble(persona(2), "ALTURA"));
	}

	@Test
	public void xmlQueNoSeVuelcaDejaUnaRaizVacia() throws Exception {
		OrigenDatosMem od = Motor.origen(Motor.gestor(null));
		// ESTADO="no" is not a number, so opening must fail.
		assertFalse(od.abrirAlmacenamiento(Motor.documento("<EXPEDIENTE><PERSONA><EDAD ESTADO=\"no\">3</EDAD></PERSONA></EXPEDIENTE>")));
		// Queda una raiz vacia en lugar del arbol a medias
		assertEquals("EXPEDIENTE", od.getRaiz().getTabla());
		assertEquals(0, od.recordCount(persona(1)));
	}

	@Test
	public void streamGuardaYCargaDesdeMemoriaYDesdeFichero() throws Exception {
		GestorPrincipal gp = Motor.gestor(STREAM);
		OrigenDatosMem od = Motor.origen(gp);
		// Opening with null gives an empty store that holds only the root record.
		assertTrue(od.abrirAlmacenamiento(null));
		assertEquals("EXPEDIENTE", od.getRaiz().getTabla());
		assertEquals(0, od.recordCount(persona(1)));
		rellena(od);
		ByteArrayOutputStream guardado = (ByteArrayOutputStream) guarda(gp);

		OrigenDatosMem enMemoria = Motor.origen(Motor.gestor(STREAM));
		// The stream persistence accepts the saved ByteArrayOutputStream directly and an
		// InputStream from a file, but rejects a plain String.
		assertTrue(enMemoria.abrirAlmacenamiento(guardado));
		compruebaRelleno(enMemoria);

		// Writes the same bytes to a temporary file so they can be loaded through an InputStream.
		File fichero = File.createTempFile("expediente", ".ser");
		fichero.deleteOnExit();
		Files.write(fichero.toPath(), guardado.toByteArray());
		OrigenDatosMem enFichero = Motor.origen(Motor.gestor(STREAM));
		try (InputStream is = new FileInputStream(fichero)) {
			assertTrue(enFichero.abrirAlmacenamiento(is));
		}
		compruebaRelleno(enFichero);
		// La configuracion se vuelve a enganchar al cargar
		assertTrue(enFichero.establecerPartida(persona(2), "EDAD", 7));
		assertFalse(enFichero.abrirAlmacenamiento("no es un flujo"));
	}

	@Test
	public void rawGuardaTextoQueVuelveACargar() throws Exception {
		GestorPrincipal gp = Motor.gestor(RAW);
		OrigenDatosMem od = Motor.origen(gp);
		assertTrue(od.abrirAlmacenamiento(null));
		assertEquals("EXPEDIENTE", od.getRaiz().getTabla());
		rellena(od);
		// The accented letters check that text keeps its characters through the String that the
		// raw persistence returns.
		od.establecerPartida(persona(1), "NOMBRE", "Ánxela Muñoz");
		String guardado = (String) guarda(gp);

		OrigenDatosMem otro = Motor.origen(Motor.gestor(RAW));
		assertTrue(otro.abrirAlmacenamiento(guardado));
		assertEquals("Ánxela Muñoz", otro.obtenerPartidaString(persona(1), "NOMBRE"));
		// Sets the name back to Ana so the common checks apply.
		otro.establecerPartida(persona(1), "NOMBRE", "Ana");
		compruebaRelleno(otro);
	}
}
