/*
 * Empty class declaring no fields or methods.
 */
package ru.ralbebex.smscop.tables.executionprocedures;

public class Loopobjects {
}
