/*
 * Exercises the identity, bank-account and mail checks of CodigosControl: the is... methods answer
 * false on bad input, while the validar... methods throw ResultadoException whose message names
 * the identifier and the reason. The helper mensaje runs a validation, requires that exception and
 * returns its message, so each message check also fails if the validation passes.
 */
package org.sydaza.agencia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.sydaza.agencia.excepciones.ResultadoException;

/**
 * Los códigos de control: NIF, NIE, CIF, CCC, IBAN y correo, con los mensajes de literales.
 */
class CodigosControlTest {

	/** El mensaje de la ResultadoException que lanza la validación. */
	private static String mensaje(Executable _validacion) {
		// trim drops any surrounding blanks on the message, so comparisons are against the bare
		// sentence.
		return assertThrows(ResultadoException.class, _validacion).getMessage().trim();
	}

	@Test
	void reconoceYValidaLosIdentificadores() throws Exception {
		// NIF (también K, L y M), NIE (X, Y, Z) y CIF (dígito o letra de control)
		assertTrue(CodigosControl.isNCEvalido("12345678Z"));
		assertTrue(CodigosControl.isNCEvalido("K1234567L"));
		// Lowercase input is accepted for both the prefix and the control letter.
		assertTrue(CodigosControl.isNCEvalido("x1234567l"));
		assertTrue(CodigosControl.isNCEvalido("Y1234567X"));
		// The same CIF number passes with a control digit and with a control letter.
		assertTrue(CodigosControl.isNCEvalido("A58818501"));
		assertTrue(CodigosControl.isNCEvalido("A5881850A"));
		// Changing only the final control digit makes the CIF invalid.
		assertFalse(CodigosControl.isNCEvalido("A58818502"));
		// The control letter for X1234567 is L, so A is rejected.
		assertFalse(CodigosControl.isNCEvalido("X1234567A"));
		// Empty text returns false instead of throwing.
		assertFalse(CodigosControl.isNCEvalido(""));
		assertTrue(CodigosControl.isPersonaFisica("X1234567L"));
		assertFalse(CodigosControl.isPersonaFisica("A58818501"));
		assertTrue(CodigosControl.isPersonaJuridica("A58818501"));
		assertEquals('Z', CodigosControl.getLetraNIF("12345678"));
		assertEquals('L', CodigosControl.getLetraNIE("X1234567"));
		// A NIF is uppercased and padded with leading zeros to the width asked.
		assertEquals("001234567Z", CodigosControl.formatearNCE("1234567z", 10));
		// The NIE case expects the letter kept first and one trailing blank, a length of 10
		// although 12 is asked.
		assertEquals("X1234567L ", CodigosControl.formatearNCE("x1234567l", 12));
		// Los blancos de delante no cuentan para el tipo
		assertEquals("012345678Z", CodigosControl.formatearNCE(" 12345678z", 10));
		assertTrue(CodigosControl.isNCEvalido(" 12345678Z"));

		// Cada fallo con su mensaje
		assertEquals("El NIF 12345678A es incorrecto: el dígito de control no coincide.", mensaje(() -> CodigosControl.validarNIF("12345678A")));
		// The second argument replaces the default "El NIF" subject at the start of the message.
		assertEquals("El NIF del titular es incorrecto: la longitud no es válida.", mensaje(() -> CodigosControl.validarNIF("1234567Z", "El NIF del titular")));
		assertEquals("El NIF 1234A678Z es incorrecto: solo admite números.", mensaje(() -> CodigosControl.validarNIF("1234A678Z")));
		// W is not an accepted NIE prefix.
		assertEquals("El NIE es incorrecto: el primer carácter no es válido.", mensaje(() -> CodigosControl.validarNIE("W1234567L")));
		assertEquals("El CIF es incorrecto: el dígito de control no coincide.", mensaje(() -> CodigosControl.validarCIF("A58818502")));
	}

	@Test
	void validaCuentasIbanYCorreos() throws Exception {
		// CCC: entidad y oficina con su dígito, y cuenta con el suyo
		assertTrue(CodigosControl.isCCCvalido("21000418450200051332"));
		// Changing a digit in the bank-and-branch part gives the first message, and changing the
		// last account digit gives the second, so the two control digits are checked separately.
		assertEquals("El CCC es incorrecto: la entidad, la oficina o su dígito de control no son válidos.",
				mensaje(() -> CodigosControl.validarCCC("21000418350200051332")));
		assertEquals("El CCC es incorrecto: la cuenta o su dígito de control no son válidos.",
				mensaje(() -> CodigosControl.validarCCC("21000418450200051333")));
		// Length is checked before any control digit.
		assertEquals("El CCC es incorrecto: la longitud no es válida.", mensaje(() -> CodigosControl.validarCCC("2100041845")));

		// IBAN: módulo 97, cálculo desde el CCC y forma en papel
		assertEquals("ES9121000418450200051332", CodigosControl.getIBAN("21000418450200051332"));
		// Surrounding blanks and lowercase letters are accepted, and a non-Spanish IBAN passes
		// too, so the check is not tied to ES.
		assertTrue(CodigosControl.isIBANvalido(" es9121000418450200051332 "));
		assertTrue(CodigosControl.isIBANvalido("GB82WEST12345698765432"));
		assertFalse(CodigosControl.isIBANvalido("ES9221000418450200051332"));
		// A failed IBAN check is reported with the generic account message, not a CCC message.
		assertEquals("El código de cuenta no tiene un valor válido.", mensaje(() -> CodigosControl.validarIBAN("ES9221000418450200051332")));
		// With true as second argument the CCC inside the IBAN is checked, and its own message is
		// the one reported for this changed last digit.
		assertEquals("El CCC es incorrecto: la cuenta o su dígito de control no son válidos.",
				mensaje(() -> CodigosControl.validarIBAN("ES9121000418450200051333", true)));
		// The paper form puts "IBAN " in front and groups the code in blocks of four.
		assertEquals("IBAN ES91 2100 0418 4502 0005 1332", CodigosControl.getIBANpapel("ES9121000418450200051332"));

		// Correo
		assertTrue(CodigosControl.isCorreoValido("usuario.apellido@dominio.es"));
		// Consecutive dots, a domain without a dot and a blank inside the name are each rejected.
		assertFalse(CodigosControl.isCorreoValido("usuario..apellido@dominio.es"));
		assertFalse(CodigosControl.isCorreoValido("usuario@dominio"));
		assertFalse(CodigosControl.isCorreoValido("us uario@dominio.es"));
	}
}
