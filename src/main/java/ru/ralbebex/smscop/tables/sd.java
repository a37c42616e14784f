/*
 * Empty class declaring no fields or methods.
 */
package ru.ralbebex.smscop.tables;

public class sd {
}
