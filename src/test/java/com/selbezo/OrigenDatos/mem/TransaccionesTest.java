/*
 * Checks the transactions of OrigenDatosMem in the two modes set by setModoTransacciones. The
 * tests name mode 1 after a log that undoes each change, and mode 0 after restoring a copy. Each
 * run opens the example document, makes the changes in cambia inside one or two nested
 * transactions, and compares the result with the example values in compruebaEjemplo. Mode 2 is
 * refused, and clona with restauraDocumento is tested outside any transaction.
 */
package com.selbezo.OrigenDatos.mem;

import static com.selbezo.OrigenDatos.mem.Motor.EXPEDIENTE;
import static com.selbezo.OrigenDatos.mem.Motor.persona;
import static org.junit.Assert.*;

import org.junit.Test;

public class TransaccionesTest {

	// El documento de ejemplo: PERSONA 1 es Ana (EDAD 40, estado 2), PERSONA 2 es Luis
	private static OrigenDatosMem abre(int modo) throws Exception {
		OrigenDatosMem od = Motor.abreEjemplo();
		od.setModoTransacciones(modo);
		return od;
	}

	private static void compruebaEjemplo(OrigenDatosMem od) {
		assertEquals(2, od.recordCount(persona(1)));
		assertEquals("Ana", od.obtenerPartidaString(persona(1), "NOMBRE"));
		assertEquals(Integer.valueOf(40), od.obtenerPartidaInteger(persona(1), "EDAD"));
		assertEquals(2, od.obtenerEstado(persona(1), "EDAD"));
		assertEquals("Luis", od.obtenerPartidaString(persona(2), "NOMBRE"));
		assertEquals(Double.valueOf(1.82), od.obtenerPartidaDouble(persona(2), "ALTURA"));
		assertEquals("Ana Ruiz", od.obtenerPartidaString(EXPEDIENTE, "TITULAR"));
	}

	// Cambia un valor y un estado, anniade una PERSONA y borra la primera
	private static void cambia(OrigenDatosMem od) {
		assertTrue(od.establecerPartida(persona(1), "EDAD", 41));
		assertTrue(od.establecerEstado(persona(1), "EDAD", 5));
		assertTrue(od.establecerPartida(EXPEDIENTE, "TITULAR", "Otro"));
		// The example has two PERSONA records, so the new one gets key 3.
		assertEquals(3, od.anniadirRegistro(persona(1)));
		assertTrue(od.establecerPartida(persona(3), "NOMBRE", "Nueva"));
		// Deleting the first record leaves Luis at key 1.
		assertTrue(od.borrarRegistro(persona(1)));
		assertEquals("Luis", od.obtenerPartidaString(persona(1), "NOMBRE"));
	}

	private static void deshaceYConfirma(int modo) throws Exception {
		OrigenDatosMem od = abre(modo);
		assertTrue(od.beginTrans());
		assertTrue(od.inTrans());
		cambia(od);
		assertTrue(od.rollBack());
		assertFalse(od.inTrans());
		compruebaEjemplo(od);

		// Anidadas: la interna confirmada se deshace con la externa
		assertTrue(od.beginTrans());
		// This change is made only in the outer transaction, so the checks below show whether it
		// is undone too.
		assertTrue(od.establecerPartida(persona(2), "ALTURA", 1.5));
		assertTrue(od.beginTrans());
		cambia(od);
		// Committing the inner transaction leaves the outer one open.
		assertTrue(od.commitTrans());
		assertTrue(od.inTrans());
		// Undoing the outer transaction also undoes the committed inner one and the ALTURA change,
		// which brings back the example values.
		assertTrue(od.rollBack(true));
		compruebaEjemplo(od);

		// Una interna deshecha no toca lo de la externa, que se confirma
		assertTrue(od.beginTrans());
		assertTrue(od.establecerPartida(persona(2), "ALTURA", 1.5));
		assertTrue(od.beginTrans());
		cambia(od);
		assertTrue(od.rollBack());
		assertTrue(od.commitTrans());
		// The outer commit keeps ALTURA at 1.5, while the inner changes to EDAD and to the record
		// count stay undone.
		assertFalse(od.inTrans());
		assertEquals(Double.valueOf(1.5), od.obtenerPartidaDouble(persona(2), "ALTURA"));
		assertEquals(Integer.valueOf(40), od.obtenerPartidaInteger(persona(1), "EDAD"));
		assertEquals(2, od.recordCount(persona(1)));
	}

	@Test
	public void bitacoraDeshaceCadaCambio() throws Exception {
		deshaceYConfirma(1);
		// Un estado rechazado en una partida desconocida no impide deshacer lo demas
		OrigenDatosMem od = abre(1);
		assertTrue(od.beginTrans());
		assertTrue(od.establecerPartida(persona(1), "EDAD", 41));
		// The rejected call must not stop the rollback from restoring EDAD.
		assertFalse(od.establecerEstado(persona(1), "DESCONOCIDA", 1));
		assertTrue(od.rollBack());
		compruebaEjemplo(od);
	}

	@Test
	public void clonadoRestauraLaCopia() throws Exception {
		deshaceYConfirma(0);
	}

	@Test
	public void transaccionesSinAbrirOConModoDesconocido() throws Exception {
		for (int modo = 0; modo <= 1; modo++) {
			OrigenDatosMem od = abre(modo);
			// Without beginTrans, commit and rollback both fail in each mode.
			assertFalse(od.commitTrans());
			assertFalse(od.rollBack());
			assertFalse(od.inTrans());
		}
		OrigenDatosMem od = abre(2);
		// Mode 2 refuses to begin a transaction.
		assertFalse(od.beginTrans());
		assertFalse(od.commitTrans());
		assertFalse(od.rollBack());
		assertFalse(od.inTrans());
		// El modo se toma al reabrir
		assertTrue(od.abrirAlmacenamiento());
		od.setModoTransacciones(0);
		assertTrue(od.beginTrans());
		assertTrue(od.rollBack());
	}

	@Test
	public void copiaReaperturaYCierre() throws Exception {
		OrigenDatosMem od = Motor.abreEjemplo();
		Object copia = od.clona();
		cambia(od);
		// clona gives a copy that restauraDocumento puts back after cambia, without any
		// transaction.
		assertTrue(od.restauraDocumento(copia));
		compruebaEjemplo(od);
		assertTrue(od.abrirAlmacenamiento());
		assertTrue(od.cerrarAlmacenamiento());
		// After closing, no PERSONA records remain and the root has no field map.
		assertEquals(0, od.recordCount(persona(1)));
		assertNull(od.obtenerRegistroFiltroEnPosicion(EXPEDIENTE));

		OrigenDatosMem sinDocumento = Motor.origen(Motor.gestor(null));
		// An origin that was never opened cannot reopen and has nothing to copy.
		assertFalse(sinDocumento.abrirAlmacenamiento());
		assertNull(sinDocumento.clona());
	}
}
