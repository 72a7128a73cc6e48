/*
 * Exercises record handling and field access of OrigenDatosMem on an empty EXPEDIENTE document. It
 * covers adding, counting, clearing and deleting PERSONA records, and the typed setters and
 * getters. It also checks the answers for fields outside their table, unknown fields and missing
 * records.
 */
package com.selbezo.OrigenDatos.mem;

import static com.selbezo.OrigenDatos.mem.Motor.EXPEDIENTE;
import static com.selbezo.OrigenDatos.mem.Motor.persona;
import static org.junit.Assert.*;

import com.selbezo.Puente.TablaMotor;
import com.selbezo.Puente.TablaMotorEntrada;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class RegistrosYPartidasTest {

	@Test
	public void anniadeCuentaLimpiaYBorraRegistros() throws Exception {
		OrigenDatosMem od = Motor.abre(Motor.documento("<EXPEDIENTE/>"));
		assertEquals(0, od.recordCount(persona(1)));
		// anniadirRegistro returns the 1-based key of the new record: 1, then 2.
		assertEquals(1, od.anniadirRegistro(persona(1)));
		assertEquals(2, od.anniadirRegistro(persona(1)));
		assertEquals(2, od.recordCount(persona(1)));
		// The root counts as one record even in an empty document.
		assertEquals(1, od.recordCount(EXPEDIENTE));
		assertEquals(Arrays.asList(1L, 2L), od.listaIdsTabla(persona(1)));

		od.establecerPartida(persona(1), "NOMBRE", "Ana");
		od.establecerPartida(persona(2), "NOMBRE", "Luis");
		assertTrue(od.limpiaRegistro(persona(1)));
		// A cleared record still exists but has no fields, so the map is null and a string read
		// gives "".
		assertNull(od.obtenerRegistroFiltroEnPosicion(persona(1)));
		assertEquals("", od.obtenerPartidaString(persona(1), "NOMBRE"));

		assertTrue(od.borrarRegistro(persona(1)));
		// Deleting key 1 shifts Luis down to key 1, so key 2 no longer exists and a delete at key
		// 2 fails.
		assertEquals(1, od.recordCount(persona(1)));
		assertEquals("Luis", od.obtenerPartidaString(persona(1), "NOMBRE"));
		assertFalse(od.borrarRegistro(persona(2)));
	}

	@Test
	public void estableceYLeePartidasDeCadaTipo() throws Exception {
		OrigenDatosMem od = Motor.abre(Motor.documento("<EXPEDIENTE/>"));
		od.anniadirRegistro(persona(1));
		TablaMotor p = persona(1);

		assertTrue(od.establecerPartida(p, "NOMBRE", "Ana"));
		assertTrue(od.establecerPartida(p, "EDAD", 40));
		assertTrue(od.establecerPartida(p, "SALDO", 1234567890123L));
		assertTrue(od.establecerPartida(p, "ALTURA", 1.75));
		assertTrue(od.establecerPartida(p, "SOCIO", true));
		// The cast to Object passes a StringBuilder, which reads back as a String.
		assertTrue(od.establecerPartida(EXPEDIENTE, "TITULAR", (Object) new StringBuilder("Ana Ruiz")));
		assertTrue(od.establecerEstado(p, "EDAD", 3));
		// A state given as the text "2" reads back as the int 2. A field with no state set reads
		// 0.
		assertTrue(od.establecerEstado(p, "NOMBRE", "2"));

		assertEquals("Ana", od.obtenerPartida(p, "NOMBRE"));
		assertEquals(Integer.valueOf(40), od.obtenerPartidaInteger(p, "EDAD"));
		assertEquals(new BigDecimal("1234567890123"), od.obtenerPartidaBigDecimal(p, "SALDO"));
		assertEquals(Double.valueOf(1.75), od.obtenerPartidaDouble(p, "ALTURA"));
		assertEquals(Boolean.TRUE, od.obtenerPartidaBoolean(p, "SOCIO"));
		assertEquals("Ana Ruiz", od.obtenerPartidaString(EXPEDIENTE, "TITULAR"));
		assertEquals(3, od.obtenerEstado(p, "EDAD"));
		assertEquals(2, od.obtenerEstado(p, "NOMBRE"));
		assertEquals(0, od.obtenerEstado(p, "SALDO"));

		Map<String, TablaMotorEntrada> registro = od.obtenerRegistroFiltroEnPosicion(p);
		// The five fields are NOMBRE, EDAD, SALDO, ALTURA and SOCIO, because TITULAR went to the
		// EXPEDIENTE record.
		assertEquals(5, registro.size());
		// Values are held as text, so 40 comes back as "40".
		assertEquals("40", registro.get("EDAD").getValor());
	}

	@Test
	public void partidasFueraDeSuTablaONoConfiguradas() throws Exception {
		OrigenDatosMem od = Motor.abre(Motor.documento("<EXPEDIENTE/>"));
		od.anniadirRegistro(persona(1));
		// Una partida de otra tabla se rechaza, sin tocar el registro
		assertFalse(od.establecerPartida(persona(1), "TITULAR", "Ana"));
		assertFalse(od.establecerEstado(persona(1), "TITULAR", 1));
		assertFalse(od.obtenerRegistroFiltroEnPosicion(persona(1)).containsKey("TITULAR"));
		// Una partida no configurada se rechaza y no se lee
		assertFalse(od.establecerPartida(persona(1), "DESCONOCIDA", "x"));
		assertNull(od.obtenerPartidaString(persona(1), "DESCONOCIDA"));
		// An unknown field reads as null when read as a String but as 0 when read as an Integer.
		assertEquals(Integer.valueOf(0), od.obtenerPartidaInteger(persona(1), "DESCONOCIDA"));
		// ID no esta configurado y se admite como ENTERO
		assertTrue(od.establecerPartida(persona(1), "ID", 7));
		assertEquals(Integer.valueOf(7), od.obtenerPartidaInteger(persona(1), "ID"));
		// Un registro que no existe
		assertFalse(od.establecerPartida(persona(5), "NOMBRE", "x"));
		// A missing record gives state -1 and a null field map.
		assertEquals(-1, od.obtenerEstado(persona(5), "NOMBRE"));
		assertNull(od.obtenerRegistroFiltroEnPosicion(persona(5)));
	}
}
