/*
 * Enumerates the binary operators: concatenation, the four arithmetic operations, modulus and
 * bitwise AND.
 */
package MeldaRex;

public enum ArithmeticOperator
{

	CONCAT,
	PLUS,
	MINUS,
	MULTIPLY,
	DIVIDE,
	MODULUS,
	BitwiseAND

}
